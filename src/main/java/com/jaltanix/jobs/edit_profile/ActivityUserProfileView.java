/*
 * Shows a candidate's profile screen. It renders the stored profile and refreshes it from the
 * server. It lets the user upload a profile picture or resume, delete or download the resume, and
 * open job lists and edit screens. Integer codes tie the steps together: picker results (88, 99)
 * go to AsyncGetFilePath with this activity as callback, the OnImage and onResume(String)
 * callbacks pass checked files to saveFile, and server replies reach onResponse, where the flags
 * value (88, 1111, 2222, 3333) picks the handler. userProfile is the shared state: it is loaded in
 * onCreate and onResume, changed after successful uploads or deletes, saved back and re-rendered.
 * Permission requests reuse codes 88, 1111 and 4444 so that onPermissionResult can resume the
 * action that asked for them.
 */
package com.jaltanix.jobs.edit_profile;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.applied_jobs.ActivityAppliedJobs;
import com.jaltanix.jobs.call_letter.ActivityCallLettersOffline;
import com.jaltanix.jobs.core.AbstractRuntimePermissionActivity;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.database_manager.LocalFileLoadingHelper;
import com.jaltanix.jobs.database_manager.LocalFileManager;
import com.jaltanix.jobs.indexing.ModelJob;
import com.jaltanix.jobs.jobs.ActivityJobListing;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;
import com.jaltanix.jobs.premium.ActivityPricingInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.model.NavigationSource;
import app.model2.CandidateProfile;
import app.model2.AppLog;
import app.model2.ImageUtils;
import app.model2.JobsListener;
import app.model2.UiMessages;
import app.storage.DataLoadListener;
import app.storage.PreferenceStore;
import app.profile.ImageCallback;
import app.profile.JobListLoader;
import app.profile.ProfileViewClickListener;
import app.profile.UploadTask;
import app.profile.UploadType;
import app.api.ApiUtils;
import app.jobs.ui.JobAdapter;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;

import common.util.AppUtils;
import support.crash.CrashReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own clicks, network replies, picked-file callbacks, job lists and
 * locally loaded files, so each callback below is reached through one of these interfaces rather
 * than called directly.
 */
public class ActivityUserProfileView extends AbstractRuntimePermissionActivity implements View.OnClickListener, ResponseListener, ImageCallback, JobsListener, DataLoadListener {
    public static final String TAG = ActivityUserProfileView.class.getSimpleName();
    public TextView nameText, courseText, passOutText, collegeText, locationText, percentageText, fwIdText, resumeNameText, premiumExpireText, jobBalanceText,
            premiumStatusText, companyNameText, trainingText, resumeDateText;
    /**
     * The in-memory profile every handler reads and updates. It is replaced from
     * DataStoreOperations in onCreate and onResume, and from the parsed server reply in the 3333
     * branch of onResponse.
     */
    public CandidateProfile userProfile;
    public ProgressBar percentageBar, loadingBar;
    public ImageView profileImage, myJobsExpandIcon, myProfileExpandIcon, downloadResumeButton, deleteResumeButton;
    /**
     * One dialog shared by the picker, upload and delete steps, with its message swapped per step.
     * onDestroy sets it to null, and OnImage checks that before going on.
     */
    public ProgressDialog progressDialog3;
    public LinearLayout myJobsContainer, myProfileContainer, codeManthanContainer, premiumJobCountLayout, contentLayout, resumeDateLayout, passOutLayout, collegeLayout;
    public Context context;
    public Button applyButton;
    /**
     * Holds the code_manthan_user_status preference read in onCreate, later passed to
     * AppUtils.parseJob when the card file arrives.
     */
    public int userStatus;
    public RecyclerView recyclerView;
    public JobAdapter adapter;
    public View dividerView;
    /**
     * Built with this activity as both context and jobs listener. It is the listener for the
     * cached drives file and the upcoming-drives request started at the end of onCreate.
     */
    public JobListLoader presenter;

