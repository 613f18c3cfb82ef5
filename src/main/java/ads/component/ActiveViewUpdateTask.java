/*
 * Runnable that, when run, hands its stored JSON payload to the web view's zza method under the
 * name AFMA_updateActiveView.
 */
package ads.component;

import org.json.JSONObject;

public final class ActiveViewUpdateTask implements Runnable {

  public final WebView webView;
  public final JSONObject payload;

  public ActiveViewUpdateTask(WebView webView, JSONObject payload) {
    this.webView = webView;
    this.payload = payload;
  }

  @Override
  public final void run() {
    webView.zza("AFMA_updateActiveView", payload);
  }
}
