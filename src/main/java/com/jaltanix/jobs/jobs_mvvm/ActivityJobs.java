/*
 * Hosts the job listing and job details screens as fragments in one container, and picks the first
 * screen from the launching intent's job_launch_mode. Each screen's settings are copied from
 * intent extras into a fresh argument bundle. Both add paths put the fragment on the back stack,
 * so back and Up pop details to return to the listing, or finish when only one entry is left. The
 * details screen reports applied, saved and viewed changes through the listener methods, which
 * pass them by adapter position to the listing's adapter, and titles come back to the toolbar
 * through titleListener.
 */
package com.jaltanix.jobs.jobs_mvvm;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.soltavo.SoltaVo;
import app.jobs.actions.JobStatusListener;
import app.jobs.details.JobDetailsFragment;
import app.jobs.listing.JobListingFragment;
import app.model2.AppLog;
import app.model2.FragmentCallback;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.core.BaseActivity;
import common.util.AppUtils;

import java.io.Serializable;

public final class ActivityJobs extends BaseActivity implements JobStatusListener, FragmentCallback, JobListingFragment.JobDetailsListener {


    /**
     * Created in onCreate, or replaced there by the listing restored from saved state; back
     * navigation reads its title and the notify methods reach its adapter through it.
     */
    public JobListingFragment listingFragment;

