/*
 * Hosts RecommJobInputsFragment in the container of a generic fragment layout under a toolbar
 * titled "Recommended Job Inputs". The fragment is looked up by its tag so that recreation reuses
 * it.
 */
package com.jaltanix.jobs.jobs;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.core.BaseActivity;

import app.jobs.ui.RecommJobInputsFragment;

public class ActivityRecommJobInputs extends BaseActivity {

    public RecommJobInputsFragment jobInputsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment);
        setViews();
        setToolbarTitle("Recommended Job Inputs");

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager may already hold the fragment
        // under "tag", and that instance is reused here.
        jobInputsFragment = (RecommJobInputsFragment) supportFragmentManager.findFragmentByTag("tag");

        if (jobInputsFragment == null) {
            jobInputsFragment = new RecommJobInputsFragment();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            // The fragment is added only when none was restored from saved state.
            transaction.add(R.id.container, jobInputsFragment, "tag");
            transaction.commit();
        }
    }

    /**
     * Empty implementation, so clicks routed to this activity have no effect.
     */
    @Override
    public void onClick(View view) {

    }
}
