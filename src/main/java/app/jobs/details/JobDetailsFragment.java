/*
 * Shows the details of one job posting and lets the user save, apply to, share or report it.
 * onCreateView reads the fragment arguments and binds the views, then calls fetchJobDetails when
 * the network is up and a job id exists; the reply, tagged 1111, reaches onResponse, which hands
 * the body to parseJobDetails, and that method fills the shared fields and ends in populateViews.
 * The same reply starts a DBQueryAsync lookup whose cursors reach onResult to mark the saved,
 * applied or expired state, and a CachedDataLoader read that reaches onDataLoaded to resolve the
 * role name. Saving runs through onCheckedChanged with request codes 55555 and 6666, and applying
 * runs through onClick, startApplyFlow and the JobActionPresenter callback jobApplyResponse. The
 * host context is cast in onAttach to FragmentCallback and JobStatusListener, which later
 * callbacks use to close the fragment, set the title and report viewed, saved and applied state by
 * adapterPosition.
 */
package app.jobs.details;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.call_letter.SoltaVoPresenter;
import com.jaltanix.jobs.database_manager.DBQueryAsync;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.indexing.ModelJob;
import com.jaltanix.jobs.jobs.ActivityJobsPostApply;
import com.jaltanix.jobs.jobs.ActivityQuestionnaireWebView;
import com.jaltanix.jobs.jobs_mvvm.ActivityReportJob;
import com.jaltanix.jobs.premium.ActivityPricingInfo;
import com.google.android.gms.ads.AdView;
import com.squareup.leakcanary.RefWatcher;

import common.util.AppUtils;
import app.soltavo.SoltaVo;
import app.model.ListItemType;
import app.model.NavigationSource;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.FragmentCallback;
import app.model2.Option;
import app.model2.UiMessages;
import app.storage.CachedDataLoader;
import app.storage.CursorResultCallback;
import app.storage.DataLoadListener;
import app.api.ApiUtils;
import app.api.DialogUtils;
import app.api.LoginDialog;
import app.jobs.ui.JobActionPresenter;
import app.jobs.actions.JobStatusListener;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;
import app.push.recommended.PushLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Network replies, database cursors, cached file data, login results, presenter events and
 * checkbox changes all call back into this one instance, so the public fields below are the state
 * those callbacks share with each other.
 */
public class JobDetailsFragment extends Fragment implements View.OnClickListener, ResponseListener, CompoundButton.OnCheckedChangeListener, CursorResultCallback, SoltaVoPresenter.SoltaVoView, SoltaVoPresenter.ProgressListener, JobActionPresenter.JobApplyListener, LoginDialog.LoginCallback, DataLoadListener {

    public static final String TAG = JobDetailsFragment.class.getSimpleName();
    public ProgressDialog progressDialog;
    /**
     * Filled mostly by parseJobDetails. jobId comes from the "job_id" argument and is null when
     * that key is missing, which skips the first fetch. link1 to link3 stay null until parsing
     * reaches them. populateViews later overwrites lastDate with its formatted form, and onResult
     * tests that formatted value.
     */
    public String jobId = "", jobDescription = "", jobPosition = "", companyName, companyProfile, jobUrl,
            link1, link2, link3, logoUrl = "", lastDate = "", questionnaireStatus = "", responseDetails = "";

    public TextView experienceView, passoutYearsView, salaryView, skillsView, postedDateView,
            jobTypeView, jobRoleView, jobCategoryView, hiringProcessView, walkInApplyView;
    public ImageView premiumStatusIcon;
    public LinearLayout errorLayout, locationLayout, yearRangeLayout, experienceLayout, salaryLayout,
            skillsLayout, postedDateLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ImageView jobImage;
    public CandidateProfile userProfile;
    public LinearLayout howToApplyBlock, detailsLayout, swipeContainer;
    public WebView companyWebView, jobDescWebView;
    public CheckBox saveCheckBox;
    public TextView experienceText, locationView, designationView, companyNameView, jobDescriptionView, companyTitleView, lastDateView, howToApplyView,
            linkLabelView, linkTextView1, linkTextView2, linkTextView3;
    public Button applyButton, soltaVoButton;
    public ScrollView scrollView;
    /**
     * After parsing this holds either "true" or "false", because any other is_premium value is
     * replaced with "false"; onClick and jobApplyResponse compare it with "true".
     */
    public String isPremium = "";
    /**
     * Row index in the caller's list, passed unchanged to every jobStatusListener call; it stays
     * -1 when the "adapter_position" argument is absent.
     */
    public int adapterPosition = -1;
    /**
     * soltaVoDownloaded is true when the formatted interviewDateTo of soltaVoItem lies in the
     * future, and it stays false when no item was passed.
     */
    public boolean indexing = false, fromSoltaVoPage, soltaVoDownloaded;
    /**
     * Set from response_type in parseJobDetails; it is given a non-null value at every assignment,
     * so unboxing it in populateViews cannot fail.
     */
    public Boolean isWalkIn = false;
    public String jobRoleName;
    public boolean fromPush = false, fromRecommendedPush = false;
    /**
     * Set to "0" when the server value is empty or missing, so the equals("1") checks in onClick
     * never run on null.
     */
    public String applicationBlocking = "";
    public SoltaVoPresenter soltaVoPresenter;
    public JobActionPresenter jobActionPresenter;
    public LoginDialog loginPresenter;
    /**
     * autoApply comes from the arguments and starts applying at once. pendingAutoApply is set by
     * isItLoggedIn and is consumed by the next 1111 reply, which applies only when appliedStatus
     * reads "false".
     */
    public boolean autoApply = false, pendingAutoApply = false;
    /**
     * appliedStatus stays null until a fetch made while logged in returns, because parseJobDetails
     * reads "applied" only when userProfile is non-null.
     */
    public String soltaVoStatus, appliedStatus = null;
    public FragmentCallback hostListener;
    public JobStatusListener jobStatusListener;

    /**
     * This text also works as a state marker: the click handler on soltaVoButton compares the
     * button's current text with it to choose between the terms dialog and closing the fragment.
     */
    public String downloadSoltaVoText = "Download Call Letter";

