/*
 * Runnable that RedirectWebViewClient posts to the UI thread to load a URL into the
 * WebPageActivity's web view.
 */
package unnamed;

import com.galnelio.lib.WebPageActivity;

final class LoadUrlTask implements Runnable {
    private RedirectWebViewClient client;
    private final String url;

    LoadUrlTask(RedirectWebViewClient webViewClient, String url) {
        this.client = webViewClient;
        this.url = url;
    }

    public final void run() {
        WebPageActivity.getWebView(this.client.owner).loadUrl(this.url);
    }
}
