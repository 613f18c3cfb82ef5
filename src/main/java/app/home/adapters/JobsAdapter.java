/*
 * Turns a list of job records into RecyclerView rows of several kinds: job cards, drive cards, a
 * header, a loading spinner, an end-of-list text, an email-verification card, a
 * recommendation-input card, ad banners and a second job card style. getItemViewType maps each
 * record's viewType ordinal to an integer code, onCreateViewHolder switches on that code to
 * inflate a layout and pick a holder, and onBindViewHolder fills the holder according to its
 * class. The jobs list is the shared state: apply, save, view and verification results change
 * entries in it and then call notifyDataSetChanged to redraw. Applying starts in applyForJob,
 * which opens job details, asks for login (resuming through isItLoggedIn) or hands off to
 * JobActionPresenter, whose result returns through jobApplyResponse; verification requests sent
 * from the verify card come back through onResponse, told apart by their request flags.
 */
package app.home.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.indexing.ModelJob;
import com.jaltanix.jobs.jobs.ActivityQuestionnaireWebView;
import com.jaltanix.jobs.jobs.ActivityRecommJobInputs;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;
import com.jaltanix.jobs.notifications_fcm.PushModel;
import com.jaltanix.jobs.premium.ActivityPricingInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.jobs.ui.DriveHeaderViewHolder;
import app.jobs.ui.JobActionPresenter;
import app.jobs.ui.JobStatus;
import app.jobs.ui.JobViewHolder;
import app.jobs.ui.SaveJobTask;
import app.model.NavigationSource;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.UiMessages;
import app.api.ApiUtils;
import app.api.LoginDialog;
import app.jobs.actions.JobStatusListener;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;
import push.notify.NotificationHelper;
import common.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the presenter, login, network and status callback interfaces, so each of those
 * results arrives here and is applied to the shared jobs list before a redraw.
 */
