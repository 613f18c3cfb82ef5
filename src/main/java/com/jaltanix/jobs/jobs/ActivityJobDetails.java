/*
 * Shows one job's details and lets the user save, share or apply to it. onCreate binds the views,
 * reads the launch extras through initValues and requests the job with makeApiCallForJobDetails.
 * onResponse parses the reply into fields and fills the screen through setData. It also starts a
 * local query of saved and applied jobs, answered in onResult, and loads the job-role list,
 * answered in onDataLoaded. Saving goes through onCheckedChanged and back through onResponse;
 * applying goes through onClick, mApplyJob and the presenter callback jobApplyResponse, and the
 * checks in onClick read the values the last details response left in the shared fields.
 */
package com.jaltanix.jobs.jobs;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.call_letter.SoltaVoPresenter;
import com.jaltanix.jobs.database_manager.DBQueryAsync;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.indexing.ModelJob;
import com.jaltanix.jobs.premium.ActivityPricingInfo;
import com.google.android.gms.ads.AdView;
import com.squareup.leakcanary.RefWatcher;

import app.soltavo.SoltaVo;
import app.model.ListItemType;
import app.model.NavigationSource;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.Option;
import app.model2.UiMessages;
import app.storage.CachedDataLoader;
import app.storage.CursorResultCallback;
import app.storage.DataLoadListener;
import app.api.ApiUtils;
import com.bumptech.glide.Glide;
import app.api.DialogUtils;
import app.api.LoginDialog;
import app.jobs.ui.CloseActivityClickListener;
import app.jobs.ui.JobActionPresenter;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import app.push.recommended.PushLauncher;
import common.util.AppUtils;
import support.crash.CrashReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the listener for the helpers it creates: network replies, checkbox changes, local
 * cursor queries, call-letter presenter events, apply results, login results and cached file loads
 * come back to this instance.
 */
@Deprecated
public class ActivityJobDetails extends AppCompatActivity implements View.OnClickListener, ResponseListener, CompoundButton.OnCheckedChangeListener, CursorResultCallback, SoltaVoPresenter.SoltaVoView, SoltaVoPresenter.ProgressListener, JobActionPresenter.JobApplyListener, LoginDialog.LoginCallback, DataLoadListener {
    public static final String TAG = ActivityJobDetails.class.getSimpleName();
    public JobActionPresenter applyPresenter;
    public Button downloadSoltaVoButton;
    public LoginDialog loginPresenter;
    public SoltaVoPresenter soltaVoPresenter;
    public SoltaVo soltaVoItem;
    /**
     * Set from the intent; when true, onCreate reports the opening through PushLauncher and
     * jobApplyResponse skips the post-apply screen.
     */
    public boolean isFromRecommendedPush = false;
    public TextView passoutYearsView, experienceYearsView, salaryView, skillsView, postedDateView;
    public ImageView premiumStatusView;
    public TextView companyView, eligibleCoursesView, locationView, designationView, companyNameView, lastDateView;
    public ImageView jobImage;
    public CheckBox saveCheckBox;
    public Button applyButton;
    public WebView companyWebView, jobDescWebView;
    public Toolbar toolbar;
    public SwipeRefreshLayout swipeRefreshLayout;
    public CandidateProfile userData;
    public LinearLayout swipeContainer, errorLayout, locationLayout, yearRangeLayout, experienceRangeLayout,
            salaryRangeLayout, skillLayout, postedDateLayout, howToApplyLayout;
    /**
     * The three apply links come from link1 to link3 of the details reply; setData treats the
     * strings "null" and "0" as absent.
     */
    public String companyProfile, companyName, applyLink1, applyLink2, applyLink3;
    /**
     * Reset to empty and refilled on each details response; lastDate is later rewritten by setData
     * into its formatted form.
     */
    public String jobDescription = "", lastDate = "", responseDetails = "", logoUrl = "";
    /**
     * True when the reply's response_type is "3"; setData shows the how-to-apply block only when
     * this holds.
     */
    public Boolean isWalkIn = false;
    public TextView applyLink1View, applyLink2View, applyLink3View, applyLinkLabelView, howToApplyView;
    public TextView jobDescView, jobTypeView, jobRoleView, jobCategoryView, jobHireView, wohApplyView;
    public boolean isPushNotification = false;
    public String jobPosition = "";
    /**
     * Also serves as the marker the call-letter button's click handler checks: when the button
     * shows this label the accept-terms dialog opens, otherwise the screen closes.
     */
    public String soltaVoButtonLabel = "Download Call Letter";
    public LinearLayout applyContainer;
    /**
     * True only when the interview's end date is still in the future; together with status "0" it
     * lets the button offer a download.
     */
    public boolean isSoltaVoDownloadable;
    /**
     * Holds the server's is_premium value; onResponse turns anything other than "true" into
     * "false", so comparisons against "true" drive the premium rules.
     */
    public String isPremium = "";
    /**
     * When the launching intent sets this, onCreate starts an application right away, without
     * waiting for the details reply.
     */
    public boolean autoApply = false;
    /**
     * Set after a successful login; the next details response applies automatically if the server
     * reports the job as not yet applied, then clears it.
     */
    public boolean pendingApplyOnLogin = false;
    public boolean isIndexing = false;
    /**
     * The server's applied value as a string; stays null when no user is logged in, because it is
     * read only when userData exists.
     */
    public String alreadyApplied = null;
    public ProgressDialog progressDialog;
    public ScrollView scrollView;
    public String jobRole;
    /**
     * Server flag application_blocking; "1" means a non-premium user must upgrade before applying,
     * and an empty value is stored as "0".
     */
    public String applicationBlocking = "";
    public String jobId = "";
    public String jobUrl;
    public String soltaVoStatus;
    public boolean isSoltaVoPage;
    /**
     * The reply's questionnaire_status; "1" sends the apply button to the questionnaire screen
     * instead of applying directly.
     */
    public String questionnaireStatus = "";
    /**
     * When true, a successful parse scrolls to the how-to-apply block.
     */
    public boolean shouldScroll = false;

