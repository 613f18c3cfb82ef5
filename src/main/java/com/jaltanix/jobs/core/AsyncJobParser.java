/*
 * Turns a job-list JSON string into ModelJob objects off the main thread and hands the list to a
 * JobsListener on the main thread. In the background it first loads the job_id columns of the
 * saved, applied, viewed and skipped tables. It then passes those lists and the flags to one of
 * two AppUtils.parseJobs overloads, and may insert one extra job read from a local file. The
 * listener receives null when parsing yields nothing or when any step throws. The Context is held
 * weakly, so once it has been collected every lookup receives null.
 */
package com.jaltanix.jobs.core;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import common.util.AppUtils;

import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.indexing.ModelJob;

import app.model2.AppLog;
import app.model2.JobsListener;
import app.storage.PreferenceStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AsyncJobParser extends AsyncTask<Void,Void, ArrayList<ModelJob>>{
    public final String json;
    public final WeakReference<Context> weakReference;
    public final boolean skipApplied, savedJobs;
    public final JobsListener jobCommunicator;
    public final int pagination;
    /**
     * Set only by the nine-argument constructor and false otherwise. When false, the shorter
     * parseJobs overload is used, which takes neither the recommendation flag nor the skipped-job
     * list.
     */
    public boolean isItNewJson;
    public boolean isItRecomm, isSkippedJob;

    public AsyncJobParser(String json, Context context, boolean skipApplied,
                          boolean savedJobs, JobsListener jobCommunicator, int pagination){
        this.json = json;
        this.weakReference = new WeakReference<>(context);
        this.skipApplied = skipApplied;
        this.savedJobs = savedJobs;
        this.jobCommunicator = jobCommunicator;
        this.pagination = pagination;
    }

    public AsyncJobParser(String json, Context context, boolean skipApplied, boolean savedJobs, JobsListener jobCommunicator,
                          int pagination, boolean isItNewJson, boolean isItRecomm,
                          boolean isSkippedJob){
        this.json = json;
        this.weakReference = new WeakReference<>(context);
        this.skipApplied = skipApplied;
        this.savedJobs = savedJobs;
        this.jobCommunicator = jobCommunicator;
        this.pagination = pagination;
        this.isItNewJson = isItNewJson;
        this.isItRecomm = isItRecomm;
        this.isSkippedJob = isSkippedJob;
    }

    @Override
    public ArrayList<ModelJob> doInBackground(Void... voids) {
        ArrayList<ModelJob> jobs = null;
        try{
            // All four tables are read on every run, before the overload is chosen, even though
            // the shorter overload does not take the skipped list.
            Cursor cursor = DataStoreOperations.queryTable(weakReference.get(), "saved_jobs");
            ArrayList<String> saved = AppUtils.extractColumn(cursor, "job_id");
            cursor = DataStoreOperations.queryTable(weakReference.get(), "applied_jobs");
            ArrayList<String> applied = AppUtils.extractColumn(cursor, "job_id");
            cursor = DataStoreOperations.queryTable(weakReference.get(), "viewed_jobs");
            ArrayList<String> viewdJobs = AppUtils.extractColumn(cursor, "job_id");
            ArrayList<String> skippedJobList;
            cursor = DataStoreOperations.queryTable(weakReference.get(), "skipped_jobs" );
            skippedJobList = AppUtils.extractColumn(cursor, "job_id" );
            ArrayList<ModelJob> parsedJobs;
            if(isItNewJson)
                parsedJobs = AppUtils.parseJobs(json,skipApplied,savedJobs,saved,applied,viewdJobs, weakReference.get(), isItRecomm, skippedJobList, isSkippedJob);
            else
                parsedJobs = AppUtils.parseJobs(json,skipApplied,savedJobs,saved,applied,viewdJobs, weakReference.get());
            // an empty result is reported as null
            if(AppUtils.isNotEmpty(parsedJobs)){
                int codeStatus = PreferenceStore.open(weakReference.get(), "com.jaltanix.jobs.SHARED_PREFERENCES_KEY").getInt("code_manthan_status",2);
                int userStatus = PreferenceStore.open(weakReference.get(), "com.jaltanix.jobs.SHARED_PREFERENCES_KEY").getInt("code_manthan_user_status",-1);
                // The extra job is added only on the first page (pagination 0), when the stored
                // status is 1, the stored user status is not 2338, and at least four jobs were
                // parsed. Because the read defaults are 2 and -1, a missing status value skips the
                // insertion.
                if(userStatus!=2338 && codeStatus== 1 && pagination==0 && parsedJobs.size()>3){
                    String data = DataStoreOperations.readFileContent("code_manthan_data.txt", weakReference.get());
                    ModelJob job = AppUtils.parseJob(data, userStatus);
                    // The extra job goes in at index 3, so it shows as the fourth item. For
                    // example, 10 parsed jobs become 11, and the former fourth job moves to index
                    // 4.
                    if(job!=null)
                        parsedJobs.add(3,job);
                }
                jobs = parsedJobs;
            }
        }catch(Exception e){
            // After an exception jobs is still null, so an error reaches the listener in the same
            // form as an empty result.
            AppLog.logException(e);
        }
        return jobs;
    }

    @Override
    public void onPostExecute(ArrayList<ModelJob> jobs) {
        // Runs on the main thread, and the list it passes may be null.
        jobCommunicator.notifyJobs(jobs);
    }
}
