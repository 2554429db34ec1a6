/*
 * Timer task that runs on the timer thread when AdImageView's delay expires. It posts
 * CloseFinishTask to the host's UI thread.
 */
package unnamed;

import java.util.TimerTask;

final class CloseTimerTask extends TimerTask {
    AdImageView owner;

    CloseTimerTask(AdImageView adImage) {
        this.owner = adImage;
    }

    public final void run() {
        this.owner.host.runOnUiThread(new CloseFinishTask(this));
    }
}