    /**
     * Adds a details fragment on top of whatever the container holds, under the back stack name
     * "display" so back can pop it; adapterPosition is passed on as adapter_position so later
     * status updates can target the right row, and it is -1 when the activity opens straight into
     * details.
     */
    public final void inItJobDisplay(Intent intent, int adapterPosition) {

        //getting bundle arguments from intent
        boolean isItSoltaVoPage = intent.getBooleanExtra("isItSoltaVoPage", false);
        String soltaVoStatus = intent.getStringExtra("soltaVoStatus");
        Serializable soltaVoExtra = intent.getSerializableExtra("soltaVoItem");
        // Any serializable extra that is not a SoltaVo is passed on as null.
        SoltaVo soltaVo = soltaVoExtra instanceof SoltaVo ? (SoltaVo) soltaVoExtra : null;
        // The job id comes inside a nested bundle under "values"; without that bundle, job_id is
        // put as null.
        Bundle values = intent.getBundleExtra("values");
        boolean isItFromRecommendedPush = intent.getBooleanExtra("isItFromRecommendedPush", false);
        boolean shouldScroll = intent.getBooleanExtra("shouldScroll", false);
        String jobId = null;
        if (values != null) {
            jobId = values.getString("job_id");
        }
        boolean autoApply = intent.getBooleanExtra("autoApply", false);
        boolean indexing = intent.getBooleanExtra("indexing", false);
        boolean isItPush = intent.getBooleanExtra("push", false);

        Bundle arguments = new Bundle();
        arguments.putBoolean("isItSoltaVoPage", isItSoltaVoPage);
        arguments.putString("soltaVoStatus", soltaVoStatus);
        arguments.putSerializable("soltaVoItem", soltaVo);
        arguments.putBoolean("isItFromRecommendedPush", isItFromRecommendedPush);
        arguments.putBoolean("shouldScroll", shouldScroll);
        arguments.putString("job_id", jobId);
        arguments.putBoolean("autoApply", autoApply);
        arguments.putBoolean("indexing", indexing);
        arguments.putBoolean("push", isItPush);
        arguments.putInt("adapter_position", adapterPosition);

        Fragment jobDetailsFragment = new JobDetailsFragment();
        jobDetailsFragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit)
                .add(R.id.container, jobDetailsFragment)
                .addToBackStack("display")
                .commit();
    }

    /**
     * Copies the listing options from the activity's own intent; customLimit falls back to -1 when
     * it is absent.
     */
    public final void inItJobListing() {
        boolean isItFromSavedJobsScreen = getIntent().getBooleanExtra("savedJobsScreen", false);
        boolean customPagination = getIntent().getBooleanExtra("customPagination", false);
        int customLimit = getIntent().getIntExtra("customLimit", -1);
        String url = getIntent().getStringExtra("url");
        boolean indexing = getIntent().getBooleanExtra("indexing", false);
        boolean search = getIntent().getBooleanExtra("search", false);
        boolean isItFromRecommendedPush = getIntent().getBooleanExtra("isItFromRecommendedPush", false);
        boolean customTitle = getIntent().getBooleanExtra("customTitle", false);
        String title = getIntent().getStringExtra("title");

        Bundle arguments = new Bundle();
        arguments.putBoolean("savedJobsScreen", isItFromSavedJobsScreen);
        arguments.putBoolean("customPagination", customPagination);
        arguments.putBoolean("indexing", indexing);
        arguments.putBoolean("search", search);
        arguments.putBoolean("isItFromRecommendedPush", isItFromRecommendedPush);
        arguments.putBoolean("customTitle", customTitle);

        arguments.putString("url", url);
        arguments.putInt("customLimit", customLimit);
        arguments.putString("title", title);

        // Arguments are set before the transaction, so the fragment has them when it is created.
        if (listingFragment != null)
            listingFragment.setArguments(arguments);

        // With no listing fragment, nothing is added and the container stays empty.
        if (listingFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit)
                    .add(R.id.container, listingFragment)
                    .addToBackStack("listing")
                    .commit();
        }
    }

    @Override
    public void loadJobDetails(Intent intent, int adapterPosition) {
        inItJobDisplay(intent, adapterPosition);
    }

    @Override
    public void onBackPressed() {
        // With details above the listing the count is 2, so details are popped and the toolbar
        // gets the listing's title back; with one entry (the listing alone, or details opened
        // directly) the activity finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
            super.setToolbarTitle(listingFragment != null ? listingFragment.title : null);
        } else
            finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any exception from the check is logged, and a home press still returns true.
        try {
            if (item.getItemId() == android.R.id.home) {
                // A listing shown alone handles Up itself (login or home when opened from a push or a link).
                if (getSupportFragmentManager().getBackStackEntryCount() == 1 && listingFragment.isAdded()) return false;
                // Otherwise Up behaves like back, popping details or finishing.
                onBackPressed();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        // Other items (search) go on to the listing.
        return item.getItemId() == android.R.id.home;
    }


    @Override
    public void closeFragment() {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void notifyJobApplied(int adapterPosition, boolean hasApplied) {
        // Only this method checks the position with AppUtils.isValidIndex; saved and viewed
        // updates reach the adapter with whatever position they get.
        if (!AppUtils.isValidIndex(adapterPosition)) return;
        // Nothing happens while the listing or its adapter is not ready.
        if (listingFragment != null) {
            if (listingFragment.jobsAdapter != null) {
                listingFragment.jobsAdapter.notifyJobApplied(adapterPosition, hasApplied);
            }
        }
    }

    @Override
    public void notifyJobSaved(int adapterPosition, boolean hasSaved) {
        if (listingFragment != null) {
            if (listingFragment.jobsAdapter != null) {
                listingFragment.jobsAdapter.notifyJobSaved(adapterPosition, hasSaved);
            }
        }
    }

    @Override
    public void notifyJobViewed(int adapterPosition, boolean hasViewed) {
        if (listingFragment != null) {
            if (listingFragment.jobsAdapter != null) {
                listingFragment.jobsAdapter.notifyJobViewed(adapterPosition, hasViewed);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment);
        setViews();

        listingFragment = new JobListingFragment();
        // Returning here skips the launch-mode step, which would otherwise add a second fragment
        // over the restored ones; if only details were restored, listingFragment stays the new
        // instance that was never added.
        if (savedInstanceState != null) {
            // Fragments were restored from saved state; keep a reference to the restored listing.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof JobListingFragment) listingFragment = (JobListingFragment) fragment;
            }
            return;
        }

        // launch mode 12344 opens the job details directly, anything else shows the listing
        int launchMode = getIntent().getIntExtra("job_launch_mode", -1);
        // Launch mode 12343 and any unknown or missing value (-1) both show the listing.
        if (launchMode == 12343) {
            inItJobListing();
        } else if (launchMode == 12344) {
            // No listing row exists on this path, so the position is -1.
            inItJobDisplay(getIntent(), -1);
        } else {
            inItJobListing();
        }
    }

    @Override
    public void titleListener(String title) {
        setToolbarTitle(title);
    }
}
