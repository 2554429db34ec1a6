/*
 * Intercepts each link navigation in the WebPageActivity's web view. Market links go to the
 * system, and every other link is loaded again into the same web view through a posted
 * LoadUrlTask.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnelio.lib.WebPageActivity;

public final class RedirectWebViewClient extends WebViewClient {
    WebPageActivity owner;

    public RedirectWebViewClient(WebPageActivity webPageActivity) {
        this.owner = webPageActivity;
    }

    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        int linkType = url.contains("http://") ? 1 : url.contains("market:") ? 2 : 0;
        if (linkType == 2) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.owner.startActivity(intent);
        } else {
            this.owner.runOnUiThread(new LoadUrlTask(this, url));
        }
        // Returning true stops the web view's own load; pages still load because LoadUrlTask calls
        // loadUrl itself.
        return true;
    }
}
