package unnamed;

import com.galnelio.lib.WebPageActivity;

final class LoadUrlTask implements Runnable {
    private RedirectWebViewClient owner;
    private final String url;

    LoadUrlTask(RedirectWebViewClient webViewClient, String url) {
        this.owner = webViewClient;
        this.url = url;
    }

    public final void run() {
        WebPageActivity.getWebView(this.owner.owner).loadUrl(this.url);
    }
}
