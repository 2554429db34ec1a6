/*
 * Shows a full-screen ad image inside an AdDownloadActivity host and turns touches on it into
 * close or link actions. The constructor reads the host's close and link areas, which are given in
 * a 320x480 reference layout, works out the screen-to-reference scale, and decodes the host's
 * image file when it is available. onDraw paints that bitmap at the origin. onTouchEvent maps each
 * touch back into reference coordinates and then either finishes the host or opens the configured
 * link. scheduleClose arms a one-shot timer whose task finishes the host on the UI thread, and
 * releaseImage frees the bitmap and stops that timer.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.galnelio.lib.AdDownloadActivity;
import com.galnelio.lib.GameApplication;
import com.galnelio.lib.WebPageActivity;
import com.galnelio.lib.moreexchange.model.AppInfo;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public final class AdImageView extends View {
    /**
     * Screen-sized copy of the decoded ad. It stays null when no file could be decoded, and
     * releaseImage sets it back to null.
     */
    public Bitmap image = null;
    /**
     * Close hit area in 320x480 reference coordinates, built from the host's four values taken as
     * left, top, right and bottom.
     */
    private Rect finishArea;
    private Rect linkArea;
    /**
     * Screen pixels per reference unit. Dividing touch coordinates by these values maps them into
     * the space of the area rectangles.
     */
    private float scaleX;
    private float scaleY;
    /**
     * One Timer per view, used for the auto-close task. Once releaseImage cancels it, it cannot
     * schedule again.
     */
    private Timer timer;
    private TimerTask closeTask;
    /**
     * Package-visible so the timer and finish tasks can reach the host activity and finish it.
     */
    AdDownloadActivity host;

    public AdImageView(AdDownloadActivity activity, Context context) {
        super(context);
        Bitmap bitmap = null;
        this.host = activity;
        this.finishArea = new Rect(AdDownloadActivity.getCloseArea(activity)[0], AdDownloadActivity.getCloseArea(activity)[1], AdDownloadActivity.getCloseArea(activity)[2], AdDownloadActivity.getCloseArea(activity)[3]);
        this.linkArea = new Rect(AdDownloadActivity.getOkArea(activity)[0], AdDownloadActivity.getOkArea(activity)[1], AdDownloadActivity.getOkArea(activity)[2], AdDownloadActivity.getOkArea(activity)[3]);
        this.timer = new Timer();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: a 640x960 display gives scaleX = 2.0 and scaleY = 2.0, so a touch at (200, 300)
        // is tested as (100, 150).
        this.scaleX = displayMetrics.widthPixels / 320.0f;
        this.scaleY = displayMetrics.heightPixels / 480.0f;
        // With no save directory nothing is decoded and image stays null. When auto-download is
        // on, the file is decoded only after the download task has set ready. Otherwise whatever
        // file sits at fileName is tried.
        if (AdDownloadActivity.getSaveDir(activity) != null) {
            if (activity.autoDownload) {
                if (activity.ready) {
                    try {
                        // decodeFile returns null for a missing or undecodable file, which leaves
                        // bitmap null and the view blank.
                        bitmap = BitmapFactory.decodeFile(activity.fileName);
                    } catch (Exception e) {

                    }
                }
            } else {
                try {
                    bitmap = BitmapFactory.decodeFile(activity.fileName);
                } catch (Exception e) {
                }
            }

        }
        if (bitmap != null) {
            // Stretched to the exact display size, ignoring aspect ratio, so drawing it at (0,0)
            // fills the screen and the 320x480 scale applies to it.
            image = Bitmap.createScaledBitmap(bitmap, displayMetrics.widthPixels, displayMetrics.heightPixels, true);
        }
    }

    /**
     * Frees the bitmap's pixel memory and cancels the timer, which drops any pending auto-close.
     * The field is cleared so onDraw never draws the recycled bitmap.
     */
    public final void releaseImage() {
        if (this.image != null) {
            this.image.recycle();
            this.image = null;
        }
        this.timer.cancel();
    }

    /**
     * Schedules a single finish of the host after the host's delay in milliseconds. The delay must
     * not be negative, and this must be called before releaseImage, because Timer throws on a
     * negative delay or a cancelled timer.
     */
    public final void scheduleClose() {
        this.closeTask = new CloseTimerTask(this);
        this.timer.schedule(this.closeTask, AdDownloadActivity.getDelay(this.host));
    }

    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.image != null) {
            canvas.drawBitmap(this.image, 0.0f, 0.0f, null);
        }
    }

    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * The event's action is not checked, and the two areas are tested independently. A point
     * inside both areas posts a finish and also runs the link handling.
     */
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        int x = (int) (motionEvent.getX() / this.scaleX);
        int y = (int) (motionEvent.getY() / this.scaleY);
        if (this.finishArea.contains(x, y)) {
            // Posted through runOnUiThread so that finish runs on the UI thread.
            this.host.runOnUiThread(new FinishActivityTask(this));
        }
        if (this.linkArea.contains(x, y)) {
            try {
                // A null or empty URL makes the link area do nothing.
                if (AdDownloadActivity.getUrl(this.host) == null || "".equals(AdDownloadActivity.getUrl(this.host))) {
                    // no link configured
                } else if (!AdDownloadActivity.getUrl(this.host).trim().startsWith("market://")) {
                    // For non-market links with closeOnClick set, the URL opens in the in-app
                    // WebPageActivity under the "url" extra and this host keeps running. Otherwise
                    // an external viewer gets the URL and the host finishes.
                    if (this.host.closeOnClick) {
                        Intent intent = new Intent(this.host.context, WebPageActivity.class);
                        intent.putExtra("url", AdDownloadActivity.getUrl(this.host));
                        this.host.startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdDownloadActivity.getUrl(this.host)));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.host.startActivity(intent);
                        this.host.finish();
                    }
                } else if (this.host.application.hasPlayStore()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdDownloadActivity.getUrl(this.host)));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.host.startActivity(intent);
                    this.host.finish();
                } else {
                    String packageName = AdDownloadActivity.getUrl(this.host).startsWith("market://details?id=") ? AdDownloadActivity.getUrl(this.host).substring(20) : "";
                    AppInfo exchangeApp = ((GameApplication) this.host.getApplication()).findExchangeApp(packageName);
                    // This is an exact match on the zh_CN locale; only then is the exchange entry
                    // used, with its packageName parsed as the URI to view. Other locales fall
                    // back to the store web page built from the package name.
                    if (Locale.CHINA.equals(Locale.getDefault())) {
                        if (exchangeApp != null) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(exchangeApp.packageName));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                this.host.startActivity(intent);
                                this.host.finish();
                            } catch (Exception e) {
                            }
                        }
                    } else if (!TextUtils.isEmpty(packageName)) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            this.host.startActivity(intent);
                            this.host.finish();
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while building or starting an intent closes the host instead of
                // leaving the ad on screen.
                e.printStackTrace();
                this.host.finish();
            }
        }
        return super.onTouchEvent(motionEvent);
    }
}
