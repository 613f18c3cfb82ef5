/*
 * Static entry points for the app's local storage. Table queries, inserts, updates and deletes run
 * against the SQLite database opened through DatabaseHelper at version 15. File and user-profile
 * methods delegate to FileManager. The insert and delete methods return at once and do their work
 * in an AsyncTask, while query, update, clear and containsJobId run on the calling thread. Several
 * methods log and swallow exceptions, so their failures show up as a null result or as no effect.
 */
package com.jaltanix.jobs.database_manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import common.util.AppUtils;

import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.storage.DatabaseHelper;

import java.util.ArrayList;

public class DataStoreOperations{

    public static Cursor queryTable(Context context, String tableName){
        Cursor cursor;
        try{
            DatabaseHelper databaseHelper = new DatabaseHelper(context, 15);
            SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
            String[] columns = null;
            String where = null;
            String[] whereArgs = null;
            String groupBy = null;
            String orderBy = null;
            // With every argument null, the query returns all columns of all rows, in whatever
            // order the table stores them.
            cursor = sqLiteDatabase.query(tableName, columns, where, whereArgs, groupBy, null, orderBy);
            return cursor;
        }catch(Exception e){
            AppLog.logException(e);
        }
        // Reached only when opening or querying fails, so callers get null instead of an
        // exception.
        return null;
    }

    public static void clearJobTables(Context context){
        try{
            DatabaseHelper databaseHelper = new DatabaseHelper(context, 15);
            SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
            // Empties eight tables one after another without a transaction. A failure part way
            // through leaves the earlier tables cleared and the later ones intact.
            sqLiteDatabase.delete("saved_jobs", null, null);
            sqLiteDatabase.delete("applied_jobs", null, null);
            sqLiteDatabase.delete("saved_results", null, null);
            sqLiteDatabase.delete("recomm_job_tracker", null, null);
            sqLiteDatabase.delete("recomm_job_push_logger", null, null);
            sqLiteDatabase.delete("search_history", null, null);
            sqLiteDatabase.delete("viewed_jobs", null, null);
            sqLiteDatabase.delete("skipped_jobs", null, null);
        }catch(Exception e){
            AppLog.logException(e);
        }
    }

    public static String readFileContent(String fileName, Context context){
        return FileManager.readFileContent(fileName,context);
    }

    public static boolean writeFileAsync(final String fileName, final String content, final Context context){
        return FileManager.writeFileAsync(fileName,content,context);
    }

    public static void insertRowsAsync(final Context context, final String tableName,
                                       final ArrayList<ContentValues> values){
        try{
            // Invalid input (a null context, an empty table name, or a null or empty list) is
            // dropped without logging.
            if(context == null)
                return;
            if(AppUtils.isNotEmpty(tableName)==false)
                return;
            if(values == null || values.size()==0)
                return;
            new AsyncTask<Void,Void,Void>(){

                @Override
                public Void doInBackground(Void... voids) {
                    DatabaseHelper databaseHelper = new DatabaseHelper(context, 15);
                    SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
                    for(ContentValues cv:values){
                        // CONFLICT_IGNORE skips a row that collides with an existing key instead
                        // of aborting. The existing row is kept, and the rest of the batch is
                        // still inserted.
                        sqLiteDatabase.insertWithOnConflict(tableName, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                    return null;
                }
            }.execute();

        }catch(Exception e){
            // This handler only catches errors raised while creating or starting the task;
            // failures inside the background insert do not reach it.
            AppLog.logMessage("" + e.getMessage(), false);
        }
    }

    public static void deleteRowsAsync(SQLiteDatabase database, final String tableName,
                                       final String whereClause,final String[] valueArguments){
        try{
            // All three inputs are required. An empty where clause, which would make SQLite delete
            // every row, returns without doing anything.
            if(AppUtils.isNotEmpty(tableName)==false || AppUtils.isNotEmpty(whereClause)==false
                    ||valueArguments==null||valueArguments.length==0)
                return;
            new AsyncTask<Void,Void,Void>(){
                @Override
                public Void doInBackground(Void... voids) {
                    // Runs later on a background thread with the caller's database handle, which
                    // must still be open at that point.
                    database.delete(tableName, whereClause, valueArguments);
                    return null;
                }
            }
            .execute();
        }catch(Exception e){
            AppLog.logException(e);
        }
    }

    /** Updates the rows whose {@code where} column equals {@code column} */
    public static void updateRow(Context context, String tableName, ContentValues contentValues, String where, String column){
        DatabaseHelper databaseHelper = new DatabaseHelper(context, 15);
        SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        // Builds "<where>=?" and binds column as the argument. For example, where "job_id" with
        // column "42" updates the rows whose job_id is 42. Because where is concatenated into the
        // SQL text, it must be a column name.
        int rowsUpdated = sqLiteDatabase.update(tableName, contentValues, where + "=?", new String[]{column});
        AppLog.logTrace("number of rows updated", String.valueOf(rowsUpdated));
    }

    public static void saveUser(CandidateProfile profile, Context context){
        FileManager.saveUser(profile,context);
    }

    public static CandidateProfile loadUser(Context context){
        return FileManager.loadUser(context);
    }

    /**
     * Steps the cursor forward from its current position (before the first row for a fresh cursor)
     * and returns true at the first row whose job_id equals jobId. If no row matches, it returns
     * false.
     */
    public static boolean containsJobId(String jobId, Cursor cursor){
        boolean isContained = false;
        try{
            // A null or empty id returns false without touching the cursor.
            if(AppUtils.isNotEmpty(jobId)==false)
                return isContained;
            if(cursor.getCount()>0){
                while(cursor.moveToNext()){
                    String id = cursor.getString(cursor.getColumnIndex("job_id"));
                    if(id.equals(jobId)){
                        isContained=true;
                        return isContained;
                    }
                }
            }
            cursor.close();
        }catch(Exception e){
            AppLog.logException(e);
        }
        return isContained;
    }

}
