/*
 * Shows the full details of one job, fetched from the server by its id, and lets the user share
 * it, save it or open the pricing screen. The id comes from the "values" bundle extra or from the
 * last path segment of a VIEW intent's URL. onCreate binds the views, keeps the content hidden and
 * sends the request through makeApiCallForJobDetails with request code 1111. onResponse parses the
 * JSON into the public fields, shows or hides the optional rows, and calls setData to fill the
 * views. It then queries the saved_jobs table in the background, and onResult sets the save
 * checkbox before any save or unsave can be sent.
 */
package com.jaltanix.jobs.applied_jobs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.database_manager.DBQueryAsync;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import com.jaltanix.jobs.premium.ActivityPricingInfo;
import com.google.android.gms.ads.AdView;

import app.model.NavigationSource;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.UiMessages;
import app.jobs.ui.SaveJobTask;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import app.storage.CursorResultCallback;
import common.util.AppUtils;
import support.crash.CrashReporter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance handles four callbacks: view clicks, network responses, save-checkbox changes and
 * local cursor results. The public fields hold the parsed job; onResponse writes them and setData
 * reads them to fill the views.
 */
public class ActivityAppliedJobsDetails extends AppCompatActivity implements View.OnClickListener, ResponseListener, CompoundButton.OnCheckedChangeListener, CursorResultCallback {
    public static final String TAG = ActivityAppliedJobsDetails.class.getSimpleName();
    /**
     * Set from currentUser.fwId just before each request and sent as "fid" in the request body.
     */
    public String fid;
    public Button actionButton;
    public CandidateProfile currentUser;
    public ProgressDialog progressDialog;
    public SwipeRefreshLayout swipeRefresh;
    public LinearLayout mainLayout, errorLayout, locationLayout;
    public TextView companyNameView, experienceView, locationView, designationView;
    public TextView linkToApplyLabel, howToApplyTextView, howToApplyView;
    public TextView applyLink1View, applyLink2View, applyLink3View;
    public TextView lastDateView, seoTitleView;
    public LinearLayout contentLayout;
    /**
     * True when the launch intent carries the "indexing" extra; onBackPressed then opens the home
     * screen before finishing.
     */
    public boolean fromIndexing = false;
    public CheckBox saveCheckBox;
    public ImageView premiumStatusIcon;
    public TextView companyView, jobDescView;
    public ImageView jobImage;
    /**
     * isPremium holds the server text, normalised to "false" when it isn't "true", and is compared
     * as a string rather than a boolean.
     */
    public String isPremium = "", eligibleCourses = "";
    public String locationText;
    public String jobId = "",
            companyProfile,
            description = "",
            companyName,
            jobPosition = "",
            seoTitle = "",
            logoUrl = "",
            lastDate = "",
            howToApply = "",
            jobUrl,
            applyLink1,
            applyLink2,
            applyLink3;

    /**
     * Set to true when the response type is "3"; setData shows the how-to-apply block and the
     * apply links only when this is set.
     */
    public Boolean showApplyLinks = false;
    public Toolbar toolbar;
    public LinearLayout qualificationLayout, yearRangeLayout, skillLayout, postedDateLayout, salaryRangeLayout, expRangeLayout, lastDateLayout;
    public TextView passoutYearsView, expView, salaryView, skillsView, postedDateView;

