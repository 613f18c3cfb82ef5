/*
 * Applies a list of ContentValues updates to one table on a background thread. Each update goes
 * through DataStoreOperations.updateRow with the same column-equals-value condition, and nothing
 * is reported back.
 */
package com.jaltanix.jobs.database_manager;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import common.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DBUpdateHelper extends AsyncTask<Void,Void,Void>{

    public WeakReference<Context> contextWeakReference;
    public String tableName;
    public ArrayList<ContentValues> contentValueList;
    public String where;
    public String column;

    public DBUpdateHelper(Context context, String tableName, ArrayList<ContentValues> contentValues, String where, String column){
        this.tableName = tableName;
        this.contentValueList = contentValues;
        this.contextWeakReference = new WeakReference<>(context);
        this.where = where;
        this.column = column;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // Does nothing when the list is null or empty, or when the context has already been
        // collected.
        if(AppUtils.isNotEmpty(contentValueList)&&contextWeakReference.get()!=null){
            for(ContentValues contentValues:contentValueList){
                // Every entry uses the same where and column pair, so all entries target the same
                // set of rows, in list order.
                DataStoreOperations.updateRow(contextWeakReference.get(), tableName, contentValues, where,column );
            }
        }
        return null;
    }
}
