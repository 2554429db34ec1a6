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

    public ImageDownloadTask(AdDownloadActivity adDownloadActivity, byte ignored) {
        this(adDownloadActivity);
    }

    public final void run() {
        HttpURLConnection httpURLConnection = null;
        try {
            try {
                AppLog.log("fetch thread to run...");
                File file = new File(AdDownloadActivity.getSaveDir(this.host) + File.separator + "image_ad_tmp.jpg");
                if (file.exists()) {
                    file.delete();
                }
                httpURLConnection = (HttpURLConnection) new URL(AdDownloadActivity.getImageUrl(this.host)).openConnection();
                InputStream inputStream = httpURLConnection.getInputStream();
                FileOutputStream fileOutputStream = new FileOutputStream(AdDownloadActivity.getSaveDir(this.host) + File.separator + "image_ad_tmp.jpg");
                try {
                    byte[] bArr = new byte[1024];
                    while (true) {
                        int read = inputStream.read(bArr);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(bArr, 0, read);
                    }
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                File file2 = new File(AdDownloadActivity.getSaveDir(this.host), "image_ad_tmp.jpg");
                if (!file2.renameTo(new File(this.host.fileName))) {
                    return;
                }
                this.host.application.getConfig().setImageVersion(AdDownloadActivity.getImageUrl(this.host).hashCode());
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
