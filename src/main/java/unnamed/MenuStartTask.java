/*
 * Runnable that reports a menu-shown event through GameEventReporter each time it runs.
 */
package unnamed;

import com.studio.gamefruitlinelovely.MainMenu;
import com.gamelib.analytics.GameEventReporter;

public final class MenuStartTask implements Runnable {
    private MainMenu menu;

    public MenuStartTask(MainMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void run() {
        GameEventReporter.reportMenuShown();
    }
}
