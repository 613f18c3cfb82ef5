/*
 * Inserts a batch of ContentValues rows into one table on a background thread, using the database
 * opened at version 15. The resulting row ids are reported to an InsertIdsListener on the main
 * thread. Rows are inserted in list order, and the id list matches that order one to one.
 */
package com.jaltanix.jobs.database_manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import app.model2.AppLog;
import app.storage.DatabaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DBInsertHelper extends AsyncTask<Void,Void, ArrayList<Long>> {

    public WeakReference<Context> contextWeakReference;
    public String tableName;
    public ArrayList<ContentValues> contentValues;
    public InsertIdsListener dbInsertListener;

    public DBInsertHelper(Context context, String tableName,
                          ArrayList<ContentValues> contentValues,
                          InsertIdsListener dbCommunicator){
        contextWeakReference = new WeakReference<>(context);
        this.tableName = tableName;
        this.contentValues = contentValues;
        this.dbInsertListener = dbCommunicator;
    }

    @Override
    public ArrayList<Long> doInBackground(Void... voids) {
        ArrayList<Long> ids;
        DatabaseHelper databaseHelper = new DatabaseHelper(contextWeakReference.get(), 15);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        ids = new ArrayList<Long>();
        for(ContentValues cv: contentValues){
            // SQLiteDatabase.insert returns -1 instead of throwing when a row cannot be inserted.
            // A failed row therefore appears as -1 at its own position; for example, three rows
            // where the second fails might give [5, -1, 6].
            long id = sqLiteDatabase.insert(tableName, null, cv);
            AppLog.logTrace("inserting_into",tableName);
            ids.add(id);
        }
        return ids;
    }

    @Override
    public void onPostExecute(ArrayList<Long> longs) {
        dbInsertListener.notifyIds(longs);
    }

    public interface InsertIdsListener{

        void notifyIds(ArrayList<Long> ids);
    }
}
