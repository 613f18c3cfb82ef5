/*
 * Drives a RecyclerView whose rows are ModelJob entries of several kinds: job cards, a loading
 * row, an end-of-list message, an email-verification card, drive items and headers, a
 * recommendation-inputs card and ad banners. Each row's viewType is turned into a numeric code by
 * getItemViewType, and onCreateViewHolder turns that code back into a layout and holder;
 * onBindViewHolder then picks its branch by holder class. Applying for a job goes through
 * applyForJob, which may detour through LoginDialog (returning via isItLoggedIn) before
 * JobActionPresenter reports back through jobApplyResponse. The jobs list is the one shared state:
 * apply results, status callbacks, API responses and click handlers all change it and then call
 * notify methods so the rows are bound again. The verification card sends requests tagged 223 or
 * 224, and onResponse tells the answers apart by that tag.
 */
package app.jobs.ui;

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

import app.api.ApiUtils;
import app.api.LoginDialog;
import app.model2.AppLog;
import app.model2.UiMessages;
import app.model2.CandidateProfile;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;
import push.notify.NotificationHelper;
import app.model.ListItemType;
import app.model.NavigationSource;

import app.jobs.listing.JobListingFragment;
import app.jobs.actions.JobStatusListener;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.indexing.ModelJob;
import com.jaltanix.jobs.jobs.ActivityQuestionnaireWebView;
import com.jaltanix.jobs.jobs.ActivityRecommJobInputs;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;
import com.jaltanix.jobs.notifications_fcm.PushModel;
import com.jaltanix.jobs.premium.ActivityPricingInfo;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is its own listener for API responses, apply results, login results and status
 * updates, so every asynchronous result lands in one of its methods and updates the jobs list.
 */