    public SoltaVo soltaVoItem;
    public boolean shouldScroll = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's own toolbar is hidden; the job title goes to the host through
        // hostListener.titleListener after parsing.
        final View view = inflater.inflate(R.layout.home_search_activity_job_details, container, false);
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);
        view.findViewById(R.id.report_job).setOnClickListener(this);
        // Both presenters are built before the arguments are read, so the job id is copied into
        // jobActionPresenter further down.
        loginPresenter = new LoginDialog(getActivity(), this);
        jobActionPresenter = new JobActionPresenter(getActivity(), this);

        final Bundle arguments = getArguments();
        if (arguments != null) {
            // The SoltaVo values are read in this first argument block because the date check and
            // the button setup just below depend on them.
            fromSoltaVoPage = arguments.getBoolean("isItSoltaVoPage", false);
            soltaVoStatus = arguments.getString("soltaVoStatus");
            soltaVoItem = (SoltaVo) arguments.getSerializable("soltaVoItem");
            adapterPosition = arguments.getInt("adapter_position", -1);
        }

        if (soltaVoItem != null) {
            // For example, an interviewDateTo later than today gives true, and a status of "0"
            // then turns the button into the download action.
            soltaVoDownloaded = AppUtils.isFutureDate(
                    AppUtils.formatDate(soltaVoItem.interviewDateTo));
        }

        scrollView = view.findViewById(R.id.id_scrollView);
        errorLayout = view.findViewById(R.id.id_ll_error);
        errorLayout.setVisibility(View.GONE);
        howToApplyBlock = view.findViewById(R.id.id_ll_how_to_apply_block);
        detailsLayout = view.findViewById(R.id.layout);
        final Button premiumButton = view.findViewById(R.id.button);
        premiumButton.setOnClickListener(this);
        // detailsLayout stays hidden unless parseJobDetails finds a premium job that a logged-in,
        // non-premium user has already applied to.
        detailsLayout.setVisibility(View.GONE);
        locationLayout = view.findViewById(R.id.id_ll_location);
        yearRangeLayout = view.findViewById(R.id.id_ll_year_range);
        experienceLayout = view.findViewById(R.id.id_ll_exp_range);
        salaryLayout = view.findViewById(R.id.id_ll_salary_range);
        skillsLayout = view.findViewById(R.id.id_ll_skill);
        postedDateLayout = view.findViewById(R.id.id_ll_posted_date);
        swipeRefreshLayout = view.findViewById(R.id.swipe_layou);
        swipeRefreshLayout.setColorSchemeResources(R.color.Coral);
        jobImage = view.findViewById(R.id.jobImage);
        companyWebView = view.findViewById(R.id.textViewCompanyWeb);
        jobDescWebView = view.findViewById(R.id.textViewJobDescWebView);
        companyNameView = view.findViewById(R.id.textViewCompany);
        jobDescriptionView = view.findViewById(R.id.textViewJobDesc);
        /*JavaScript enabled for displaying contents in company_profile & job_description */
        jobDescWebView.getSettings().setJavaScriptEnabled(true);
        companyWebView.getSettings().setJavaScriptEnabled(true);
        experienceText = view.findViewById(R.id.textViewExp);
        locationView = view.findViewById(R.id.textViewLocation);
        designationView = view.findViewById(R.id.textViewDesig);
        companyTitleView = view.findViewById(R.id.textcmpname);
        lastDateView = view.findViewById(R.id.textlastdate);
        howToApplyView = view.findViewById(R.id.txthowtoapply);
        linkLabelView = view.findViewById(R.id.textlinktoapply);
        linkTextView1 = view.findViewById(R.id.txtlinktoapply);
        linkTextView2 = view.findViewById(R.id.txtlinktoapply2);
        linkTextView3 = view.findViewById(R.id.txtlinktoapply3);
        passoutYearsView = view.findViewById(R.id.id_tv_passout_years);
        experienceView = view.findViewById(R.id.id_tv_exp);
        salaryView = view.findViewById(R.id.id_tv_salary);
        skillsView = view.findViewById(R.id.id_tv_skills);
        postedDateView = view.findViewById(R.id.id_tv_posted_date);
        premiumStatusIcon = view.findViewById(R.id.txtpmstatus);

        final ImageView shareView = view.findViewById(R.id.id_iv_share);
        shareView.setOnClickListener(this);
        saveCheckBox = view.findViewById(R.id.id_cb_save);
        applyButton = view.findViewById(R.id.buttonApply);
        applyButton.setVisibility(View.GONE);
        soltaVoButton = view.findViewById(R.id.id_b_download_call_letter);
        // With status "0" and an interview date still ahead the button offers the download; any
        // other status, a past date or no item at all gives the return text, whose click just
        // closes the fragment.
        if (fromSoltaVoPage) {
            soltaVoButton.setVisibility(View.VISIBLE);
            if (AppUtils.isNotEmpty(soltaVoStatus)
                    && soltaVoStatus.equals("0")
                    && soltaVoDownloaded) {
                soltaVoButton.setText(downloadSoltaVoText);
            } else {
                soltaVoButton.setText("Return to Call Letters");
            }
        }
        soltaVoPresenter = new SoltaVoPresenter(getActivity(), this, this);
        // The choice is made from the text shown when the click happens, not from the flags, so
        // changing either label string changes which branch runs.
        soltaVoButton.setOnClickListener(view1 -> {
            if (downloadSoltaVoText.equals(soltaVoButton.getText().toString())) {
                soltaVoPresenter.showAcceptTermsDialog(soltaVoItem,
                        0, getActivity(), userProfile, 1);
            } else {
                hostListener.closeFragment();
            }
        });

        swipeContainer = view.findViewById(R.id.swipe_container);

        progressDialog = AppUtils.createProgressDialog(getActivity(), "Loading...", false);

        applyButton.setOnClickListener(this);
        saveCheckBox.setOnCheckedChangeListener(this);
        linkTextView1.setOnClickListener(this);
        linkTextView2.setOnClickListener(this);
        linkTextView3.setOnClickListener(this);

        final AdView mAdView = view.findViewById(R.id.adView);
        mAdView.loadAd(AppUtils.buildAdRequest(getActivity()));

        jobTypeView = view.findViewById(R.id.id_jobtype);
        jobRoleView = view.findViewById(R.id.id_jobRole);
        jobCategoryView = view.findViewById(R.id.id_jobCate);
        hiringProcessView = view.findViewById(R.id.id_jobHire);
        walkInApplyView = view.findViewById(R.id.id_wohApply);

        // userProfile is loaded only inside this block, so without arguments it stays null and the
        // screen behaves as logged out, showing "Log in and Apply".
        if (arguments != null) {
            fromRecommendedPush = arguments.getBoolean("isItFromRecommendedPush", false);
            shouldScroll = arguments.getBoolean("shouldScroll", false);
            jobId = arguments.getString("job_id");
            autoApply = arguments.getBoolean("autoApply", false);
            userProfile = DataStoreOperations.loadUser(getActivity());
            MyApplication.getInstance().trackEvent("Latest Job Updates Details", "Inside Latest Jobs Details", "Latest Job Updates Details Event");
            indexing = arguments.getBoolean("indexing", false);
            fromPush = arguments.getBoolean("push", false);
            jobActionPresenter.jobId = jobId;
        }

        // The content views are hidden with INVISIBLE, which keeps their space in the layout,
        // until populateViews makes them visible after a successful parse.
        try {
            swipeContainer.setVisibility(View.INVISIBLE);
            companyWebView.setVisibility(View.INVISIBLE);
            jobDescWebView.setVisibility(View.INVISIBLE);
            experienceText.setVisibility(View.INVISIBLE);
            locationView.setVisibility(View.INVISIBLE);
            designationView.setVisibility(View.INVISIBLE);
            jobImage.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            AppLog.logMessage("" + e.toString(), false);
        }

        // Without a network or a job id nothing is requested here; the user can still start a
        // fetch later with the swipe refresh.
        if ((AppUtils.isNetworkAvailable(getActivity())) && (this.jobId != null)) {
            fetchJobDetails(this.userProfile);
        }

        // The indicator is cleared straight away, but fetchJobDetails turns it back on and
        // onResponse clears it again when the reply arrives.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            fetchJobDetails(userProfile);
        });

        // This path calls startApplyFlow without waiting for the details reply, so the premium,
        // blocking and questionnaire checks made in onClick are not applied here.
        if (autoApply) {
            startApplyFlow(true);
        }

        // A minimal ModelJob with just the id and a normal view type is enough for PushLauncher to
        // report that the job was opened.
        if (fromRecommendedPush) {
            final ModelJob modelJob = new ModelJob();
            modelJob.jobId = jobId;
            modelJob.viewType = ListItemType.NormalItem;
            new PushLauncher(getActivity()).sendJob(modelJob, "app_job_opened");
        }

        return view;
    }

    /**
     * Shared by onClick, autoApply, the pending apply after login and openQuestionnaire.
     * jobApplyResponse, the JobApplyListener callback registered with jobActionPresenter in
     * onCreateView, dismisses the dialog shown here.
     */
    private void startApplyFlow(boolean showProgress) {
        if (showProgress) {
            progressDialog.show();
        }
        jobActionPresenter.loadMediums();
        MyApplication.getInstance().trackEvent("Job Application Initiated", "Job Application Initiated","Job Application Initiated");
    }

    @Override
    public void jobApplyResponse(boolean jobApplied, int sourceId) {
        AppUtils.dismissDialog(getActivity(), progressDialog);
        // A failed apply only shows a toast; the button, the listener and the screen stay as they
        // were, so the user can tap Apply again.
        if (!jobApplied) {
            UiMessages.showToast(getActivity(), R.string.unknown_error);
            return;
        }

        MyApplication.getInstance().trackEvent("Job Application Captured", "Job Application Captured","Job Application Captured");
        applyButton.setTextColor(Color.WHITE);
        applyButton.setText("Applied");
        // setClickable(false) stops further taps, much as onResult does by removing the listener
        // when the job is already in applied_jobs.
        applyButton.setClickable(false);
        jobStatusListener.notifyJobApplied(adapterPosition, true);

        // The fragment closes only when the user is not a non-premium user applying to a premium
        // job and there is no questionnaire; for example, premiumStatus "0" with isPremium "true"
        // keeps the screen open, while premiumStatus "1" with questionnaireStatus "" closes it.
        // The success toast is shown either way.
        final boolean canLaunchApplyFlow = !(!userProfile.premiumStatus.equals("1") && isPremium.equals("true"));
        final boolean noQuestionnaire = !AppUtils.isNotEmpty(questionnaireStatus) || !questionnaireStatus.equals("1");
        if (canLaunchApplyFlow && noQuestionnaire) {
            hostListener.closeFragment();

            // After a recommended push the post-apply screen is not opened; the fragment is still
            // closed.
            if (!fromRecommendedPush && getActivity() != null) {
                final Intent intent = new Intent(getActivity(), ActivityJobsPostApply.class);
                intent.putExtra("indexing", indexing);
                startActivity(intent);
            }
        }
        UiMessages.showToast(getActivity(), R.string.job_apply_success);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        int requestCode;
        try {
            if (compoundButton.getId() != R.id.id_cb_save) {
                return;
            }

            // A logged-out user cannot save, so the check change is undone with the listener
            // detached; otherwise the revert would call this method again.
            if (this.userProfile == null) {
                saveCheckBox.setOnCheckedChangeListener(null);
                saveCheckBox.setChecked(!b);
                saveCheckBox.setOnCheckedChangeListener(this);
                // 55555 comes back to isItLoggedIn, which then leaves the job unapplied.
                final LoginDialog saveLogin = new LoginDialog(getActivity(), this);
                saveLogin.pendingAction = 55555;
                saveLogin.showLoginDialog();
                return;
            }

            // The body carries uid, job_id and status "1" or "0". The request code goes into
            // builder.flags, so onResponse can tell a save reply from an unsave reply.
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", this.userProfile.userId);
            jsonObject.put("job_id", jobId);
            // 55555 = save request, 6666 = unsave request
            if (b) {
                jsonObject.put("status", "1");
                requestCode = 55555;
            } else {
                jsonObject.put("status", "0");
                requestCode = 6666;
            }

            final ApiRequest.Builder builder = new ApiRequest.Builder();
            builder.url = "https://api.jobportal.example/v1/user-save-jobs/";
            builder.body = jsonObject.toString();
            builder.listener = this;
            builder.method = "PUT";
            builder.flags = requestCode;
            // The reply comes back to onResponse because builder.listener is this fragment.
            new ApiRequest(builder).send();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onClick(View view) {

        // Cases that break share the putExtra and startActivity calls at the end of the method
        // using extraKey and extraValue; cases that return handle everything themselves.
        Intent intent;
        String extraKey = "", extraValue = "";
        switch (view.getId()) {
            // The premium button opens the pricing screen with a "premiumSrc" extra built from the
            // job source and jobId.
            case R.id.button:
                intent = new Intent(getActivity(), ActivityPricingInfo.class);
                extraKey = "premiumSrc";
                extraValue = AppUtils.buildPremiumSource(NavigationSource.JOB, jobId);
                break;

            case R.id.txtlinktoapply:
                AppUtils.openUrl(getActivity(), link1);
                return;
            case R.id.txtlinktoapply2:
                AppUtils.openUrl(getActivity(), link2);
                return;
            case R.id.txtlinktoapply3:
                AppUtils.openUrl(getActivity(), link3);
                return;
            // The checks run in a fixed order: network, then login, then premium and questionnaire
            // gating, and only then startApplyFlow.
            case R.id.buttonApply:
                try {
                    if (!AppUtils.isNetworkAvailable(getActivity())) {
                        UiMessages.showToast(getActivity(), R.string.network_error);
                        return;
                    }

                    if (userProfile == null) {
                        loginPresenter.showLoginDialog();
                        return;
                    }

                    // Ask for premium if needed
                    if (userProfile.premiumStatus.equals("1")) {
                        // A premium user is stopped only by a questionnaire; with
                        // questionnaireStatus other than "1" the code falls through to
                        // startApplyFlow.
                        if (questionnaireStatus.equals("1")) {
                            openQuestionnaire();
                            return;
                        }
                    } else if (isPremium.equals("true") && !applicationBlocking.equals("1")) {
                        DialogUtils.showPremiumInfo(getActivity(), getString(R.string.pm_job_block_string),
                                AppUtils.buildPremiumSource(NavigationSource.JOB, jobId),
                                "Upgrade to Premium",
                                "Not now");
                    } else if (applicationBlocking.equals("1")) {
                        DialogUtils.showPremiumInfo(getActivity(),
                                getString(R.string.blocked_job),
                                AppUtils.buildPremiumSource(NavigationSource.JOB, jobId),
                                "Upgrade & Apply",
                                "Not now");
                        return;
                    } else if (questionnaireStatus.equals("1")) {
                        openQuestionnaire();
                        return;
                    }

                    startApplyFlow(true);
                } catch (Exception e) {
                    AppLog.logMessage("" + e.toString(), false);
                }
                return;
            case R.id.id_iv_share:
                // Shares the job's own URL when one was parsed, and a fixed promotional text
                // otherwise.
                final String text = AppUtils.isNotEmpty(jobUrl) ? jobUrl :
                        ("Download JobPortal app for searching and applying jobs: " + "https://play.google.com/store/apps/details?id=com.example.jobportal");
                AppUtils.shareText(getActivity(), text);
                return;
            // The report screen gets the role and company as fixed extras, and the job id through
            // the shared extra at the end of the method.
            case R.id.report_job:
                intent = new Intent(getActivity(), ActivityReportJob.class);
                intent.putExtra("role", jobPosition);
                intent.putExtra("company", companyName);
                extraKey = "job_id";
                extraValue = jobId;
                break;
            default:
                return;
        }
        intent.putExtra(extraKey, extraValue);
        startActivity(intent);
    }

    @Override
    public void onResponse(ApiResponse response) {
        // Replies that arrive after the activity is gone are dropped before any view is touched.
        if (!AppUtils.isActivityAlive(getActivity())) {
            return;
        }

        SwipeRefreshLayout refreshLayout = swipeRefreshLayout;
        refreshLayout.setRefreshing(false);
        AppUtils.dismissDialog(getActivity(), progressDialog);
        // The refresh indicator and the dialog are cleared first, so a null response leaves only
        // the error toast, whatever the request was.
        if (!AppUtils.isNotNull(response)) {
            UiMessages.showToast(getActivity(), R.string.unknown_error);
            return;
        }

        // 1111 = job details, 55555 = job saved, 6666 = job unsaved
        switch (response.flags) {
            case 1111: {
                final String requestData = response.body;
                // The dialog that was just dismissed is shown again here; it stays up until
                // onResult dismisses it once the local tables have been read.
                if (AppUtils.isNotNull(progressDialog)) {
                    progressDialog.show();
                }

                // onResult reads the saved_jobs and applied_jobs cursors from this query to set
                // the checkbox and the apply button.
                final ArrayList<String> list = new ArrayList<>();
                list.add("saved_jobs");
                list.add("applied_jobs");
                list.add("viewed_jobs");
                new DBQueryAsync(this, getActivity(), list).execute();

                // parseJobDetails runs before the roles file is loaded, so jobRoleName is already
                // set when onDataLoaded looks it up.
                if (AppUtils.isNotEmpty(requestData)) {
                    errorLayout.setVisibility(View.GONE);
                    swipeContainer.setVisibility(View.VISIBLE);
                    applyButton.setVisibility(View.VISIBLE);
                    parseJobDetails(requestData);
                    new CachedDataLoader(getActivity(), "Job_Roles.txt", this).load();
                    // After a login the apply resumes only when the server reports "false" for
                    // applied; the pending flag is cleared only in this branch.
                    if (pendingAutoApply && AppUtils.isNotEmpty(appliedStatus) && appliedStatus.equals("false")) {
                        startApplyFlow(true);
                        pendingAutoApply = false;
                    }
                } else {
                    // An empty body hides the content and the apply button and shows the error
                    // layout.
                    errorLayout.setVisibility(View.VISIBLE);
                    swipeContainer.setVisibility(View.GONE);
                    applyButton.setVisibility(View.GONE);
                }

                // The viewed row (job_id, view_status true, current time in milliseconds) is
                // written and the list is told, even when the body was empty.
                final ArrayList<ContentValues> cvListViewedJobs = new ArrayList<>();
                final ContentValues cvForViewedJobs = new ContentValues();
                cvForViewedJobs.put("job_id", jobId);
                cvForViewedJobs.put("view_status", true);
                cvForViewedJobs.put("updated_at", System.currentTimeMillis());
                cvListViewedJobs.add(cvForViewedJobs);

                AppUtils.saveRowsAsync(cvListViewedJobs, "viewed_jobs", getActivity());
                jobStatusListener.notifyJobViewed(adapterPosition, true);
                break;
            }

            case 55555:
            // Save and unsave replies share this block and differ only in how the local saved_jobs
            // table is updated.
            case 6666: {

                final int requestCode = response.flags;
                final String body = response.body;
                try {
                    final JSONObject jsonObject = new JSONObject(body);
                    if (!AppUtils.isNotNull(jsonObject)) {
                        break;
                    }

                    final String key = AppUtils.getString(jsonObject, "Success");
                    // "Success" is parsed as an integer, so a non-numeric value throws and is
                    // logged by the catch below; for example, "1" updates local state and "0"
                    // leaves it alone.
                    if (AppUtils.isNotEmpty(key) && Integer.parseInt(key) == 1) {
                        boolean isJobSaved = false;
                        // A save inserts a row holding just job_id and reports true; an unsave
                        // deletes the rows matching job_id and reports false.
                        if (requestCode == 55555) {
                            final ContentValues cv = new ContentValues();
                            final ArrayList<ContentValues> cvList = new ArrayList<>();
                            cv.put("job_id", jobId);
                            cvList.add(cv);
                            AppUtils.saveRowsAsync(cvList, "saved_jobs", getActivity());
                            isJobSaved = true;
                        } else if (requestCode == 6666) {
                            AppUtils.deleteRow("saved_jobs", jobId, getActivity(),
                                    "job_id");
                        }
                        jobStatusListener.notifyJobSaved(adapterPosition, isJobSaved);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        }
    }

    @Override
    public void onResult(HashMap<String, Cursor> resultCursors) {
        try {
            // Dismisses the dialog that the 1111 branch of onResponse reshowed before starting
            // this query.
            AppUtils.dismissDialog(getActivity(), progressDialog);

            if (!AppUtils.isNotNull(resultCursors)) {
                return;
            }

            boolean isJobSaved = false;
            final Cursor saveJob = resultCursors.get("saved_jobs");
            if (saveJob != null) {
                isJobSaved = DataStoreOperations.containsJobId(jobId, saveJob);
                // The listener is detached while the stored state is applied, so showing a saved
                // job as checked does not send another save request.
                saveCheckBox.setOnCheckedChangeListener(null);
                saveCheckBox.setChecked(isJobSaved);
                saveCheckBox.setOnCheckedChangeListener(this);
            }

            final Cursor cursorAppliedJobs = resultCursors.get("applied_jobs");
            if (cursorAppliedJobs != null) {
                // An applied job keeps its button but loses the click listener, so taps do
                // nothing.
                if (DataStoreOperations.containsJobId(jobId, cursorAppliedJobs)) {
                    applyButton.setTextColor(Color.WHITE);
                    applyButton.setText("Applied");
                    applyButton.setOnClickListener(null);
                }
            }

            // lastDate was overwritten by populateViews with its formatted form, and that value is
            // what is checked here; a date that is not in the future marks the job expired.
            if (!AppUtils.isFutureDate(lastDate)) {
                applyButton.setTextColor(Color.WHITE);
                applyButton.setText("Job Expired");
                applyButton.setClickable(false);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Both branches tag the request with 1111. A logged-in user gets a POST carrying jobid and
     * fid, whose reply parseJobDetails reads for the applied state; a logged-out user gets a GET
     * with the job id in the path.
     */
    private void fetchJobDetails(CandidateProfile userProfile) {
        try {

            progressDialog.show();
            swipeRefreshLayout.setRefreshing(true);
            final ApiRequest request;
            if (userProfile != null) {

                final String userId = userProfile.userId;
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("jobid", jobId);
                jsonObject.put("fid", userId);
                // The tracking fields are added only when the screen was opened from a push, as
                // flagged by the "push" argument.
                if (fromPush) {
                    jsonObject.put("update_tracker", "1");
                    jsonObject.put("notification_type", "1");
                    jsonObject.put("owner_type", "jobs");
                    jsonObject.put("int_owner_type", "1");
                }
                final String jobApplyAuthenticated = jsonObject.toString();
                final ApiRequest.Builder builder = new ApiRequest.Builder();
                builder.flags = 1111;
                builder.body = jobApplyAuthenticated;
                builder.url = "https://api.jobportal.example/v5/jobs/";
                builder.method = "POST";
                builder.listener = this;
                request = new ApiRequest(builder);

            } else {
                final String url = "https://api.jobportal.example/v0/jobs/" + jobId;
                final ApiRequest.Builder builder = new ApiRequest.Builder();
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

    /**
     * Runs at the end of parseJobDetails, so every field it reads has already been set from the
     * reply; it also undoes the INVISIBLE states set in onCreateView.
     */
    private void populateViews() {
        if (userProfile == null) {
            applyButton.setText("Log in and Apply");
        }
        swipeContainer.setVisibility(View.VISIBLE);
        companyWebView.setVisibility(View.VISIBLE);
        jobDescWebView.setVisibility(View.VISIBLE);
        experienceText.setVisibility(View.VISIBLE);
        locationView.setVisibility(View.VISIBLE);
        designationView.setVisibility(View.VISIBLE);
        jobImage.setVisibility(View.VISIBLE);

        /*JavaScript enabled for displaying contents in company_profile & job_description */
        jobDescWebView.getSettings().setJavaScriptEnabled(true);
        companyWebView.getSettings().setJavaScriptEnabled(true);
        // HTML content goes to the WebView and plain text to the TextView, and the unused view is
        // hidden; when the profile is empty neither branch runs and both views keep their current
        // visibility.
        if (AppUtils.isNotEmpty(companyProfile)) {
            final boolean isItHtml = ApiUtils.isHtml(companyProfile);
            if (isItHtml) {
                companyWebView.loadData(companyProfile, "text/html", "UTF-8");
                companyNameView.setVisibility(View.GONE);
            } else {
                companyNameView.setText(companyProfile);
                companyWebView.setVisibility(View.GONE);
            }
        }
        if (AppUtils.isNotEmpty(jobDescription)) {
            final boolean isItHtml = ApiUtils.isHtml(jobDescription);
            if (isItHtml) {
                jobDescWebView.loadData(jobDescription, "text/html", "UTF-8");

                jobDescriptionView.setVisibility(View.GONE);
            } else {
                jobDescWebView.setVisibility(View.GONE);
                jobDescriptionView.setText(jobDescription);
            }
        }
        companyTitleView.setText(companyName);

        // For example, a raw last_date becomes the display form here, and an empty result shows
        // "Not Available" instead of a "Last Date:" label.
        lastDate = AppUtils.formatDate(lastDate);
        lastDateView.setText(AppUtils.isNotEmpty(lastDate) ? ("Last Date: " + lastDate) : "Not Available");
        designationView.setText(jobPosition);

        final String responseDetails = this.responseDetails;

        final String link1 = this.link1;
        final String link2 = this.link2;
        final String link3 = this.link3;

        // True when the response details are non-empty or any link is non-empty and neither "null"
        // nor "0"; for example, link1 "0", link2 "null", link3 "" with empty details gives false.
        final boolean isLinkVisible = (AppUtils.isNotEmpty(responseDetails) || (AppUtils.isNotEmpty(link1) && !link1.equals("null") && !link1.equals("0")) || (AppUtils.isNotEmpty(link2) && !link2.equals("null") && !link2.equals("0")) || (AppUtils.isNotEmpty(link3) && !link3.equals("null") && !link3.equals("0")));
        // The how-to-apply block and the link rows are shown only for walk-in jobs, and stay as
        // laid out otherwise.
        if (isWalkIn) {
            if (isLinkVisible) {
                howToApplyBlock.setVisibility(View.VISIBLE);
            }
            if (AppUtils.isNotEmpty(this.responseDetails)) {
                howToApplyView.setText(this.responseDetails);
                howToApplyView.setVisibility(View.VISIBLE);
            }
            // Each link row is shown unless its value is the literal text "null" or "0", and it is
            // drawn in blue at size 16 so it reads as tappable; onClick opens the matching link.
            if (!link1.equals("null") && !link1.equals("0")) {
                linkLabelView.setVisibility(View.VISIBLE);
                linkTextView1.setVisibility(View.VISIBLE);
                linkTextView1.setTextSize(16);
                linkTextView1.setTextColor(Color.parseColor("#0000FF"));
                linkTextView1.setText(link1);
            }
            if (!link2.equals("null") && !link2.equals("0")) {
                linkTextView2.setVisibility(View.VISIBLE);
                linkTextView2.setTextSize(16);
                linkTextView2.setTextColor(Color.parseColor("#0000FF"));
                linkTextView2.setText(link2);
            }
            if (!link3.equals("null") && !link3.equals("0")) {
                linkTextView3.setVisibility(View.VISIBLE);
                linkTextView3.setTextSize(16);
                linkTextView3.setTextColor(Color.parseColor("#0000FF"));
                linkTextView3.setText(link3);
            }
        }

        // logoUrl keeps its "" default when no logo path was parsed.
        Glide.with(this).load(logoUrl).into(jobImage);
    }

    /**
     * Every field is reset to "" before it is read, so when a read throws the field holds ""
     * rather than the previous job's value. The whole body is one try block: a missing required
     * key such as "company", "job_details", "body", "last_date", "location", "hiring_process" or
     * "response" stops parsing there, and populateViews is then not reached.
     */
    public void parseJobDetails(String requestData) {
        try {
            String jobType = "", years, category, date, eligibleCourses, locations, skills, body, experience = "";

            final JSONObject jsonObject = new JSONObject(requestData);
            jobPosition = "";
            jobPosition = jsonObject.get("job_position").toString();

            applicationBlocking = "";
            applicationBlocking = AppUtils.getString(jsonObject, "application_blocking");
            if (!AppUtils.isNotEmpty(applicationBlocking)) {
                applicationBlocking = "0";
            }
            if (userProfile != null) {
                // get throws when "applied" is missing, and that ends parsing for a logged-in
                // user.
                appliedStatus = jsonObject.get("applied").toString();
            }
            final JSONObject company = jsonObject.getJSONObject("company");
            jobUrl = "";
            jobUrl = AppUtils.getString(jsonObject, "job_url");
            companyProfile = "";
            companyProfile = company.getString("company_profile");
            companyName = "";
            companyName = company.getString("name");

            final JSONObject jobDetails = jsonObject.getJSONObject("job_details");
            // optJSONArray gives null when "category" is missing, and the category view then keeps
            // its current text.
            final JSONArray categoryArray = jobDetails.optJSONArray("category");
            if (AppUtils.isNotNull(categoryArray)) {
                category = TextUtils.join(", ", AppUtils.extractField(categoryArray, "name"));
                jobCategoryView.setText(category);
            }

            jobType = AppUtils.getString(jobDetails, "job_type");
            jobTypeView.setText(jobType);

            date = AppUtils.getString(jobDetails, "posting_date");

            // A missing posting date hides its row; a date that formats to an empty string leaves
            // the row visible with its current text.
            if (AppUtils.isNotEmpty(date)) {
                date = AppUtils.formatDate(date);
                if (AppUtils.isNotEmpty(date)) {
                    postedDateView.setText("Date of Posted: " + date);
                }
            } else {
                postedDateLayout.setVisibility(View.GONE);
            }

            body = jobDetails.getString("body");

            isPremium = "";
            isPremium = jobDetails.getString("is_premium");

            // The presenter receives the raw is_premium value before it is reduced to "true" or
            // "false" below.
            jobActionPresenter.jobInfo = isPremium;
            // A premium job shows the premium listing icon. Any other job shows the hot icon for
            // hotjobs_paid_status "1" and the featured icon for "2", and the icon is made
            // invisible for any other or missing value.
            if (!AppUtils.isNotEmpty(isPremium) || !isPremium.equals("true")) {
                isPremium = "false";
                premiumStatusIcon.setVisibility(View.VISIBLE);
                final String hot = AppUtils.getString(jsonObject, "hotjobs_paid_status");
                if (AppUtils.isNotEmpty(hot)) {
                    switch (hot) {
                        case "1":
                            premiumStatusIcon.setImageResource(R.drawable.ic_hot);
                            break;
                        case "2":
                            premiumStatusIcon.setImageResource(R.drawable.ic_featured);
                            break;
                        default:
                            premiumStatusIcon.setVisibility(View.INVISIBLE);
                            break;
                    }
                } else {
                    premiumStatusIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                premiumStatusIcon.setVisibility(View.VISIBLE);
                premiumStatusIcon.setImageResource(R.drawable.ic_pm_listing);
            }

            lastDate = "";
            lastDate = jobDetails.getString("last_date");
            this.jobDescription = "";
            this.jobDescription = body;
            /* get eligible courses */
            final JSONArray eligibleCourseArray = jobDetails.getJSONArray("eligible_courses");
            if (AppUtils.isNotNull(eligibleCourseArray)) {
                eligibleCourses = AppUtils.joinArrayNames(eligibleCourseArray);
                if (AppUtils.isNotEmpty(eligibleCourses)) {
                    experienceText.setText(eligibleCourses);
                }
            }
            /* get locations of job */
            locations = AppUtils.joinNames(jobDetails, "location", "id", "name");
            if (AppUtils.isNotEmpty(locations)) {
                locationView.setText(locations);
            } else {
                locationLayout.setVisibility(View.GONE);
            }
            final JSONArray jsonArrayLocation = jobDetails.getJSONArray("location");
            ArrayList<String> locationList = new ArrayList<>();
            for (int i = 0; i < jsonArrayLocation.length(); i++) {
                final String name = jsonArrayLocation.getJSONObject(i).getString("name");
                locationList.add(name);
            }
            locationList.toString().replaceAll("\\[", "").replaceAll("\\]", "");

            /* From Hiring Process Array */
            final JSONArray jsonArrayHiringProcess = jobDetails.getJSONArray("hiring_process");
            locations = buildSkillsText(jsonArrayHiringProcess);
            if (AppUtils.isNotEmpty(locations)) {
                hiringProcessView.setText(locations);
            }
            boolean isWalkInExist = false;
            // Searches for a step named exactly "Walk - In" and stops at the first match; the
            // result is combined with isWalkIn below to decide whether Apply is shown.
            for (int i = 0; i < jsonArrayHiringProcess.length(); i++) {
                final JSONObject jsonObj = jsonArrayHiringProcess.optJSONObject(i);
                if (AppUtils.isNotNull(jsonObj)) {
                    final String walkIn = AppUtils.getString(jsonObj, "name");
                    if (AppUtils.isNotEmpty(walkIn)) {
                        switch (walkIn) {
                            case "Walk - In":
                                isWalkInExist = true;
                                break;
                        }
                    }
                    if (isWalkInExist) {
                        break;
                    }
                }
            }

            // response_type "3" marks a walk-in job. Html.fromHtml turns the details into plain
            // text before the two fixed substrings are replaced or removed.
            final JSONObject jsonResponse = jobDetails.getJSONObject("response");
            responseDetails = jsonResponse.getString("response_details");
            isWalkIn = jsonResponse.getString("response_type").equals("3");
            responseDetails = Html.fromHtml(responseDetails).toString();
            responseDetails = responseDetails.replace("www.jobportal.example", "+\n" +"+");
            responseDetails = responseDetails.replace("Placement Papers are Available", "");

            final String image_url = jsonObject.getString("logo_image_url");
            // When logo_image_url is the string "0", logoUrl is left as it was; otherwise the path
            // is appended to the static host.
            if (!image_url.equals("0")) {
                logoUrl = "https://static.jobportal.example" + image_url;
                AppLog.logTrace("imageurl url", logoUrl);
            }

            // This inner try keeps a missing link key from stopping the parse: links read before
            // the failure keep their values and later ones stay "". For example, a missing link2
            // leaves link1 set and link2 and link3 as "".
            try {
                questionnaireStatus = "";
                questionnaireStatus = jsonObject.optString("questionnaire_status");

                link1 = "";
                link2 = "";
                link3 = "";
                link1 = jsonObject.getString("link1");
                link2 = jsonObject.getString("link2");
                link3 = jsonObject.getString("link3");
            } catch (Exception e) {
                AppLog.logMessage("" + e.toString(), false);
            }
            swipeRefreshLayout.setRefreshing(false);

            // Apply is hidden for a walk-in response whose hiring steps lack "Walk - In", or when
            // opened from the SoltaVo page; otherwise an applied job shows a disabled "Already
            // Applied", and any other job shows the button.
            if ((!isWalkInExist && isWalkIn) || fromSoltaVoPage) {
                applyButton.setVisibility(View.GONE);
            } else if (AppUtils.isNotEmpty(appliedStatus) && appliedStatus.equals("true")) {
                applyButton.setEnabled(false);
                applyButton.setVisibility(View.VISIBLE);
                applyButton.setTextColor(Color.WHITE);
                applyButton.setText("Already Applied");

                // The details layout appears only for a premium job that a logged-in user with a
                // non-empty premiumStatus other than "1" has already applied to.
                if (AppUtils.isNotEmpty(isPremium)
                        && isPremium.equals("true")
                        && this.userProfile != null
                        && AppUtils.isNotEmpty(userProfile.premiumStatus)
                        && !userProfile.premiumStatus.equals("1")) {
                    detailsLayout.setVisibility(View.VISIBLE);
                } else {
                    detailsLayout.setVisibility(View.GONE);
                }
            } else {
                applyButton.setVisibility(View.VISIBLE);
            }
            hostListener.titleListener(jobPosition);

            try {
                // Salary, passing years, role and experience all come from the optional
                // grey_collar_details object, inside this try so that a failure does not stop the
                // skills and populateViews steps below.
                final JSONObject jsonGreyCollar = jsonObject.optJSONObject("grey_collar_details");
                String salaryFrom = AppUtils.getString(jsonGreyCollar, "salary_range_from");
                String salaryTo = AppUtils.getString(jsonGreyCollar, "salary_range_to");
                final String salaryFlag = AppUtils.getString(jsonGreyCollar, "salary_flag");
                final String postType = AppUtils.getString(jsonGreyCollar, "post_type");
                final boolean isSalaryFlagExists = AppUtils.isNotEmpty(salaryFlag);
                // Salary is shown only for salary_flag "0" with post_type "2", and a bound of "0"
                // counts as missing. For example, from "0" and to "25000" shows just the formatted
                // 25000, followed by salary_type when that is non-empty.
                if (isSalaryFlagExists && AppUtils.isNotEmpty(postType)
                        && salaryFlag.equals("0") && postType.equals("2")) {

                    final String salaryType = AppUtils.getString(jsonGreyCollar, "salary_type");
                    if (AppUtils.isNotEmpty(salaryFrom) && salaryFrom.equals("0")) {
                        salaryFrom = null;
                    }
                    if (AppUtils.isNotEmpty(salaryTo) && salaryTo.equals("0")) {
                        salaryTo = null;
                    }
                    String salaryValue = "";
                    if (AppUtils.isNotEmpty(salaryFrom) && AppUtils.isNotEmpty(salaryTo)) {
                        salaryValue = (AppUtils.formatSalary(salaryFrom) + " - " + AppUtils.formatSalary(salaryTo));
                    } else if (AppUtils.isNotEmpty(salaryFrom) && !AppUtils.isNotEmpty(salaryTo)) {
                        salaryValue = AppUtils.formatSalary(salaryFrom);
                    } else if (!AppUtils.isNotEmpty(salaryFrom) && AppUtils.isNotEmpty(salaryTo)) {
                        salaryValue = AppUtils.formatSalary(salaryTo);
                    }
                    if (AppUtils.isNotEmpty(salaryValue)) {
                        salaryValue = AppUtils.isNotEmpty(salaryType) ? (salaryValue + " " + salaryType) : salaryValue;
                        salaryView.setText(salaryValue);
                    } else {
                        salaryLayout.setVisibility(View.GONE);
                    }
                } else {
                    salaryLayout.setVisibility(View.GONE);
                }

                final String yearFrom, yearTo;
                yearFrom = AppUtils.getString(jsonGreyCollar, "year_of_passing_from");
                yearTo = AppUtils.getString(jsonGreyCollar, "year_of_passing_to");
                jobRoleName = AppUtils.getString(jsonGreyCollar, "job_role");
                // An empty year range hides its row; jobRoleName is kept for onDataLoaded to
                // resolve.
                years = AppUtils.formatYearRange(yearFrom, yearTo);

                if (AppUtils.isNotEmpty(years)) {
                    passoutYearsView.setText(years);
                } else {
                    yearRangeLayout.setVisibility(View.GONE);
                }

                try {
                    // optDouble returns NaN for a missing key, and every comparison with NaN is
                    // false, so a missing bound ends in the experience row being hidden.
                    double expFrom = jsonGreyCollar.optDouble("experience_from");
                    double expTo = jsonGreyCollar.optDouble("experience_to");
                    // walkInApplyView gets the raw values formatted by AppUtils, before the
                    // conversion below.
                    experience = AppUtils.formatExperience(expFrom, expTo);
                    walkInApplyView.setText(experience);
                    // Experience is given in months; shown in years, capped at "3+"
                    if ((expFrom >= 0 && expTo > 0)) {
                        expFrom = expFrom / 12;
                        expTo = expTo / 12;
                        if (expFrom >= 0 && expTo > 0) {
                            // Worked values: 24 and 24 months give "2.0 Years"; 6 and 18 give "0.5
                            // - 1.5 Years"; 12 and 36 give "1.0 - 3+ Years"; 36 and 60 give "3+
                            // Years". Double concatenation keeps the ".0".
                            if (expFrom == expTo || (expFrom >= 3 && expTo >= 3)) {
                                if (expFrom >= 3) {
                                    experience = "3+";
                                } else {
                                    experience = expFrom + "";
                                }
                            } else {
                                if (expTo >= 3) {
                                    experience = expFrom + " - 3+";
                                } else {
                                    experience = expFrom + " - " + expTo;
                                }
                            }
                            if (AppUtils.isNotEmpty(experience)) {
                                experience = experience + " Years";
                                experienceView.setText(experience);
                            } else {
                                experienceLayout.setVisibility(View.GONE);
                            }
                        } else {
                            experienceLayout.setVisibility(View.GONE);
                        }
                    } else {
                        experienceLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                    experienceLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                AppLog.logMessage("" + e.toString(), false);
            }

            try {
                // Skills are joined from the "skill" array; a failure or an empty result hides the
                // skills row.
                skills = AppUtils.joinNames(jobDetails, "skill", "id", "name");
                if (AppUtils.isNotEmpty(skills)) {
                    skillsView.setText(skills);
                } else {
                    skillsLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                AppLog.logMessage("" + e.toString(), false);
                skillsLayout.setVisibility(View.GONE);
            }
            // populateViews comes last because it reads the fields set throughout this method.
            populateViews();

            // The "shouldScroll" argument scrolls the view down to the how-to-apply block once it
            // is filled.
            if (shouldScroll) {
                AppUtils.scrollToView(howToApplyBlock, scrollView);
            }
        } catch (Exception e) {
            AppLog.logMessage("" + e.toString(), false);
        }
    }

    @Override
    public void isItLoggedIn(boolean isLoggedIn, int requestCode) {
        // After a login the profile is reloaded and passed to the presenter, and details are
        // fetched again so the logged-in POST request reports the applied state.
        if (isLoggedIn) {
            userProfile = DataStoreOperations.loadUser(getActivity());
            jobActionPresenter.userProfile = userProfile;
            applyButton.setText("Apply");
            pendingAutoApply = requestCode != 55555;
            fetchJobDetails(userProfile);
        } else {
            // A failed or cancelled login reopens the dialog straight away.
            loginPresenter.showLoginDialog();
        }
    }

    /**
     * The apply flow starts without a progress dialog, because the questionnaire screen opens on
     * top right away; the job id is passed inside a Bundle under "values".
     */
    private void openQuestionnaire() {
        try {
            startApplyFlow(false);
            final Intent webActivity = new Intent(getActivity(), ActivityQuestionnaireWebView.class);
            final Bundle extras = new Bundle();
            extras.putString("job_id", jobId);
            webActivity.putExtra("values", extras);
            startActivity(webActivity);
        } catch (Exception e) {
            AppLog.logMessage("" + e.toString(), false);
        }
    }

    /**
     * Used for the hiring process array: entries are parsed into id and name pairs, sorted by
     * ascending numeric id and joined. Any failure is logged and null is returned.
     */
    private String buildSkillsText(JSONArray skillsArray) {
        try {
            final ArrayList<Option> options = AppUtils.parseOptions(skillsArray, "id", "name");
            Collections.sort(options, (option1, option2) -> Integer.compare(option1.id, option2.id));
            return AppUtils.joinNames(options);
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException when the host context does not implement the
        // interface, so the host must implement FragmentCallback and JobStatusListener.
        hostListener = (FragmentCallback) context;
        jobStatusListener = (JobStatusListener) context;
    }

    @Override
    public void onDataLoaded(String key, String data) {
        try {
            if (!(AppUtils.isNotEmpty(key) && AppUtils.isNotEmpty(data))) {
                return;
            }

            final JSONObject jsonObject = new JSONObject(data);
            if (!AppUtils.isNotNull(jsonObject)) {
                return;
            }

            final JSONArray array = jsonObject.optJSONArray("data");
            if (AppUtils.isNotNull(array)) {
                final ArrayList<Option> roles = AppUtils.parseOptions(array, "role_id", "role_name");
                String role = ApiUtils.findNameById(jobRoleName, roles);
                role = AppUtils.isNotEmpty(role) ? role : "NA";
                jobRoleView.setText(role);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    @Deprecated
    public void showDownloadLimitPopUp() {
        // The download-limit dialog from the presenter is shown and the progress dialog is
        // cleared.
        soltaVoPresenter.showDownloadLimitDialog(getActivity());
        AppUtils.dismissDialog(getActivity(), progressDialog);
    }

    @Override
    public void showError() {
        AppUtils.dismissDialog(getActivity(), progressDialog);
        // A failed download clears the progress dialog and tells the user to retry.
        UiMessages.showToast(getActivity(), "Call Letter Downloading failed, Please try again.");
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void stopProgress() {

    }

    @Override
    public void updateStatus(int downloadId, int notificationId) {
        AppUtils.dismissDialog(getActivity(), progressDialog);
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        // The dialog reference can be held by the leak watcher and never be collected,
        // so the reference is cleared here.
        RefWatcher refWatcher = MyApplication.getRefWatcher(getActivity());
        // watch(this) asks the leak watcher to report this fragment if it is still reachable after
        // destruction.
        refWatcher.watch(this);
        progressDialog = null;
        super.onDestroy();
    }
}