    /**
     * Binds every view, decides whether the code_manthan card is shown, renders the stored
     * profile, then starts three loads: a profile refresh (flags 3333), the cached drives file and
     * the upcoming-drives request.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_user_view_profile);
        // The profile must be loaded before setUpUserProfile and the refresh request, which both
        // read it.
        userProfile = DataStoreOperations.loadUser(this);
        context = this;
        companyNameText = findViewById(R.id.id_text);
        applyButton = findViewById(R.id.id_button);
        codeManthanContainer = findViewById(R.id.id_code_manthan_parent);
        // Both values come from the same preferences file. Status defaults to 2 and user status to
        // -1 when unset, so a fresh install hides the card.
        int inBuiltValue = PreferenceStore.open(this, "com.jaltanix.jobs.SHARED_PREFERENCES_KEY").getInt("code_manthan_status", 2),
                userInt = userStatus = PreferenceStore.open(this, "com.jaltanix.jobs.SHARED_PREFERENCES_KEY").getInt("code_manthan_user_status", -1);
        // The card is shown only when the status is exactly 1 and the stored user status is
        // anything but 2338. Otherwise it is hidden and no file is read.
        if (inBuiltValue == 1 && userInt != 2338) {
            codeManthanContainer.setVisibility(View.VISIBLE);
            String filePath = "code_manthan_data.txt";
            // The activity is both context and listener. onDataLoaded has a case for this same
            // file name, which fills the card or hides it again.
            new LocalFileManager(filePath, this, this).execute();
        } else {
            codeManthanContainer.setVisibility(View.GONE);
        }
        recyclerView = findViewById(R.id.id_rv);
        presenter = new JobListLoader(this, this);
        adapter = new JobAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Turns off the list's own nested scrolling, so scrolling is left to its parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        trainingText = findViewById(R.id.tv_training);
        RelativeLayout training = findViewById(R.id.rl_training);
        training.setOnClickListener(this);
        resumeDateLayout = findViewById(R.id.layout_resume_date);
        resumeDateText = findViewById(R.id.id_tv_resume_date);
        dividerView = findViewById(R.id.line);
        premiumJobCountLayout = findViewById(R.id.ll_premium_job_count);
        premiumStatusText = findViewById(R.id.tv_premium_status);
        passOutLayout = findViewById(R.id.layout_pass_out);
        collegeLayout = findViewById(R.id.layout_college);
        contentLayout = findViewById(R.id.layout);
        premiumExpireText = findViewById(R.id.tvPremiumExpire);
        jobBalanceText = findViewById(R.id.tvPmJobBalance);
        RelativeLayout recommendedJobs = findViewById(R.id.rl_recommended_jobs),
                appliedJobs = findViewById(R.id.rl_applied_jobs),
                savedJobs = findViewById(R.id.rl_saved_jobs),
                educationDetails = findViewById(R.id.rl_educational_details),
                personalDetails = findViewById(R.id.rl_personal_details),
                careerInformation = findViewById(R.id.rl_career_related_information),
                careerPreferences = findViewById(R.id.rl_career_preferences);
        recommendedJobs.setOnClickListener(this);
        appliedJobs.setOnClickListener(this);
        savedJobs.setOnClickListener(this);
        educationDetails.setOnClickListener(this);
        personalDetails.setOnClickListener(this);
        careerInformation.setOnClickListener(this);
        careerPreferences.setOnClickListener(this);
        View resume = findViewById(R.id.button);
        resume.setOnClickListener(this);
        deleteResumeButton = findViewById(R.id.ivDeleteResume);
        downloadResumeButton = findViewById(R.id.ivDownloadResume);
        deleteResumeButton.setOnClickListener(this);
        downloadResumeButton.setOnClickListener(this);
        findViewById(R.id.upload).setOnClickListener(this);
        TextView converTextView = findViewById(R.id.text);
        converTextView.setText(getText(R.string.premium_block_text));
        resumeNameText = findViewById(R.id.tvResumeName);
        converTextView.setOnClickListener(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("My Profile");
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new ProfileViewClickListener(this));

        nameText = findViewById(R.id.tvName);
        courseText = findViewById(R.id.tvCourse);
        passOutText = findViewById(R.id.tvPassOut);
        collegeText = findViewById(R.id.tvCollege);
        locationText = findViewById(R.id.tvLocation);
        percentageText = findViewById(R.id.tvPercentage);
        percentageBar = findViewById(R.id.pbPercentage);
        profileImage = findViewById(R.id.imageViewProfile);
        profileImage.setOnClickListener(this);
        fwIdText = findViewById(R.id.tvFwId);
        myJobsExpandIcon = findViewById(R.id.my_jobs_expand);
        myProfileExpandIcon = findViewById(R.id.myProfile_expand);
        // Both sections start with the plus icon and collapsed containers. onClick relies on this
        // pairing when it toggles them.
        myJobsExpandIcon.setImageResource(R.drawable.ic_plus_gray);
        myProfileExpandIcon.setImageResource(R.drawable.ic_plus_gray);
        RelativeLayout myJobs = findViewById(R.id.header_my_jobs),
                callLetters = findViewById(R.id.header_call_letters),
                myProfile = findViewById(R.id.header_my_profile),
                faq = findViewById(R.id.header_faq);
        myJobsContainer = findViewById(R.id.child_my_jobs);
        myProfileContainer = findViewById(R.id.child_my_profile);
        myJobsContainer.setVisibility(View.GONE);
        myProfileContainer.setVisibility(View.GONE);
        myJobs.setOnClickListener(this);
        myProfile.setOnClickListener(this);
        faq.setOnClickListener(this);
        callLetters.setOnClickListener(this);
        // Not cancelable, so the user cannot dismiss it while a picked file is read or uploaded.
        // Each step sets its own message before show().
        progressDialog3 = new ProgressDialog(this);
        progressDialog3.setMessage("Uploading...");
        progressDialog3.setCancelable(false);
        loadingBar = findViewById(R.id.id_progress_bar);
        // Spins until the first notifyJobs call hides it.
        loadingBar.setVisibility(View.VISIBLE);
        loadingBar.setIndeterminate(true);
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = AppUtils.buildAdRequest(this);
        adView.loadAd(adRequest);
        // Runs only after every view above is bound, since it writes into them.
        setUpUserProfile(userProfile);
        try {
            // Asks the server for the current profile with flags 3333. The builder may return
            // null, so execution is guarded, and any exception is only logged.
            LegacyApiRequest request = ApiUtils.buildPostRequest(null, this, null,
                    ResponseMode.Response, 3333, 9805, userProfile);
            if (request != null) request.execute2();
        } catch (Exception e) {
            AppLog.logException(e);
        }
        // load the cached drives first, then request the upcoming drives
        ArrayList<String> files = new ArrayList<>();
        files.add("drives.txt");
        // Cached drives are read first so the list can fill before the network request below
        // returns. The presenter receives both results.
        new LocalFileLoadingHelper(files, presenter.contextRef.get(), presenter).execute();
        ApiRequest.Builder builder = new ApiRequest.Builder();
        builder.listener = presenter;
        builder.body = "";
        // flags 2343 travels with this request to the presenter, which is the request's listener.
        // The empty body goes with a GET.
        builder.flags = 2343;
        builder.url = "https://api.jobsportal.example/v0/upcoming-acrhived-pm-jobs/?is_upcoming_drives=true&is_archived_jobs=true?offset=0&limit=5";
        builder.method = "GET";
        new ApiRequest(builder).send();
    }

    /**
     * Writes every profile field into the views, then sets the visibility of the resume, premium,
     * content and job-list sections. onCreate, onResume and the 3333 reply all call it, so it must
     * tolerate being run repeatedly.
     */
    public final void setUpUserProfile(CandidateProfile profile) {
        String name = null, lastYear = null,
                college = null, location = null, subcity = null, percentage = null, fwid = null, course = null;
        // Text fields are only set when the profile exists. Otherwise the views keep whatever they
        // showed before.
        if (profile != null) {
            name = profile.name;
            if (AppUtils.isNotEmpty(profile.lastName))
                name += " " + profile.lastName;
            lastYear = profile.hqYearPassout;
            college = profile.hqCollegeName;
            percentage = profile.profilePercentage;
            fwid = profile.fwId;
            if (AppUtils.isNotEmpty(profile.hqCourseName))
                course = profile.hqCourseName;
            if (AppUtils.isNotEmpty(profile.hqBranchName) && AppUtils.isNotEmpty(course))
                course += "( " + profile.hqBranchName + " )";
            String courseId = profile.hqCourseId;
            // For course ids 38 to 42 the pass-out and college rows are hidden and the course text
            // drops the branch. Other ids do not touch those rows' visibility here.
            if (AppUtils.isNotEmpty(courseId))
                switch (courseId) {
                    case "40":
                    case "41":
                    case "42":
                    case "38":
                    case "39":
                        // these courses show neither pass-out year nor college, and no branch
                        passOutLayout.setVisibility(View.GONE);
                        collegeLayout.setVisibility(View.GONE);
                        course = profile.hqCourseName;
                        break;
                }
            // An empty course shows "na", so the row is never left blank.
            if (AppUtils.isNotEmpty(course))
                courseText.setText(course);
            else
                courseText.setText("na");
            if (AppUtils.isNotEmpty(name))
                nameText.setText(name);
            if (AppUtils.isNotEmpty(lastYear))
                passOutText.setText(lastYear);
            if (AppUtils.isNotEmpty(college))
                collegeText.setText(college);
            location = profile.currentLocation;
            subcity = profile.subcityName;
            // Both parts give "Pune - Kothrud". A location alone gives "Pune". A missing location
            // shows "NA" even when a subcity exists.
            if (AppUtils.isNotEmpty(location) && AppUtils.isNotEmpty(subcity))
                locationText.setText(location + " - " + subcity);
            else if (AppUtils.isNotEmpty(location))
                locationText.setText(location);
            else
                locationText.setText("NA");
            if (AppUtils.isNotEmpty(percentage)) {
                percentageText.setText("Profile Percentage: " + percentage);
                try {
                    // A percentage that toInt cannot read is logged, and the bar keeps its old
                    // value. setProfilePercentage, called further down, later rewrites both the
                    // bar and this text.
                    int perc = AppUtils.toInt(percentage);
                    percentageBar.setProgress(perc);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
            setPic(profile);
            if (AppUtils.isNotEmpty(fwid))
                fwIdText.setText(fwid);
            String premiumStatus = profile.premiumStatus;
            // Only the exact string "1" counts as premium here. Empty or any other value shows the
            // non-premium label.
            if (AppUtils.isNotEmpty(premiumStatus) && premiumStatus.equals("1"))
                premiumStatusText.setText("Premium Member");
            else premiumStatusText.setText("Non Premium Member");
        }

        // These run even when the profile is null. setUserResume and setPic catch their own
        // exceptions, so a null profile does not stop the rest of this method.
        setUserResume(profile);
        setPic(profile);
        try {
            // The premium block is wrapped in one try, so a bad job balance or date skips the rest
            // of the block and is reported rather than thrown.
            if (ApiUtils.isPremiumUser(profile)) {
                premiumJobCountLayout.setVisibility(View.VISIBLE);
                // A session count of 20 means a limit of 50, shown as remaining over limit, e.g. a
                // balance of 12 gives "38/50". A balance outside 0 to 50 leaves the text
                // unchanged.
                if (profile.sessionCount == Integer.parseInt("20")) {
                    int jobLimit = 50;
                    int count = Integer.parseInt(profile.premiumJobBalance);
                    if (count >= 0 && count <= jobLimit) {
                        jobBalanceText.setText(Html.fromHtml("Premium Jobs allowed" + " <br>" + (jobLimit - count) + "/" + jobLimit));
                    }
                } else if (profile.sessionCount == Integer.parseInt("25"))
                    jobBalanceText.setText(Html.fromHtml("Premium Jobs allowed" + " <br> " + "Unlimited"));

                // lastSyncTime is treated as seconds and scaled to milliseconds. A formatted date
                // containing "1970" hides the expiry row; that is where an unset value of 0 lands
                // in UTC.
                long lastSyncTime = profile.lastSyncTime * 1000L;
                String formatDate = AppUtils.formatDate(lastSyncTime);
                if (AppUtils.isNotEmpty(formatDate) && !formatDate.contains("1970")) {
                    premiumExpireText.setText("Expires on: " + formatDate);
                    premiumExpireText.setVisibility(View.VISIBLE);
                } else premiumExpireText.setVisibility(View.GONE);
                dividerView.setVisibility(View.VISIBLE);
            } else premiumJobCountLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            // Any exception in the premium block, such as a non-numeric premiumJobBalance, is
            // reported without rethrowing, and rendering continues.
            CrashReporter.report(e, CrashReporter.buildMessage(""), false);
        }
        // Premium users do not see contentLayout. Non-premium users do.
        if (ApiUtils.isPremiumUser(profile))
            contentLayout.setVisibility(View.GONE);
        else contentLayout.setVisibility(View.VISIBLE);
        // Runs after the percentage text above and overwrites it with "Your Profile is N%
        // complete" whenever a percentage exists.
        setProfilePercentage(profile);

        ArrayList<String> list = new ArrayList<>();
        if (profile != null) {
            String expSalary = profile.expectedSalary;
            if (AppUtils.isNotEmpty(expSalary)) {
                LinkedHashMap<String, LinkedHashMap<String, String>> titleList
                        = ApiUtils.getTrainingPreferences(this);
                if (titleList != null && titleList.size() > 0) {
                    // expectedSalary holds comma-separated keys. Each key is looked up in the
                    // training preferences map, e.g. "3,7" gives two lookups. Labels that are
                    // found are joined with commas, and keys with no label are skipped.
                    List<String> expList = Arrays.asList(expSalary.split(","));
                    if (expList != null && expList.size() > 0) {
                        for (String str : expList) {
                            String preferenceList = ApiUtils.findValueByKey(titleList, str);
                            if (AppUtils.isNotEmpty(preferenceList))
                                list.add(preferenceList);
                        }
                        if (list.size() > 0) {
                            String trainingPreferences = TextUtils.join(",", list);
                            if (AppUtils.isNotEmpty(trainingPreferences))
                                trainingText.setText(trainingPreferences);
                        }
                    }
                }
            }
        }
        // The job list is hidden for premium users. notifyJobs applies the same rule when a list
        // arrives.
        if (ApiUtils.isPremiumUser(profile))
            recyclerView.setVisibility(View.GONE);
        else recyclerView.setVisibility(View.VISIBLE);


    }

    /**
     * Loads the picture from the static file host prefix plus the stored relative path, at 150 by
     * 150, with the default profile drawable as placeholder and error image. An empty path or null
     * profile leaves the current image, and the null case is caught and logged.
     */
    public void setPic(CandidateProfile profile) {
        try {
            String profilePicturePath = profile.profilePicturePath;
            if (AppUtils.isNotEmpty(profilePicturePath))
                AppUtils.loadImage(this, "https://s3.amazonaws.com/static.jobsportal.example/" + profilePicturePath,
                        profileImage, R.drawable.ic_profile, R.drawable.ic_profile, 150, 150);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Without a network connection the picker is never opened, because the image would have
     * nothing to upload to.
     */
    public final void uploadImage() {
        if (!AppUtils.isNetworkAvailable(this)) {
            UiMessages.showToast(getBaseContext(), "Check your connection please");
            return;
        }
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        // Request code 88 routes the result to the image branch of onActivityResult.
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), 88);
    }

    /**
     * The MIME list limits the picker to Word and PDF files. The type is the wildcard so that
     * EXTRA_MIME_TYPES does the filtering. Request code 99 marks the resume branch.
     */
    public final void uploadResume() {
        String[] mimetypes = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/pdf"};
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        startActivityForResult(Intent.createChooser(intent, "ChooseFile"), 99);
    }

    /**
     * Only RESULT_OK with code 88 or 99 goes on. Each shows the loading dialog and hands the
     * picked URI to AsyncGetFilePath with its upload type and this activity as callback. Anything
     * else is only logged.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        String debugMessage;
        if (i2 == RESULT_OK) {
            Uri selectedImage = intent.getData();
            if (i == 88) {
                progressDialog3.setMessage("Loading...");
                progressDialog3.show();
                new AsyncGetFilePath(this, UploadType.Image, selectedImage, this).execute();
                return;
            } else if (i == 99) {
                progressDialog3.setMessage("Loading...");
                progressDialog3.show();
                new AsyncGetFilePath(this, UploadType.Resume, selectedImage, this).execute();
                return;
            } else debugMessage = "unknown request type";
        } else debugMessage = "user cancelled.";
        // Reached only for cancelled picks or unknown request codes. The message says which.
        AppLog.logMessage(debugMessage, false);
    }

    /**
     * Handles a resolved image path: it resizes the image, rejects results over 1 MB (e.g. 1.4 MB
     * shows a toast), and uploads the rest with flags 88.
     */
    @Override
    public void OnImage(String imagePath) {
        try {
            // The dialog is cancelled first. A null dialog means onDestroy already ran, so the
            // method stops before touching the file.
            if (AppUtils.isNotNull(progressDialog3))
                progressDialog3.cancel();
            if (progressDialog3 == null)
                return;
            // The size check runs on the resized file. An empty or null result shows the
            // choose-image error instead.
            imagePath = ImageUtils.resizeImage(imagePath);
            if (imagePath != null && imagePath.length() > 0) {
                File file = new File(imagePath);
                float sz = ImageUtils.getFileSizeMb(file);
                if (sz > 1f) {
                    UiMessages.showToast(getBaseContext(), "Image size must be less than 1MB.");
                    return;
                }
                progressDialog3.setMessage("Uploading...");
                progressDialog3.show();
                // flags 88 matches the image case in onResponse, which stores the returned path.
                saveFile(UploadType.Image, file, 88);
            } else
                Toast.makeText(this, getString(R.string.choose_image_error), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // A failure while resizing or reading the file is logged and shown as an invalid-image
            // toast.
            AppLog.logException(e);
            Toast.makeText(this, "Please choose valid image", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles a resolved resume path. Files over 1 MB are refused. Only pdf, doc or docx, compared
     * after lowercasing, are uploaded with flags 1111, so "PDF" passes too.
     */
    @Override
    public void onResume(String filePath) {
        try {
            // The loading dialog is dismissed before any checks, so every path out of this method
            // leaves it closed unless an upload starts.
            AppUtils.dismissDialog(this, progressDialog3);
            Toast toast;
            if (AppUtils.isNotEmpty(filePath)) {
                File file = new File(filePath);
                float sz = ImageUtils.getFileSizeMb(file);
                if (sz > 1f) {
                    UiMessages.showToast(getBaseContext(), "File size must be less than 1MB.");
                    return;
                }
                // The value from ApiUtils.getSimpleName replaces filePath and is what gets
                // compared. The File object made above still points at the full path for the
                // upload.
                filePath = ApiUtils.getSimpleName(filePath);
                if (AppUtils.isNotEmpty(filePath)) {
                    filePath = filePath.toLowerCase();
                    if (filePath.equals("pdf") || filePath.equals("doc") || filePath.equals("docx")) {
                        progressDialog3.show();
                        // flags 1111 routes the reply to the resume case of onResponse.
                        saveFile(UploadType.Resume, file, 1111);
                        return;
                    } else toast = Toast.makeText(getBaseContext(), "Please choose valid file", Toast.LENGTH_SHORT);
                } else toast = Toast.makeText(getBaseContext(), "Please choose valid file", Toast.LENGTH_SHORT);
            } else toast = Toast.makeText(getBaseContext(), "Please choose valid file", Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            AppLog.logException(e);
            Toast.makeText(getBaseContext(), "Please choose valid file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the file as a base64 string inside a JSON body, with its name, the user id, the value
     * from ApiUtils.getSimpleName, the MIME type and save_data 1. The flags value comes back on
     * the ApiResponse so onResponse can tell image replies from resume replies.
     */
    public final void saveFile(UploadType type, File file, int flags) {
        try {
            // A null file shows a toast and sends nothing.
            if (file == null) {
                UiMessages.showToast(this, "Could not find the filepath of the selected file");
                return;
            }
            String mimeType = ImageUtils.getMimeType(file.getPath());
            String name = file.getName(),
                    type2 = ApiUtils.getSimpleName(name),
                    endPoint = "https://api.jobsportal.example/v0/upload_file";
            String uploadImageFile = ImageUtils.encodeBase64(file);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("file_name", name);
            jsonObject.put("uid", userProfile.userId);
            jsonObject.put("type", type2);
            jsonObject.put("content_type", mimeType);
            // Only one of is_profile_pic or is_resume is set, chosen by the upload type.
            if (type == UploadType.Image)
                jsonObject.put("is_profile_pic", 1);
            else if (type == UploadType.Resume)
                jsonObject.put("is_resume", 1);
            jsonObject.put("file_blob", uploadImageFile);
            jsonObject.put("save_data", 1);
            // progressDialog is inherited, not the activity's own progressDialog3. It is only
            // shown when it exists.
            if (progressDialog != null) {
                progressDialog.setMessage("Saving...");
                progressDialog.show();
            }
            // The whole file is encoded into the request body in memory before sending, and any
            // failure while building or sending is only logged.
            new LegacyApiRequest((Context) this, endPoint, jsonObject.toString(), "POST",
                    ResponseMode.Response, flags).execute2();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Closes both dialogs, then dispatches on the flags value. An invalid response shows the
     * generic error toast, and unknown flags are ignored.
     */
    @Override
    public void onResponse(ApiResponse apiResponse) {
        cancelProgressBar();
        AppUtils.dismissDialog(this, progressDialog3);
        if (AppUtils.isValidResponse(apiResponse)) {
            switch (apiResponse.flags) {
                case 88:
                    // The upload is tracked as an event before the status is checked. Only status
                    // 1 shows success and updates the profile.
                    int status = AppUtils.getIntField(apiResponse.body, "status");
                    MyApplication.getInstance().trackEvent("Image Uploaded", "Image Uploaded", "Image Uploaded");
                    if (status == 1) {
                        UiMessages.showToast(this, "Image Uploaded successfully.");
                        String imagePath = AppUtils.getJsonString(apiResponse.body, "path");
                        // An empty path skips saving and the picture refresh, but the percentage
                        // is still redrawn.
                        if (AppUtils.isNotEmpty(imagePath)) {
                            userProfile.profilePicturePath = imagePath;
                            DataStoreOperations.saveUser(userProfile, getBaseContext());
                            setPic(userProfile);
                        }
                        setProfilePercentage(userProfile);
                    } else {
                        AppLog.logTrace("image uploading", "failed");
                        return;
                    }
                    return;
                case 1111:
                    status = AppUtils.getIntField(apiResponse.body, "status");
                    if (status == 1) {
                        MyApplication.getInstance().trackEvent("Resume Uploaded",
                                "Resume Uploaded", "Resume Uploaded");
                        UiMessages.showToast(this, "Resume uploaded Successfully.");
                        String resumePath = AppUtils.getJsonString(apiResponse.body, "path");
                        // A successful reply without a path returns before saving, so the stored
                        // resume path stays as it was.
                        if (!AppUtils.isNotEmpty(resumePath))
                            return;
                        userProfile.resumePath = resumePath;
                        DataStoreOperations.saveUser(userProfile, getBaseContext());
                        setUserResume(userProfile);
                        setProfilePercentage(userProfile);
                    } else AppLog.logTrace("resume uploading", "failed");
                    return;
                // The reply body is not examined here. Any valid response clears the stored resume
                // path, saves the profile and hides the resume controls.
                case 2222:
                    userProfile.resumePath = null;
                    DataStoreOperations.saveUser(userProfile, getBaseContext());
                    setUserResume(userProfile);
                    MyApplication.getInstance().trackEvent("Resume Deleted", "Resume Deleted", "Resume Deleted");
                    setProfilePercentage(userProfile);
                    return;
                // An empty body is ignored. Otherwise the auth check runs first and may start the
                // login screen and finish this activity.
                case 3333:
                    if (AppUtils.isNotEmpty(apiResponse.body)){
                        if (!ApiUtils.isAuthValid(apiResponse.body)) {
                            startActivity(ApiUtils.createLoginIntent(this));
                            finish();
                        }
                        try {
                            JSONObject jObj = new JSONObject(apiResponse.body);
                            if (AppUtils.isNotEmpty(jObj)) {
                                // The parsed profile replaces userProfile in memory and is
                                // rendered. This branch does not call saveUser, so onResume later
                                // reloads the stored copy.
                                userProfile = ApiUtils.parseProfile222(this,
                                        jObj);
                                setUpUserProfile(userProfile);
                            }
                        } catch (JSONException e) {
                            AppLog.logException(e);
                        }
                    }
                    return;
            }
        } else UiMessages.showToast(this, R.string.unknown_error);
    }

    /**
     * Each code maps back to the action that asked for the permission: 88 image pick, 1111 resume
     * pick, 4444 resume download.
     */
    @Override
    public void onPermissionResult(int i, String[] permissionArr, int[] iArr) {
        switch (i) {
            case 88:
                // 0 is PackageManager.PERMISSION_GRANTED. Only the first result is checked, since
                // each request asks for one permission.
                if (iArr.length > 0 && iArr[0] == 0) {
                    uploadImage();
                    return;
                }
                break;
            case 1111:
                if (iArr.length > 0 && iArr[0] == 0) {
                    uploadResume();
                    return;
                }
                break;
            // A denied download falls through to default and, like the other denials and any
            // unknown code, ends at the "Rejected" toast.
            case 4444:
                if (iArr.length > 0 && iArr[0] == 0) {
                    inItDownloadResume();
                    return;
                }
            default:
                break;
        }
        UiMessages.showToast(this, "Rejected");
    }

    /**
     * Cases that build an intent break to the shared startActivity at the end. Cases that act by
     * themselves return.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.header_my_jobs:
                // isShown decides the toggle, and the icon is switched before animating, so the
                // plus or minus always matches the next state.
                if (myJobsContainer.isShown()) {
                    myJobsExpandIcon.setImageResource(R.drawable.ic_plus_gray);
                    AppUtils.collapse(myJobsContainer);
                } else {
                    myJobsExpandIcon.setImageResource(R.drawable.ic_minus_gray);
                    AppUtils.expand(myJobsContainer);
                }
                return;
            case R.id.header_my_profile:
                if (myProfileContainer.isShown()) {
                    myProfileExpandIcon.setImageResource(R.drawable.ic_plus_gray);
                    AppUtils.collapse(myProfileContainer);
                } else {
                    myProfileExpandIcon.setImageResource(R.drawable.ic_minus_gray);
                    AppUtils.expand(myProfileContainer);
                }
                return;
            case R.id.header_faq:
                AppUtils.openUrl(this, "https://www.jobsportal.example/faq");
                return;
            // Deleting sends an empty-path UploadTask with flags 2222 on the UI thread. The 2222
            // case of onResponse then clears the stored path.
            case R.id.ivDeleteResume: {
                progressDialog3.setMessage("Loading...");
                progressDialog3.show();
                UploadType type = UploadType.Resume;
                runOnUiThread(new UploadTask(this, type, "", 2222));
                return;
            }
            case R.id.ivDownloadResume:
                inItDownloadResume();
                return;
            case R.id.button:
                intent = new Intent(this, ActivityPricingInfo.class);
                // Tells the pricing screen the user came from the profile screen.
                intent.putExtra("premiumSrc", AppUtils.buildPremiumSource(NavigationSource.UserProfile, null));
                break;
            case R.id.imageViewProfile:
                // Picks right away unless checkBuild() is true and checkState reports the storage
                // permission missing. In that case permission is requested with code 88, and
                // onPermissionResult calls uploadImage once it is granted.
                if (!super.checkBuild() || super.checkState(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    uploadImage();
                else
                    super.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            88);
                return;
            case R.id.upload:
                // Same gate as the image, with code 1111 leading back to uploadResume.
                if (!super.checkBuild() || super.checkState(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    uploadResume();
                else
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1111);
                return;
            case R.id.header_call_letters:
                intent = new Intent(getBaseContext(), ActivityCallLettersOffline.class);
                intent.putExtra("profile", true);
                break;
            case R.id.rl_personal_details:
                // The position extra picks the edit section: 0 educational, 1 personal, 2 career
                // information, 3 career preferences.
                intent = new Intent(this, ActivityEditProfile.class);
                intent.putExtra("position", 1);
                break;
            case R.id.rl_educational_details:
                intent = new Intent(this, ActivityEditProfile.class);
                intent.putExtra("position", 0);
                break;
            case R.id.rl_career_related_information:
                intent = new Intent(this, ActivityEditProfile.class);
                intent.putExtra("position", 2);
                break;
            case R.id.rl_career_preferences:
                intent = new Intent(this, ActivityEditProfile.class);
                intent.putExtra("position", 3);
                break;
            case R.id.rl_recommended_jobs:
                Intent launcher = new Intent(this, ActivityJobListing.class);
                // The list address comes from AppUtils.getWebBase for the current profile.
                launcher.putExtra("url", AppUtils.getWebBase(userProfile));
                launcher.putExtra("title", "Recommended");
                startActivity(launcher);
                return;
            case R.id.rl_saved_jobs:
                Intent intent2;
                // Saved jobs pass an address ending in an empty offset, plus customPagination and
                // a limit of 100, for ActivityJobs to page with. A failure here is only logged.
                try {
                    intent2 = new Intent(this, ActivityJobs.class);
                    intent2.putExtra("job_launch_mode", 12343);
                    intent2.putExtra("url", "https://api.jobsportal.example/v1/user-save-jobs-details/" + userProfile.userId + "/?offset=");
                    intent2.putExtra("title", "Saved ");
                    intent2.putExtra("savedJobsScreen", true);
                    intent2.putExtra("customPagination", true);
                    intent2.putExtra("customLimit", 100);
                    startActivity(intent2);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                return;
            case R.id.rl_applied_jobs:
                intent2 = new Intent(this, ActivityAppliedJobs.class);
                startActivity(intent2);
                return;
            case R.id.rl_training:
                intent = new Intent(this, ActivityTrainingPreferences.class);
                break;
            default:
                return;
        }
        // Reached only by the cases that break, each having set intent.
        startActivity(intent);
    }


    /**
     * Queues the stored resume on the system DownloadManager from the static file host, with a
     * notification that stays after completion. Nothing happens when there is no profile or no
     * resume path.
     */
    public void startDownloadingResume() {
        if (userProfile != null && AppUtils.isNotEmpty(userProfile.resumePath)) {
            String resumePath = "https://s3.amazonaws.com/static.jobsportal.example/" + userProfile.resumePath;
            UiMessages.showToast(getBaseContext(), "Download resume started.");
            Context context = getBaseContext();
            try {
                if (AppUtils.isNotEmpty(resumePath)) {
                    if (AppUtils.isNetworkAvailable(context)) {
                        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        DownloadManager.Request uri = new DownloadManager.Request(Uri.parse(resumePath));
                        uri.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        // The file keeps its last path segment in the public Downloads folder,
                        // e.g. a path "resumes/42/cv.pdf" saves as "cv.pdf".
                        int idx = resumePath.lastIndexOf("/");
                        if (idx != -1)
                            uri.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, resumePath.substring(idx + 1));
                        // The download is only queued when the system service is available.
                        // Offline, the network error toast is shown instead.
                        if (downloadManager != null)
                            downloadManager.enqueue(uri);
                    } else {
                        UiMessages.showToast(context, context.getString(R.string.network_error));
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    /**
     * Clearing the dialog lets OnImage detect that the activity is gone and skip the upload.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        progressDialog3 = null;
    }

    /**
     * Reloads the stored profile on every return to the foreground and re-renders it. On first
     * start this follows onCreate, so setUpUserProfile runs twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        userProfile = DataStoreOperations.loadUser(this);
        setUpUserProfile(userProfile);
    }

    /**
     * Shows delete, download and the last-updated row only when a resume path exists. Otherwise it
     * hides them and asks for an upload. A null profile is caught and logged.
     */
    public final void setUserResume(CandidateProfile candidateProfile) {
        try {
            String resumePath = candidateProfile.resumePath;
            if (AppUtils.isNotEmpty(resumePath)) {
                String lastUpdatedAt = AppUtils.getResumeLastUpdated(candidateProfile);
                deleteResumeButton.setVisibility(View.VISIBLE);
                downloadResumeButton.setVisibility(View.VISIBLE);
                String resumeName = ApiUtils.getSimpleName(resumePath);
                String name = "My Resume";
                // The label is "My Resume" plus a dot and the value ApiUtils.getSimpleName gives
                // for the path, the same helper whose result onResume(String) compares against
                // pdf, doc and docx.
                if (AppUtils.isNotEmpty(name))
                    name += "." + resumeName;
                resumeNameText.setText(name);
                // The date row appears only when AppUtils.getResumeLastUpdated gives a non-empty
                // value.
                if (AppUtils.isNotEmpty(lastUpdatedAt)) {
                    resumeDateText.setText("Resume Last Updated On: " + lastUpdatedAt);
                    resumeDateLayout.setVisibility(View.VISIBLE);
                } else resumeDateLayout.setVisibility(View.GONE);
            } else {
                resumeDateLayout.setVisibility(View.GONE);
                deleteResumeButton.setVisibility(View.GONE);
                downloadResumeButton.setVisibility(View.GONE);
                resumeNameText.setText("Please upload the Resume.");
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Only the code_manthan_data.txt name is handled. Other file names are ignored, and any
     * parsing error is logged.
     */
    @Override
    public void onDataLoaded(String fileName, String fileContent) {
        try {
            switch (fileName) {
                case "code_manthan_data.txt":
                    // userStatus from onCreate is passed to the parser. A null job hides the card
                    // even though onCreate had shown it.
                    ModelJob job = AppUtils.parseJob(fileContent, userStatus);
                    if (job == null) {
                        codeManthanContainer.setVisibility(View.GONE);
                        return;
                    }
                    // The cast requires the card's parent to be a LinearLayout. A different parent
                    // throws, and the exception is logged. The bottom margin is set in pixels.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                            codeManthanContainer.getLayoutParams();
                    params.bottomMargin = 10;
                    codeManthanContainer.setVisibility(View.VISIBLE);
                    String companyName = job.companyName;
                    String jobUrl = job.jobUrl;
                    String hiringProcess = job.hiringProcess;
                    applyButton.setText(hiringProcess);
                    // The card and its button both open the same job address captured from the
                    // parsed job.
                    codeManthanContainer.setOnClickListener(view ->
                            AppUtils.openUrl(getBaseContext(), jobUrl));
                    companyNameText.setText(companyName);
                    applyButton.setOnClickListener(view ->
                            AppUtils.openUrl(getBaseContext(), jobUrl));
                    break;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Downloads right away unless checkBuild() is true and checkState reports the storage
     * permission missing. Then code 4444 is requested, and onPermissionResult calls back here when
     * it is granted.
     */
    public void inItDownloadResume() {
        if (!super.checkBuild() || super.checkState(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            startDownloadingResume();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4444);
        }
    }

    /**
     * Receives job lists. The first call stops the loading bar, and later calls find it already
     * hidden.
     */
    @Override
    public void notifyJobs(ArrayList<ModelJob> list) {
        if (loadingBar != null && loadingBar.isShown()) {
            loadingBar.setIndeterminate(false);
            loadingBar.setVisibility(View.GONE);
        }
        // Only a non-empty list replaces the adapter contents. An empty or null list keeps the old
        // rows but hides the list below.
        if (AppUtils.isNotEmpty(list)){
            adapter.clearJobs();
            adapter.addJobs(list);
        }
        // The list shows only when jobs arrived and the user is not premium, matching the rule in
        // setUpUserProfile.
        recyclerView.setVisibility(AppUtils.isNotEmpty(list) && !ApiUtils.isPremiumUser(userProfile) ? View.VISIBLE : View.GONE);
    }

    /**
     * Parses the percentage as a float and rounds it, e.g. "72.6" becomes 73. That value drives
     * the bar colour, the progress and the text.
     */
    public final void setProfilePercentage(CandidateProfile candidateProfile) {
        try {
            String percentage = candidateProfile.profilePercentage;
            if (AppUtils.isNotEmpty(percentage)) {
                float value = Float.valueOf(percentage);
                int round = Math.round(value);
                // 50 or less uses the red drawable, so exactly 50 is still red and 51 switches to
                // the normal colour.
                if (round <= 50) {
                    percentageBar.setProgressDrawable(getResources()
                            .getDrawable(R.drawable.progress_color_red));
                } else {
                    percentageBar.setProgressDrawable(getResources()
                            .getDrawable(R.drawable.progress_color));
                }
                percentageBar.setProgress(round);
                percentageText.setText("Your Profile is " + round + "% complete");
            }
        } catch (Exception e) {
            // A non-numeric percentage or a null profile is reported without rethrowing, and the
            // bar keeps its previous state.
            CrashReporter.report(e, CrashReporter.buildMessage(""), false);
        }
    }
}
