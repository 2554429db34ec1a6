/*
 * Runnable that ImageCloseTimerTask posts so the host finishes on the UI thread.
 */
package unnamed;

final class ImageCloseRunnable implements Runnable {
    private ImageCloseTimerTask task;

    ImageCloseRunnable(ImageCloseTimerTask closeTimerTask) {
        this.task = closeTimerTask;
    }

    public final void run() {
        this.task.owner.host.finish();
    }
}
