/*
 * Downloads the host's ad image on a background thread and puts it where AdImageView looks for it.
 * The body is streamed into a temporary file in the host's save directory and then renamed to
 * host.fileName. Only after a successful rename does it store the URL's hash as the image version
 * and set host.ready, which AdImageView checks before decoding when auto-download is on. A failed
 * download or rename leaves ready unchanged, and any connection that was opened is disconnected at
 * the end.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.galnelio.lib.AdDownloadActivity;
import com.galnelio.lib.AppLog;

public final class ImageDownloadTask implements Runnable {
    private AdDownloadActivity host;

    private ImageDownloadTask(AdDownloadActivity adDownloadActivity) {
        this.host = adDownloadActivity;
    }

    /**
     * The byte parameter is not read; this public constructor only forwards to the private one.
     */
    public ImageDownloadTask(AdDownloadActivity adDownloadActivity, byte ignored) {
        this(adDownloadActivity);
    }

    public final void run() {
        HttpURLConnection httpURLConnection = null;
        try {
            try {
                AppLog.log("fetch thread to run...");
                File tempFile = new File(AdDownloadActivity.getSaveDir(this.host) + File.separator + "image_ad_tmp.jpg");
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                // getInputStream performs the request. An unreachable host or an HTTP error status
                // throws into the catch below, which returns without touching ready.
                httpURLConnection = (HttpURLConnection) new URL(AdDownloadActivity.getImageUrl(this.host)).openConnection();
                InputStream inputStream = httpURLConnection.getInputStream();
                FileOutputStream fileOutputStream = new FileOutputStream(AdDownloadActivity.getSaveDir(this.host) + File.separator + "image_ad_tmp.jpg");
                try {
                    // Copies in 1 KB chunks until read returns -1 at end of stream. Only the count
                    // read is written, so a last chunk of 300 bytes writes exactly 300.
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                    fileOutputStream.flush();
                } finally {
                    // Both streams are closed even when a write fails, and the exception still
                    // reaches the outer catch.
                    fileOutputStream.close();
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                File tempFile = new File(AdDownloadActivity.getSaveDir(this.host), "image_ad_tmp.jpg");
                // If renameTo returns false, the method returns before recording the version or
                // setting ready.
                if (!tempFile.renameTo(new File(this.host.fileName))) {
                    return;
                }
                // The stored version is the image URL's hashCode, so it changes whenever the URL
                // does, apart from hash collisions.
                this.host.application.getConfig().setImageVersion(AdDownloadActivity.getImageUrl(this.host).hashCode());
                // Set last, once the file is in place under fileName, so a view built afterwards
                // decodes a complete image.
                this.host.ready = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}
