/*
 * Defines the app's local SQLite database: job-id lists, viewed and recommended job tracking, a
 * push log and search history. SQLiteOpenHelper calls onCreate when the database does not yet
 * exist, and onUpgrade when the constructor's version is higher than the stored one. Upgrading
 * drops all eight tables and rebuilds them empty, so every stored row is lost on any version
 * increase.
 */
package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model2.AppLog;

public class DatabaseHelper extends SQLiteOpenHelper {


    private static final String DATABASE_NAME = "FW_WORLD_DATA.db";

    /**
     * UNIQUE on job_id means a second row with the same id violates the constraint. SQLite ignores
     * VARCHAR lengths, so 30 is not a limit.
     */
    public static final String SQL_CREATE_APPLIED_JOB_IDS = "CREATE TABLE applied_jobs (_id Integer PRIMARY KEY AUTOINCREMENT,job_id VARCHAR(30) UNIQUE)";
    public static final String SQL_CREATE_SAVED_JOB_IDS = "CREATE TABLE saved_jobs (_id Integer PRIMARY KEY AUTOINCREMENT,job_id VARCHAR(30) UNIQUE )";
    public static final String SQL_CREATE_SKIPPED_JOB_IDS = "CREATE TABLE skipped_jobs (_id Integer PRIMARY KEY AUTOINCREMENT,job_id VARCHAR(30) UNIQUE )";
    public static final String SQL_CREATE_SAVED_RESULT_IDS = "CREATE TABLE saved_results (_id Integer PRIMARY KEY AUTOINCREMENT,result_id VARCHAR(30) UNIQUE )";
    public static final String SQL_CREATE_RECOMMENDED_JOB_IDS = "CREATE TABLE recomm_job_tracker (_id Integer PRIMARY KEY AUTOINCREMENT,job_id VARCHAR(30) UNIQUE,view_status tinyint(1),updated_at TIMESTAMP )";
    /**
     * This log table has no UNIQUE column, so duplicate rows are allowed.
     */
    public static final String SQL_CREATE_RECOMMENDED_JOB_IDS_LOG = "CREATE TABLE recomm_job_push_logger (_id Integer PRIMARY KEY AUTOINCREMENT,can_run_from VARCHAR(50),running_time VARCHAR(50),created_time VARCHAR(50),sync_status Integer,worker_id VARCHAR(50),work_status VARCHAR(10))";
    public static final String SQL_CREATE_SEARCH_HISTORY = "CREATE TABLE search_history (_id Integer PRIMARY KEY AUTOINCREMENT,title VARCHAR(150) UNIQUE, url VARCHAR(300), current_time TIMESTAMP )";
    public static final String SQL_CREATE_VIEWED_JOB_IDS = "CREATE TABLE viewed_jobs (_id Integer PRIMARY KEY AUTOINCREMENT,job_id VARCHAR(30) UNIQUE,view_status tinyint(1),updated_at TIMESTAMP )";


    public static final String SQL_DELETE_APPLIED_JOB_IDS = "DROP TABLE IF EXISTS applied_jobs";

    public static final String SQL_DELETE_SAVED_JOB_IDS = "DROP TABLE IF EXISTS saved_jobs";
    public static final String SQL_DELETE_SAVED_RESULT_IDS = "DROP TABLE IF EXISTS saved_results";
    public static final String SQL_DELETE_RECOMMENDED_JOB_IDS_LOG = "DROP TABLE IF EXISTS recomm_job_tracker";
    /**
     * The two recomm drop constants are named crosswise to the create constants: this one drops
     * recomm_job_push_logger and the one above drops recomm_job_tracker. onUpgrade runs both, so
     * each table is still dropped.
     */
    public static final String SQL_DELETE_RECOMMENDED_JOB_IDS = "DROP TABLE IF EXISTS recomm_job_push_logger";
    public static final String SQL_DELETE_SEARCH_HISTORY = "DROP TABLE IF EXISTS search_history";
    public static final String SQL_DELETE_VIEWED_JOBS = "DROP TABLE IF EXISTS viewed_jobs";
    public static final String SQL_DELETE_SKIPPED_JOBS = "DROP TABLE IF EXISTS skipped_jobs";

    /**
     * The caller supplies version; a value below the stored version makes SQLiteOpenHelper's
     * default onDowngrade throw, since there is no override here.
     */
    public DatabaseHelper(Context context, int version) {
        super(context, DATABASE_NAME, null, version);
    }

    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_APPLIED_JOB_IDS);
        sqLiteDatabase.execSQL(SQL_CREATE_SAVED_JOB_IDS);
        sqLiteDatabase.execSQL(SQL_CREATE_SAVED_RESULT_IDS);
        sqLiteDatabase.execSQL(SQL_CREATE_RECOMMENDED_JOB_IDS);
        sqLiteDatabase.execSQL(SQL_CREATE_RECOMMENDED_JOB_IDS_LOG);
        sqLiteDatabase.execSQL(SQL_CREATE_SEARCH_HISTORY);
        sqLiteDatabase.execSQL(SQL_CREATE_VIEWED_JOB_IDS);
        sqLiteDatabase.execSQL(SQL_CREATE_SKIPPED_JOB_IDS);
        // This trace call only resolves a stack frame and writes nothing.
        AppLog.logTrace("SQL_CREATE_VIEWED_JOB_IDS", SQL_CREATE_VIEWED_JOB_IDS);


    }

    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        sqLiteDatabase.execSQL(SQL_DELETE_SAVED_JOB_IDS);
        sqLiteDatabase.execSQL(SQL_DELETE_APPLIED_JOB_IDS);
        sqLiteDatabase.execSQL(SQL_DELETE_SAVED_RESULT_IDS);
        sqLiteDatabase.execSQL(SQL_DELETE_RECOMMENDED_JOB_IDS_LOG);
        sqLiteDatabase.execSQL(SQL_DELETE_RECOMMENDED_JOB_IDS);
        sqLiteDatabase.execSQL(SQL_DELETE_VIEWED_JOBS);
        sqLiteDatabase.execSQL(SQL_DELETE_SEARCH_HISTORY);
        sqLiteDatabase.execSQL(SQL_DELETE_SKIPPED_JOBS);
        // Recreating through onCreate keeps the table set identical to a fresh install. Any table
        // added to onCreate also needs a drop here, or its CREATE fails because the table already
        // exists.
        onCreate(sqLiteDatabase);
    }


}
