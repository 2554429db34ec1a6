/*
 * Click handler in a MultImageActivity that opens the store details page for one AppInfo's
 * package.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galnelio.lib.GameApplication;
import com.galnelio.lib.MultImageActivity;

public final class MultImageMarketListener implements View.OnClickListener {
    private final AppInfo info;
    private final GameApplication app;
    private MultImageActivity activity;

    public final void onClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.info.packageName));
            // When the store app is present, the intent is pinned to the component of its launch
            // activity, so that app handles it rather than any other market handler.
            if (this.app.hasPlayStore()) {
                intent.setComponent(this.app.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no activity can handle the intent, ActivityNotFoundException is caught and the
            // click has no effect.
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    public MultImageMarketListener(MultImageActivity multImageActivity, AppInfo appInfo, GameApplication gameApplication) {
        this.activity = multImageActivity;
        this.info = appInfo;
        this.app = gameApplication;
    }
}
