/*
 * Opens the app database at version 15 on a background thread, reads every row of the
 * search_history table into a Cursor, and passes that cursor to a CursorResultListener on the main
 * thread. The context is held weakly, and the listener is called once per execution.
 */
package com.jaltanix.jobs.database_manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import app.storage.DatabaseHelper;

import java.lang.ref.WeakReference;

public class DBDataReadHelper extends AsyncTask<Void, Void, Cursor>{
    public WeakReference<Context> contextWeakReference;
    public CursorResultListener dbDataReadListener;


    public DBDataReadHelper(Context context, String tableName, CursorResultListener dbReadInterface,
                            String[] columns, String selection, String selectionArgs0, String selectionArgs[],
                            String orderBy){
        contextWeakReference = new WeakReference<>(context);
        this.dbDataReadListener = dbReadInterface;
    }

    @Override
    public Cursor doInBackground(Void... voids) {
        Cursor cursor;
        DatabaseHelper databaseHelper = new DatabaseHelper(contextWeakReference.get(), 15);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
        // Selects all columns of search_history with no filter and no ordering, and returns the
        // cursor still open.
        cursor = sqLiteDatabase.rawQuery("select * from search_history", new String[]{});
        return cursor;
    }

    @Override
    public void onPostExecute(Cursor cursor) {
        super.onPostExecute(cursor);
        dbDataReadListener.getCursorFromTable(cursor);
    }

    /**
     * Receives the query result on the main thread from onPostExecute.
     */
    public interface CursorResultListener{

        public void getCursorFromTable(Cursor cursor);
    }
}
