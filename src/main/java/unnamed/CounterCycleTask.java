package unnamed;

import android.app.Activity;

import com.studio.gamefruitlinelovely.MainScene;
import com.wiyun.engine.nodes.Director;

public final class CounterCycleTask implements Runnable {
    private MainScene scene;

    public final void run() {
        Activity context = (Activity) Director.getInstance().getContext();
        if (this.scene.bonusCount >= 2) {
            this.scene.bonusCount = 0;
        } else {
            this.scene.bonusCount++;
        }
    }

    public CounterCycleTask(MainScene scene) {
        this.scene = scene;
    }
}
