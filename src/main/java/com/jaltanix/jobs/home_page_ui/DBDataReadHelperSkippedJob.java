package com.jaltanix.jobs.home_page_ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import app.model2.AppLog;
import app.storage.DatabaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Reads the job_id column of a job table (the home screen: skipped_jobs) off the main thread and
 * hands the ids to the listener.
 */
public class DBDataReadHelperSkippedJob extends AsyncTask<Void, Void, ArrayList<String>> {

    public interface DataReadListener {
        void onSkippedJobsRead(ArrayList<String> jobIds);
    }

    public WeakReference<Context> contextWeakReference;
    public String tableName;
    public DataReadListener listener;
    public String[] columns;
    public String selection;
    public String groupBy;
    public String[] selectionArgs;
    public String orderBy;

    public DBDataReadHelperSkippedJob(Context context, String tableName, DataReadListener listener, String[] columns,
                                      String selection, String groupBy, String[] selectionArgs, String orderBy) {
        this.contextWeakReference = new WeakReference<>(context);
        this.tableName = tableName;
        this.listener = listener;
        this.columns = columns;
        this.selection = selection;
        this.groupBy = groupBy;
        this.selectionArgs = selectionArgs;
        this.orderBy = orderBy;
    }

    @Override
    public ArrayList<String> doInBackground(Void... voids) {
        ArrayList<String> ids = new ArrayList<>();
        Context context = contextWeakReference.get();
        if (context == null) return ids;
        try {
            SQLiteDatabase database = new DatabaseHelper(context, 15).getReadableDatabase();
            Cursor cursor = database.query(tableName, columns, selection, selectionArgs, groupBy, null, orderBy);
            int column = cursor.getColumnIndex("job_id");
            while (column >= 0 && cursor.moveToNext()) {
                ids.add(cursor.getString(column));
            }
            cursor.close();
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return ids;
    }

    @Override
    public void onPostExecute(ArrayList<String> ids) {
        if (listener != null) listener.onSkippedJobsRead(ids);
    }
}
