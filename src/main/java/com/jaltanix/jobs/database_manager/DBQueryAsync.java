/*
 * Queries several tables in the background. It delivers a map from each table name to a Cursor
 * over all of that table's rows to a CursorResultCallback on the main thread. If anything in the
 * loop throws, the whole map is replaced by null.
 */
package com.jaltanix.jobs.database_manager;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import app.model2.AppLog;
import app.storage.CursorResultCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class DBQueryAsync extends AsyncTask<Void,Void, HashMap<String, Cursor>> {

    public WeakReference<Context> contextWeakReference;
    public ArrayList<String> tableName;
    public CursorResultCallback dbResultInterface;

    public DBQueryAsync(CursorResultCallback dbResultInterface, Context context, ArrayList<String> tableName){
        this.contextWeakReference = new WeakReference<>(context);
        this.tableName = tableName;
        this.dbResultInterface = dbResultInterface;
    }

    @Override
    public HashMap<String, Cursor> doInBackground(Void... voids) {
        HashMap<String, Cursor> dataMap = new HashMap<>();
        try{
            for(String table:tableName){
                Cursor cursor = DataStoreOperations.queryTable(contextWeakReference.get(), table);
                // queryTable logs its own errors and returns null, so a single table can map to
                // null while the other tables still hold cursors.
                dataMap.put(table, cursor);
            }
        }catch(Exception e){
            AppLog.logException(e);
            // Drops the partial map, so the callback gets null rather than only some of the
            // tables.
            dataMap=null;
        }
        return dataMap;
    }

    @Override
    public void onPostExecute(HashMap<String, Cursor> stringCursorMap) {
        dbResultInterface.onResult(stringCursorMap);
    }
}
