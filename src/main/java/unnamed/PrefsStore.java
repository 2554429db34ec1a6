/*
 * Wraps SharedPreferences to store the image version and an app-start count. Each change is
 * written with commit.
 */
package unnamed;

import android.content.SharedPreferences;

public final class PrefsStore {
    private static String cachedKey = null;
    private SharedPreferences prefs;
    private String imagePath;

    public PrefsStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public final String getImagePath() {
        return this.imagePath;
    }

    public final void setImageVersion(int version) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt("image_version", version);
        // commit writes synchronously, so the caller waits for the disk write.
        edit.commit();
    }

    public final int getAppStarts() {
        // Reads 0 when the key has never been written.
        return this.prefs.getInt("appStarts", 0);
    }

    public final void incrementAppStarts() {
        // Read then write: the first call on a fresh store writes 1.
        int appStarts = getAppStarts();
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt("appStarts", appStarts + 1);
        edit.commit();
    }
}
