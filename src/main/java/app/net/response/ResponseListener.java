/*
 * A callback that receives the ApiResponse produced by both request classes.
 */
package app.net.response;

public interface ResponseListener {
    void onResponse(ApiResponse response);
}