public class JobsAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ResponseListener, JobActionPresenter.JobApplyListener
        , LoginDialog.LoginCallback, JobStatusListener {
    public String tag = JobsAdapter.class.getSimpleName();
    /**
     * Backs every row type. Positions passed to the callbacks index into this list, so removing
     * row 0 shifts every later position down by one.
     */
    public ArrayList<ModelJob> jobs = new ArrayList();
    public Context context;
    /**
     * Forwarded as the "indexing" extra when a job card opens the job detail screen.
     */
    public boolean indexing = false;
    /**
     * Forwarded as the "isItFromRecommendedPush" extra on detail launches; nothing in this class
     * sets it, so it stays false unless a caller changes it.
     */
    public boolean fromRecommendedPush = false;
    /**
     * Loaded in the constructor and reloaded in applyForJob; the save task and the verify card
     * read it, and the verify card dereferences it without a null check.
     */
    public CandidateProfile user;
    /**
     * Set to this adapter in the constructor and handed to each LoginDialog, so the login outcome
     * returns to isItLoggedIn.
     */
    public LoginDialog.LoginCallback applyListener;
    /**
     * Passed to JobActionPresenter as its listener, so the apply result and the progress show/stop
     * calls land on this adapter.
     */
    public JobsAdapter listener = this;

    /**
     * Shown and dismissed only through showProgress and stopProgress.
     */
    public ProgressDialog progressDialog;
    public boolean blocked = false;

    /**
     * Reads the stored user once and builds a cancelable progress dialog; the context is later
     * cast to Activity, so it has to be an Activity.
     */
    public JobsAdapter(Context context,
                       boolean indexing,
                       boolean blocked) {
        this.context = context;
        this.indexing = indexing;
        this.blocked = blocked;
        this.user = DataStoreOperations.loadUser(context);
        applyListener = this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Applying.....");
        progressDialog.setCancelable(true);
    }

    /**
     * Translates the enum ordinal into the code that onCreateViewHolder switches on. The codes do
     * not follow ordinal order: ordinal 6 gives 666 but ordinal 7 gives 555. An ordinal above 8
     * gives 0, which onCreateViewHolder rejects, so both switches must be kept in step.
     */
    @Override
    public int getItemViewType(int position) {
        switch (jobs.get(position).viewType.ordinal()) {
            case 0:
                return 88;
            case 1:
                return 99;
            case 2:
                return 111;
            case 3:
                return 222;
            case 4:
                return 333;
            case 5:
                return 444;
            case 6:
                return 666;
            case 7:
                return 555;
            case 8:
                return 777;
            default:
                return 0;
        }
    }

    /**
     * Checks the network first. A job with responseType 3 that is not a walk-in opens its detail
     * screen instead of applying. With a stored user, the row is marked APPLYING and redrawn
     * before the presenter starts; without one, the login dialog is shown. Any exception is
     * logged, including an out-of-range position such as -1 from getAdapterPosition.
     */
    public final void applyForJob(int position) {
        try {
            // no internet
            if (!AppUtils.isNetworkAvailable(context)) {
                UiMessages.showToast(context, R.string.network_error);
                return;
            }
            // Reads the record after the network check, so an offline tap only shows the toast and
            // never touches the list.
            ModelJob item = jobs.get(position);
            // Example: responseType 3 with isWalkIn false goes to ActivityJobs with the job id in
            // the "values" bundle; responseType 3 with isWalkIn true falls through to the normal
            // apply flow.
            if ((item.responseType == 3) && !item.isWalkIn) {
                Intent intent = new Intent(context, ActivityJobs.class);
                intent.putExtra("job_launch_mode", 12344);
                // add values
                Bundle bundle = new Bundle();
                bundle.putString("job_id", item.jobId);
                // send
                intent.putExtra("values", bundle);
                context.startActivity(intent);
                return;
            }
            // Created before the user check but shown only in the branch where no user is stored.
            LoginDialog loginDialog = new LoginDialog(context, applyListener);
            // un authenticated
            user = DataStoreOperations.loadUser(context);
            if (user != null) {
                // APPLYING makes onBindViewHolder show a non-clickable "Applying..." button until
                // jobApplyResponse sets APPLIED or PENDING_JOB.
                jobs.get(position).jobApplyStatus = JobStatus.APPLYING;
                JobActionPresenter jobActionPresenter = new JobActionPresenter(context, listener);
                jobActionPresenter.jobId = jobs.get(position).jobId;
                jobActionPresenter.jobInfo = jobs.get(position).premiumStatus;
                jobActionPresenter.position = position;
                String questionnairestatus = jobs.get(position).QuestionnaireStatus;
                // The questionnaire opens only when the status is exactly "1"; the apply flow
                // below continues either way.
                if (AppUtils.isNotEmpty(questionnairestatus)) {
                    if (questionnairestatus.equals("1")) {
                        openQuestionnaire(jobs.get(position).jobId);
                    }
                }
                // The redraw comes before loadMediums so the "Applying..." state is on screen
                // while the presenter works.
                notifyDataSetChanged();
                jobActionPresenter.loadMediums();
                MyApplication.getInstance().trackEvent("Job Application Initiated", "Job Application Initiated", "Job Application Initiated");
            } else {
                // store position
                loginDialog.pendingAction = position;
                loginDialog.showLoginDialog();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * On success the row becomes APPLIED. A walk-in job with responseType 3 also posts a local
     * notification built from the company name, job id and response details. On failure the row
     * goes back to PENDING_JOB, so the Apply button is clickable again.
     */
    @Override
    public void jobApplyResponse(boolean b, int position) {
        if (b) {
            jobs.get(position).jobApplyStatus = JobStatus.APPLIED;
            if (jobs.get(position).responseType == 3 && jobs.get(position).isWalkIn) {
                PushModel pushModel = new PushModel();
                String title = jobs.get(position).companyName;
                String job_id = jobs.get(position).jobId;
                String message = jobs.get(position).responseDetails;
                AppLog.logTrace("response_details", message);
                pushModel.jobId = job_id;
                pushModel.title = title;
                // Category 11 is passed unchanged to NotificationHelper.handlePush along with the
                // job's text fields.
                pushModel.categoryId = 11;
                pushModel.message = message;
                NotificationHelper.handlePush(pushModel, context);
            }
            notifyDataSetChanged();
            MyApplication.getInstance().trackEvent("Job Application Captured", "Job Application Captured", "Job Application Captured");
        } else {
            AppLog.logTrace("failed to ", "apply");
            jobs.get(position).jobApplyStatus = JobStatus.PENDING_JOB;
            notifyDataSetChanged();
        }
    }

    /**
     * Acts only on true: a false status leaves the row as it is, unlike jobApplyResponse, which
     * resets it to PENDING_JOB.
     */
    @Override
    public void notifyJobApplied(int position, boolean status) {
        if (!status) return;
        try {
            AppLog.logTrace("applied", String.valueOf(status));
            jobs.get(position).jobApplyStatus = JobStatus.APPLIED;
            notifyDataSetChanged();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Stores both true and false, so the save checkbox follows whatever status the caller reports.
     */
    @Override
    public void notifyJobSaved(int position, boolean status) {
        try {
            jobs.get(position).isItSavedJob = status;
            notifyDataSetChanged();
            AppLog.logTrace("saved", String.valueOf(status));
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Sets the viewed flag that controls the view button's visibility in a job card.
     */
    @Override
    public void notifyJobViewed(int position, boolean status) {
        try {
            jobs.get(position).isJobViewed = status;
            notifyDataSetChanged();
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * Handles the verify card's two requests. Flag 223 (resync) checks auth, parses the body and,
     * when the profile's e-mail is verified, drops row 0. Flag 224 (resend mail) marks row 0 as
     * sent through its isWalkIn field. Any other flag is ignored.
     */
    @Override
    public void onResponse(ApiResponse response) {
        if (!AppUtils.isNotEmpty(response)) {
            UiMessages.showToast(context, R.string.unknown_error);
            return;
        }
        switch (response.flags) {
            case 223:
                if (AppUtils.isNotEmpty(response) && AppUtils.isNotEmpty(response.body)) {
                    // An invalid auth body starts the login screen and finishes the hosting
                    // Activity.
                    if (!ApiUtils.isAuthValid(response.body)) {
                        Intent intent = ApiUtils.createLoginIntent(context);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    }
                    try {
                        JSONObject main = new JSONObject(response.body);
                        if (AppUtils.isNotEmpty(main)) {
                            JSONObject v = main.optJSONObject("response");
                            if (AppUtils.isNotEmpty(v)) {
                                // Only status 1 inside the "response" object goes on to profile
                                // parsing; a missing object or any other status reaches the
                                // unknown-error toast below.
                                if (AppUtils.getIntField(v, "status") == 1) {
                                    // The body is parsed a second time and the whole object, not
                                    // the inner "response", is given to parseProfile222.
                                    JSONObject resp = new JSONObject(response.body);
                                    if (AppUtils.isNotEmpty(resp)) {
                                        CandidateProfile user = ApiUtils.parseProfile222(context, resp);
                                        // Verification counts as done only when the parsed
                                        // profile's e-mail is verified. In that case the card
                                        // at row 0 is removed.
                                        if ((user != null) && user.isEmailVerified) {
                                            UiMessages.showToast(context, "Email Successfully verified.");
                                            jobs.remove(0);
                                            notifyDataSetChanged();
                                            return;
                                        }
                                        // The profile was parsed but is missing or still
                                        // unverified, so the card stays and the user is asked to
                                        // retry.
                                        UiMessages.showToast(context, "Please try again");
                                    }
                                    // Returning here stops the unknown-error toast after a
                                    // status-1 reply has already produced its own message.
                                    return;
                                }
                            }
                        }
                        UiMessages.showToast(context, R.string.unknown_error);
                        return;
                    } catch (JSONException e) {
                        // A JSON parse failure is logged and falls through to the unknown-error
                        // toast after the try block.
                        AppLog.logMessage("" + e.toString(), false);
                    }
                }
                UiMessages.showToast(context, R.string.unknown_error);
                break;
            case 224:
                // Row 0 is the verify card; setting isWalkIn there makes its next bind switch to
                // the "mail sent" state.
                jobs.get(0).isWalkIn = true;
                notifyDataSetChanged();
                break;
        }
    }

    /**
     * Dispatches on the holder's class, not on the view type code. Job cards are filled field by
     * field with a fallback text for each empty value, the save checkbox and share click are wired
     * per bind, and ad rows build a new banner on every bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ModelJob item = jobs.get(position);
        if (holder instanceof JobViewHolder) {
            ((JobViewHolder) holder).bindJob(item);
        } else if (holder instanceof DriveHeaderViewHolder) {
            String title = item.companyName;
            ((DriveHeaderViewHolder) holder).driveHeaderText.setText(title);
        } else if (holder instanceof DriveHolder) {
            ((DriveHolder) holder).setupJobView(item);
        } else if (holder instanceof JobHolder) {
            String lastDate = item.lastDate;
            String skills = item.skills;
            String jobRole = item.jobPosition;
            String companyName = item.companyName;
            String location = item.location;
            String qualification = item.eligibleCourses;
            boolean isLiked = item.isItSavedJob;
            boolean isWalkIn = item.isWalkIn;
            // Only these three states are handled; the button's look for any other state keeps
            // whatever the recycled view last showed.
            JobStatus jobApplyStatus = item.jobApplyStatus;
            int responseType = item.responseType;
            boolean alreadyViewed = item.isJobViewed;
            String salaryMax = item.salaryRangeTo;
            String salaryMin = item.salaryRangeFrom;
            String salaryType = item.salaryType;
            // view jobs that are already viewed
            ((JobHolder) holder).viewButton.setVisibility(
                    alreadyViewed ? View.VISIBLE : View.GONE);
            // job apply status
            switch (jobApplyStatus) {
                // Not clickable while a request is in flight, so a second tap cannot start a
                // duplicate apply.
                case APPLYING:
                    ((JobHolder) holder).applyButton.setTextColor(
                            ContextCompat.getColor(context, R.color.profile_short));
                    ((JobHolder) holder).applyButton.setBackgroundResource(R.drawable.border_curve_thin_blue);
                    ((JobHolder) holder).applyButton.setPadding(0, 12, 0, 12);
                    ((JobHolder) holder).applyButton.setText("Applying...");
                    ((JobHolder) holder).applyButton.setClickable(false);
                    break;
                case APPLIED:
                    ((JobHolder) holder).applyButton.setBackground(null);
                    ((JobHolder) holder).applyButton.setTextColor(
                            ContextCompat.getColor(context, R.color.dark_green));
                    ((JobHolder) holder).applyButton.setText("Applied");
                    ((JobHolder) holder).applyButton.setClickable(false);
                    break;
                case PENDING_JOB:
                    ((JobHolder) holder).applyButton.setTextColor(
                            ContextCompat.getColor(context, R.color.profile_short));
                    ((JobHolder) holder).applyButton.setBackgroundResource(R.drawable.border_curve_thin_blue);
                    ((JobHolder) holder).applyButton.setPadding(0, 12, 0, 12);
                    // Matches the branch in applyForJob: responseType 3 without walk-in shows
                    // "View Details" because tapping it opens details rather than applying.
                    String text = (responseType == 3) && !item.isWalkIn ? "View Details" : "Apply";
                    ((JobHolder) holder).applyButton.setText(text);
                    ((JobHolder) holder).applyButton.setClickable(true);
                    break;
            }
            // walk in
            if (!isWalkIn) ((JobHolder) holder).walkInLabel.setVisibility(View.INVISIBLE);
            else ((JobHolder) holder).walkInLabel.setVisibility(View.VISIBLE);
            // skills
            if (AppUtils.isNotEmpty(skills)) {
                ((JobHolder) holder).skillLayout.setVisibility(View.VISIBLE);
                ((JobHolder) holder).skills.setText(skills);
            } else ((JobHolder) holder).skills.setText("Skills Not Mentioned");
            if (AppUtils.isNotEmpty(lastDate)) {

                String date = AppUtils.formatDate(lastDate);
                if (AppUtils.isNotEmpty(date)) {
                    ((JobHolder) holder).lastDate.setText("Last Date: " + date);
                }
            } else {
                ((JobHolder) holder).lastDate.setText(context.getString(R.string.not_available));
            }
            // A value of "0" counts as no value, so a zero bound is never shown.
            if (AppUtils.isNotEmpty(salaryMin) && salaryMin.equals("0")) salaryMin = null;
            if (AppUtils.isNotEmpty(salaryMax) && salaryMax.equals("0")) salaryMax = null;

            // set salary
            String salary;
            // Example: min "10000" and max "0". Max becomes null, the second branch picks
            // formatSalary("10000"), and a non-empty salaryType is appended after a space. With
            // both bounds empty the row shows "Salary Not Mentioned".
            if (AppUtils.isNotEmpty(salaryMin) && AppUtils.isNotEmpty(salaryMax)) {
                salary = AppUtils.formatSalary(salaryMin) + " - " + AppUtils.formatSalary(salaryMax);
            } else if (AppUtils.isNotEmpty(salaryMin) && !AppUtils.isNotEmpty(salaryMax)) {
                salary = AppUtils.formatSalary(salaryMin);
            } else if (!AppUtils.isNotEmpty(salaryMin) && AppUtils.isNotEmpty(salaryMax)) {
                salary = AppUtils.formatSalary(salaryMax);
            } else {
                salary = "";
            }
            if (AppUtils.isNotEmpty(salary)) {
                if (AppUtils.isNotEmpty(salaryType)) {
                    salary = salary + " " + salaryType;
                }
                ((JobHolder) holder).salary.setText(salary);
            } else {
                ((JobHolder) holder).salary.setText("Salary Not Mentioned");
            }
            if (AppUtils.isNotEmpty(jobRole)) {
                ((JobHolder) holder).jobRole.setText(jobRole);
            } else ((JobHolder) holder).jobRole.setText(context.getString(R.string.not_available));
            if (AppUtils.isNotEmpty(companyName)) {
                ((JobHolder) holder).companyName.setText(companyName);
            } else ((JobHolder) holder).companyName.setText(context.getString(R.string.not_available));
            if (AppUtils.isNotEmpty(qualification)) {
                ((JobHolder) holder).qualification.setText(qualification);
            } else ((JobHolder) holder).qualification.setText(context.getString(R.string.not_available));
            if (AppUtils.isNotEmpty(location)) {
                ((JobHolder) holder).location.setText(location);
            } else ((JobHolder) holder).location.setText(context.getString(R.string.not_available));
            String expRange = item.expRange;
            // Example: an expRange of "2-5" is shown as "2-5 Years".
            if (AppUtils.isNotEmpty(expRange)) {
                ((JobHolder) holder).experience.setText(expRange + " Years");
            } else {
                ((JobHolder) holder).experience.setText("Experience Not Mentioned");
            }
            ((JobHolder) holder).saveCheckBox.setOnCheckedChangeListener(null);
            ((JobHolder) holder).saveCheckBox.setChecked(isLiked);
            ((JobHolder) holder).saveCheckBox.setOnCheckedChangeListener((compoundButton, isItChecked) -> {
                // Checking sends status 1 with code 1112 and unchecking sends 0 with 1113. The
                // row's flag is updated directly, without notifyJobSaved or a redraw. The listener
                // is cleared before setChecked above, so the bind itself does not trigger a save
                // request.
                new SaveJobTask(user, jobs.get(position).jobId, context).updateSaveStatus(isItChecked ? 1 : 0,
                        isItChecked ? 1112 : 1113);
                item.isItSavedJob = isItChecked;
            });
            ((JobHolder) holder).jobTypeIcon.setVisibility(View.VISIBLE);
            // A premium listing, the string "true", overrides the job type. Otherwise "1" shows
            // the hot icon, "2" shows the featured icon, and any other or empty type hides the
            // icon.
            String isItPremiumListing = jobs.get(position).premiumStatus;
            if (AppUtils.isNotEmpty(isItPremiumListing) && isItPremiumListing.equals("true")) {
                ((JobHolder) holder).jobTypeIcon.setImageResource(R.drawable.ic_pm_listing);
            } else {
                String jobType = item.jobType;
                if (AppUtils.isNotEmpty(jobType)) {
                    switch (jobType) {
                        case "1":
                            ((JobHolder) holder).jobTypeIcon.setImageResource(R.drawable.ic_hot);
                            break;
                        case "2":
                            ((JobHolder) holder).jobTypeIcon.setImageResource(R.drawable.ic_featured);
                            break;
                        default:
                            ((JobHolder) holder).jobTypeIcon.setVisibility(View.INVISIBLE);
                            break;
                    }
                } else {
                    ((JobHolder) holder).jobTypeIcon.setVisibility(View.INVISIBLE);
                }
            }


            ((JobHolder) holder).shareLayout.setOnClickListener(v -> {
                // Shares the job URL, or a fixed promotional text when the job has none; failures
                // are only logged.
                try {
                    MyApplication.getInstance().trackEvent("Share", "Share", "Share");
                    Context context1 = context;
                    String urlString = jobs.get(position).jobUrl;
                    if (!AppUtils.isNotEmpty(urlString)) {
                        urlString = "Download JobBoard app for searching and applying jobs: https://play.google.com/store/apps/details?id=com.jobboard.app";
                    }
                    AppUtils.shareText(context1, urlString);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            });
        } else if (holder instanceof LoadingHolder) {
            ((LoadingHolder) holder).loader.setIndeterminate(true);
        } else if (holder instanceof TextHolder) {
            ((TextHolder) holder).text.setText("No more jobs found");
            ((TextHolder) holder).text.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (holder instanceof VerifyEmailHolder) {
            // isWalkIn on this row is set by the flag-224 reply and marks that the verification
            // mail was sent. The toast appears on every bind of the row in that state.
            if (item.isWalkIn) {
                UiMessages.showToast(context, "Email Sent. Please click on Sync button after verifying email. ");
                ((VerifyEmailHolder) holder).loader.setIndeterminate(false);
                ((VerifyEmailHolder) holder).loader.setVisibility(View.GONE);
                ((VerifyEmailHolder) holder).icon.setVisibility(View.VISIBLE);
                ((VerifyEmailHolder) holder).header
                        .setTextColor(ContextCompat.getColor(context, R.color.dark_green));
                ((VerifyEmailHolder) holder).header.setText("Mail with verification link has been sent!");
                ((VerifyEmailHolder) holder).message.setText("Go to your Mailbox, Verify Email and Click on Reload Button.");
            } else {
                ((VerifyEmailHolder) holder).icon.setVisibility(View.VISIBLE);
                ((VerifyEmailHolder) holder).loader.setIndeterminate(false);
                ((VerifyEmailHolder) holder).loader.setVisibility(View.GONE);
            }
        } else if (holder instanceof RecommendHolder) {
            ((RecommendHolder) holder).editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request code 123 routes the result to the hosting Activity's
                    // onActivityResult, since the context is cast to Activity.
                    Intent intent = new Intent(context, ActivityRecommJobInputs.class);
                    ((Activity) context).startActivityForResult(intent, 123);
                }
            });
            ((RecommendHolder) holder).hideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes row 0 rather than this holder's own position, so the card disappears
                    // only when it is the first row.
                    jobs.remove(0);
                    notifyDataSetChanged();
                }
            });
        } else if (holder instanceof AdHolder) {
            ((AdHolder) holder).parentLayout.removeAllViews();
            // For ad rows the companyName field carries the ad unit id passed to the AdView.
            String adView = jobs.get(position).companyName;
            AppLog.logTrace("ads: id", adView);
            // create a new ad view
            AdView adv = new AdView(context);
            // The old banner is removed first, so a recycled holder never shows two ads.
            LinearLayout parentLayout = ((AdHolder) holder).parentLayout;
            // set margins
            if (parentLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) parentLayout.getLayoutParams();
                p.setMargins(1, 7, 2, 7);
                adv.requestLayout();
            }
            // Size and unit id are set before loadAd; AdView needs both before it can load.
            adv.setAdSize(AdSize.SMART_BANNER);
            adv.setAdUnitId(adView);
            AdRequest adRequest = AppUtils.buildAdRequest(context);
            adv.loadAd(adRequest);
            ((AdHolder) holder).parentLayout.addView(adv);
        } else {
            AppLog.logMessage("unknown holder instance at onBindView", false);
        }
    }

    /**
     * Empties the list and redraws; positions already held by pending callbacks become invalid.
     */
    public void clear() {
        jobs.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored; otherwise the new jobs are appended after the existing rows, with no
     * de-duplication.
     */
    public void addJobs(ArrayList<ModelJob> newJobs) {
        if (newJobs != null) {
            jobs.addAll(newJobs);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    /**
     * Each case must match a code returned by getItemViewType; code 0 or any unlisted code throws.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // let's inflate our depending holder
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {
            case 444:
                view = inflater.inflate(R.layout.item_header, parent, false);
                return new DriveHeaderViewHolder(view);
            case 88:
                view = inflater.inflate(R.layout.job_item_quick_apply_new, parent, false);
                return new JobHolder(view);
            case 99:
                view = inflater.inflate(R.layout.item_loading, parent, false);
                return new LoadingHolder(view);
            case 111:
                view = inflater.inflate(R.layout.layout_text, parent, false);
                return new TextHolder(view);
            case 222:
                view = inflater.inflate(R.layout.item_verify_email, parent, false);
                return new VerifyEmailHolder(view);
            case 333:
                view = inflater.inflate(R.layout.item_drive, parent, false);
                return new DriveHolder(view);
            case 555:
                view = inflater.inflate(R.layout.layout_code_manthan, parent, false);
                return new JobViewHolder(view, context);
            case 666:
                view = inflater.inflate(R.layout.layout_recomm_job_inputs, parent, false);
                return new RecommendHolder(view);
            case 777:
                view = inflater.inflate(R.layout.activity_ads_testing, parent, false);
                return new AdHolder(view);
            default:
                throw new NullPointerException("Define holder type");
        }
    }

    /**
     * Opens the questionnaire of the given job.
     *
     * @param id job id
     */
    public final void openQuestionnaire(String id) {
        // Uses the same "values" bundle with "job_id" as the detail launches, aimed at the
        // questionnaire screen; a failure to start is logged.
        try {
            Intent intent = new Intent(context, ActivityQuestionnaireWebView.class);
            // add values
            Bundle bundle = new Bundle();
            bundle.putString("job_id", id);
            // send
            intent.putExtra("values", bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            AppLog.logMessage("" + e.toString(), false);
        }
    }

    @Override
    public void isItLoggedIn(boolean status, int position) {
        if (status) {
            applyForJob(position);
        } else {
            UiMessages.showToast(context, "Something went wrong");
        }
    }

    @Override
    public void showProgress() {
        // Called by the presenter through the listener interface.
        progressDialog.show();
    }

    @Override
    public void stopProgress() {
        // The Activity is passed with the dialog so the helper can dismiss it for that Activity.
        AppUtils.dismissDialog((Activity) context, progressDialog);
    }

    /**
     * Static because it reads nothing from the adapter; the banner is built in onBindViewHolder.
     */
    public static class AdHolder extends RecyclerView.ViewHolder {
        public LinearLayout parentLayout;

        public AdHolder(View view) {
            super(view);
            parentLayout = view.findViewById(R.id.id_parent_ll);
        }
    }

    /**
     * Holds the edit and hide links; their click actions are attached in onBindViewHolder on each
     * bind.
     */
    public class RecommendHolder extends RecyclerView.ViewHolder {
        public TextView hideButton, editButton;
        public CardView wholeCard;

        public RecommendHolder(View view) {
            super(view);
            editButton = view.findViewById(R.id.id_tv_edit);
            hideButton = view.findViewById(R.id.id_tv_Hide);
            wholeCard = view.findViewById(R.id.id_cv_whole);
        }
    }

    /**
     * Routes both buttons to one onClick. Submit asks for confirmation and then requests a new
     * verification mail (flag 224). Resync asks the server for the current profile (flag 223).
     * Both replies return to the adapter's onResponse, which updates or removes row 0.
     */
    public class VerifyEmailHolder
            extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Button resyncButton;
        public TextView message;
        public TextView header;
        public ProgressBar loader;
        public ImageView icon;
        public Button submitButton;

        public VerifyEmailHolder(View view) {
            super(view);
            submitButton = view.findViewById(R.id.id_b_submit);
            resyncButton = view.findViewById(R.id.id_b_resync);
            icon = view.findViewById(R.id.icon);
            loader = view.findViewById(R.id.loader);
            header = view.findViewById(R.id.header);
            message = view.findViewById(R.id.message);
            submitButton.setOnClickListener(this);
            resyncButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The confirmation dialog shows the stored user's e-mail. Only "Send" swaps the icon
            // for a spinner and fires the request; "Don't send" just closes it.
            if (view == submitButton) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                DialogInterface.OnClickListener positive = (d, i) -> {
                    d.cancel();
                    icon.setVisibility(View.GONE);
                    loader.setIndeterminate(true);
                    loader.setVisibility(View.VISIBLE);
                    requestVerifyEmail();
                };
                DialogInterface.OnClickListener negative = (d, i) -> d.cancel();
                builder.setPositiveButton("Send", positive);
                builder.setNegativeButton("Don't send", negative);
                String mail = "An Email will be sent to " + user.email;
                builder.setCancelable(true);
                builder.setMessage(mail);
                AlertDialog dialog2 = builder.create();
                dialog2.show();
            } else if (view == resyncButton) {
                // The spinner stays until onResponse rebinds or removes the row.
                icon.setVisibility(View.GONE);
                loader.setVisibility(View.VISIBLE);
                loader.setIndeterminate(true);
                // The request body carries the stored user's id and the operation code 9805, and
                // flag 223 routes the reply to the resync branch of onResponse.
                JSONObject body = ApiUtils.buildAuthRequestBody(null, context, user.userId, 9805);
                ApiRequest.Builder apiRequestBuilder = new ApiRequest.Builder();
                apiRequestBuilder.listener = JobsAdapter.this;
                apiRequestBuilder.method = body.toString();
                apiRequestBuilder.flags = 223;
                apiRequestBuilder.url = "https://api.jobboard.example/v1/api-endpoint/";
                apiRequestBuilder.body = "POST";
                ApiRequest apiRequest = new ApiRequest(apiRequestBuilder);
                apiRequest.send();
            }
        }

        /**
         * Sends the stored e-mail as {"mail": ...} with flag 224. Any exception while building or
         * sending the request is logged and leaves the card's spinner running.
         */
        private void requestVerifyEmail() {
            try {
                String mailId = user.email;
                JSONObject object = new JSONObject();
                object.put("mail", mailId);
                ApiRequest.Builder apiRequestBuilder = new ApiRequest.Builder();
                apiRequestBuilder.listener = JobsAdapter.this;
                apiRequestBuilder.method = object.toString();
                apiRequestBuilder.flags = 224;
                apiRequestBuilder.url = "https://api.jobboard.example/v0/resend-email-verification/";
                apiRequestBuilder.body = "POST";
                ApiRequest apiRequest = new ApiRequest(apiRequestBuilder);
                apiRequest.send();
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    public class TextHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public TextHolder(View view) {
            super(view);
            text = view.findViewById(R.id.textView);
        }
    }

    /**
     * Its spinner is set to indeterminate on every bind.
     */
    public class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar loader;

        public LoadingHolder(View view) {
            super(view);
            loader = view.findViewById(R.id.loader);
        }
    }

    /**
     * Shows the company, location and last date of a drive. The upgrade button opens pricing and a
     * tap on the card opens the job detail screen.
     */
    public class DriveHolder
            extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView companyName, lastDate, location;
        public ConstraintLayout layout;
        public Button upgradeButton;

        public DriveHolder(View view) {
            super(view);
            companyName = view.findViewById(R.id.id_tv_company_name);
            lastDate = view.findViewById(R.id.id_tv_last_date);
            location = view.findViewById(R.id.id_tv_location);
            layout = view.findViewById(R.id.layout);
            upgradeButton = view.findViewById(R.id.id_b_upgrade);
            upgradeButton.setOnClickListener(this);
            layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A holder whose row has been removed or is not yet laid out reports NO_POSITION;
            // returning here keeps jobs.get from receiving -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            switch (v.getId()) {
                case R.id.id_b_upgrade:
                    Intent intent = new Intent(context, ActivityPricingInfo.class);
                    // The premium source built from the job source and this row's job id tells the
                    // pricing screen where the user came from.
                    intent.putExtra("premiumSrc",
                            AppUtils.buildPremiumSource(NavigationSource.JOB, jobs.get(getAdapterPosition()).jobId));
                    context.startActivity(intent);
                    break;
                case R.id.layout:
                    intent = new Intent(context, ActivityJobs.class);
                    intent.putExtra("job_launch_mode", 12344);
                    intent.putExtra("isItFromRecommendedPush", fromRecommendedPush);
                    // SINGLE_TOP reuses an ActivityJobs already at the top of the stack instead of
                    // stacking another one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // add values
                    Bundle bundle = new Bundle();
                    bundle.putString("job_id", jobs.get(getAdapterPosition()).jobId);
                    // send
                    intent.putExtra("values", bundle);
                    context.startActivity(intent);
                    break;
            }
        }

        /**
         * Empty location or date values are turned into null so that setTextOrDefault falls back
         * to the not-available text. Non-empty values get a label prefix; the company name is
         * shown without one.
         */
        public void setupJobView(ModelJob item) {
            String company = item.companyName;
            String location = item.location;
            String lastDate = AppUtils.formatDate(item.lastDate);
            if (AppUtils.isNotEmpty(location)) {
                location = "Location: " + location;
            } else location = null;
            if (AppUtils.isNotEmpty(lastDate)) {
                lastDate = "Last Date to Apply: " + lastDate;
            } else lastDate = null;
            AppUtils.setTextOrDefault(this.location, location, context.getString(R.string.not_available));
            AppUtils.setTextOrDefault(this.companyName, company, context.getString(R.string.not_available));
            AppUtils.setTextOrDefault(this.lastDate, lastDate, context.getString(R.string.not_available));
            this.companyName.setTextColor(ContextCompat.getColor(context, R.color.secondary_primary));
        }
    }

    /**
     * Finds all card views once. Row clicks open job details and apply taps go to applyForJob,
     * both reading the current adapter position at click time.
     */
    public class JobHolder extends RecyclerView.ViewHolder {
        public LinearLayout salaryLayout, expLayout, shareLayout, skillLayout;
        public TextView walkInLabel, jobRole, companyName, qualification, location, lastDate, salary, experience, applyButton, viewButton, skills;
        public CheckBox saveCheckBox;
        public ImageView jobImage, jobTypeIcon;

        public JobHolder(View view) {
            super(view);
            walkInLabel = itemView.findViewById(R.id.id_tv_walk_in);
            jobRole = itemView.findViewById(R.id.id_tv_job_role);
            companyName = itemView.findViewById(R.id.id_tv_company_name);
            qualification = itemView.findViewById(R.id.id_tv_qualification);
            location = itemView.findViewById(R.id.id_tv_location);
            jobImage = itemView.findViewById(R.id.jobImage);
            lastDate = itemView.findViewById(R.id.txtlastdate);
            saveCheckBox = itemView.findViewById(R.id.id_cb_save);
            shareLayout = itemView.findViewById(R.id.id_iv_share);
            salary = itemView.findViewById(R.id.id_tv_salary);
            experience = itemView.findViewById(R.id.id_tv_exp);
            expLayout = itemView.findViewById(R.id.id_ll_exp);
            jobTypeIcon = itemView.findViewById(R.id.id_iv_job_type);
            salaryLayout = itemView.findViewById(R.id.ll_salary);
            applyButton = itemView.findViewById(R.id.id_tv_applyJob);
            viewButton = itemView.findViewById(R.id.id_tv_viewJob);
            skillLayout = itemView.findViewById(R.id.ll_skill);
            skills = itemView.findViewById(R.id.id_tv_skill);

            itemView.setOnClickListener(v -> {
                // Read at click time so the position reflects any rows removed since the bind.
                int position = getAdapterPosition();
                try {
                    // Offline taps only show a toast; the detail screen needs the network.
                    if (!AppUtils.isNetworkAvailable(context)) {
                        UiMessages.showToast(context, R.string.network_error);
                    } else {
                        Intent intent = new Intent(context, ActivityJobs.class);
                        intent.putExtra("job_launch_mode", 12344);
                        intent.putExtra("isItFromRecommendedPush", fromRecommendedPush);
                        // add values
                        Bundle bundle = new Bundle();
                        bundle.putString("job_id", jobs.get(position).jobId);
                        // send
                        intent.putExtra("values", bundle);
                        intent.putExtra("indexing", indexing);
                        if (blocked) {
                            throw new NullPointerException();
                        }
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            });
            // getAdapterPosition can be -1 for a detached row; jobs.get then throws inside
            // applyForJob's try block, and the exception is only logged.
            applyButton.setOnClickListener((view1) -> applyForJob(getAdapterPosition()));
        }
    }
}
