/*
 * Callback receiving a map of Cursor objects keyed by string.
 */
package app.storage;

import android.database.Cursor;

import java.util.HashMap;

public interface CursorResultCallback {
    void onResult(HashMap<String, Cursor> cursorMap);
}