public class JobAdapter extends RecyclerView.Adapter
        implements ResponseListener, JobActionPresenter.JobApplyListener, LoginDialog.LoginCallback, JobStatusListener {
    /**
     * Read only by the job card click, and only when useDetailsLoader is true, so it must be
     * assigned before that flag is set.
     */
    public JobListingFragment.JobDetailsListener detailsLoader;
    public String tag = JobAdapter.class.getSimpleName();
    /**
     * Row positions index straight into this list, and getItemCount returns its size, so any
     * change to it must be followed by a notify call.
     */
    public ArrayList<ModelJob> jobs = new ArrayList<>();
    /**
     * Sent as the "indexing" extra when a job card opens the details screen.
     */
    public boolean indexing = false;
    /**
     * Sent as the "isItFromRecommendedPush" extra by both the job card click and the drive item
     * click.
     */
    public boolean isFromRecommendedPush = false;
    /**
     * Handed to JobActionPresenter as its apply listener, so apply results come back to
     * jobApplyResponse.
     */
    public JobAdapter adapter = this;
    public boolean useDetailsLoader = false;
    public Context context;
    /**
     * Loaded in the constructor and reloaded in applyForJob; it stays null when no user is stored,
     * and the save checkbox and the verification card both read it.
     */
    public CandidateProfile userProfile;
    /**
     * Set to this in the constructor, so a finished login is reported to isItLoggedIn, which
     * retries the apply.
     */
    public LoginDialog.LoginCallback loginListener;
    /**
     * Built once in the constructor and shared by showProgress and stopProgress.
     */
    public ProgressDialog progressDialog;

    /**
     * Runs the single-argument constructor first, so user, login listener and dialog are set up
     * before indexing is stored.
     */
    public JobAdapter(Context context, boolean unusedFirst, boolean unusedSecond, boolean indexing) {
        this(context);
        this.indexing = indexing;
    }

    /**
     * Notifies only when the list actually had items; any exception is logged and not thrown.
     */
    public void clearJobs() {
        try {
            if (AppUtils.isNotEmpty(jobs)) {
                jobs.clear();
                notifyDataSetChanged();
            }
        } catch (Exception e1) {
            AppLog.logException(e1);
        }
    }

    /**
     * Drops the final row if the list is not empty; failures are logged as a message only.
     */
    public void removeLastItem() {
        try {
            if (jobs != null && jobs.size() > 0) {
                // The last item is removed first, so the notify calls use the already-shrunk
                // count; with n items before, removal is at n-1, which equals the new count.
                jobs.remove(getItemCount() - 1);
                notifyItemRemoved(getItemCount());
                int positionStart = getItemCount() - 1;
                int itemCount = getItemCount();
                notifyItemRangeChanged(positionStart, itemCount);
            }
        } catch (Exception e1) {
            AppLog.logMessage(e1.toString(), false);
        }
    }

    /**
     * Called from a card's apply button with the row's adapter position. The checks run in order:
     * network, the view-details shortcut, then login. Only after all three pass is the job marked
     * as applying.
     */
    public final void applyForJob(int position) {
        try {
            if (!AppUtils.isNetworkAvailable(context)) {
                UiMessages.showToast(context, R.string.network_error);
                return;
            }
            ModelJob job = jobs.get(position);
            int responseType = job.responseType;
            boolean isWalkIn = job.isWalkIn;
            // Jobs with response type 3 that are not walk-ins open the details screen instead of applying
            if (responseType == 3 && !isWalkIn) {
                Intent intent = new Intent(context, ActivityJobs.class);
                // Uses the same launch mode and "values" bundle holding "job_id" as the card click
                // and the drive click, so the details screen receives the same shape from every
                // entry point.
                intent.putExtra("job_launch_mode", 12344);
                Bundle bundle = new Bundle();
                bundle.putString("job_id", job.jobId);
                intent.putExtra("values", bundle);
                context.startActivity(intent);
                return;
            }
            // The dialog reports through loginListener (this adapter), and the position stored in
            // pendingAction is what lets isItLoggedIn call applyForJob again for the same row.
            LoginDialog loginChecker = new LoginDialog(context, loginListener);
            // The assignment also refreshes the userProfile field, so a login made after
            // construction reaches the save and verification code.
            if ((userProfile = DataStoreOperations.loadUser(context)) == null) {
                loginChecker.pendingAction = position;
                loginChecker.showLoginDialog();
                return;
            }
            // Set before notifyDataSetChanged so the bind shows "Applying..." on a non-clickable
            // button while the request runs, which blocks repeat taps.
            jobs.get(position).jobApplyStatus = JobStatus.APPLYING;
            // The presenter is given the job id, premium status and position; it returns that same
            // position to jobApplyResponse, which uses it to find the row again.
            JobActionPresenter jobApplier = new JobActionPresenter(context, adapter);
            jobApplier.jobId = jobs.get(position).jobId;
            jobApplier.jobInfo = jobs.get(position).premiumStatus;
            jobApplier.position = position;
            String questionnaireStatus = jobs.get(position).QuestionnaireStatus;
            // When the questionnaire flag is "1", the questionnaire screen opens and the apply
            // request is still sent; one does not replace the other.
            if (AppUtils.isNotEmpty(questionnaireStatus) && questionnaireStatus.equals("1")) {
                openQuestionnaire(jobs.get(position).jobId);
            }
            notifyDataSetChanged();
            // The apply request starts only after the row was re-rendered in its applying state.
            jobApplier.loadMediums();
            MyApplication.getInstance()
                    .trackEvent("Job Application Initiated", "Job Application Initiated", "Job Application Initiated");
        } catch (Exception e1) {
            AppLog.logException(e1);
        }
    }

    /**
     * On success the row becomes APPLIED. For a walk-in job with response type 3, a local
     * notification is also raised with the company name as title and the response details as
     * message. On failure the row reverts to PENDING_JOB so the bind renders it again from that
     * status.
     */
    @Override
    public void jobApplyResponse(boolean success, int position) {
        if (success) {
            jobs.get(position).jobApplyStatus = JobStatus.APPLIED;
            if (jobs.get(position).responseType == 3 && jobs.get(position).isWalkIn) {
                PushModel model = new PushModel();
                String companyName = jobs.get(position).companyName;
                String jobId = jobs.get(position).jobId;
                String responseDetails = jobs.get(position).responseDetails;
                AppLog.logTrace("response_details", responseDetails);
                model.jobId = jobId;
                model.title = companyName;
                // Category 11 and the filled PushModel go to NotificationHelper.handlePush, which
                // decides how the notification is shown.
                model.categoryId = 11;
                model.message = responseDetails;
                NotificationHelper.handlePush(model, context);
            }
            notifyDataSetChanged();
            MyApplication.getInstance()
                    .trackEvent("Job Application Captured", "Job Application Captured", "Job Application Captured");
        } else {
            AppLog.logTrace("failed to ", "apply");
            jobs.get(position).jobApplyStatus = JobStatus.PENDING_JOB;
            notifyDataSetChanged();
        }
    }

    /**
     * Only a true result changes anything; a false report leaves the row's status as it was.
     */
    @Override
    public void notifyJobApplied(int position, boolean applied) {
        if (!applied) {
            return;
        }
        try {
            AppLog.logTrace("applied", String.valueOf(applied));
            jobs.get(position).jobApplyStatus = JobStatus.APPLIED;
            notifyDataSetChanged();
        } catch (Exception e1) {
            AppLog.logException(e1);
        }
    }

    /**
     * The flag set here is what the bind uses to restore the save checkbox, so the row reflects a
     * change made on another screen.
     */
    @Override
    public void notifyJobSaved(int position, boolean isItSavedJob) {
        try {
            jobs.get(position).isItSavedJob = isItSavedJob;
            notifyDataSetChanged();
            AppLog.logTrace("saved", String.valueOf(isItSavedJob));
        } catch (Exception e1) {
            AppLog.logException(e1);
        }
    }

    /**
     * Drives the visibility of the viewed label on the job card at the next bind.
     */
    @Override
    public void notifyJobViewed(int position, boolean isJobViewed) {
        try {
            jobs.get(position).isJobViewed = isJobViewed;
            notifyDataSetChanged();
        } catch (Exception e1) {
            AppLog.logException(e1);
        }
    }

    /**
     * A null response shows the unknown-error toast. Otherwise the branch is chosen by
     * response.flags, which carries the flags value the verification card set on its
     * ApiRequest.Builder; codes other than 223 and 224 are ignored.
     */
    @Override
    public void onResponse(ApiResponse response) {
        if (!AppUtils.isNotNull(response)) {
            UiMessages.showToast(context, R.string.unknown_error);
            return;
        }
        int requestCode = response.flags;
        // 223: profile re-sync after email verification, 224: verification mail resent
        if (requestCode != 223) {
            if (requestCode == 224) {
                // The verify-email item's isWalkIn flag is what makes the bind show the "mail sent" state.
                for (ModelJob job : jobs) if (job.viewType == ListItemType.EmailVerifyRemainder) job.isWalkIn = true;
                notifyDataSetChanged();
            }
        } else {
            if (AppUtils.isNotNull(response) && AppUtils.isNotEmpty(response.body)) {
                // When the body fails the auth check, a login screen is started and the host is
                // finished, which requires context to be an Activity for the cast.
                if (!ApiUtils.isAuthValid(response.body)) {
                    Intent intent = ApiUtils.createLoginIntent(context);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
                try {
                    JSONObject object = new JSONObject(response.body);
                    if (AppUtils.isNotNull(object)) {
                        JSONObject responseObject = object.optJSONObject("response");
                        // Success needs a "response" object whose "status" is 1; the whole body is
                        // then handed to parseProfile222 to build the refreshed profile.
                        if (AppUtils.isNotNull(responseObject) && AppUtils.getIntField(responseObject, "status") == 1) {
                            JSONObject profileObject = new JSONObject(response.body);
                            if (AppUtils.isNotNull(profileObject)) {
                                CandidateProfile profile = ApiUtils.parseProfile222(context, profileObject);
                                if (profile != null && profile.isEmailVerified) {
                                    UiMessages.showToast(context, "Email Successfully verified.");
                                    // A verified email removes the verify-email card.
                                    jobs.removeIf(job -> job.viewType == ListItemType.EmailVerifyRemainder);
                                    notifyDataSetChanged();
                                    return;
                                }
                                // The profile was parsed but the email is still unverified, so the
                                // card stays in the list.
                                UiMessages.showToast(context, "Please try again");
                            }
                            return;
                        }
                    }
                    // Reached when the "response" object is missing or its status is not 1.
                    UiMessages.showToast(context, R.string.unknown_error);
                    return;
                } catch (JSONException e1) {
                    // A malformed body is logged and falls through to the unknown-error toast
                    // below.
                    AppLog.logMessage(e1.toString(), false);
                }
            }
            UiMessages.showToast(context, R.string.unknown_error);
        }
    }

    /**
     * Turns the ListItemType ordinal into the code that onCreateViewHolder switches on, so both
     * switches must change together. For example, ordinal 0 gives 88, which inflates the
     * quick-apply job card. Any ordinal past 8 gives 0, for which onCreateViewHolder throws.
     * Reordering the enum constants changes which layout each row gets.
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
     * Chooses the branch by holder class, not by view type, so each holder class built in
     * onCreateViewHolder needs a matching branch here or the row only logs "unknown holder
     * instance".
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ModelJob job = jobs.get(position);
        // This fully qualified type is the separate top-level holder created for code 555. The
        // unqualified JobViewHolder further down resolves to this adapter's nested class, created
        // for code 88.
        if (holder instanceof app.jobs.ui.JobViewHolder) {
            ((app.jobs.ui.JobViewHolder) holder).bindJob(job);
        } else if (holder instanceof DriveHeaderViewHolder) {
            DriveHeaderViewHolder headerHolder = (DriveHeaderViewHolder) holder;
            String companyName = job.companyName;
            headerHolder.driveHeaderText.setText(companyName);
        } else if (holder instanceof DriveViewHolder) {
            DriveViewHolder driveHolder = (DriveViewHolder) holder;
            String location = job.location;
            String companyName = job.companyName;
            // A missing value becomes null text, and setTextOrDefault then shows not_available. An
            // empty location, for example, gives "not available" rather than "Location: ".
            String lastDate = AppUtils.formatDate(job.lastDate);
            String locationText = AppUtils.isNotEmpty(location) ? "Location: " + location : null;
            String lastDateText = AppUtils.isNotEmpty(lastDate) ? "Last Date to Apply: " + lastDate : null;
            AppUtils.setTextOrDefault(driveHolder.location, locationText, context.getString(R.string.not_available));
            AppUtils.setTextOrDefault(driveHolder.companyName, companyName, context.getString(R.string.not_available));
            AppUtils.setTextOrDefault(driveHolder.lastDate, lastDateText, context.getString(R.string.not_available));
            driveHolder.companyName.setTextColor(ContextCompat.getColor(context, R.color.secondary_primary));
        } else if (holder instanceof JobViewHolder) {
            JobViewHolder jobHolder = (JobViewHolder) holder;
            String lastDate = job.lastDate;
            String skills = job.skills;
            String jobPosition = job.jobPosition;
            String companyName = job.companyName;
            String location = job.location;
            String eligibleCourses = job.eligibleCourses;
            boolean isItSavedJob = job.isItSavedJob;
            boolean isWalkIn = job.isWalkIn;
            JobStatus jobApplyStatus = job.jobApplyStatus;
            int responseType = job.responseType;

            if (job.isJobViewed) {
                jobHolder.viewedLabel.setVisibility(View.VISIBLE);
            } else {
                jobHolder.viewedLabel.setVisibility(View.GONE);
            }

            // The button's look is chosen by the JobStatus ordinal, so reordering that enum
            // changes which status renders as Apply, Applying... or Applied.
            int ordinal = jobApplyStatus.ordinal();
            if (ordinal == 0) {
                jobHolder.applyButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                jobHolder.applyButton.setBackgroundResource(R.drawable.border_job_quick_apply);
                // Matches the shortcut in applyForJob, so the label "View Details" names what a
                // tap will actually do.
                if (responseType == 3 && !job.isWalkIn) {
                    jobHolder.applyButton.setText("View Details");
                } else {
                    jobHolder.applyButton.setText("Apply");
                }
                jobHolder.applyButton.setClickable(true);
            } else if (ordinal == 1) {
                jobHolder.applyButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                jobHolder.applyButton.setBackgroundResource(R.drawable.border_job_quick_apply);
                jobHolder.applyButton.setText("Applying...");
                jobHolder.applyButton.setClickable(false);
            } else if (ordinal == 2) {
                jobHolder.applyButton.setBackground(null);
                jobHolder.applyButton.setTextColor(ContextCompat.getColor(context, R.color.dark_green));
                jobHolder.applyButton.setText("Applied");
                jobHolder.applyButton.setClickable(false);
            }

            if (isWalkIn) {
                jobHolder.walkInLabel.setVisibility(View.VISIBLE);
            } else {
                jobHolder.walkInLabel.setVisibility(View.INVISIBLE);
            }

            // The date is shown with a "Last Date: " prefix only when both the raw date and its
            // formatted form are non-empty.
            if (AppUtils.isNotEmpty(lastDate)) {
                String formattedDate = AppUtils.formatDate(lastDate);
                if (AppUtils.isNotEmpty(formattedDate)) {
                    jobHolder.lastDate.setText("Last Date: " + formattedDate);
                }
            } else {
                jobHolder.lastDate.setText(context.getString(R.string.not_available));
            }

            // A missing skills value hides the whole skills row; the placeholder text is still set
            // on the hidden view.
            if (AppUtils.isNotEmpty(skills)) {
                jobHolder.skillLayout.setVisibility(View.VISIBLE);
            } else {
                jobHolder.skillLayout.setVisibility(View.GONE);
                skills = context.getString(R.string.not_available);
            }
            jobHolder.skills.setText(skills);

            if (AppUtils.isNotEmpty(jobPosition)) {
                jobHolder.jobRole.setText(jobPosition);
            } else {
                jobHolder.jobRole.setText(context.getString(R.string.not_available));
            }
            if (AppUtils.isNotEmpty(companyName)) {
                jobHolder.companyName.setText(companyName);
            } else {
                jobHolder.companyName.setText(context.getString(R.string.not_available));
            }
            if (AppUtils.isNotEmpty(eligibleCourses)) {
                jobHolder.qualification.setText(eligibleCourses);
            } else {
                jobHolder.qualification.setText(context.getString(R.string.not_available));
            }
            if (AppUtils.isNotEmpty(location)) {
                jobHolder.location.setText(location);
            } else {
                jobHolder.location.setText(context.getString(R.string.not_available));
            }

            String expRange = job.expRange;
            // For example, an expRange of "2-5" is shown as "2-5 Years"; an empty range hides the
            // experience row.
            if (AppUtils.isNotEmpty(expRange)) {
                jobHolder.experienceLayout.setVisibility(View.VISIBLE);
                jobHolder.experience.setText(expRange + " Years");
            } else {
                jobHolder.experienceLayout.setVisibility(View.GONE);
            }

            String postedDate = jobs.get(position).postedDate;
            String timeAgo;
            // getTimeAgo is called only when postedDate is non-empty. If it returns "3 days", the
            // label reads "Posted 3 days ago"; otherwise it reads "na".
            if (AppUtils.isNotEmpty(postedDate) && AppUtils.isNotEmpty(timeAgo = AppUtils.getTimeAgo(postedDate))) {
                jobHolder.jobAge.setText("Posted " + timeAgo + " ago");
            } else {
                jobHolder.jobAge.setText("na");
            }

            // Detach the listener first so that recycling the view does not trigger a save request
            jobHolder.saveCheckBox.setOnCheckedChangeListener(null);
            jobHolder.saveCheckBox.setChecked(isItSavedJob);
            // Checking sends status 1 with request code 1112 and unchecking sends status 0 with
            // 1113. The model flag is then updated so later rebinds keep the box in step.
            jobHolder.saveCheckBox.setOnCheckedChangeListener((button, isChecked) -> {
                new SaveJobTask(this.userProfile, jobs.get(position).jobId, context)
                        .updateSaveStatus(isChecked ? 1 : 0, isChecked ? 1112 : 1113);
                job.isItSavedJob = isChecked;
            });

            // Visibility is reset first because a recycled view may have hidden the icon during an
            // earlier bind.
            jobHolder.jobTypeIcon.setVisibility(View.VISIBLE);
            String premiumStatus = jobs.get(position).premiumStatus;
            // A premium status of "true" shows the premium icon and takes priority over the job
            // type. Otherwise type "1" shows hot, "2" shows featured, and anything else hides the
            // icon while keeping its space.
            if (AppUtils.isNotEmpty(premiumStatus) && premiumStatus.equals("true")) {
                jobHolder.jobTypeIcon.setImageResource(R.drawable.ic_pm_listing);
            } else {
                String jobType = job.jobType;
                if (AppUtils.isNotEmpty(jobType)) {
                    switch (jobType) {
                        case "1":
                            jobHolder.jobTypeIcon.setImageResource(R.drawable.ic_hot);
                            break;
                        case "2":
                            jobHolder.jobTypeIcon.setImageResource(R.drawable.ic_featured);
                            break;
                        default:
                            jobHolder.jobTypeIcon.setVisibility(View.INVISIBLE);
                            break;
                    }
                } else {
                    jobHolder.jobTypeIcon.setVisibility(View.INVISIBLE);
                }
            }

            // Shares the job's URL. When the URL is empty, a fixed text promoting the app is
            // shared instead.
            jobHolder.shareLayout.setOnClickListener(shareView -> {
                try {
                    MyApplication.getInstance().trackEvent("Share", "Share", "Share");
                    String jobUrl = jobs.get(position).jobUrl;
                    if (!AppUtils.isNotEmpty(jobUrl)) {
                        jobUrl = "Download JobPortal app for searching and applying jobs: https://play.google.com/store/apps/details?id=com.example.jobportal";
                    }
                    AppUtils.shareText(context, jobUrl);
                } catch (Exception e1) {
                    AppLog.logException(e1);
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).loader.setIndeterminate(true);
        } else if (holder instanceof TextViewHolder) {
            TextViewHolder textHolder = (TextViewHolder) holder;
            // This row always shows the same end-of-list message, centred, whatever its ModelJob
            // holds.
            textHolder.text.setText("No more jobs found");
            textHolder.text.setGravity(Gravity.CENTER_HORIZONTAL);
        } else if (holder instanceof VerifyEmailViewHolder) {
            VerifyEmailViewHolder verifyHolder = (VerifyEmailViewHolder) holder;
            // isWalkIn is reused on this item to mark that the verification mail was sent
            if (job.isWalkIn) {
                // The toast appears on every bind while the flag is set, because each
                // notifyDataSetChanged binds this row again.
                UiMessages.showToast(context, "Email Sent. Please click on Sync button after verifying email. ");
                verifyHolder.loader.setIndeterminate(false);
                verifyHolder.loader.setVisibility(View.GONE);
                verifyHolder.icon.setVisibility(View.VISIBLE);
                verifyHolder.header.setTextColor(ContextCompat.getColor(context, R.color.dark_green));
                verifyHolder.header.setText("Mail with verification link has been sent!");
                verifyHolder.message.setText("Go to your Mailbox, Verify Email and Click on Reload Button.");
            } else {
                // In the default state the spinner started by a button press is stopped and
                // hidden, and the icon comes back, so any rebind resets the card's loading look.
                verifyHolder.icon.setVisibility(View.VISIBLE);
                verifyHolder.loader.setIndeterminate(false);
                verifyHolder.loader.setVisibility(View.GONE);
            }
        } else if (holder instanceof RecommInputsViewHolder) {
            RecommInputsViewHolder inputsHolder = (RecommInputsViewHolder) holder;
            // The inputs screen opens for a result with request code 123, so context must be an
            // Activity and the host receives the result.
            inputsHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(JobAdapter.this.context, ActivityRecommJobInputs.class);
                    ((Activity) JobAdapter.this.context).startActivityForResult(intent, 123);
                }
            });
            inputsHolder.hide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hiding removes row 0, so this card is expected to be the first row in the
                    // list.
                    JobAdapter.this.jobs.remove(0);
                    JobAdapter.this.notifyDataSetChanged();
                }
            });
        } else if (holder instanceof AdViewHolder) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            // Views from the previous bind are removed first so a recycled container never holds
            // two banners; a new AdView is created on every bind.
            adHolder.container.removeAllViews();
            // The ad unit id is carried in the company name field of ad items
            String adUnitId = jobs.get(position).companyName;
            AppLog.logTrace("ads: id", adUnitId);
            AdView adView = new AdView(context);
            LinearLayout container = adHolder.container;
            // Margins are set only when the container's layout params support margins; setMargins
            // takes raw pixel values.
            if (container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).setMargins(1, 7, 2, 7);
                adView.requestLayout();
            }
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(adUnitId);
            // The ad request comes from AppUtils.buildAdRequest, and loading starts before the
            // view is attached to the container.
            adView.loadAd(AppUtils.buildAdRequest(context));
            adHolder.container.addView(adView);
        } else {
            AppLog.logMessage("unknown holder instance at onBindView", false);
        }
    }

    /**
     * Null or empty input is ignored. Otherwise each item is appended in order, with
     * notifyDataSetChanged called after every single add.
     */
    public void addJobs(ArrayList<ModelJob> list) {
        try {
            if (list != null && list.size() > 0 && jobs != null) {
                for (ModelJob job : list) {
                    jobs.add(job);
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e1) {
            AppLog.logException(e1);
        }
    }

    /**
     * The stored user may be null here. applyForJob loads it again before applying, while the
     * verification card reads this field directly.
     */
    public JobAdapter(Context context) {
        this.context = context;
        userProfile = DataStoreOperations.loadUser(context);
        loginListener = this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Applying.....");
        // Cancelable, so the user can close the applying dialog with back or an outside tap.
        progressDialog.setCancelable(true);
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    /**
     * Each case must match a code returned by getItemViewType. An unmatched code, including the 0
     * from its default case, throws with the message "Define holder type".
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(group.getContext());
        View view;
        switch (viewType) {
            case 88:
                view = inflater.inflate(R.layout.job_item_quick_apply, group, false);
                return new JobViewHolder(view);
            case 99:
                view = inflater.inflate(R.layout.item_loading, group, false);
                return new LoadingViewHolder(view);
            case 111:
                view = inflater.inflate(R.layout.layout_text, group, false);
                return new TextViewHolder(view);
            case 222:
                view = inflater.inflate(R.layout.item_verify_email, group, false);
                return new VerifyEmailViewHolder(view);
            case 333:
                view = inflater.inflate(R.layout.item_drive, group, false);
                return new DriveViewHolder(view);
            case 444:
                view = inflater.inflate(R.layout.item_header, group, false);
                return new DriveHeaderViewHolder(view);
            case 555:
                view = inflater.inflate(R.layout.layout_code_manthan, group, false);
                // The top-level holder also receives the adapter's context.
                return new app.jobs.ui.JobViewHolder(view, context);
            case 666:
                view = inflater.inflate(R.layout.layout_recomm_job_inputs, group, false);
                return new RecommInputsViewHolder(view);
            case 777:
                view = inflater.inflate(R.layout.activity_ads_testing, group, false);
                return new AdViewHolder(view);
            default:
                throw new NullPointerException("Define holder type");
        }
    }

    /**
     * Uses the same "values" bundle with "job_id" as the details screen; a failed launch is logged
     * as a message only.
     */
    public final void openQuestionnaire(String jobId) {
        try {
            Intent intent = new Intent(context, ActivityQuestionnaireWebView.class);
            Bundle bundle = new Bundle();
            bundle.putString("job_id", jobId);
            intent.putExtra("values", bundle);
            context.startActivity(intent);
        } catch (Exception e1) {
            AppLog.logMessage(e1.toString(), false);
        }
    }

    /**
     * A successful login retries applyForJob for the same position, which runs its checks again
     * from network onward; a failed login only shows a toast.
     */
    @Override
    public void isItLoggedIn(boolean loggedIn, int position) {
        if (loggedIn) {
            applyForJob(position);
        } else {
            UiMessages.showToast(context, "Something went wrong");
        }
    }

    /**
     * Shows the dialog built in the constructor.
     */
    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void stopProgress() {
        // The context is cast to Activity, so it must be one when progress is stopped.
        AppUtils.dismissDialog((Activity) context, progressDialog);
    }

    /**
     * Looks up the card's edit and hide targets; their click listeners are attached in
     * onBindViewHolder, not here.
     */
    public class RecommInputsViewHolder extends RecyclerView.ViewHolder {
        public TextView edit;
        public TextView hide;
        public CardView card;

        public RecommInputsViewHolder(View view) {
            super(view);
            edit = (TextView) view.findViewById(R.id.id_tv_edit);
            hide = (TextView) view.findViewById(R.id.id_tv_Hide);
            card = (CardView) view.findViewById(R.id.id_cv_whole);
        }
    }

    /**
     * The constructor attaches one listener to both the upgrade button and the whole layout, and
     * onClick tells them apart by view id.
     */
    public class DriveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView companyName;
        public TextView lastDate;
        public TextView location;
        public ConstraintLayout layout;
        public Button upgradeButton;

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Clicks arriving while the row has no adapter position are dropped.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            Intent intent;
            if (id != R.id.id_b_upgrade) {
                if (id != R.id.layout) {
                    // Clicks from any view other than the layout or the upgrade button do nothing.
                    return;
                }
                intent = new Intent(JobAdapter.this.context, ActivityJobs.class);
                intent.putExtra("job_launch_mode", 12344);
                intent.putExtra("isItFromRecommendedPush", JobAdapter.this.isFromRecommendedPush);
                // Unlike the job card click, this adds SINGLE_TOP, so an existing details screen
                // on top of the task is reused.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                // getAdapterPosition can be NO_POSITION (-1) during layout changes; such clicks
                // return above before any list lookup.
                bundle.putString("job_id", JobAdapter.this.jobs.get(getAdapterPosition()).jobId);
                intent.putExtra("values", bundle);
            } else {
                intent = new Intent(JobAdapter.this.context, ActivityPricingInfo.class);
                // The pricing screen receives a premium-source value built from
                // NavigationSource.JOB and the row's job id.
                intent.putExtra("premiumSrc",
                        AppUtils.buildPremiumSource(NavigationSource.JOB, JobAdapter.this.jobs.get(getAdapterPosition()).jobId));
            }
            JobAdapter.this.context.startActivity(intent);
        }

        public DriveViewHolder(View view) {
            super(view);
            companyName = (TextView) view.findViewById(R.id.id_tv_company_name);
            lastDate = (TextView) view.findViewById(R.id.id_tv_last_date);
            location = (TextView) view.findViewById(R.id.id_tv_location);
            layout = (ConstraintLayout) view.findViewById(R.id.layout);
            upgradeButton = (Button) view.findViewById(R.id.id_b_upgrade);
            upgradeButton.setOnClickListener(this);
            layout.setOnClickListener(this);
        }
    }

    /**
     * Both buttons hide the icon and show a spinning loader, then send a request whose reply
     * reaches onResponse. The send button asks for confirmation first and uses flag 224; the
     * resync button sends straight away with flag 224's sibling, 223.
     */
    public class VerifyEmailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Button submitButton;
        public Button resyncButton;
        public ImageView icon;
        public ProgressBar loader;
        public TextView header;
        public TextView message;

        @Override
        public void onClick(View view) {
            if (view == submitButton) {
                AlertDialog.Builder builder = new AlertDialog.Builder(JobAdapter.this.context);
                DialogInterface.OnClickListener sendListener = (dialog, which) -> {
                    // Nothing changes on screen until the user confirms, so pressing "Don't send"
                    // leaves the card as it was.
                    dialog.cancel();
                    icon.setVisibility(View.GONE);
                    loader.setIndeterminate(true);
                    loader.setVisibility(View.VISIBLE);
                    JobAdapter jobAdapter = JobAdapter.this;
                    try {
                        // Needs a stored user; an exception while building or sending the request
                        // is logged and the loader keeps spinning.
                        String email = jobAdapter.userProfile.email;
                        JSONObject body = new JSONObject();
                        body.put("mail", email);
                        ApiRequest.Builder params = new ApiRequest.Builder();
                        params.listener = jobAdapter;
                        params.body = body.toString();
                        params.flags = 224;
                        params.url = "https://api.jobportal.example/v0/resend-email-verification/";
                        params.method = "POST";
                        new ApiRequest(params).send();
                    } catch (Exception e1) {
                        AppLog.logException(e1);
                    }
                };
                builder.setPositiveButton("Send", sendListener);
                DialogInterface.OnClickListener cancelListener = (dialog, which) -> dialog.cancel();
                builder.setNegativeButton("Don't send", cancelListener);
                // The dialog text reads userProfile.email outside any try block, so a stored user
                // is a precondition for opening it.
                String dialogMessage = "An Email will be sent to " + JobAdapter.this.userProfile.email;
                builder.setCancelable(true);
                builder.setMessage(dialogMessage);
                builder.create().show();
            } else if (view == resyncButton) {
                icon.setVisibility(View.GONE);
                loader.setVisibility(View.VISIBLE);
                loader.setIndeterminate(true);
                JobAdapter jobAdapter = JobAdapter.this;
                // The request body is built by ApiUtils from the user's id; the reply is handled
                // by the 223 branch of onResponse.
                JSONObject body = ApiUtils.buildAuthRequestBody(null, jobAdapter.context, jobAdapter.userProfile.userId, 9805);
                ApiRequest.Builder params = new ApiRequest.Builder();
                params.listener = jobAdapter;
                params.body = body.toString();
                params.flags = 223;
                params.url = "https://api.jobportal.example/v1/api-endpoint/";
                params.method = "POST";
                new ApiRequest(params).send();
            }
        }

        public VerifyEmailViewHolder(View view) {
            super(view);
            submitButton = (Button) view.findViewById(R.id.id_b_submit);
            resyncButton = (Button) view.findViewById(R.id.id_b_resync);
            icon = (ImageView) view.findViewById(R.id.icon);
            loader = (ProgressBar) view.findViewById(R.id.loader);
            header = (TextView) view.findViewById(R.id.header);
            message = (TextView) view.findViewById(R.id.message);
            submitButton.setOnClickListener(this);
            resyncButton.setOnClickListener(this);
        }
    }

    /**
     * Holds only the container that onBindViewHolder empties and refills with a new banner on each
     * bind.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;

        public AdViewHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.id_parent_ll);
        }
    }

    /**
     * Its single text view gets the end-of-list message during bind.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public TextViewHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.textView);
        }
    }

    /**
     * Its progress bar is set to indeterminate during bind.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar loader;

        public LoadingViewHolder(View view) {
            super(view);
            loader = (ProgressBar) view.findViewById(R.id.loader);
        }
    }

    /**
     * Listeners are attached once here and read the position at click time through
     * getAdapterPosition, so they follow the row even after the list shifts.
     */
    public class JobViewHolder extends RecyclerView.ViewHolder {
        public TextView walkInLabel;
        public TextView jobRole;
        public TextView companyName;
        public TextView qualification;
        public TextView location;
        public ImageView jobImage;
        public TextView lastDate;
        public CheckBox saveCheckBox;
        public LinearLayout shareLayout;
        public TextView skills;
        public TextView experience;
        public TextView jobAge;
        public LinearLayout experienceLayout;
        public ImageView jobTypeIcon;
        public LinearLayout skillLayout;
        public TextView applyButton;
        public TextView viewedLabel;

        public JobViewHolder(View view) {
            super(view);
            walkInLabel = (TextView) view.findViewById(R.id.id_tv_walk_in);
            jobRole = (TextView) view.findViewById(R.id.id_tv_job_role);
            companyName = (TextView) view.findViewById(R.id.id_tv_company_name);
            qualification = (TextView) view.findViewById(R.id.id_tv_qualification);
            location = (TextView) view.findViewById(R.id.id_tv_location);
            jobImage = (ImageView) view.findViewById(R.id.jobImage);
            lastDate = (TextView) view.findViewById(R.id.txtlastdate);
            saveCheckBox = (CheckBox) view.findViewById(R.id.id_cb_save);
            shareLayout = (LinearLayout) view.findViewById(R.id.id_iv_share);
            skills = (TextView) view.findViewById(R.id.id_tv_skill);
            experience = (TextView) view.findViewById(R.id.id_tv_exp);
            jobAge = (TextView) view.findViewById(R.id.id_tv_job_age);
            experienceLayout = (LinearLayout) view.findViewById(R.id.id_ll_exp);
            jobTypeIcon = (ImageView) view.findViewById(R.id.id_iv_job_type);
            skillLayout = (LinearLayout) view.findViewById(R.id.ll_skill);
            applyButton = (TextView) view.findViewById(R.id.id_tv_applyJob);
            viewedLabel = (TextView) view.findViewById(R.id.id_tv_viewJob);
            // With no network only a toast is shown. Otherwise a details intent is built with the
            // job id, the recommended-push flag and the indexing flag, and it is either handed to
            // detailsLoader together with the position or started directly.
            view.setOnClickListener(itemView -> {
                JobAdapter jobAdapter = JobAdapter.this;
                int position = getAdapterPosition();
                try {
                    if (!AppUtils.isNetworkAvailable(jobAdapter.context)) {
                        UiMessages.showToast(jobAdapter.context, R.string.network_error);
                    } else {
                        Intent intent = new Intent(jobAdapter.context, ActivityJobs.class);
                        intent.putExtra("job_launch_mode", 12344);
                        intent.putExtra("isItFromRecommendedPush", jobAdapter.isFromRecommendedPush);
                        Bundle bundle = new Bundle();
                        bundle.putString("job_id", jobAdapter.jobs.get(position).jobId);
                        intent.putExtra("values", bundle);
                        intent.putExtra("indexing", jobAdapter.indexing);
                        if (jobAdapter.useDetailsLoader) {
                            jobAdapter.detailsLoader.loadJobDetails(intent, position);
                        } else {
                            jobAdapter.context.startActivity(intent);
                        }
                    }
                } catch (Exception e1) {
                    AppLog.logException(e1);
                }
            });
            // The apply button passes the row's current adapter position to applyForJob, which
            // performs all the checks.
            applyButton.setOnClickListener(button -> JobAdapter.this.applyForJob(getAdapterPosition()));
        }
    }
}
