/*
 * Runnable that AdImageView posts to finish its host on the UI thread after a touch in the close
 * area.
 */
package unnamed;

final class FinishActivityTask implements Runnable {
    private AdImageView view;

    FinishActivityTask(AdImageView adImage) {
        this.view = adImage;
    }

    public final void run() {
        this.view.host.finish();
    }
}
