/*
 * Hosts four profile-editing fragments as tabs in a ViewPager, opening on the tab index passed in
 * the "position" extra when it is valid. On creation it loads the stored user and, if one exists,
 * posts a request tagged with flag 3333. onResponse accepts only that flag: an invalid-auth reply
 * sends the user to login and closes this screen, otherwise the JSON body is parsed into
 * userDetails. The progress dialog is created and configured here, but no code in this class shows
 * it.
 */
package com.jaltanix.jobs.edit_profile;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.core.AbstractRuntimePermissionActivity;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.google.android.material.tabs.TabLayout;

import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.profile.CareerPreferencesFragment;
import app.profile.CareerRelatedInfoFragment;
import app.profile.FragmentTabAdapter;
import app.profile.JobListingFragment;
import app.profile.ProfileBasicInfoFragment;
import app.api.ApiUtils;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;

import common.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEditProfile extends AbstractRuntimePermissionActivity implements ResponseListener {
    public JobListingFragment educationFragment;
    public ProfileBasicInfoFragment personalFragment;
    public CareerRelatedInfoFragment careerInfoFragment;
    public CareerPreferencesFragment careerPreferencesFragment;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public Toolbar toolbar2;
    public CandidateProfile userDetails;
    public ProgressDialog progressDialog2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_edit_profile);

        toolbar2=(Toolbar)findViewById(R.id.toolbar);
        toolbar2.setTitleTextColor(Color.WHITE);
        toolbar2.setTitle("Edit Profile");
        setSupportActionBar(toolbar2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The four fragments are created fresh on every onCreate. The order they are added to the
        // adapter sets the tab indices, so position 0 opens Educational Details and 3 opens Career
        // Preferences.
        educationFragment =new JobListingFragment();
        personalFragment =new ProfileBasicInfoFragment();
        careerInfoFragment =new CareerRelatedInfoFragment();
        careerPreferencesFragment=new CareerPreferencesFragment();
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.addFragment(educationFragment, "Educational Details");
        adapter.addFragment(personalFragment, "Personal Details");
        adapter.addFragment(careerInfoFragment, "Career Related Information");
        adapter.addFragment(careerPreferencesFragment, "Career Preferences");
        viewPager.setAdapter(adapter);
        tabLayout = (TabLayout)findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // The default of -1 means no extra was passed. Only 0 to 3, the four tab indices, are
        // applied, so a value of 7 or -2 leaves the pager on its first tab.
        int position=getIntent().getIntExtra("position",-1);
        if(position!=-1&&(position>=0&&position<4))
        {
            viewPager.setCurrentItem(position);
        }
        progressDialog2=new ProgressDialog(ActivityEditProfile.this);
        progressDialog2.setMessage("Uploading...");
        progressDialog2.setCancelable(false);
        // When nothing is stored, userDetails is null, no request is sent and onResponse is never
        // called.
        userDetails= DataStoreOperations.loadUser(ActivityEditProfile.this);
        if(userDetails!=null)
        {
            // Flag 3333 is the value onResponse matches. If the builder returns null, nothing is
            // sent and the screen stays as it is.
            LegacyApiRequest legacyApiRequest=ApiUtils.buildPostRequest(null,this,null, ResponseMode.Response,3333,9805,userDetails);
            if(legacyApiRequest!=null)
            {
                legacyApiRequest.execute2();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This closes the screen when the up arrow enabled in onCreate is tapped. Every item,
        // including home, returns false.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onResponse(ApiResponse response) {
        // Replies carrying any other flag are ignored.
        if(response.flags==3333)
        {
            // Auth is checked before parsing, so an expired session never overwrites userDetails.
            if(!ApiUtils.isAuthValid(response.body))
            {
                startActivity(ApiUtils.createLoginIntent(ActivityEditProfile.this));
                finish();
            }
            else
            {
                if(AppUtils.isNotEmpty(response.body))
                {
                    try
                    {
                        // A malformed body throws JSONException, which is only logged, so
                        // userDetails keeps the copy loaded from the store.
                        JSONObject userData=new JSONObject(response.body);
                        if(AppUtils.isNotNull(userData))
                        {
                            userDetails=ApiUtils.parseProfile222(ActivityEditProfile.this,userData);
                        }
                    }
                    catch (JSONException e)
                    {
                        AppLog.logException(e);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly, whichever tab is showing.
        finish();
    }
}