    /**
     * Reads the launch extras; only the recommended-push flag changes unless the intent carries a
     * "values" bundle. applyPresenter must already exist because the job id is pushed into it
     * here, which is why onCreate builds the presenters before calling this.
     */
    public final void initValues(Intent noticeIntent) {
        Bundle values = noticeIntent.getBundleExtra("values");

        isFromRecommendedPush = noticeIntent.getBooleanExtra("isItFromRecommendedPush", false);
        if (values != null) {
            shouldScroll = noticeIntent.getBooleanExtra("shouldScroll", false);

            // Bundle.getString gives null for a missing key, and the jobId != null checks in
            // onCreate and onNewIntent then skip the network load.
            jobId = values.getString("job_id");
            autoApply = noticeIntent.getBooleanExtra("autoApply", false);

            // Reloads the stored profile; a null result means logged out, which switches the
            // details request to the anonymous form and makes apply open the login dialog.
            userData = DataStoreOperations.loadUser(this);

            MyApplication.getInstance().trackEvent("Latest Job Updates Details", "Inside Latest Jobs Details",
                    "Latest Job Updates Details Event");

            // These two flags are read from getIntent() rather than from the parameter;
            // isPushNotification adds tracking fields to the details request.
            isIndexing = getIntent().getBooleanExtra("indexing", false);
            isPushNotification = getIntent().getBooleanExtra("push", false);

            applyPresenter.jobId = jobId;
        }
    }

    @Override
    public void isItLoggedIn(boolean isLoggedIn, int requestCode) {
        if (isLoggedIn) {
            userData = DataStoreOperations.loadUser(this);
            applyPresenter.userProfile = userData;
            applyButton.setText("Apply");
            pendingApplyOnLogin = true;
            this.makeApiCallForJobDetails(userData);
        } else {
            loginPresenter.showLoginDialog();
        }
    }

    @Override
    public void jobApplyResponse(boolean isSuccess, int requestCode) {
        // Remove loading spinner.
        AppUtils.dismissDialog(this, progressDialog);

        if (!isSuccess) {
            UiMessages.showToast(getBaseContext(), R.string.unknown_error);
            return;
        }

        MyApplication.getInstance().trackEvent("Job Application Captured", "Job Application Captured", "Job Application Captured");

        applyButton.setTextColor(Color.WHITE);
        applyButton.setText("Applied");
        applyButton.setClickable(false);

        // valid is false only for a non-premium user on a premium job. Example: premiumStatus "0"
        // with isPremium "true" gives false, while premiumStatus "1" gives true whatever the job
        // is.
        boolean valid = !userData.premiumStatus.equals("1") && this.isPremium.equals("true") ? false : true;

        // Leaving the screen also needs questionnaireStatus to count as empty; otherwise the user
        // stays here. Recommended-push launches close without opening the post-apply page.
        if( valid && (!AppUtils.isNotEmpty(questionnaireStatus) && !questionnaireStatus.equals("1")) ) {
            if (!isFromRecommendedPush) {
                Intent i = new Intent(this, ActivityJobsPostApply.class);
                i.putExtra("indexing", isIndexing);
                startActivity(i);
            }
            finish();
        }

        // The toast is shown on each success, including when finish() was just called.
        UiMessages.showToast(this, R.string.job_apply_success);
    }

    /**
     * Starts an application through the presenter. fillQuestionnaire passes false because the
     * questionnaire screen opens right after; jobApplyResponse, the JobApplyListener callback,
     * dismisses the dialog shown here.
     */
    public final void mApplyJob(boolean showLoading) {
        if( showLoading ) progressDialog.show();
        applyPresenter.loadMediums();
        MyApplication.getInstance().trackEvent("Job Application Initiated", "Job Application Initiated", "Job Application Initiated");
    }

