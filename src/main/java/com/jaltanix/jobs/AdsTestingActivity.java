/*
 * Shows two smart-banner ads, both built in code with the applied-jobs ad unit, inside the
 * activity's parent layout. Each banner gets wrap-content params, is added to the layout and is
 * then loaded with a new request from AppUtils.buildAdRequest, so the adRequest field ends up
 * holding the second request.
 */
package com.jaltanix.jobs;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import common.util.AppUtils;

public class AdsTestingActivity extends AppCompatActivity {

  public LinearLayout parentLayout;
  /**
   * Holds the request most recently passed to loadAd; the second banner's assignment replaces the
   * first one.
   */
  public AdRequest    adRequest;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ads_testing);

    parentLayout = findViewById(R.id.id_parent_ll);

    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);

    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

    AdView appliedJobsAd = new AdView(this);
    appliedJobsAd.setLayoutParams(layoutParams);
    appliedJobsAd.setAdSize(AdSize.SMART_BANNER);
    appliedJobsAd.setAdUnitId(getString(R.string.ad_unit_applied_jobs));
    parentLayout.addView(appliedJobsAd);
    appliedJobsAd.loadAd(adRequest = AppUtils.buildAdRequest(this));


    // A new params object leaves the first banner's params as they were; this one has the same two
    // rules plus CENTER_IN_PARENT.
    layoutParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);

    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

    appliedJobsAd = new AdView(this);
    appliedJobsAd.setLayoutParams(layoutParams);
    appliedJobsAd.setAdSize(AdSize.SMART_BANNER);
    appliedJobsAd.setAdUnitId(getString(R.string.ad_unit_applied_jobs));
    parentLayout.addView(appliedJobsAd);
    appliedJobsAd.loadAd(adRequest = AppUtils.buildAdRequest(this));
  }
}
