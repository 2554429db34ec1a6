/*
 * Runnable that CloseTimerTask posts so the ad's host activity is finished on the UI thread.
 */
package unnamed;

final class CloseFinishTask implements Runnable {
    private CloseTimerTask task;

    CloseFinishTask(CloseTimerTask closeTimerTask) {
        this.task = closeTimerTask;
    }

    public final void run() {
        this.task.owner.host.finish();
    }
}