    /**
     * Requests the job's details. A logged-in user gets a POST carrying the job id and user id, so
     * the reply can include per-user fields such as applied; without a profile a plain GET with
     * the id in the path is sent. Both requests carry flag 1111, which is how onResponse
     * recognizes the reply.
     */
    public final void makeApiCallForJobDetails(CandidateProfile userData) {
        try {
            progressDialog.show();
            swipeRefreshLayout.setRefreshing(true);
            ApiRequest request;

            if (userData != null) {
                String id = userData.userId;
                JSONObject postData = new JSONObject();
                postData.put("jobid", jobId);
                postData.put("fid", id);

                // Notification launches add tracking fields to the POST; the anonymous GET never
                // carries them.
                if (isPushNotification) {
                    postData.put("update_tracker", "1");
                    postData.put("notification_type", "1");
                    postData.put("owner_type", "jobs");
                    postData.put("int_owner_type", "1");
                }
                String jsonString = postData.toString();

                ApiRequest.Builder builder = new ApiRequest.Builder();
                builder.flags = 1111;
                builder.body = jsonString;
                builder.url = "https://api.jobhub.example/v5/jobs/";
                builder.method = "POST";
                builder.listener = this;
                request = new ApiRequest(builder);
            } else {
                String url;
                url = "https://api.jobhub.example/v0/jobs/" + jobId;

                ApiRequest.Builder builder = new ApiRequest.Builder();
                builder.flags = 1111;
                builder.body = "";
                builder.method = "GET";
                builder.url = url;
                builder.listener = this;
                request = new ApiRequest(builder);
            }

            request.send();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        JSONObject saveJobParam;
        try {
            if (buttonView.getId() == R.id.id_cb_save) {
                saveJobParam = new JSONObject();
                saveJobParam.put("uid", userData.userId);
                saveJobParam.put("job_id", jobId);

                if (isChecked) {
                    saveJobParam.put("status", "1"); // saving a job
                    new LegacyApiRequest((ResponseListener) this, "https://api.jobhub.example/v1/user-save-jobs/", saveJobParam.toString(), "PUT", ResponseMode.Response, 55555).execute2();

                } else {
                    // delete the saved job
                    saveJobParam.put("status", "0");
                    new LegacyApiRequest((ResponseListener) this, "https://api.jobhub.example/v1/user-save-jobs/", saveJobParam.toString(), "PUT", ResponseMode.Response, 6666).execute2();
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.id_iv_share:
                // Shares the job's own URL when the reply supplied one, otherwise a fixed
                // app-download message.
                String target = AppUtils.isNotEmpty(jobUrl) ? jobUrl : CrashReporter.buildMessage("Download the JobHub app for searching and applying jobs: ").append("https://play.google.com/store/apps/details?id=com.example.jobs").toString();
                AppUtils.shareText(this, target);
                break;

            case R.id.button:
                Intent mIntent = new Intent(this, ActivityPricingInfo.class);
                // The pricing page receives a source value built from NavigationSource.JOB and the
                // job id.
                mIntent.putExtra("premiumSrc", AppUtils.buildPremiumSource(NavigationSource.JOB, jobId));
                startActivity(mIntent);

                break;
            case R.id.buttonApply:
                try {
                    // Apply checks run in order: no network stops here, and no profile opens the
                    // login dialog. A premium user goes to the questionnaire when one is required
                    // and applies otherwise; a non-premium user passes the job's premium and
                    // blocking flags before the questionnaire check.
                    if (!AppUtils.isNetworkAvailable(this)) {
                        UiMessages.showToast(this, R.string.network_error);
                    } else if (userData != null) {
                        if (userData.premiumStatus.equals("1")) { // Premium User
                            if( questionnaireStatus.equals("1") ) {
                                fillQuestionnaire();
                                return;
                            }
                        } else {
                            // Premium job that is not blocked: the upgrade info is shown, and
                            // since this branch does not return, control still reaches mApplyJob
                            // below.
                            if (isPremium.equals("true") && !applicationBlocking.equals("1")) {
                                DialogUtils.showPremiumInfo(this, this.getString(R.string.pm_job_block_string), AppUtils.buildPremiumSource(NavigationSource.JOB, jobId), "Upgrade to Premium", "Not now");

                            } else if (applicationBlocking.equals("1")) {
                                DialogUtils.showPremiumInfo(this, this.getString(R.string.blocked_job), AppUtils.buildPremiumSource(NavigationSource.JOB, jobId), "Upgrade & Apply", "Not now");
                                return;

                            } else if( questionnaireStatus.equals("1") ) {
                                fillQuestionnaire();
                                return;
                            }
                        }

                        mApplyJob(true);
                    } else {
                        loginPresenter.showLoginDialog();
                    }
                } catch (Exception e) {
                    // Any exception in the apply checks is reported through CrashReporter instead
                    // of propagating.
                    CrashReporter.report(e, CrashReporter.buildMessage(""), false);
                }
                break;
            case R.id.txtlinktoapply:
                // Links open exactly as stored; setData shows a link view only when its value is
                // not "null" or "0".
                AppUtils.openUrl(getBaseContext(), applyLink1);
                break;
            case R.id.txtlinktoapply2:
                AppUtils.openUrl(getBaseContext(), applyLink2);
                break;
            case R.id.txtlinktoapply3:
                AppUtils.openUrl(getBaseContext(), applyLink3);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_search_activity_job_details);

        loginPresenter = new LoginDialog(this, this);
        applyPresenter = new JobActionPresenter(this, this);

        Intent mIntent = getIntent();
        isSoltaVoPage = mIntent.getBooleanExtra("isItSoltaVoPage", false);
        soltaVoStatus = mIntent.getStringExtra("soltaVoStatus");
        // Present only when the screen is opened from the call-letter flow; without it
        // isSoltaVoDownloadable stays false.
        soltaVoItem = (SoltaVo) mIntent.getSerializableExtra("soltaVoItem");

        if( soltaVoItem != null ) {
            isSoltaVoDownloadable = AppUtils.isFutureDate(AppUtils.formatDate(soltaVoItem.interviewDateTo));
        }

        scrollView = findViewById(R.id.id_scrollView);
        errorLayout = findViewById(R.id.id_ll_error);
        // The error block starts hidden and appears only when a details reply has an empty body.
        errorLayout.setVisibility(View.GONE);
        howToApplyLayout = findViewById(R.id.id_ll_how_to_apply_block);
        applyContainer = findViewById(R.id.layout);
        Button premiumButton = findViewById(R.id.button);
        premiumButton.setOnClickListener(this);
        // The upgrade container stays hidden unless onResponse finds an applied premium job viewed
        // by a non-premium user.
        applyContainer.setVisibility(View.GONE);
        locationLayout = findViewById(R.id.id_ll_location);
        yearRangeLayout = findViewById(R.id.id_ll_year_range);
        experienceRangeLayout = findViewById(R.id.id_ll_exp_range);
        salaryRangeLayout = findViewById(R.id.id_ll_salary_range);
        skillLayout = findViewById(R.id.id_ll_skill);
        postedDateLayout = findViewById(R.id.id_ll_posted_date);

        swipeRefreshLayout = findViewById(R.id.swipe_layou);
        swipeRefreshLayout.setColorSchemeResources(R.color.Coral);

        jobImage = findViewById(R.id.jobImage);
        companyWebView = findViewById(R.id.textViewCompanyWeb);
        jobDescWebView = findViewById(R.id.textViewJobDescWebView);
        companyView = findViewById(R.id.textViewCompany);
        jobDescView = findViewById(R.id.textViewJobDesc);
        // JavaScript is enabled on both web views because setData loads HTML company profiles and
        // descriptions into them.
        jobDescWebView.getSettings().setJavaScriptEnabled(true);
        companyWebView.getSettings().setJavaScriptEnabled(true);

        eligibleCoursesView = findViewById(R.id.textViewExp);
        locationView = findViewById(R.id.textViewLocation);
        designationView = findViewById(R.id.textViewDesig);
        companyNameView = findViewById(R.id.textcmpname);
        lastDateView = findViewById(R.id.textlastdate);

        howToApplyView = findViewById(R.id.txthowtoapply);
        applyLinkLabelView = findViewById(R.id.textlinktoapply);
        applyLink1View = findViewById(R.id.txtlinktoapply);

        applyLink2View = findViewById(R.id.txtlinktoapply2);
        applyLink3View = findViewById(R.id.txtlinktoapply3);

        passoutYearsView = findViewById(R.id.id_tv_passout_years);
        experienceYearsView = findViewById(R.id.id_tv_exp);
        salaryView = findViewById(R.id.id_tv_salary);
        skillsView = findViewById(R.id.id_tv_skills);
        postedDateView = findViewById(R.id.id_tv_posted_date);
        premiumStatusView = findViewById(R.id.txtpmstatus);

        findViewById(R.id.id_iv_share).setOnClickListener(this);

        saveCheckBox = findViewById(R.id.id_cb_save);
        applyButton = findViewById(R.id.buttonApply);
        // The apply button stays hidden until a details reply with a body arrives.
        applyButton.setVisibility(View.GONE);

        downloadSoltaVoButton = findViewById(R.id.id_b_download_call_letter);
        // On the call-letter page the button shows the download label only when the status is "0"
        // and the interview period has not ended; otherwise it offers a way back.
        if( isSoltaVoPage ) {
            downloadSoltaVoButton.setVisibility(View.VISIBLE);
            downloadSoltaVoButton.setText((AppUtils.isNotEmpty(soltaVoStatus) && soltaVoStatus.equals("0") && isSoltaVoDownloadable) ? soltaVoButtonLabel : "Return to Call Letters");
        }

        soltaVoPresenter = new SoltaVoPresenter(this, this, this);

        // A tap either opens the accept-terms dialog for this call letter or, when the button
        // shows the return label, closes the screen.
        downloadSoltaVoButton.setOnClickListener(v -> {
            if( downloadSoltaVoButton.getText() == soltaVoButtonLabel ) {
                soltaVoPresenter.showAcceptTermsDialog(soltaVoItem, 0, this, userData, 1);
            }
            else {
                finish();
            }
        });

        swipeContainer = findViewById(R.id.swipe_container);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.back);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new CloseActivityClickListener(this));

        // One dialog is shared by the details load, the apply flow and the call-letter presenter,
        // and several callbacks show and dismiss it.
        progressDialog = AppUtils.createProgressDialog(this, "Loading...", false);

        applyButton.setOnClickListener(this);

        // Registered here; onResult removes it briefly while restoring the saved state.
        saveCheckBox.setOnCheckedChangeListener(this);
        applyLink1View.setOnClickListener(this);
        applyLink2View.setOnClickListener(this);
        applyLink3View.setOnClickListener(this);

        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(AppUtils.buildAdRequest(this));

        jobTypeView = findViewById(R.id.id_jobtype);
        jobRoleView = findViewById(R.id.id_jobRole);
        jobCategoryView = findViewById(R.id.id_jobCate);
        jobHireView = findViewById(R.id.id_jobHire);
        wohApplyView = findViewById(R.id.id_wohApply);

        initValues(mIntent);

        // The content stays invisible but keeps its layout space until setData shows it after a
        // successful parse.
        try {
            swipeContainer.setVisibility(View.INVISIBLE);
            companyWebView.setVisibility(View.INVISIBLE);
            jobDescWebView.setVisibility(View.INVISIBLE);
            eligibleCoursesView.setVisibility(View.INVISIBLE);
            locationView.setVisibility(View.INVISIBLE);
            designationView.setVisibility(View.INVISIBLE);
            jobImage.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            CrashReporter.report(e, CrashReporter.buildMessage(""), false);
        }

        // No request is made offline or without a job id, which leaves the content invisible.
        if( AppUtils.isNetworkAvailable(this) && jobId != null ) this.makeApiCallForJobDetails(userData);

        // The swipe spinner stops at once and is restarted inside makeApiCallForJobDetails, which
        // also shows the progress dialog.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            makeApiCallForJobDetails(userData);
        });

