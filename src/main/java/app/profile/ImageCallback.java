/*
 * Callback contract whose two methods each take a String path.
 */
package app.profile;

public interface ImageCallback {

    void OnImage(String path);

    void onResume(String path);
}
