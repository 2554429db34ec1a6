/*
 * Runnable that ImageAdView posts to finish its host on the UI thread after a touch in the close
 * area.
 */
package unnamed;

final class FinishImageTask implements Runnable {
    private ImageAdView owner;

    FinishImageTask(ImageAdView adView) {
        this.owner = adView;
    }

    public final void run() {
        this.owner.host.finish();
    }
}
