/*
 * Opens the jobs screen for one job when clicked, passing launch mode 12344 and a nested values
 * bundle that holds the job id.
 */
package app.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;

import app.model2.Option;

public class JobDetailClickListener implements View.OnClickListener {
    public final HomeFragment fragment;
    public final Option job;

    public JobDetailClickListener(HomeFragment fragment, Option job) {
        this.fragment = fragment;
        this.job = job;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), ActivityJobs.class);
        intent.putExtra("job_launch_mode", 12344);
        Bundle values = new Bundle();
        // The id is stored as a string, so an id of 57 is sent as "57".
        values.putString("job_id", String.valueOf(job.id));
        intent.putExtra("values", values);
        fragment.startActivity(intent);
    }
}
