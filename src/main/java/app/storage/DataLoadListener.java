/*
 * Callback receiving a file name and its loaded text, which may be null.
 */
package app.storage;

public interface DataLoadListener {
    void onDataLoaded(String fileName, String content);
}
