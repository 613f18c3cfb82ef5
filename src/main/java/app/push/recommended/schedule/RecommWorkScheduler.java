/*
 * Schedules recommended-job push work through WorkManager. logScheduledPush inserts a
 * recomm_job_push_logger row describing the planned run, and DBInsertHelper then calls notifyIds
 * with the new row ids. notifyIds builds a one-time RecommWorker request that carries the
 * PushModel as JSON and the row id, writes the request's UUID to that row and enqueues it with a
 * network constraint. Separately, scheduleLoggerWork keeps a single periodic RecommLoggerWorker
 * every 23 hours, or cancels it.
 */
package app.push.recommended.schedule;

import android.content.ContentValues;
import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.database_manager.DBInsertHelper;
import com.jaltanix.jobs.database_manager.DBUpdateHelper;
import com.jaltanix.jobs.notifications_fcm.PushModel;
import com.jaltanix.jobs.notifications_fcm.recommended_job_push.work_manager.RecommLoggerWorker;
import com.jaltanix.jobs.notifications_fcm.recommended_job_push.work_manager.RecommWorker;

import app.model2.AppLog;
import com.google.gson.Gson;
import common.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class RecommWorkScheduler implements DBInsertHelper.InsertIdsListener {


    public PushModel pushModel;
    public WeakReference<Context> context;

    public RecommWorkScheduler(Context context, PushModel pushModel) {
        this.context = new WeakReference<>(context);
        this.pushModel = pushModel;
    }

    /**
     * true cancels all work tagged recomm_job_logger_tag and returns. Otherwise it blocks on the
     * tag's work-info future and enqueues only when no work has the tag; the unique name with KEEP
     * also leaves any existing periodic work in place.
     */
    public void scheduleLoggerWork(boolean cancel){
        WorkManager workManager = WorkManager.getInstance(context.get());
        if(cancel){
            workManager.cancelAllWorkByTag("recomm_job_logger_tag");
            return;
        }
        Constraints.Builder builder = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED);

        Constraints constraints = builder.build();

        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(RecommLoggerWorker.class, 23,
                TimeUnit.HOURS) .addTag("recomm_job_logger_tag")
                .setConstraints(constraints)
                .build();

        Future<List<WorkInfo>> futurejobs = workManager.getWorkInfosByTag("recomm_job_logger_tag");
        try {
            List<WorkInfo> workInfos = futurejobs.get();
            if(workInfos == null || workInfos.size() == 0){
                workManager.enqueueUniquePeriodicWork("recomm_job_logger_tag", ExistingPeriodicWorkPolicy.KEEP, request);
                MyApplication.getInstance().trackEvent("Logger Worker Scheduled","Logger Worker Scheduled","Logger Worker Scheduled");
            } else {
                AppLog.logTrace("periodic", "work enqueued");
            }
        } catch (ExecutionException | InterruptedException e) {
            AppLog.logException(e);
        } catch (Exception e){
            AppLog.logException(e);
        }

    }

    /**
     * Logs the push as ENQUEUED with its creation time and an estimated earliest run of now plus a
     * random delay in minutes; for example, 135 adds 2 hours and 15 minutes. can_run_from stays
     * null if that step throws. This object is the insert listener, so the actual scheduling
     * happens in notifyIds.
     */
    public void logScheduledPush(){
        String scheduledTime = AppUtils.formatTime(System.currentTimeMillis(), "d MMM yyyy hh:mm:ss a");

        int delay = computeRandomDelay(pushModel);
        String canRunFromTime = null;

        try {
            Calendar calendar = Calendar.getInstance();
            int hours = delay / 60;
            int minutes = delay % 60;
            if(hours > 0){
                calendar.add(Calendar.HOUR_OF_DAY, hours);
            }
            calendar.add(Calendar.MINUTE, minutes);
            canRunFromTime = AppUtils.formatTime(calendar.getTimeInMillis(), "d MMM yyyy hh:mm:ss a");

        } catch (Exception e){
            AppLog.logException(e);
        }

        ContentValues values = new ContentValues();
        values.put("created_time", scheduledTime);
        values.put("sync_status", 0);
        values.put("can_run_from", canRunFromTime);
        values.put("work_status", String.valueOf(WorkInfo.State.ENQUEUED));

        ArrayList<ContentValues> list = new ArrayList<>();
        list.add(values);

        DBInsertHelper helper = new DBInsertHelper(context.get(), "recomm_job_push_logger", list, this );
        helper.execute();
    }

    /**
     * Returns a uniform value in minutes from initialDelay to initialDelay plus duration
     * inclusive; for example, 30 and 60 give 30 to 90. A null push, or a negative duration that
     * makes nextInt's bound non-positive, falls back to 10.
     */
    public final int computeRandomDelay(PushModel push) {
        try {
            int minDelay = push.initialDelay;
            int maxDelay = push.initialDelay + push.duration;
            return minDelay + new Random().nextInt((maxDelay  - minDelay) + 1);
        } catch (Exception e) {
            AppLog.logException(e);
            return 10;
        }
    }

    @Override
    public void notifyIds(ArrayList<Long> ids) {
        WorkManager workManager = WorkManager.getInstance(context.get());
        String json = new Gson().toJson(pushModel);
        HashMap<String, Object> param = new HashMap<>();
        param.put("push", json);

        // rowId is set only when ids are present; the logger row is updated likewise.
        if(AppUtils.isNotEmpty(ids)){
            // Only the first id is used; logScheduledPush inserts a single row.
            param.put("rowId", ids.get(0));
        }

        Constraints.Builder builder = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = builder.build();
        // Drawn again here, independently of the draw that set can_run_from in logScheduledPush.
        int delay = computeRandomDelay(pushModel);

        // build() serializes the input data once, which checks its size limit
        Data inputData = new Data.Builder().putAll(param).build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(RecommWorker.class)
                .setInputData(inputData)
                .setConstraints(constraints)
                .setInitialDelay(delay, TimeUnit.MINUTES)
                .build();

        // The UUID exists once the request is built, so it can be stored on the logger row before
        // enqueueing.
        UUID workId = workRequest.getId();
        ContentValues values = new ContentValues();
        values.put("worker_id", workId.toString());

        ArrayList<ContentValues> contentList = new ArrayList<>();
        contentList.add(values);

        // If the Context has been collected, the method returns before both the row update and the
        // enqueue.
        if(context.get() == null)
            return;

        if(AppUtils.isNotEmpty(ids)){
            new DBUpdateHelper(context.get(), "recomm_job_push_logger", contentList, "_id", String.valueOf(ids.get(0))).execute();
        }

        workManager.enqueue(workRequest);

        MyApplication.getInstance().trackEvent("Recomm Worker Scheduled","Recomm Worker Scheduled","Recomm Worker Scheduled");

    }
}
