/*
 * Shows a full-screen image ad inside an ImageActivity host and turns touches into close or action
 * handling. The constructor decodes the file named by the host's adName, stretches it to the
 * display, and derives the scale from a 320x480 reference layout in which the host's close and
 * action areas are given. onTouchEvent maps touches into that layout, and the action string
 * chooses between installing a downloaded package, viewing a URI or opening a store page.
 * scheduleClose arms a timer only for a positive duration, and its task finishes the host on the
 * UI thread. releaseImage frees the bitmap and cancels the timer.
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

import com.galnelio.lib.GameApplication;
import com.galnelio.lib.ImageActivity;
import com.galnelio.lib.moreexchange.model.AppInfo;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public final class ImageAdView extends View {
    /**
     * Display-sized copy of the ad. It is null when decoding failed and after releaseImage.
     */
    public Bitmap image = null;
    /**
     * Close hit area in 320x480 reference coordinates, from the host's left, top, right and bottom
     * values.
     */
    private Rect finishArea;
    private Rect linkArea;
    /**
     * Screen pixels per reference unit. Touch coordinates are divided by these values before the
     * area tests.
     */
    private float scaleX;
    private float scaleY;
    /**
     * Holds the auto-close task. After cancel in releaseImage it accepts no more tasks.
     */
    private Timer timer;
    private TimerTask closeTask;
    /**
     * Package-visible so FinishImageTask and ImageCloseRunnable can finish the host.
     */
    ImageActivity host;

    public ImageAdView(ImageActivity activity, Context context) {
        super(context);
        Bitmap bitmap = null;
        this.host = activity;
        this.finishArea = new Rect(ImageActivity.getCloseArea(activity)[0], ImageActivity.getCloseArea(activity)[1], ImageActivity.getCloseArea(activity)[2], ImageActivity.getCloseArea(activity)[3]);
        this.linkArea = new Rect(ImageActivity.getOkArea(activity)[0], ImageActivity.getOkArea(activity)[1], ImageActivity.getOkArea(activity)[2], ImageActivity.getOkArea(activity)[3]);
        this.timer = new Timer();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For a 480x800 display, scaleX = 1.5 and scaleY is about 1.667, so a touch at (240, 400)
        // is tested as (160, 240).
        this.scaleX = displayMetrics.widthPixels / 320.0f;
        this.scaleY = displayMetrics.heightPixels / 480.0f;
        // Without an adName nothing is decoded. A missing or unreadable file also leaves bitmap
        // null, because decodeFile returns null, so the view draws nothing.
        if (activity.adName != null) {
            try {
                bitmap = BitmapFactory.decodeFile(activity.adName);
            } catch (Exception e) {
            }
        }
        if (bitmap != null) {
            // Stretched to exactly the display size so that a draw at the origin covers the
            // screen.
            this.image = Bitmap.createScaledBitmap(bitmap, displayMetrics.widthPixels, displayMetrics.heightPixels, true);
        }
    }

    /**
     * Recycles the bitmap and clears the field so onDraw skips it, then cancels the timer and with
     * it any pending auto-close.
     */
    public final void releaseImage() {
        if (this.image != null) {
            this.image.recycle();
            this.image = null;
        }
        this.timer.cancel();
    }

    public final void scheduleClose() {
        // A duration of zero or less means no auto-close; a positive one is taken as milliseconds.
        // Calling this after releaseImage would throw, because the timer is already cancelled.
        if (ImageActivity.getDuration(this.host) > 0) {
            this.closeTask = new ImageCloseTimerTask(this);
            this.timer.schedule(this.closeTask, ImageActivity.getDuration(this.host));
        }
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
     * The action of the event is not checked, and the close and action areas are tested
     * separately, so a point in both does both.
     */
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        int x = (int) (motionEvent.getX() / this.scaleX);
        int y = (int) (motionEvent.getY() / this.scaleY);
        if (this.finishArea.contains(x, y)) {
            // Posted through runOnUiThread so that finish runs on the UI thread.
            this.host.runOnUiThread(new FinishImageTask(this));
        }
        if (this.linkArea.contains(x, y)) {
            try {
                // A null or empty action leaves the action area inert.
                if (ImageActivity.getAction(this.host) == null || "".equals(ImageActivity.getAction(this.host))) {
                    // no action configured
                } else if (!ImageActivity.getAction(this.host).trim().startsWith("market://")) {
                    // "autoinstall" opens the package saved as downloadDir/packageName.apk, for
                    // example downloadDir/a.b.c.apk, with the package-archive type, and leaves the
                    // host open. Any other non-market action is viewed as a URI and the host
                    // finishes.
                    if ("autoinstall".equals(ImageActivity.getAction(this.host))) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.parse("file://" + new File(GameApplication.downloadDir + File.separator + this.host.packageName + ".apk")), "application/vnd.android.package-archive");
                        this.host.startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ImageActivity.getAction(this.host)));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        this.host.startActivity(intent);
                        this.host.finish();
                    }
                } else if (this.host.application.hasPlayStore()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ImageActivity.getAction(this.host)));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.host.startActivity(intent);
                    this.host.finish();
                } else {
                    String packageName = ImageActivity.getAction(this.host).startsWith("market://details?id=") ? ImageActivity.getAction(this.host).substring(20) : "";
                    AppInfo exchangeApp = ((GameApplication) this.host.getApplication()).findExchangeApp(packageName);
                    // Only an exact zh_CN default locale uses the exchange entry, whose
                    // packageName is parsed as the URI to open. Elsewhere a non-empty name opens
                    // the store web page.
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
                // Any failure in the action handling closes the host.
                e.printStackTrace();
                this.host.finish();
            }
        }
        return super.onTouchEvent(motionEvent);
    }
}
