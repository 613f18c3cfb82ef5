/*
 * Drives the recommended-jobs feed, a single list of ModelJob rows in which each row's viewType
 * picks one of five layouts: job card, final row, loader, empty state, or a holder that binds
 * itself. Job cards show the job's details, a save checkbox, a share action and an apply button
 * whose look follows the job's apply status. Applying goes through startJobApplication, which
 * opens the job screen, asks for a login or starts a JobActionPresenter. The result comes back
 * through jobApplyResponse or notifyJobApplied, and both drop the applied job from the list. The
 * adapter is its own login callback, so a finished login resumes the pending apply.
 */
package app.home.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.indexing.ModelJob;
import com.jaltanix.jobs.job_search.ActivitySearch;
import com.jaltanix.jobs.jobs.ActivityQuestionnaireWebView;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;
import com.jaltanix.jobs.notifications_fcm.PushModel;

import support.crash.CrashReporter;

import common.util.AppUtils;

import app.api.LoginDialog;
import app.home.HideViewTaskA;
import app.home.HomeFragment;
import app.jobs.actions.JobStatusListener;
import app.jobs.ui.JobStatus;
import app.jobs.ui.JobActionPresenter;
import app.jobs.ui.SaveJobTask;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.UiMessages;
import push.notify.NotificationHelper;

import java.util.ArrayList;

