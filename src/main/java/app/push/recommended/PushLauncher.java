/*
 * Wraps jobs in a PushModel and queues them on RecommendedJobIntentService through its
 * enqueueWork, along with a fixed mode value and the caller's API parameter. sendJob only puts one
 * job in a list and delegates to sendJobs.
 */
package app.push.recommended;

import android.content.Context;
import android.content.Intent;

import com.jaltanix.jobs.indexing.ModelJob;
import com.jaltanix.jobs.notifications_fcm.PushModel;
import com.jaltanix.jobs.notifications_fcm.recommended_job_push.RecommendedJobIntentService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PushLauncher {
    /**
     * Held weakly, so get() returns null once the Context is collected; both the Intent and the
     * enqueueWork call use that result.
     */
    public WeakReference<Context> context;

    public PushLauncher(Context context) {
        this.context = new WeakReference<>(context);
    }

    public void sendJob(ModelJob job, String apiParam){
            ArrayList<ModelJob> modelJobs = new ArrayList<>();
            modelJobs.add(job);
            sendJobs(modelJobs, apiParam);
    }

    public void sendJobs(ArrayList<ModelJob> modelJobs, String apiParam){

        Intent intent = new Intent(context.get(), RecommendedJobIntentService.class);
        intent.putExtra("mode", 2366);

        PushModel push = new PushModel();
        push.modelJobs = modelJobs;
        intent.putExtra("push", push);
        intent.putExtra("api_param", apiParam);

        RecommendedJobIntentService.enqueueWork(context.get(), intent);
    }
}