        // An auto-apply launch skips the checks in onClick and starts the application before the
        // details reply has been parsed.
        if (autoApply) {
            mApplyJob(true);
        }

        // Reports the opened job through PushLauncher as a normal list item.
        if (isFromRecommendedPush) {
            ModelJob job = new ModelJob();
            job.jobId = jobId;
            job.viewType = ListItemType.NormalItem;

            PushLauncher pushManager = new PushLauncher(this);
            pushManager.sendJob(job, "app_job_opened");
        }
    }

    @Override
    public void onDestroy() {
        RefWatcher refWatcher = MyApplication.getRefWatcher(this);
        refWatcher.watch(this);

        progressDialog = null;
        super.onDestroy();
    }

    @Override
    public void onResponse(ApiResponse result) {
        swipeRefreshLayout.setRefreshing(false);
        // Remove loading spinner.
        AppUtils.dismissDialog(this, progressDialog);

        if (!AppUtils.isNotEmpty(result)) {
            UiMessages.showToast(this, R.string.unknown_error);
            return;
        }

        int flags = result.flags;

        switch (flags) {
            case 1111:

                String jsonResponse = result.body;

                // The dialog dismissed just above is shown again while the saved and applied
                // tables are read; onResult dismisses it once the cursors arrive.
                if (AppUtils.isNotEmpty(progressDialog)) progressDialog.show();

                ArrayList<String> tableList = new ArrayList<>();
                tableList.add("saved_jobs");
                tableList.add("applied_jobs");

                // The local lookup starts before the body is checked, so saved and applied state
                // is restored even for an empty reply.
                DBQueryAsync queryAsync = new DBQueryAsync(this, this, tableList);
                queryAsync.execute();

                // An empty body swaps the content for the error block and hides the apply button.
                if (!AppUtils.isNotEmpty(jsonResponse)) {
                    errorLayout.setVisibility(View.VISIBLE);
                    swipeContainer.setVisibility(View.GONE);
                    applyButton.setVisibility(View.GONE);
                    break;
                }

                errorLayout.setVisibility(View.GONE);
                swipeContainer.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.VISIBLE);

                try {
                    // getString, getJSONObject, getJSONArray and get throw on a missing key, which
                    // jumps to the outer catch: later fields keep their old values and setData is
                    // not called. Optional fields use opt methods or AppUtils.getString, or sit in
                    // their own try blocks.
                    JSONObject json = new JSONObject(jsonResponse);

                    jobPosition = "";
                    jobPosition = json.get("job_position").toString();

                    applicationBlocking = "";
                    applicationBlocking = AppUtils.getString(json, "application_blocking");

                    if (!AppUtils.isNotEmpty(applicationBlocking))
                        applicationBlocking = "0";

                    if (userData != null) {
                        // Only a logged-in request returns the applied flag, so it is read only
                        // when a profile exists.
                        alreadyApplied = json.get("applied").toString();
                    }

                    JSONObject company = json.getJSONObject("company");

                    jobUrl = "";
                    jobUrl = AppUtils.getString(json, "job_url");

                    companyProfile = "";
                    companyProfile = company.getString("company_profile");

                    companyName = "";
                    companyName = company.getString("name");

                    JSONObject details = json.getJSONObject("job_details");
                    JSONArray categoryArr =  details.optJSONArray("category");

                    // optJSONArray gives null for a missing key; category names are joined with
                    // commas, and a missing or empty array leaves the view untouched.
                    if( AppUtils.isNotEmpty(categoryArr) ) {
                        ArrayList<String> categoryList = AppUtils.extractField(categoryArr, "name");
                        String categoryString = TextUtils.join(", ", categoryList);
                        jobCategoryView.setText(categoryString);
                    }

                    String shiftType = AppUtils.getString(details, "job_type");
                    jobTypeView.setText(shiftType);

                    String postedDateString = AppUtils.getString(details, "posting_date");
                    // A blank posting date hides its row; a date that formats to empty leaves the
                    // row visible with its text unchanged.
                    if( AppUtils.isNotEmpty(postedDateString) ) {
                        String postedDateFormatted = AppUtils.formatDate(postedDateString);

                        if( AppUtils.isNotEmpty(postedDateFormatted) ) {
                            postedDateView.setText("Date of Posted: " + postedDateFormatted);
                        }
                    } else {
                        postedDateLayout.setVisibility(View.GONE);
                    }

                    String jobDesc = details.getString("body");
                    isPremium = "";
                    isPremium = details.getString("is_premium");

                    // The presenter receives the raw premium flag before it is normalized below.
                    applyPresenter.setJobInfo(isPremium);

                    // Premium jobs show the premium badge. Other jobs use the hot-jobs status
                    // instead, where "1" is hot, "2" is featured, and any other or missing value
                    // hides the badge; their flag is stored as "false".
                    if( AppUtils.isNotEmpty(isPremium) && isPremium.equals("true") ) {
                        premiumStatusView.setVisibility(View.VISIBLE);
                        premiumStatusView.setImageResource(R.drawable.ic_pm_listing);
                    } else {
                        isPremium = "false";
                        premiumStatusView.setVisibility(View.VISIBLE);

                        String hotJobStatus = AppUtils.getString(json, "hotjobs_paid_status");

                        if( AppUtils.isNotEmpty(hotJobStatus) ) {
                            switch (hotJobStatus) {
                                case "1":
                                    premiumStatusView.setImageResource(R.drawable.ic_hot);
                                    break;

                                case "2":
                                    premiumStatusView.setImageResource(R.drawable.ic_featured);
                                    break;

                                default:
                                    premiumStatusView.setVisibility(View.INVISIBLE);
                                    break;
                            }
                        } else {
                            premiumStatusView.setVisibility(View.INVISIBLE);
                        }
                    }

                    lastDate = "";
                    lastDate = details.getString("last_date");

                    jobDescription = "";
                    jobDescription = jobDesc;

                    // eligible_courses is required here, so a missing key aborts the parse; its
                    // names are joined by AppUtils.joinArrayNames.
                    JSONArray eligibleCourses = details.getJSONArray("eligible_courses");

                    if( AppUtils.isNotEmpty(eligibleCourses) ) {
                        String courseString = AppUtils.joinArrayNames(eligibleCourses);

                        if( AppUtils.isNotEmpty(courseString) ) eligibleCoursesView.setText(courseString);
                    }

                    // Location names come from the location array; an empty result hides the
                    // location row.
                    String locationValue = AppUtils.joinNames(details, "location", "id", "name");

                    if( AppUtils.isNotEmpty(locationValue) ) {
                        locationView.setText(locationValue);
                    } else {
                        locationLayout.setVisibility(View.GONE);
                    }

                    JSONArray jobLocationArray = details.getJSONArray("location");
                    ArrayList<String> jobLocList = new ArrayList<>();

                    for (int i = 0; i < jobLocationArray.length(); i++) {
                        JSONObject object = jobLocationArray.getJSONObject(i);
                        String locationName = object.getString("name");
                        jobLocList.add(locationName);
                    }

                    // Converting ArrayList To String
                    jobLocList
                            .toString()
                            .replaceAll("\\[", "")
                            .replaceAll("\\]", "");

                    // The local isWalkin records whether the hiring process lists a stage named
                    // exactly "Walk - In", while the field isWalkIn records response_type "3";
                    // both feed the apply-button decision below.
                    Boolean isWalkin = false;

                    JSONArray hiringProcess = details.getJSONArray("hiring_process");
                    // Stage names sorted by id fill the hiring view; a null label from a parse
                    // failure leaves it unchanged.
                    String wohResult = getHiringProcessLabel(hiringProcess);

                    if( AppUtils.isNotEmpty(wohResult) ) {
                        jobHireView.setText(wohResult);
                    }

                    for (int hiringIndex = 0; hiringIndex < hiringProcess.length(); hiringIndex++) {
                        JSONObject hiring = hiringProcess.optJSONObject(hiringIndex);
                        if (AppUtils.isNotEmpty(hiring)) {
                            String walkinString = AppUtils.getString(hiring, "name");
                            if( AppUtils.isNotEmpty(walkinString) && walkinString.equals("Walk - In") ) {
                                isWalkin = true;
                                break;
                            }
                        }
                    }

                    JSONObject walkinInfo = details.getJSONObject("response");

                    String responseDetailsString = walkinInfo.getString("response_details");
                    String responseType = walkinInfo.getString("response_type");
                    isWalkIn = responseType.equals("3");
                    // The HTML response details are flattened to plain text, then a fixed host
                    // string is replaced with a line-break marker and a fixed phrase is removed
                    // before display in the how-to-apply block.
                    responseDetails = Html.fromHtml(responseDetailsString).toString();
                    responseDetails = responseDetails.replace("www.jobhub.example", "+\n+");
                    responseDetails = responseDetails.replace("Placement Papers are Available", "");

                    String logoUrlDetails = json.getString("logo_image_url");
                    // A logo value of "0" means none; logoUrl then keeps its previous value,
                    // initially empty, which setData still passes to Glide.
                    if (!logoUrlDetails.equals("0")) {
                        logoUrl = "https://static.jobhub.example" + logoUrlDetails;
                        AppLog.logTrace("imageurl url", logoUrl);
                    }

                    // Its own try block: when a link key is missing, the later links stay empty
                    // strings and the rest of the parse continues.
                    try {
                        questionnaireStatus = "";
                        questionnaireStatus = json.optString("questionnaire_status");
                        applyLink1 = "";
                        applyLink2 = "";
                        applyLink3 = "";
                        applyLink1 = json.getString("link1");
                        applyLink2 = json.getString("link2");
                        applyLink3 = json.getString("link3");
                    } catch (Exception e) {
                        AppLog.log("" + e.toString());
                    }

                    swipeRefreshLayout.setRefreshing(false);

                    // Apply button states: hidden when the response type says walk-in but no
                    // Walk-In hiring stage exists, or on the call-letter page; disabled as Already
                    // Applied when the server says so; shown otherwise.
                    if ((!isWalkin && isWalkIn) || isSoltaVoPage) {
                        applyButton.setVisibility(View.GONE);
                    } else if( AppUtils.isNotEmpty(alreadyApplied) && alreadyApplied.equals("true") ) {
                        applyButton.setEnabled(false);
                        applyButton.setVisibility(View.VISIBLE);
                        applyButton.setTextColor(Color.WHITE);
                        applyButton.setText("Already Applied");

                        // The upgrade container appears only for an applied premium job when the
                        // user is logged in with a non-empty premium status other than "1".
                        applyContainer.setVisibility((!AppUtils.isNotEmpty(isPremium) || !isPremium.equals("true") ||
                                (userData == null || !AppUtils.isNotEmpty(userData.getPremiumStatus())
                                        || userData.getPremiumStatus().equals("1"))) ? View.GONE : View.VISIBLE );
                    } else {
                        applyButton.setVisibility(View.VISIBLE);
                    }

                    toolbar.setTitle(jobPosition);

                    try {
                        // Salary, passing years, role and experience all come from
                        // grey_collar_details; a failure anywhere in this block is logged and
                        // leaves the remaining rows as they were.
                        JSONObject salaryObject = json.optJSONObject("grey_collar_details");

                        String salaryFrom = AppUtils.getString(salaryObject, "salary_range_from"),
                                salaryTo = AppUtils.getString(salaryObject, "salary_range_to"),
                                salaryFlag = AppUtils.getString(salaryObject, "salary_flag"),
                                postType = AppUtils.getString(salaryObject, "post_type");

                        // A salary is shown only when salary_flag is "0" and post_type is "2";
                        // otherwise the row is hidden.
                        if (AppUtils.isNotEmpty(salaryFlag) && AppUtils.isNotEmpty(postType) && salaryFlag.equals("0") && postType.equals("2")) {
                            String salaryType = AppUtils.getString(salaryObject, "salary_type");

                            // A bound of "0" counts as absent. Example: from "0" and to "25000"
                            // leave only the upper bound, so the row shows that single formatted
                            // value, followed by salary_type when present.
                            if( AppUtils.isNotEmpty(salaryFrom) && salaryFrom.equals("0") ) salaryFrom = null;
                            if( AppUtils.isNotEmpty(salaryTo) && salaryTo.equals("0") ) salaryTo = null;

                            String salaryValue = "";

                            if( AppUtils.isNotEmpty(salaryFrom) && AppUtils.isNotEmpty(salaryTo) ) {
                                salaryValue = AppUtils.formatSalary(salaryFrom) + " - " + AppUtils.formatSalary(salaryTo);
                            } else if( AppUtils.isNotEmpty(salaryFrom) && !AppUtils.isNotEmpty(salaryTo) ) {
                                salaryValue = AppUtils.formatSalary(salaryFrom);
                            } else if( !AppUtils.isNotEmpty(salaryFrom) && AppUtils.isNotEmpty(salaryTo) ) {
                                salaryValue = AppUtils.formatSalary(salaryTo);
                            }

                            if( AppUtils.isNotEmpty(salaryValue) ) {
                                salaryView.setText(AppUtils.isNotEmpty(salaryType) ? salaryValue + " " + salaryType : salaryValue);
                            } else {
                                salaryRangeLayout.setVisibility(View.GONE);
                            }
                        } else {
                            salaryRangeLayout.setVisibility(View.GONE);
                        }

                        String passoutFrom = AppUtils.getString(salaryObject, "year_of_passing_from");
                        String passoutTo = AppUtils.getString(salaryObject, "year_of_passing_to");

                        // Kept for onDataLoaded, which looks up the role name once the role list
                        // file is read.
                        jobRole = AppUtils.getString(salaryObject, "job_role");

                        String passoutFormatted = AppUtils.formatYearRange(passoutFrom, passoutTo);

                        if( AppUtils.isNotEmpty(passoutFormatted) ) {
                            passoutYearsView.setText(passoutFormatted);
                        } else {
                            yearRangeLayout.setVisibility(View.GONE);
                        }

                        try {
                            // optDouble returns NaN for a missing key, and NaN fails each
                            // comparison below, so a missing bound hides the experience row.
                            double minMonths = salaryObject.optDouble("experience_from");
                            double maxMonths = salaryObject.optDouble("experience_to");
                            String yearRange = AppUtils.formatExperience(minMonths, maxMonths);

                            wohApplyView.setText(yearRange);

                            // Months become years, with a "3+" cap. Examples: 12 and 24 months
                            // give "1.0 - 2.0 Years"; 12 and 48 give "1.0 - 3+ Years"; 24 and 24
                            // give "2.0 Years"; 36 and 60 give "3+ Years". A maximum of zero hides
                            // the row.
                            if ( minMonths >= 0 && maxMonths > 0 ) {
                                double min = minMonths / 12;
                                double max = maxMonths / 12;
                                String expOutput = "";

                                if( min >= 0 && max > 0 ) {
                                    if ( min == max || (min >= 3 && max >= 3) ) {
                                        expOutput = min >= 3 ? "3+" : min + "";
                                    } else {
                                        expOutput = max >= 3 ? min + " - 3+" : min + " - " + max;
                                    }

                                    if( AppUtils.isNotEmpty(expOutput) ) {
                                        experienceYearsView.setText(expOutput + " Years");
                                    } else {
                                        experienceRangeLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    experienceRangeLayout.setVisibility(View.GONE);
                                }
                            } else {
                                experienceRangeLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            AppLog.logException(e);
                            experienceRangeLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception t) {
                        AppLog.log("" + t.toString());
                    }

                    try {
                        // Skill names are joined from the skill array; a failure or an empty
                        // result hides the skill row.
                        String skillValue = AppUtils.joinNames(details, "skill", "id", "name");

                        if( AppUtils.isNotEmpty(skillValue) ) {
                            skillsView.setText(skillValue);
                        } else {
                            skillLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception t) {
                        AppLog.log("" + t.toString());
                        skillLayout.setVisibility(View.GONE);
                    }

                    // Reached only when the required keys above all parsed; setData copies the
                    // fields into the views and shows the content.
                    setData();

                    // The scroll runs after setData so the target block's visibility is already
                    // settled.
                    if (shouldScroll) {
                        AppUtils.scrollToView(howToApplyLayout, scrollView);
                    }

                } catch (Exception e) {
                    AppLog.log(CrashReporter.buildMessage("").append(e.toString()).toString());
                }

                // Start Parsing Metadata
                CachedDataLoader dataLoader = new CachedDataLoader(this, "Job_Roles.txt", this);
                dataLoader.load();

                // Apply On Login
                if( pendingApplyOnLogin && AppUtils.isNotEmpty(alreadyApplied) && alreadyApplied.equals("false") ) {
                    mApplyJob(true);
                    pendingApplyOnLogin = false;
                }
                break;

            // Save and unsave replies. Only a Success value of 1 updates the local saved_jobs
            // table, where 55555 inserts the job id and 6666 deletes its row; a non-numeric
            // Success makes parseInt throw, which is only logged.
            case 6666:
            case 55555:

                String content = result.body;
                int contentFlags = result.flags;

                    try {
                        JSONObject jsonObject = new JSONObject(content);

                        if( AppUtils.isNotEmpty(jsonObject) ) {
                            String status = AppUtils.getString(jsonObject, "Success");
                            boolean isSuccess = AppUtils.isNotEmpty(status) && Integer.parseInt(status) == 1;

                            if( isSuccess ) {
                                if (contentFlags == 55555) {
                                    ContentValues values = new ContentValues();
                                    ArrayList<ContentValues> list = new ArrayList<>();

                                    values.put("job_id", jobId);
                                    list.add(values);

                                    AppUtils.saveRowsAsync(list, "saved_jobs", getBaseContext());
                                } else if (contentFlags == 6666) { // Delete mode.
                                    AppUtils.deleteRow("saved_jobs", jobId, getBaseContext(), "job_id");
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                break;
        }
    }

    @Override
    public void onResult(HashMap<String, Cursor> resultCursor) {
        try {
            AppUtils.dismissDialog(this, progressDialog);
            if (!AppUtils.isNotEmpty(resultCursor)) return;

            boolean saved;
            boolean applied;

            Cursor savedCursor = resultCursor.get("saved_jobs");
            saved = savedCursor != null && DataStoreOperations.containsJobId(jobId, savedCursor);

            // The listener is detached while setChecked runs, so restoring state sends no save or
            // unsave PUT.
            if (savedCursor != null) { // Update save state to the UI.
                // Prevent callback from invoking during the state change.
                saveCheckBox.setOnCheckedChangeListener(null);

                // Update save state.
                saveCheckBox.setChecked(saved);

                // Re-register check listener.
                saveCheckBox.setOnCheckedChangeListener(this);
            }

            Cursor appliedCursor = resultCursor.get("applied_jobs");
            applied = appliedCursor != null && DataStoreOperations.containsJobId(jobId, appliedCursor);

            // A local applied record only locks the button here; it never re-enables it.
            if (applied) {
                applyButton.setTextColor(Color.WHITE);
                applyButton.setText("Applied");
                applyButton.setClickable(false);
            }

            // Validate the last date.

            boolean dateValid = AppUtils.isFutureDate(lastDate);

            // This runs last, so an expired last date overrides an Applied label.
            if (!dateValid) {
                applyButton.setTextColor(Color.WHITE);
                applyButton.setText("Job Expired");
                applyButton.setClickable(false);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Copies the parsed fields into the views and shows the content hidden in onCreate. HTML text
     * goes into a web view and plain text into a text view, hiding the other view of each pair. A
     * logged-out user sees a login prompt on the apply button.
     */
    public final void setData() {

        if (userData == null) {
            applyButton.setText("Log in and Apply");
        }

        swipeContainer.setVisibility(View.VISIBLE);
        companyWebView.setVisibility(View.VISIBLE);
        jobDescWebView.setVisibility(View.VISIBLE);
        eligibleCoursesView.setVisibility(View.VISIBLE);
        locationView.setVisibility(View.VISIBLE);
        designationView.setVisibility(View.VISIBLE);
        jobImage.setVisibility(View.VISIBLE);
        jobDescWebView.getSettings().setJavaScriptEnabled(true);

        companyWebView.getSettings().setJavaScriptEnabled(true);

        if( AppUtils.isNotEmpty(companyProfile) ) {
            // If the description contains HTML, then load the data into the web view.
            if (ApiUtils.isHtml(companyProfile)) {
                companyWebView.loadData(companyProfile, "text/html", "UTF-8");
                companyView.setVisibility(View.GONE);
            } else {
                companyView.setText(companyProfile);
                companyWebView.setVisibility(View.GONE);
            }
        }

        if( AppUtils.isNotEmpty(jobDescription) ) {
            if (ApiUtils.isHtml(jobDescription)) {
                jobDescWebView.loadData(jobDescription, "text/html", "UTF-8");
                jobDescView.setVisibility(View.GONE);
            } else {
                jobDescWebView.setVisibility(View.GONE);
                jobDescView.setText(jobDescription);
            }
        }

        companyNameView.setText(companyName);

        // The field is overwritten with its formatted form; an empty result shows "Not Available".
        lastDate = AppUtils.formatDate(lastDate);

        if (AppUtils.isNotEmpty(lastDate))
            lastDateView.setText(CrashReporter.buildMessage("Last Date: ").append(lastDate).toString());
        else
            lastDateView.setText("Not Available");

        designationView.setText(jobPosition);

        String tempResponce = responseDetails;
        String temp = applyLink1;
        String temp1 = applyLink2;
        String temp2 = applyLink3;
        boolean applyLinkStatus = true;
        // applyLinkStatus is true when response details exist or any link is non-empty and neither
        // "null" nor "0". Example: link1 "0", link2 "null", link3 empty and no details give false.
        if (AppUtils.isNotEmpty(tempResponce) || ((AppUtils.isNotEmpty(temp) && !temp.equals("null") && !temp.equals("0")) || (AppUtils.isNotEmpty(temp1) && !temp1.equals("null") && !temp1.equals("0") || (AppUtils.isNotEmpty(temp2) && !temp2.equals("null") && !temp2.equals("0"))))) {
            applyLinkStatus = true;
        } else {
            applyLinkStatus = false;
        }
        // The how-to-apply section and the link views are filled only for walk-in jobs; other jobs
        // leave them as the layout set them.
        if (isWalkIn) {
            if (applyLinkStatus) {
                howToApplyLayout.setVisibility(View.VISIBLE);
            }
            if (AppUtils.isNotEmpty(responseDetails)) {
                howToApplyView.setText(responseDetails);
                howToApplyView.setVisibility(View.VISIBLE);
            }
            if (!applyLink1.equals("null") && !applyLink1.equals("0")) {
                applyLinkLabelView.setVisibility(View.VISIBLE);
                applyLink1View.setVisibility(View.VISIBLE);
                applyLink1View.setTextSize(16);
                applyLink1View.setTextColor(Color.parseColor("#0000FF"));
                applyLink1View.setText(applyLink1);
            }
            if (!applyLink2.equals("null") && !applyLink2.equals("0")) {
                applyLink2View.setVisibility(View.VISIBLE);
                applyLink2View.setTextSize(16);
                applyLink2View.setTextColor(Color.parseColor("#0000FF"));
                applyLink2View.setText(applyLink2);
            }
            if (!applyLink3.equals("null") && !applyLink3.equals("0")) {
                applyLink3View.setVisibility(View.VISIBLE);
                applyLink3View.setTextSize(16);
                applyLink3View.setTextColor(Color.parseColor("#0000FF"));
                applyLink3View.setText(applyLink3);
            }
        }

        // Glide loads the logo into the image view, even when logoUrl is empty.
        Glide.with(this).load(logoUrl).into(jobImage);
    }

    /**
     * Starts the application without its own dialog, then opens the questionnaire screen for the
     * same job id, passed in a "values" bundle like the one initValues reads.
     */
    public final void fillQuestionnaire() {
        try {
            mApplyJob(false);

            Intent intent = new Intent(this, ActivityQuestionnaireWebView.class);
            Bundle queryBundle = new Bundle();
            queryBundle.putString("job_id", jobId);

            intent.putExtra("values", queryBundle);
            startActivity(intent);
        } catch (Exception e) {
            CrashReporter.report(e, CrashReporter.buildMessage(""), false);
        }
    }
    /**
     * Builds the hiring-process label: options are parsed from id and name, sorted by numeric id
     * and joined. Example: stages with ids 3 and 1 are listed as 1 then 3. Any failure returns
     * null, which the caller treats as no label.
     */
    public final String getHiringProcessLabel(JSONArray hiringArray) {
        try {
            ArrayList<Option> hiringList = AppUtils.parseOptions(hiringArray, "id", "name");
            Collections.sort(hiringList, (lhs, rhs) -> Integer.compare(lhs.id, rhs.id));

            return AppUtils.joinNames(hiringList);
        }catch ( Exception e){
            AppLog.logException(e);
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDataLoaded(String sourceName, String contents) {
        try {
            if( !AppUtils.isNotEmpty(sourceName) || !AppUtils.isNotEmpty(contents) ) return;
            JSONObject jsonObject = new JSONObject(contents);

            if ( !AppUtils.isNotEmpty(jsonObject) ) return;

            JSONArray dataArray = jsonObject.optJSONArray("data");

            if( AppUtils.isNotEmpty(dataArray) ) {
                ArrayList<Option> listData = AppUtils.parseOptions(dataArray, "role_id", "role_name");
                String mResult = ApiUtils.findNameById(jobRole, listData);

                if (!AppUtils.isNotEmpty(mResult)) {
                    mResult = "NA";
                }

                jobRoleView.setText(mResult);
            }
        }catch ( Exception e){
            AppLog.logException(e);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        super.onNewIntent(intent);
        initValues(intent);

        if (AppUtils.isNetworkAvailable(this) && jobId != null) this.makeApiCallForJobDetails(userData);

        AppLog.logTrace("intent", "onNewIntent");
    }

    @Override
    @Deprecated
    public void showDownloadLimitPopUp() {
        soltaVoPresenter.showDownloadLimitDialog(this);
        AppUtils.dismissDialog(this, progressDialog);
    }

    @Override
    public void showError() {
        AppUtils.dismissDialog(this, progressDialog);
        UiMessages.showToast(this, "Call Letter Downloading failed, Please try again.");
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void stopProgress() {
        // Nothing to do. Progress is stopped in updateStatus()
    }

    @Override
    public void updateStatus(int letterId, int status) {
        finish();
        AppUtils.dismissDialog(this, progressDialog);
    }
}