public class RecommendedJobsAdapter extends RecyclerView.Adapter
        implements JobActionPresenter.JobApplyListener,
        JobStatusListener,
        LoginDialog.LoginCallback {

    public interface JobsListener {
    }

    /**
     * Expected to be the HomeFragment, because jobApplyResponse casts it in order to call
     * loadJobStatuses.
     */
    public JobsListener listener;
    public ArrayList<ModelJob> jobs = new ArrayList<>();
    public ProgressDialog progressDialog;
    /**
     * Set to this adapter in the constructor and passed to each LoginDialog, so a completed login
     * calls isItLoggedIn here.
     */
    public LoginDialog.LoginCallback applyCallback;
    public Context context;

    /**
     * Loaded at construction and reloaded by startJobApplication. Null means no saved user, which
     * sends the apply flow to the login dialog.
     */
    public CandidateProfile candidateProfile;
    /**
     * May be null; jobApplyResponse then skips the Applied banner but still updates the list.
     */
    public HomeFragment homeFragment;

    public RecommendedJobsAdapter(Context context, JobsListener listener) {
        this.context = context;
        this.listener = listener;
        applyCallback = this;
        candidateProfile = DataStoreOperations.loadUser(context);
        // A single dialog serves every apply. It is shown by startJobApplication and showProgress
        // and dismissed by stopProgress.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Applying.....");
        progressDialog.setCancelable(true);
    }

    @Override
    public int getItemViewType(int position) {
        // The numbers returned here must match the cases in onCreateViewHolder; other types map
        // to 0, which has no holder and makes creation throw.
        switch (jobs.get(position).viewType) {
            case NormalItem:
                return 1111;
            case FinalItem:
                return 2222;
            case Loader:
                return 99;
            case NoJobsView:
                return 3333;
            case CodeManthanView:
                return 555;
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each case pairs one code from getItemViewType with its layout and holder.
        switch (viewType) {
            case 99:
                view = inflater.inflate(R.layout.item_loading, parent, false);
                return new LoadingHolder(view);
            case 1111:
                view = inflater.inflate(R.layout.recomm_job_with_swipe, parent, false);
                return new JobHolder(view);
            case 2222:
                view = inflater.inflate(R.layout.recomm_final_item, parent, false);
                return new FinalItemHolder(view);
            case 3333:
                view = inflater.inflate(R.layout.recomm_no_jobs, parent, false);
                return new NoJobsHolder(view);
            case 555:
                view = inflater.inflate(R.layout.layout_code_manthan, parent, false);
                // This holder receives the adapter's context rather than the parent's, and it
                // binds itself through bindJob.
                return new app.jobs.ui.JobViewHolder(view, context);
            default:
                throw new NullPointerException("Define holder type");
        }
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Captured as final so the save listener below can write back to the same model object.
        final ModelJob job = jobs.get(position);
        if (holder instanceof app.jobs.ui.JobViewHolder) {
            ((app.jobs.ui.JobViewHolder) holder).bindJob(job);
        } else if (holder instanceof JobHolder) {
            String skill = job.skills;
            String title = job.jobPosition;
            String company = job.companyName;
            String location = job.location;
            String qualification = job.eligibleCourses;
            boolean bookmark = job.isItSavedJob;
            final boolean walkIn = job.isWalkIn;
            final JobStatus status = job.jobApplyStatus;
            boolean viewStatus = job.isJobViewed;
            int response = job.responseType;
            String salaryTo = job.salaryRangeTo;
            String salaryFrom = job.salaryRangeFrom;
            String salaryType = job.salaryType;

            // Applied and Applying cards get an unclickable button; only a pending job leaves it
            // clickable.
            switch (status) {
                case APPLIED:
                    ((JobHolder) holder).applyButton.setTextColor(ContextCompat.getColor(context, R.color.dark_green));
                    ((JobHolder) holder).applyButton.setBackground(null);
                    ((JobHolder) holder).applyButton.setText("Applied");
                    ((JobHolder) holder).applyButton.setClickable(false);
                    break;
                case APPLYING:
                    ((JobHolder) holder).applyButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                    ((JobHolder) holder).applyButton.setBackgroundResource(R.drawable.border_job_quick_apply);
                    ((JobHolder) holder).applyButton.setText("Applying...");
                    ((JobHolder) holder).applyButton.setClickable(false);
                    break;
                case PENDING_JOB:
                    ((JobHolder) holder).applyButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                    ((JobHolder) holder).applyButton.setBackgroundResource(R.drawable.border_job_quick_apply);
                    // Response type 3 without walk-in is the same case that startJobApplication
                    // routes to the job screen instead of applying, which is why the label
                    // differs.
                    if (response == 3 && !job.isWalkIn) {
                        ((JobHolder) holder).applyButton.setText("View Details");
                    } else {
                        ((JobHolder) holder).applyButton.setText("Apply");
                    }
                    ((JobHolder) holder).applyButton.setClickable(true);
                    break;
            }

            // Every text field falls back to the not-available string when empty, so a recycled
            // holder never keeps the previous job's text.
            if (AppUtils.isNotEmpty(title)) {
                ((JobHolder) holder).jobRole.setText(title);
            } else {
                ((JobHolder) holder).jobRole.setText(context.getString(R.string.not_available));
            }

            if (AppUtils.isNotEmpty(company)) {
                ((JobHolder) holder).companyName.setText(company);
            } else {
                ((JobHolder) holder).companyName.setText(context.getString(R.string.not_available));
            }

            if (AppUtils.isNotEmpty(qualification)) {
                ((JobHolder) holder).qualification.setText(qualification);
            } else {
                ((JobHolder) holder).qualification.setText(context.getString(R.string.not_available));

            }

            if (AppUtils.isNotEmpty(location)) {
                ((JobHolder) holder).location.setText(location);
            } else {
                ((JobHolder) holder).location.setText(context.getString(R.string.not_available));
            }

            // INVISIBLE rather than GONE keeps the label's space, so the card does not shift
            // between walk-in jobs and other jobs.
            if (walkIn) {
                ((JobHolder) holder).walkInLabel.setVisibility(View.VISIBLE);
            } else {
                ((JobHolder) holder).walkInLabel.setVisibility(View.INVISIBLE);
            }

            // With no skills, the layout's visibility is left as it is and only the placeholder
            // text is set.
            if ((AppUtils.isNotEmpty(skill))) {
                ((JobHolder) holder).skillsLayout.setVisibility(View.VISIBLE);
                ((JobHolder) holder).skillsText.setText(skill);
            } else {
                ((JobHolder) holder).skillsText.setText("Skills Not Mentioned");
            }

            // A salary of exactly "0" counts as missing and drops out of the range built below.
            if (AppUtils.isNotEmpty(salaryFrom) && salaryFrom.equals("0")) {
                salaryFrom = null;
            }
            if (AppUtils.isNotEmpty(salaryTo) && salaryTo.equals("0")) {
                salaryTo = null;
            }

            String salaryRange = "";
            // Example: from "15000" and to "25000" give the formatted from, " - ", then the
            // formatted to. From "0" and to "25000" give only the formatted to. If both are
            // missing the range stays empty and "Salary Not Mentioned" is shown.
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
                if (AppUtils.isNotEmpty(salaryType)) {
                    ((JobHolder) holder).salaryText.setText(salaryRange + " " + salaryType);
                } else {
                    ((JobHolder) holder).salaryText.setText(salaryRange);
                }
            } else {
                ((JobHolder) holder).salaryText.setText("Salary Not Mentioned");
            }

            String experience = job.expRange;
            // The expRange text is shown as is with " Years" appended, so "2-5" reads "2-5 Years".
            if (AppUtils.isNotEmpty(experience)) {
                ((JobHolder) holder).experienceText.setText(experience + " Years");
            } else {
                ((JobHolder) holder).experienceText.setText("Experience Not Mentioned");
            }

            ((JobHolder) holder).saveCheckBox.setOnCheckedChangeListener(null);
            ((JobHolder) holder).saveCheckBox.setChecked(bookmark);
            ((JobHolder) holder).saveCheckBox.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {

                        // The old listener is removed before setChecked in the bind, so binding a
                        // recycled holder does not send a save request; only user toggles reach
                        // this callback.
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Checked sends mode 1 with page 1112 and unchecked sends mode 0 with
                            // page 1113; SaveJobTask receives these values as given.
                            int mode = 1;
                            int pageId = 1112;
                            if (!isChecked) {
                                mode = 0;
                                pageId = 1113;
                            }

                            // After the save or unsave request is sent, the new state is stored on
                            // the model so later binds show the checkbox the way the user left it.
                            new SaveJobTask(candidateProfile, jobs.get(position).jobId, context)
                                    .updateSaveStatus(mode, pageId);
                            job.isItSavedJob = isChecked;
                        }
                    }
            );

            ((JobHolder) holder).jobTypeIcon.setVisibility(View.VISIBLE);
            // A premiumStatus of "true" shows the premium icon and skips the jobType check
            // entirely.
            String listingType = jobs.get(position).premiumStatus;
            if (AppUtils.isNotEmpty(listingType)
                    && listingType.equals("true")) {
                ((JobHolder) holder).jobTypeIcon.setImageResource(R.drawable.ic_pm_listing);
            } else {
                String jobType = job.jobType;
                if (AppUtils.isNotEmpty(jobType)) {
                    // jobType "1" and "2" pick the two badge icons. Any other value, or none,
                    // hides the icon while keeping its space.
                    switch (jobType) {
                        case "1":
                            ((JobHolder) holder).jobTypeIcon.setImageResource(R.drawable.ic_hot);
                            break;
                        case "2":
                            ((JobHolder) holder).jobTypeIcon.setImageResource(R.drawable.ic_featured);
                            break;
                        default:
                            ((JobHolder) holder).jobTypeIcon.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ((JobHolder) holder).jobTypeIcon.setVisibility(View.INVISIBLE);
                }
            }

            ((JobHolder) holder).shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a job page address from the row's jobUrl and opens it with
                    // AppUtils.openUrl; any exception is reported and the tap does nothing more.
                    try {
                        String url = "https://www.jobportal.example/jobs/" +
                                jobs.get(position).jobUrl;
                        if (!AppUtils.isNotEmpty(url)) {
                            url = "Download JobPortal app for searching and applying " +
                                    "jobs: https://play.google.com/store/apps/details?id=com.example.jobportal";
                        }
                        AppUtils.openUrl(context, url);
                    } catch (Exception e) {
                        CrashReporter.report(e, CrashReporter.buildMessage(""), false);
                    }
                }
            });

            // The viewed label comes from isJobViewed, which notifyJobViewed updates.
            if (viewStatus) {
                ((JobHolder) holder).viewJobText.setText("Viewed");
            } else {
                ((JobHolder) holder).viewJobText.setText(" ");
            }
        } else if (holder instanceof FinalItemHolder) {

        } else if (holder instanceof LoadingHolder) {
            ((LoadingHolder) holder).progressBar.setIndeterminate(true);
        } else if (holder instanceof NoJobsHolder) {
            ((NoJobsHolder) holder).searchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search screen opens only when a network is available; otherwise a toast
                    // explains why nothing happened.
                    if (context == null) return;
                    if (AppUtils.isNetworkAvailable(context)) {
                        Intent intent = new Intent(context, ActivitySearch.class);
                        context.startActivity(intent);
                    } else {
                        UiMessages.showToast(context, "Check your Internet Connection");
                    }
                }
            });
        }
    }

    /**
     * The final row has no data to bind, and onBindViewHolder leaves it untouched.
     */
    public class FinalItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout finalLayout;

        public FinalItemHolder(@NonNull View itemView) {
            super(itemView);
            finalLayout = itemView.findViewById(R.id.id_rl_final);
        }
    }

    public class NoJobsHolder extends RecyclerView.ViewHolder {
        public RelativeLayout noJobsLayout;
        public TextView searchText;

        public NoJobsHolder(@NonNull View itemView) {
            super(itemView);
            noJobsLayout = itemView.findViewById(R.id.id_rl_noJobs);
            searchText = itemView.findViewById(R.id.id_tv_try_searchJob);
        }
    }

    /**
     * Looks up every view of a job card once per holder, so each bind only sets values.
     */
    public class JobHolder extends RecyclerView.ViewHolder {
        public TextView jobRole, companyName, qualification, location, viewJobText, experienceText;
        public CheckBox saveCheckBox;
        public LinearLayout shareLayout, experienceLayout, salaryLayout, skillsLayout;
        public TextView applyButton;
        public ImageView jobTypeIcon, dislikeIcon;
        public TextView skillsText, salaryText, walkInLabel;

        public JobHolder(@NonNull View itemView) {
            super(itemView);

            walkInLabel = itemView.findViewById(R.id.id_tv_walk_in);
            jobRole = itemView.findViewById(R.id.id_tv_job_role);
            companyName = itemView.findViewById(R.id.id_tv_company_name);
            qualification = itemView.findViewById(R.id.id_tv_qualification);
            location = itemView.findViewById(R.id.id_tv_location);
            saveCheckBox = itemView.findViewById(R.id.id_cb_save);
            shareLayout = itemView.findViewById(R.id.id_iv_share);
            experienceText = itemView.findViewById(R.id.id_tv_exp);
            experienceLayout = itemView.findViewById(R.id.id_ll_exp);
            jobTypeIcon = itemView.findViewById(R.id.id_iv_job_type);
            viewJobText = itemView.findViewById(R.id.id_tv_viewJob);
            applyButton = itemView.findViewById(R.id.id_tv_applyJob);
            dislikeIcon = itemView.findViewById(R.id.iv_dislike);
            skillsLayout = itemView.findViewById(R.id.ll_skill);
            skillsText = itemView.findViewById(R.id.id_tv_skill);
            salaryLayout = itemView.findViewById(R.id.ll_salary);
            salaryText = itemView.findViewById(R.id.id_tv_salary);
        }

    }

    public class LoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.loader);
        }
    }

    /**
     * Empties the list and redraws everything.
     */
    public void clearJobs() {
        jobs.clear();
        notifyDataSetChanged();
    }

    public void removeLastJob() {
        try {
            if (jobs != null && jobs.size() > 0) {
                // Removes the trailing row, usually the loading row; the index is read before
                // removal, so notifyItemRemoved gets the old last index.
                int lastIndex = getItemCount() - 1;
                jobs.remove(lastIndex);
                notifyItemRemoved(lastIndex);
                // Rebinds the rows after the removed index, which is none, since the removed row
                // was last. Example: with 10 rows lastIndex is 9, and after removal the count is
                // 9, so the range is (9, 0).
                notifyItemRangeChanged(lastIndex, getItemCount() - lastIndex);
            }
        } catch (Exception e) {
            CrashReporter.report(e, CrashReporter.buildMessage(""), false);
        }
    }


    /**
     * Runs the apply flow for row pos and stops at the first step that applies. No network shows a
     * toast. Response type 3 without walk-in opens the job screen. No saved user opens the login
     * dialog with pos kept as the pending action. Otherwise the row is marked APPLYING and a
     * presenter loads the apply mediums. Any exception is logged.
     */
    public void startJobApplication(final int pos) {
        try {
            if (!AppUtils.isNetworkAvailable(context)) {
                UiMessages.showToast(context, R.string.network_error);
                return;
            }

            ModelJob model = jobs.get(pos);
            int response = model.responseType;
            boolean walkIn = model.isWalkIn;
            if (response == 3 && !walkIn) {
                Intent intent = new Intent(context, ActivityJobs.class);
                intent.putExtra("job_launch_mode", 12344);
                Bundle bundle = new Bundle();
                bundle.putString("job_id", model.jobId);
                intent.putExtra("values", bundle);
                context.startActivity(intent);
                return;
            }

            LoginDialog loginDialog = new LoginDialog(context, applyCallback);
            // Reloaded on every call, so a login that finished after construction is picked up
            // when isItLoggedIn calls back into this method.
            candidateProfile = DataStoreOperations.loadUser(context);
            if (candidateProfile == null) {
                loginDialog.pendingAction = pos;
                loginDialog.showLoginDialog();
                return;
            }

            // Set before the refresh below, so the button reads "Applying..." until
            // jobApplyResponse sets APPLIED or restores PENDING_JOB.
            jobs.get(pos).jobApplyStatus = JobStatus.APPLYING;

            JobActionPresenter actionPresenter
                    = new JobActionPresenter(context, this);
            actionPresenter.jobId = jobs.get(pos).jobId;
            actionPresenter.jobInfo = jobs.get(pos).premiumStatus;
            actionPresenter.position = pos;

            String questionnaire = jobs.get(pos).QuestionnaireStatus;
            // A questionnaire value of "1" opens the questionnaire screen, and the apply steps
            // below still run.
            if (AppUtils.isNotEmpty(questionnaire)
                    && questionnaire.equals("1")) {
                openQuestionnaire(jobs.get(pos).jobId);
            }

            notifyDataSetChanged();
            // The dialog stays up until stopProgress runs, which jobApplyResponse does first.
            progressDialog.show();
            actionPresenter.loadMediums();

            MyApplication.getInstance().trackEvent(
                    "Job Application Initiated",
                    "Job Application Initiated",
                    "Job Application Initiated");
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void jobApplyResponse(boolean isSuccess, int pos) {
        stopProgress();
        if (isSuccess && homeFragment != null) {
            homeFragment.appliedButton.setVisibility(View.VISIBLE);
            homeFragment.appliedButton.setText("Applied");
            // HideViewTaskA is posted on the banner's view to run 200 ms later.
            homeFragment.appliedButton.postDelayed(new HideViewTaskA(homeFragment), 200);
        } else if (homeFragment != null) {
            // The "Applied" that the swipe put up is taken down again.
            homeFragment.appliedButton.setVisibility(View.INVISIBLE);
        }
        if (isSuccess) {
            jobs.get(pos).jobApplyStatus = JobStatus.APPLIED;
            if (jobs.get(pos).responseType == 3 && jobs.get(pos).isWalkIn) {
                PushModel model = new PushModel();
                String companyName = jobs.get(pos).companyName;
                String jobId = jobs.get(pos).jobId;
                String responseDetails = jobs.get(pos).responseDetails;
                AppLog.logTrace("response_details", responseDetails);
                model.jobId = jobId;
                model.title = companyName;
                // The notification carries category 11, the company name as title and the job's
                // responseDetails as message.
                model.categoryId = 11;
                model.message = responseDetails;
                NotificationHelper.handlePush(model, context);
            }
            // Removal moves every later row up by one. The full refresh that follows rebinds them,
            // so their click and save closures get their new positions.
            this.jobs.remove(pos);
            notifyItemRangeRemoved(pos, 1);
            notifyDataSetChanged();
            ((HomeFragment) listener).loadJobStatuses();
            AppLog.logTrace("applied", "Applied");

            MyApplication.getInstance().trackEvent(
                    "Job Application Captured",
                    "Job Application Captured",
                    "Job Application Captured");
        } else {
            AppLog.logTrace("failed to ", "apply");
            // The card stays in the feed with its Apply button restored so the user can retry.
            this.jobs.get(pos).jobApplyStatus = JobStatus.PENDING_JOB;
            notifyDataSetChanged();
            ((HomeFragment) listener).loadJobStatuses();
        }
    }

    @Override
    public void notifyJobApplied(int pos, boolean isApplied) {
        // Only an applied result changes anything; false returns before the list is touched.
        if (!isApplied) return;
        try {
            jobs.get(pos).jobApplyStatus = JobStatus.APPLIED;
            jobs.remove(pos);
            notifyItemRangeRemoved(pos, 1);
            // Rebinds the rows from pos onward so those that moved up pick up their new positions.
            notifyItemRangeChanged(pos, jobs.size());
            AppLog.logTrace("applied", String.valueOf(isApplied));
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void notifyJobSaved(int pos, boolean isSaved) {
        try {
            // A bad pos throws inside the try and is only logged; otherwise the saved flag is
            // stored and the whole list redraws.
            jobs.get(pos).isItSavedJob = isSaved;
            notifyDataSetChanged();
            AppLog.logTrace("saved", String.valueOf(isSaved));
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void notifyJobViewed(int pos, boolean isViewed) {
        try {
            // Same pattern for the viewed flag, which feeds the "Viewed" label at the next bind.
            jobs.get(pos).isJobViewed = isViewed;
            notifyDataSetChanged();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public void addJobs(ArrayList<ModelJob> jobs) {
        // When AppUtils.isNotEmpty reports nothing to add, the list is left as is. Otherwise each
        // job is appended in order, with a full refresh after each one.
        if (!AppUtils.isNotEmpty(jobs)) return;
        try {
            if (jobs.size() > 0) {
                for (ModelJob joblist : jobs) {
                    this.jobs.add(joblist);
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Passes jobId under the same "values"/"job_id" bundle keys used for the job screen; failures
     * are reported, not thrown.
     */
    public final void openQuestionnaire(String jobId) {
        try {
            Intent intent = new Intent(context, ActivityQuestionnaireWebView.class);
            Bundle bundle = new Bundle();
            bundle.putString("job_id", jobId);
            intent.putExtra("values", bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            CrashReporter.report(e, CrashReporter.buildMessage(""), false);
        }
    }

    @Override
    public void isItLoggedIn(boolean isLoggedIn, int pos) {
        if (isLoggedIn) {
            startJobApplication(pos);
        } else {
            UiMessages.showToast(context, "Something went wrong");
        }
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void stopProgress() {
        // Needs context to be an Activity, because the cast throws for any other Context.
        AppUtils.dismissDialog((Activity) context, progressDialog);
    }
}
