package com.jaltanix.jobs.jobs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltanix.jobs.core.BaseActivity;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;

/**
 * Opens a job list: the url and title the caller passes, or the category set in categoryName /
 * categorySlug (setSearchCriteria), shown by ActivityJobs in listing mode.
 */
public class ActivityJobListing extends BaseActivity {

    public String categoryName;
    public String categorySlug;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openListing(getIntent().getStringExtra("url"), getIntent().getStringExtra("title"));
        finish();
    }

    /** Lists the jobs of the chosen category. */
    public void setSearchCriteria() {
        openListing("https://api.jobsportal.example/v0/jobs/?app=1&aditional_sort=recent&category_slug="
                + categorySlug + "&offset=", categoryName);
    }

    private void openListing(String url, String title) {
        Intent intent = new Intent(this, ActivityJobs.class);
        intent.putExtra("job_launch_mode", 12343);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {

    }
}
