package com.jaltanix.jobs.jobs;

import android.os.Bundle;
import android.view.View;

import c.l.a.i_2;
import c.l.a.o;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.core.BaseActivity;

import app.jobs.ui.RecommJobInputsFragment;

/**
 * Host screen whose only content is RecommJobInputsFragment placed in R.id.container.
 */
public class ActivityRecommJobInputs extends BaseActivity {

    public RecommJobInputsFragment jobInputsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment);
        setViews();
        setToolbarTitle("Recommended Job Inputs");

        jobInputsFragment = new RecommJobInputsFragment();
        // This cast assumes the support fragment manager is of type i_2.
        i_2 supportFragmentManager = (i_2) getSupportFragmentManager();

        o transaction = new c.l.a.a(supportFragmentManager);
        // Adding the fragment in every onCreate means a recreated activity gets another copy on
        // top of the one restored from saved state.
        transaction.a(R.id.container, jobInputsFragment, "tag");
        transaction.a();
    }

    @Override
    public void onClick(View view) {

    }
}
