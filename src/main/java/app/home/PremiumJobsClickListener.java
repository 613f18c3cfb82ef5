/*
 * Opens the jobs screen on a premium jobs listing built from the home fragment's premiumKey,
 * sorted by recent, under the title Premium Jobs.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;

public class PremiumJobsClickListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public PremiumJobsClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        StringBuilder build = new StringBuilder();
        // For a key k the URL reads ...?app=1&k=1&aditional_sort=recent&offset= and ends with
        // offset left empty.
        build.append("https://api.jobsapp.example/v0/jobs/?app=1&");
        build.append(fragment.premiumKey).append("=1");
        String aditionalSort = "recent";
        build.append("&aditional_sort=").append(aditionalSort);
        build.append("&offset=");
        String url = build.toString();
        Intent intent = new Intent(fragment.getActivity(), ActivityJobs.class);
        intent.putExtra("job_launch_mode", 12343);
        intent.putExtra("url", url);
        intent.putExtra("title", "Premium Jobs");
        intent.putExtra("customTitle", true);
        fragment.startActivity(intent);
    }
}
