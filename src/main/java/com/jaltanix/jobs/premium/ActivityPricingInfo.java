/*
 * Shows premium pricing sections in a vertical RecyclerView, filled from two sources.
 * PricingLoader.load reports a saved copy through onDataLoaded, which attaches the adapter and
 * fills it. A GET request for the premium static data answers in onResponse. That method saves the
 * raw feed to pricingInfo.txt and stores the left items of the PricingInfo section in
 * features.txt. It then replaces the adapter's items with sections built from the fresh feed.
 */
package com.jaltanix.jobs.premium;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model2.AppLog;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import app.pricing.PremiumAdapter;
import app.pricing.PricingLoader;
import app.pricing.PricingSection;
import app.pricing.SectionType;
import app.storage.DataLoadListener;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.core.BaseActivity;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.database_manager.FileManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityPricingInfo extends BaseActivity implements ResponseListener, DataLoadListener, PremiumAdapter.AdapterCallback {

    public RecyclerView pricingList;
    public PremiumAdapter pricingAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pricing);
        setViews();
        setToolbarTitle("PM Pricing Info");
        // This activity serves as both arguments, so load results arrive in onDataLoaded.
        PricingLoader pricingLoader = new PricingLoader(this, this);
        Intent intent = getIntent();
        String premiumSrc = intent.getStringExtra("premiumSrc");
        pricingList = findViewById(R.id.id_rv_pricing);
        LinearLayoutManager pricingLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        pricingList.setLayoutManager(pricingLayoutManager);
        pricingLoader.load(this);
        pricingAdapter = new PremiumAdapter(this, premiumSrc, this);
        // Built with this activity as Context; the answer is delivered to onResponse.
        LegacyApiRequest request = new LegacyApiRequest((Context) this,
                "https://api.jobboard.example/v5/premium-static-data/", "", "GET", ResponseMode.Response);
        request.execute2();

        DataStoreOperations.loadUser(this);
    }
    @Override
    public void onResponse(ApiResponse response) {
        if(!AppUtils.isNotEmpty(response)) return;
        if(!AppUtils.isNotEmpty(response.body)) return;
        String feed = response.body;
        WeakReference<Context> reference = new WeakReference<>(this);
        // The raw feed is written before any parsing, so it is saved even when building sections
        // fails.
        DataStoreOperations.writeFileAsync("pricingInfo.txt", feed, this);
        // Store the pricing-info section separately as the feature list
        String pricingFeature = null;
        try{
            ArrayList<PricingSection> sections = PricingLoader.buildSections(reference.get(), feed);
            if(sections != null){
                PricingSection pricingSection = null;
                for(PricingSection section:sections){
                    if(section.type == SectionType.PricingInfo){
                        pricingSection = section;
                        break;
                    }
                }

                if(pricingSection != null){
                    pricingFeature = pricingSection.pricing.leftItems.toString();
                }

            }
        }catch (Exception e){AppLog.logException(e);}
        FileManager.writeFileAsync("features.txt", pricingFeature, this);
        // Sections are built a second time from the same feed for the list. Items are replaced
        // only when the result is non-empty, so an empty parse keeps what is already shown.
        ArrayList<PricingSection> sections = (ArrayList<PricingSection>) PricingLoader.buildSections(this, feed);
        if(AppUtils.isNotEmpty(sections)){
            pricingAdapter.items.clear();
            pricingAdapter.items = sections;
            pricingAdapter.notifyDataSetChanged();
            if (pricingList.getLayoutManager() != null) {
                pricingList.getLayoutManager().smoothScrollToPosition(pricingList, null, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDataLoaded(String feed, String user) {
        // Sections are built from the user argument, not feed, and the adapter is attached to the
        // list only here.
        if(!AppUtils.isNotEmpty(user))return;
        ArrayList<PricingSection> sections = PricingLoader.buildSections(this, user);
        pricingList.setAdapter(pricingAdapter);
        pricingAdapter.items.clear();
        pricingAdapter.items = sections;
        pricingAdapter.notifyDataSetChanged();

        // Scrolls back to the first item after the items have been swapped.
        if (pricingList.getLayoutManager() != null) {
            pricingList.getLayoutManager().smoothScrollToPosition(pricingList, null, 0);
        }
    }
}
