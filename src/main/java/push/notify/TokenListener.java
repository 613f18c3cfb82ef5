/*
 * Callback that receives the push token, which TokenFetcher may pass as null.
 */
package push.notify;

public interface TokenListener {
    void onNewToken(String token);
}
