/*
 * Callbacks for passing a title string up and requesting a close.
 */
package app.model2;

public interface FragmentCallback {
    void titleListener(String title);
    void closeFragment();
}
