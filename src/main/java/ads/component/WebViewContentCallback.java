/*
 * Receives the string a WebView returns from a script evaluation and reads its text field. It
 * records that text, with the WebView's position and size, into the request's WebContent. A
 * non-empty title that is not skipped is prepended on its own line. The content joins the fetch
 * task's store only if WebContent reports having content. A JSON error logs a warning; any other
 * Throwable is logged and sent to CrashReporter.
 */
package ads.component;

import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import ads.common.util.AdUtil;

import com.google.android.gms.ads.internal.zzq;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebViewContentCallback implements ValueCallback<String> {
    public final WebViewContentRequest task;

    public WebViewContentCallback(WebViewContentRequest task) {
        this.task = task;
    }

    @Override
    public final void onReceiveValue(String rawValue) {
        ContentFetchTask service = task.task;
        WebContent info = task.content;
        WebView webView = task.webView;
        boolean isLeaf = task.isLeaf;
        if (service == null) {
            // throw null raises a NullPointerException before any capture starts when the request
            // has no fetch task.
            throw null;
        } else {
            // Capture begins even when rawValue is empty, so hasContent below still runs for this
            // WebContent.
            info.beginCapture();
            try {
                // A null or empty result skips parsing. optString yields an empty string when the
                // JSON has no text field.
                if (!TextUtils.isEmpty(rawValue)) {
                    String text = new JSONObject
                            (rawValue).optString("text");
                    if (service.skipTitle ||
                            TextUtils.isEmpty(webView.getTitle())) {
                        info.addText(text, isLeaf,
                                webView.getX(), webView.getY(),
                                webView.getWidth(),
                                webView.getHeight());
                    } else {
                        // For example, title "News" and text "Hello" are recorded as
                        // "News\nHello", with the same bounds as the untitled case.
                        info.addText(String.valueOf(webView.getTitle()).
                                concat("\n").concat(String.valueOf(text)),
                                isLeaf, webView.getX(),
                                webView.getY(), webView.getWidth(),
                                webView.getHeight());
                    }
                }
                if (info.hasContent()) {
                    service.contentStore.add(info);
                }
            } catch (JSONException e) {
                AdUtil.logWarning("Json string may be malformed.");
            } catch (Throwable t) {
                // Catching Throwable also covers errors thrown by the WebView getters or the
                // content store. Each one is reported under the processWebViewContent tag instead
                // of escaping the callback.
                AdUtil.logError("Failed to get webview content"
                        + ".", t);
                AdRuntimeState runtimeState = zzq.zzkn();
                CrashReporter.forContext(runtimeState.context, runtimeState.versionInfo).report(t,
                        "ContentFetchTask.processWebViewContent");
            }
        }
    }
}
