/*
 * Timer task that fires on the timer thread after ImageAdView's duration and hands the finish to
 * the host's UI thread.
 */
package unnamed;

import java.util.TimerTask;

final class ImageCloseTimerTask extends TimerTask {
    ImageAdView owner;

    ImageCloseTimerTask(ImageAdView adView) {
        this.owner = adView;
    }

    public final void run() {
        this.owner.host.runOnUiThread(new ImageCloseRunnable(this));
    }
}