    /**
     * Binds every view, reads the launch extras and starts the first load when an id and a network
     * are present. It then passes the launch intent to onNewIntent so a deep link can supply the
     * id. Failures in setup are logged or reported rather than thrown, so the screen still opens.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Window features have to be requested before super.onCreate and setContentView,
            // because Android rejects feature requests once content has been added.
            requestWindowFeature(Window.FEATURE_PROGRESS);
            requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
            super.onCreate(savedInstanceState);
            MyApplication.getInstance().trackEvent("Latest Job Updates Details", "Inside Latest Jobs Details", "Latest Job Updates Details Event");
            setContentView(R.layout.activity_appliedjob_details);
            Intent intent = getIntent();
            // Missing "values" bundle gives a null jobId here, so the network call below is
            // skipped.
            Bundle b = intent.getBundleExtra("values");
            // An intent with no "values" bundle, such as a deep link, leaves jobId null here, and
            // onNewIntent then takes the id from the link.
            jobId = b != null ? b.getString("job_id") : null;
            // If this gives no user, makeApiCallForJobDetails fails on currentUser.fwId inside its
            // own try and sends no request.
            currentUser = DataStoreOperations.loadUser(this);
            progressDialog = new ProgressDialog(this);
            // Not cancelable, so the user can't dismiss it; onResponse cancels it, and onResult
            // dismisses the second showing that covers the saved-jobs query.
            progressDialog.setCancelable(false);
            errorLayout = (LinearLayout) findViewById(R.id.id_ll_error);
            errorLayout.setVisibility(View.GONE);

            mainLayout = (LinearLayout) findViewById(R.id.layout);

            actionButton = (Button) findViewById(R.id.button);
            actionButton.setOnClickListener(this);

            locationLayout = (LinearLayout) findViewById(R.id.id_ll_location);
            qualificationLayout = (LinearLayout) findViewById(R.id.id_ll_qualification);
            yearRangeLayout = (LinearLayout) findViewById(R.id.id_ll_year_range);
            expRangeLayout = (LinearLayout) findViewById(R.id.id_ll_exp_range);
            salaryRangeLayout = (LinearLayout) findViewById(R.id.id_ll_salary_range);
            lastDateLayout = (LinearLayout) findViewById(R.id.id_ll_last_date);
            skillLayout = (LinearLayout) findViewById(R.id.id_ll_skill);
            postedDateLayout = (LinearLayout) findViewById(R.id.id_ll_posted_date);

            swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_layou);
            swipeRefresh.setColorSchemeResources(R.color.Coral);
            jobImage = (ImageView) findViewById(R.id.jobImage);
            companyView = (TextView) findViewById(R.id.textViewCompany);
            jobDescView = (TextView) findViewById(R.id.textViewJobDesc);
            experienceView = (TextView) findViewById(R.id.textViewExp);
            locationView = (TextView) findViewById(R.id.textViewLocation);
            designationView = (TextView) findViewById(R.id.textViewDesig);
            companyNameView = (TextView) findViewById(R.id.textcmpname);
            lastDateView = (TextView) findViewById(R.id.textlastdate);
            howToApplyTextView = (TextView) findViewById(R.id.txthowtoapply);
            howToApplyView = (TextView) findViewById(R.id.texthowtoapply);
            linkToApplyLabel = (TextView) findViewById(R.id.textlinktoapply);
            applyLink1View = (TextView) findViewById(R.id.txtlinktoapply);
            applyLink2View = (TextView) findViewById(R.id.txtlinktoapply2);
            applyLink3View = (TextView) findViewById(R.id.txtlinktoapply3);

            passoutYearsView = (TextView) findViewById(R.id.id_tv_passout_years);
            expView = (TextView) findViewById(R.id.id_tv_exp);
            salaryView = (TextView) findViewById(R.id.id_tv_salary);
            skillsView = (TextView) findViewById(R.id.id_tv_skills);
            postedDateView = (TextView) findViewById(R.id.id_tv_posted_date);

            premiumStatusIcon = (ImageView) findViewById(R.id.txtpmstatus);

            findViewById(R.id.id_iv_share).setOnClickListener(this);
            saveCheckBox = (CheckBox) findViewById(R.id.id_cb_save);

            // Each listener reads its applyLink field when clicked, not when attached, so it opens
            // whatever URL the latest response stored.
            applyLink1View.setOnClickListener(view -> AppUtils.openUrl(getBaseContext(), applyLink1));
            applyLink2View.setOnClickListener(view -> AppUtils.openUrl(getBaseContext(), applyLink2));
            applyLink3View.setOnClickListener(view -> AppUtils.openUrl(getBaseContext(), applyLink3));

            try {

                seoTitleView = (TextView) findViewById(R.id.textseotitle);

                contentLayout = (LinearLayout) findViewById(R.id.swipe_container);

                toolbar = (Toolbar) findViewById(R.id.toolbar);
                toolbar.setTitleTextColor(Color.WHITE);
                toolbar.setTitle("");
                toolbar.setNavigationIcon(R.drawable.back);
                setSupportActionBar(toolbar);
                toolbar.setNavigationOnClickListener(view -> onBackPressed());
                // Content stays INVISIBLE, which keeps its layout space, until setData makes it
                // visible after a successful parse.
                setViewInvisible();

                // Both extras are read before the first request because makeApiCallForJobDetails
                // checks fromPush when it builds the body.
                fromIndexing = getIntent().getBooleanExtra("indexing", false);

                fromPush = getIntent().getBooleanExtra("push", false);

                // Only the first load checks the network and the id; if jobId is still null here,
                // onNewIntent below may set it from a deep link and send the request itself.
                if (AppUtils.isNetworkAvailable(this) && jobId != null)
                    makeApiCallForJobDetails();
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The swipe indicator is stopped at once because the progress dialog shows
                        // the loading state. A refresh calls the API again without the network
                        // check that the first load uses.
                        swipeRefresh.setRefreshing(false);
                        makeApiCallForJobDetails();
                    }
                });
            } catch (Exception e) {
                AppLog.logMessage("" + e.toString(), false);
            }
        } catch (Exception e) {
            CrashReporter.report(e, CrashReporter.buildMessage(""), false);
        }
        try {
            // The launch intent is handed to onNewIntent so that a VIEW intent that started the
            // activity is handled the same way as one that arrives later.
            onNewIntent(getIntent());
        } catch (Exception e) {
            CrashReporter.report(e, CrashReporter.buildMessage(""), false);
        }

        ((AdView) findViewById(R.id.adView)).loadAd(AppUtils.buildAdRequest(this));
    }

    /**
     * Hides the main content views until data arrives; setData reverses each of these calls. A
     * missing view is logged instead of crashing.
     */
    public final void setViewInvisible() {
        try {
            contentLayout.setVisibility(View.INVISIBLE);
            companyView.setVisibility(View.INVISIBLE);
            jobDescView.setVisibility(View.INVISIBLE);
            experienceView.setVisibility(View.INVISIBLE);
            locationView.setVisibility(View.INVISIBLE);
            designationView.setVisibility(View.INVISIBLE);
            jobImage.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Receives the reply to the request code 1111 job-details call. For a matching reply with a
     * body, it parses the job into the fields and rows and calls setData. After any non-empty
     * reply, whatever its flags or body, it shows the dialog again and starts the background
     * saved_jobs query whose result arrives in onResult.
     */
    @Override
    public void onResponse(ApiResponse response) {
        JSONArray AllLocations;

        // The refresh indicator and the loading dialog are cleared first, so they close whatever
        // happens to the reply.
        swipeRefresh.setRefreshing(false);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();
        // A null or empty reply shows a toast and returns early, so the saved-jobs check at the
        // end is skipped too.
        if (AppUtils.isNotEmpty(response)) {
            // 1111 is the request code passed in makeApiCallForJobDetails; replies with any other
            // flags skip parsing but still reach the saved-jobs query.
            if (response.flags == 1111) {
                if (AppUtils.isNotEmpty(response.body))
                    try {
                        boolean isSalaryValid;
                        errorLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        JSONObject obj = new JSONObject(response.body);
                        jobPosition = "";
                        jobPosition = obj.get("job_position").toString();
                        if (currentUser != null) {
                            String applied = obj.get("applied").toString();
                        }
                        JSONObject obj1 = obj.getJSONObject("company");
                        jobUrl = "";
                        jobUrl = AppUtils.getString(obj, "job_url");
                        companyProfile = "";
                        companyProfile = obj1.getString("company_profile");
                        companyName = "";
                        companyName = obj1.getString("name");
                        // Html.fromHtml turns the HTML company profile into styled text, and
                        // toString keeps only its plain characters.
                        Spanned companyProfileSpan = Html.fromHtml(companyProfile);
                        companyProfile = companyProfileSpan.toString();
                        JSONObject obj3 = obj.getJSONObject("job_details");

                        // A missing posting date hides the whole row; a date that formatDate turns
                        // empty leaves the row visible with its layout text.
                        String postedDate = AppUtils.getString(obj3, "posting_date");
                        if (AppUtils.isNotEmpty(postedDate)) {
                            postedDate = AppUtils.formatDate(postedDate);
                            if (AppUtils.isNotEmpty(postedDate))
                                postedDateView.setText("Date of Posted: " + postedDate);
                        } else
                            postedDateLayout.setVisibility(View.GONE);


                        String dataBody = obj3.getString("body");
                        isPremium = "";
                        isPremium = obj3.getString("is_premium");
                        // Premium jobs get the premium icon. Other jobs are set to "false" and use
                        // hotjobs_paid_status instead: "1" shows the hot icon, "2" the featured
                        // icon, and any other value or none hides the icon.
                        if (AppUtils.isNotEmpty(isPremium) && isPremium.equals("true")) {
                            premiumStatusIcon.setVisibility(View.VISIBLE);
                            premiumStatusIcon.setImageResource(R.drawable.ic_pm_listing);
                        } else {
                            isPremium = "false";
                            premiumStatusIcon.setVisibility(View.VISIBLE);
                            String paidStatus = AppUtils.getString(obj, "hotjobs_paid_status");
                            if (AppUtils.isNotEmpty(paidStatus)) {
                                switch (paidStatus) {
                                    case "1":
                                        premiumStatusIcon.setImageResource(R.drawable.ic_hot);
                                        break;
                                    case "2":
                                        premiumStatusIcon.setImageResource(R.drawable.ic_featured);
                                        break;
                                    default:
                                        premiumStatusIcon.setVisibility(View.INVISIBLE);
                                }
                            } else
                                premiumStatusIcon.setVisibility(View.INVISIBLE);
                        }
                        // The date is kept as raw server text here; setData formats it and falls
                        // back to "Not Available".
                        lastDate = "";
                        lastDate = obj3.getString("last_date");
                        description = "";
                        Spanned dataBodySpan = Html.fromHtml(dataBody);
                        description = dataBodySpan.toString();
                        JSONObject obj4 = obj.getJSONObject("seo");
                        seoTitle = "";
                        seoTitle = obj4.getString("seo_title");
                        // The joined course names are shown in the view held in experienceView; an
                        // empty array leaves that view's text unchanged.
                        JSONArray courses = obj3.getJSONArray("eligible_courses");
                        if (AppUtils.isNotEmpty(courses)) {
                            eligibleCourses = AppUtils.joinArrayNames(courses);
                            if (AppUtils.isNotEmpty(eligibleCourses))
                                experienceView.setText(eligibleCourses);
                        }
                        // AppUtils.joinNames builds the displayed text from the "location" array
                        // using its "id" and "name" keys; an empty result hides the location row.
                        String locations = AppUtils.joinNames(obj3, "location", "id", "name");
                        if (AppUtils.isNotEmpty(locations))
                            locationView.setText(locations);
                        else
                            locationLayout.setVisibility(View.GONE);
                        // Builds a second copy of the location names as a plain comma list. For
                        // names A and B, ArrayList.toString gives "[A, B]", and removing the
                        // brackets leaves "A, B" in locationText.
                        AllLocations = obj3.getJSONArray("location");
                        locationText = "";
                        ArrayList LocationNames = new ArrayList();
                        for (int i2 = 0; i2 < AllLocations.length(); i2++) {
                            JSONObject loct = AllLocations.getJSONObject(i2);
                            locationText = loct.getString("name");
                            LocationNames.add(locationText);
                        }
                        locationText = LocationNames.toString();
                        locationText = locationText.replaceAll("\\[", "").replaceAll("\\]", "");
                        JSONArray HiringProcess = obj3.getJSONArray("hiring_process");
                        for (int i3 = 0; i3 < HiringProcess.length(); i3++) {
                            JSONObject hp = HiringProcess.getJSONObject(i3);
                            String s = "" + hp.getString("name");
                        }
                        // Response body
                        JSONObject response_body = obj3.getJSONObject("response");
                        // The nested "response" object decides how the job is applied for; only
                        // response_type "3" turns on the apply-links block in setData.
                        String responseDetails = response_body.getString("response_details");
                        String responsetype = response_body.getString("response_type");
                        if (responsetype.equals("3")) {
                            showApplyLinks = true;
                        }
                        // The how-to-apply HTML becomes plain text. A fixed site address in it is
                        // replaced by a plus, a newline and a plus, and then a fixed promotional
                        // phrase is removed.
                        howToApply = Html.fromHtml(responseDetails).toString();
                        howToApply.contains("www.jobportal.example Placement Papers are Available ");
                        howToApply = howToApply.replace("www.jobportal.example", "+\n+").toString();
                        howToApply.contains("PlacementPapersareAvailable");
                        howToApply = howToApply.replace("Placement Papers are Available", "").toString();

                        // The text "0" means no logo. Any other value is a path that is appended
                        // to the static host to form logoUrl, which setData loads into jobImage.
                        String imageurl = obj.getString("logo_image_url");
                        if (!imageurl.equals("0")) {
                            String imagepath = "https://static.jobportal.example" + imageurl;
                            logoUrl = imagepath;
                            AppLog.logTrace("imageurl url", logoUrl);

                        }
                        try {
                            String ques_status = obj.optString("questionnaire_status");
                            // The three links are reset to empty before parsing. A missing key
                            // then leaves the rest empty rather than null, so setData's equals
                            // checks do not throw on this path.
                            applyLink1 = "";
                            applyLink2 = "";
                            applyLink3 = "";
                            applyLink1 = obj.getString("link1");
                            applyLink2 = obj.getString("link2");
                            applyLink3 = obj.getString("link3");

                        } catch (Exception e) {
                            AppLog.logMessage("" + e.toString(), false);
                        }
                        swipeRefresh.setRefreshing(false);
                        // The premium upsell layout appears only when the job is premium, a user
                        // is loaded, and that user's premiumStatus is non-empty and not "1". For
                        // example, a "true" job with premiumStatus "0" shows it, while
                        // premiumStatus "1" hides it.
                        mainLayout.setVisibility(AppUtils.isNotEmpty(isPremium) && isPremium.equals("true") && (currentUser != null) && (AppUtils.isNotEmpty(currentUser.premiumStatus)) && (!currentUser.premiumStatus.equals("1")) ? View.VISIBLE : View.GONE);
                        toolbar.setTitle(jobPosition);


                        //Grey collar start


                        try {

                            // optJSONObject gives null when "grey_collar_details" is absent; the
                            // reads below then depend on how AppUtils.getString and optDouble
                            // handle that null.
                            JSONObject obj5 = obj.optJSONObject("grey_collar_details");
                            String salaryFrom = AppUtils.getString(obj5, "salary_range_from");
                            String salaryTo = AppUtils.getString(obj5, "salary_range_to");
                            String salaryFlag = AppUtils.getString(obj5, "salary_flag");
                            String post_type = AppUtils.getString(obj5, "post_type");
                            // Salary is shown only when salary_flag is "0" and post_type is "2";
                            // an empty value for either hides the salary row.
                            isSalaryValid = AppUtils.isNotEmpty(salaryFlag);

                            // isSalaryValid for salary can be shown
                            if (isSalaryValid && AppUtils.isNotEmpty(post_type))
                                isSalaryValid = salaryFlag.equals("0") && post_type.equals("2");
                            else
                                isSalaryValid = false;

                            if (isSalaryValid) {
                                String salaryType = AppUtils.getString(obj5, "salary_type");

                                // A zero bound counts as absent. For example, from "0" and to
                                // "15000" leaves only the upper bound, which is formatted alone
                                // without a range dash.
                                if (AppUtils.isNotEmpty(salaryFrom) && salaryFrom.equals("0")) {
                                    salaryFrom = null;
                                }
                                if (AppUtils.isNotEmpty(salaryTo) && salaryTo.equals("0")) {
                                    salaryTo = null;
                                }

                                String salaryRange = "";
                                // With both bounds present the text is "from - to"; with one bound
                                // it is that bound alone; the salary type, if any, is added after
                                // a space.
                                if (AppUtils.isNotEmpty(salaryFrom) && AppUtils.isNotEmpty(salaryTo)) {
                                    salaryFrom = AppUtils.formatSalary(salaryFrom);
                                    salaryTo = AppUtils.formatSalary(salaryTo);
                                    salaryRange = salaryFrom + " - " + salaryTo;
                                } else if (AppUtils.isNotEmpty(salaryFrom) && !AppUtils.isNotEmpty(salaryTo)) {
                                    salaryRange = AppUtils.formatSalary(salaryFrom);
                                } else if (!AppUtils.isNotEmpty(salaryFrom) && AppUtils.isNotEmpty(salaryTo)) {
                                    salaryRange = AppUtils.formatSalary(salaryTo);
                                }

                                if (AppUtils.isNotEmpty(salaryRange)) {
                                    if (AppUtils.isNotEmpty(salaryType))
                                        salaryRange += " " + salaryType;
                                    salaryView.setText(salaryRange);
                                } else
                                    salaryRangeLayout.setVisibility(View.GONE);
                            } else
                                salaryRangeLayout.setVisibility(View.GONE);

                            // Passout Years
                            String passoutRange = AppUtils.formatYearRange(AppUtils.getString(obj5, "year_of_passing_from"), AppUtils.getString(obj5, "year_of_passing_to"));
                            if (AppUtils.isNotEmpty(passoutRange))
                                passoutYearsView.setText(passoutRange);
                            else
                                yearRangeLayout.setVisibility(View.GONE);


                            // Experience
                            try {

                                // optDouble gives NaN for a missing key. NaN fails the >= 0 and >
                                // 0 tests, so a missing bound hides the row, and a null obj5 makes
                                // this call throw into the catch, which also hides it.
                                double experienceFrom = obj5.optDouble("experience_from");
                                double experienceTo = obj5.optDouble("experience_to");

                                if (experienceFrom >= 0 && experienceTo > 0) {
                                    // Both values are divided by 12 before they are shown with "
                                    // Years"; an upper bound of 0 hides the row.
                                    experienceFrom = experienceFrom / 12;
                                    experienceTo = experienceTo / 12;

                                    if (experienceFrom >= 0 && experienceTo > 0) {
                                        String expRange = "";
                                        // Anything at 3 or above is capped as "3+". Values 24 and
                                        // 24 give "2.0 Years", 12 and 24 give "1.0 - 2.0 Years",
                                        // 12 and 48 give "1.0 - 3+ Years", and 36 and 60 give "3+
                                        // Years".
                                        if (experienceFrom == experienceTo && !(experienceFrom >= 3 && experienceTo >= 3)) {
                                            expRange = experienceFrom + "";
                                        } else if (experienceFrom >= 3 && experienceTo >= 3) {
                                            expRange = "3" + "+";
                                        } else if (experienceTo >= 3) {
                                            expRange = experienceFrom + " - " + "3" + "+";
                                        } else {
                                            expRange = experienceFrom + " - " + experienceTo;
                                        }
                                        if (AppUtils.isNotEmpty(expRange))
                                            expView.setText(expRange + " Years");
                                        else
                                            expRangeLayout.setVisibility(View.GONE);
                                    } else
                                        expRangeLayout.setVisibility(View.GONE);
                                } else
                                    expRangeLayout.setVisibility(View.GONE);
                            } catch (Exception e) {
                                AppLog.logException(e);
                                expRangeLayout.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            AppLog.logMessage("" + e.toString(), false);
                        }


                        //Grey Collar end

                        // Skills
                        try {
                            // Skills are joined the same way as locations; an empty result or a
                            // parse failure hides the skills row.
                            String skillString = AppUtils.joinNames(obj3, "skill", "id", "name");

                            if (AppUtils.isNotEmpty(skillString))
                                skillsView.setText(skillString);
                            else
                                skillLayout.setVisibility(View.GONE);

                        } catch (Exception e) {
                            AppLog.logException(e);
                            skillLayout.setVisibility(View.GONE);
                        }

                        // Reached only after every required key parsed, so setData always sees the
                        // fields from this reply.
                        setData();
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                else {
                    // A reply with flags 1111 but an empty body shows the error layout instead of
                    // the content.
                    errorLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }
            }
        } else {
            UiMessages.showToast(this, R.string.unknown_error);
            return;
        }

        // The dialog is shown again while the saved-jobs query runs; onResult dismisses it.
        if (AppUtils.isNotEmpty(progressDialog))
            progressDialog.show();

        ArrayList<String> tableNames = new ArrayList<>();
        tableNames.add("saved_jobs");
        // DBQueryAsync gets this instance both as the context and as the CursorResultCallback, and
        // its cursors for the named tables come back through onResult.
        new DBQueryAsync(this, this, tableNames).execute();
    }

    /**
     * Copies the parsed fields into the views and makes the content visible. It relies on
     * onResponse having set the fields first, including non-null apply links.
     */
    public final void setData() {
        contentLayout.setVisibility(View.VISIBLE);
        companyView.setVisibility(View.VISIBLE);
        jobDescView.setVisibility(View.VISIBLE);
        experienceView.setVisibility(View.VISIBLE);
        locationView.setVisibility(View.VISIBLE);
        designationView.setVisibility(View.VISIBLE);
        jobImage.setVisibility(View.VISIBLE);
        companyView.setText(companyProfile);
        jobDescView.setText(description);
        companyNameView.setText(companyName);


        // This local shadows the lastDate field and holds the formatted date; an empty format
        // result shows "Not Available".
        String lastDate = AppUtils.formatDate(this.lastDate);
        if (AppUtils.isNotEmpty(lastDate))
            lastDateView.setText(lastDate);
        else
            lastDateView.setText("Not Available");
        seoTitleView.setText(seoTitle);
        designationView.setText(jobPosition);

        if (showApplyLinks) {
            (findViewById(R.id.texthowtoapply_ll)).setVisibility(View.VISIBLE);
            howToApplyView.setVisibility(View.VISIBLE);
            howToApplyTextView.setText(howToApply);
            howToApplyTextView.setVisibility(View.VISIBLE);
            // The text "null" or "0" marks a missing link, and that link's view stays hidden. Only
            // the first link also reveals the "link to apply" label.
            if (!applyLink1.equals("null") && !applyLink1.equals("0")) {
                linkToApplyLabel.setVisibility(View.VISIBLE);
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
        try {


            // Glide loads logoUrl into the logo view; a failure while starting the load is
            // reported, not thrown.
            com.bumptech.glide.Glide.with(this).load(logoUrl).into(jobImage);

        } catch (Exception e) {
            CrashReporter.report(e, CrashReporter.buildMessage(""), false);
        }
    }

    /**
     * Posts the job id and user id to the job endpoint with request code 1111 and shows the
     * loading dialog. The reply comes back to onResponse. Any failure, such as a null currentUser,
     * is reported and no request is sent.
     */
    public final void makeApiCallForJobDetails() {
        try {
            fid = currentUser.fwId;
            LegacyApiRequest request;

            JSONObject reqBody = new JSONObject();
            reqBody.put("jobid", jobId);
            reqBody.put("fid", fid);
            // Opens from a push notification add tracking fields so the server can record that
            // this notification was opened.
            if (fromPush) {
                reqBody.put("update_tracker", "1");
                reqBody.put("notification_type", "1");
                reqBody.put("owner_type", "jobs");
                reqBody.put("int_owner_type", "1");
            }
            String body = reqBody.toString();

            progressDialog.setMessage("Loading...");
            progressDialog.show();
            request = new LegacyApiRequest((Context) this, "https://api.jobportal.example/v5/jobs/", body, "POST", ResponseMode.Response, 1111);
            request.execute2();
        } catch (Exception e) {
            CrashReporter.report(e, CrashReporter.buildMessage(""), false);
        }
    }

    /**
     * This listener is attached only in onResult, after the stored state has been applied, so it
     * runs only for the user's own toggles. A checked box sends status 1 with request code 1112,
     * and an unchecked box sends 0 with 1113.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        SaveJobTask saveJobTask = new SaveJobTask(currentUser, jobId, this);
        saveJobTask.updateSaveStatus(b ? 1 : 0, b ? 1112 : 1113);
    }

    /**
     * The upsell button opens the pricing screen with a source tag built from the job id. The
     * share icon shares the job URL, or a fixed app invitation text when the reply gave no URL.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                Intent premiumIntent = new Intent(this, ActivityPricingInfo.class);
                premiumIntent.putExtra("premiumSrc", AppUtils.buildPremiumSource(NavigationSource.JOB, jobId));
                startActivity(premiumIntent);
                break;
            case R.id.id_iv_share:
                String shareUrl = AppUtils.isNotEmpty(jobUrl) ? jobUrl : "Download JobPortal app for searching and applying jobs: https://play.google.com/store/apps/details?id=com.jobportal.app";
                AppUtils.shareText(this, shareUrl);
                break;
        }
    }

    /**
     * A VIEW intent with data takes the job id from the text after the URL's last "/" and reloads.
     * For example, ".../jobs/12345" gives "12345", and a URL ending in "/" gives an empty id.
     * Other intents are ignored.
     */
    @Override
    public void onNewIntent(Intent intent) {
        try {
            String intentAction = intent.getAction();
            Uri intentUri = intent.getData();
            String intentUrl = intentUri != null ? intentUri.toString() : null;

            if (Intent.ACTION_VIEW.equals(intentAction) && intentUrl != null) {
                jobId = intentUrl.substring(intentUrl.lastIndexOf("/") + 1);
                makeApiCallForJobDetails();
            }
        } catch (Exception e) {
            CrashReporter.report(e, CrashReporter.buildMessage(""), false);
        }
    }

    /**
     * When opened from indexing, the home screen is started before this activity finishes, so
     * going back lands inside the app.
     */
    @Override
    public void onBackPressed() {
        if (fromIndexing) {
            Intent intent = new Intent(this, HomeActivityNew.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Receives the saved_jobs cursor from DBQueryAsync and dismisses the dialog. It checks the box
     * when jobId is among the saved jobs. An empty result map returns early and leaves the box
     * without a listener.
     */
    @Override
    public void onResult(HashMap<String, Cursor> result) {
        try {
            AppUtils.dismissDialog(this, progressDialog);

            if (!AppUtils.isNotEmpty(result)) return;
            Cursor savedJobs = result.get("saved_jobs");
            if (savedJobs != null) {
                boolean isSaved = DataStoreOperations.containsJobId(jobId, savedJobs);
                // The listener is removed around setChecked so that applying the stored state does
                // not send a save or unsave request, and is attached only afterwards.
                saveCheckBox.setOnCheckedChangeListener(null);
                saveCheckBox.setChecked(isSaved);
                saveCheckBox.setOnCheckedChangeListener(this);
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Set from the "push" launch extra in onCreate; makeApiCallForJobDetails adds the tracking
     * fields when it is true.
     */
    public boolean fromPush = false;

}
