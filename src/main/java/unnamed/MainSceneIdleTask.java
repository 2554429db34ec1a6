package unnamed;

import android.app.Activity;

import com.studio.gamefruitlinelovely.MainScene;
import com.wiyun.engine.nodes.Director;

public final class MainSceneIdleTask implements Runnable {
    public final void run() {
        Activity context = (Activity)Director.getInstance().getContext();
        if (MainScene.level % 2 == 0) {
        }
    }

    public MainSceneIdleTask(MainScene scene) {
    }
}
