/*
 * Advances the scene's bonusCount by one per run and wraps it to 0 once it has reached 2 or more,
 * so it cycles 0, 1, 2.
 */
package unnamed;

import com.studio.gamefruitlinelovely.MainScene;

public final class CounterCycleTaskAlt implements Runnable {
    private MainScene scene;

    public final void run() {
        if (this.scene.bonusCount >= 2) {
            this.scene.bonusCount = 0;
        } else {
            this.scene.bonusCount++;
        }
    }

    public CounterCycleTaskAlt(MainScene scene) {
        this.scene = scene;
    }
}
