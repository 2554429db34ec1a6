/*
 * Click handler in a QuitImageActivity that sends the user to the store details page for one
 * AppInfo's package.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galnelio.lib.GameApplication;
import com.galnelio.lib.QuitImageActivity;

public final class QuitMarketListener implements View.OnClickListener {
    private final AppInfo info;
    private final GameApplication app;
    private QuitImageActivity activity;

    public final void onClick(View view) {
        try {
            Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.info.packageName));
            // With the store app installed, the intent targets the component of its launch
            // activity, so that app receives it directly.
            if (this.app.hasPlayStore()) {
                launchIntent.setComponent(this.app.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
            }
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If nothing handles the intent, ActivityNotFoundException is caught and the click
            // does nothing.
            this.activity.startActivity(launchIntent);
        } catch (ActivityNotFoundException e) {
        }
    }

    public QuitMarketListener(QuitImageActivity quitImageActivity, AppInfo appInfo, GameApplication gameApplication) {
        this.activity= quitImageActivity;
        this.info = appInfo;
        this.app = gameApplication;
    }
}
