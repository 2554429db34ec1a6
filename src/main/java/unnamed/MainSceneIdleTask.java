/*
 * Runnable created with a MainScene; run reads the static MainScene.level and tests whether it is
 * even.
 */
package unnamed;

import com.studio.gamefruitlinelovely.MainScene;

public final class MainSceneIdleTask implements Runnable {
    public final void run() {
        if (MainScene.level % 2 == 0) {
        }
    }

    public MainSceneIdleTask(MainScene scene) {
    }
}
