/*
 * Feeds a job list screen whose rows come from the jobs list. Position 0 is always a horizontal
 * strip of applied jobs. Later rows are a quick-apply job card, a CodeManthanView card or a banner
 * ad, chosen by getItemViewType codes that onCreateViewHolder maps to layouts. Tapping Apply calls
 * applyForJob, which marks the job APPLYING, redraws the list and hands the job to a new
 * JobActionPresenter with this adapter as its JobApplyListener. The presenter reports back through
 * jobApplyResponse, which sets APPLIED or PENDING_JOB at the same position. Because getItemCount
 * is jobs.size(), jobs needs an entry at index 0 for the strip, even though that entry is never
 * bound as a job.
 */
package app.jobs.ui;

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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.util.AppUtils;
import support.crash.CrashReporter;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.indexing.ModelJob;
import com.jaltanix.jobs.jobs.ActivityQuestionnaireWebView;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;
import com.jaltanix.jobs.notifications_fcm.PushModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.jobs.adapters.AppliedJobItem;
import app.model.ListItemType;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.UiMessages;
import push.notify.NotificationHelper;

import java.util.ArrayList;

public class JobListAdapter extends RecyclerView.Adapter implements JobActionPresenter.JobApplyListener {

    public Context context;
    public ArrayList<ModelJob> jobs;
    /**
     * Filled by callers; the strip at position 0 is bound only when AppUtils.isNotEmpty accepts
     * this list.
     */
    public ArrayList<AppliedJobItem> appliedJobs;
    /**
     * Profile passed to save requests; applyForJob reloads it before each application.
     */
    public CandidateProfile dataStore;

    public JobListAdapter(Context context) {
        this.context = context;
        jobs = new ArrayList<>();
        appliedJobs = new ArrayList<>();
        dataStore = DataStoreOperations.loadUser(context);
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    /**
     * Holds the container that a fresh AdView is added to on every bind.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.id_parent_ll);
        }
    }

    /**
     * Card for a normal job row. Its click listeners are set once here and read the row through
     * getAdapterPosition at tap time, so a recycled holder acts on whatever job it currently
     * shows.
     */
    public class JobViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout shareButton;
        public TextView jobRoleView;
        public TextView companyNameView;
        public TextView qualificationView;
        public TextView locationView;
        public ImageView jobImage;
        public TextView lastDateView;
        public CheckBox saveCheckBox;
        public LinearLayout  expLayout;
        public LinearLayout  skillLayout;
        public TextView skillsView;
        public TextView expView;
        public TextView jobAgeView;
        public ImageView jobTypeIcon;
        public TextView viewJobView;
        public TextView applyButton;

        public JobViewHolder(View itemView) {
            super(itemView);
            jobRoleView = itemView.findViewById(R.id.id_tv_job_role);
            companyNameView = itemView.findViewById(R.id.id_tv_company_name);
            qualificationView = itemView.findViewById(R.id.id_tv_qualification);
            locationView = itemView.findViewById(R.id.id_tv_location);
            jobImage = itemView.findViewById(R.id.jobImage);
            lastDateView = itemView.findViewById(R.id.txtlastdate);
            saveCheckBox = itemView.findViewById(R.id.id_cb_save);
            shareButton = itemView.findViewById(R.id.id_iv_share);
            skillsView = itemView.findViewById(R.id.id_tv_skill);
            expView = itemView.findViewById(R.id.id_tv_exp);
            jobAgeView = itemView.findViewById(R.id.id_tv_job_age);
            expLayout = itemView.findViewById(R.id.id_ll_exp);
            jobTypeIcon = itemView.findViewById(R.id.id_iv_job_type);
            skillLayout = itemView.findViewById(R.id.ll_skill);
            viewJobView = itemView.findViewById(R.id.id_tv_viewJob);
            applyButton = itemView.findViewById(R.id.id_tv_applyJob);

            // While the row is being removed, getAdapterPosition returns RecyclerView.NO_POSITION
            // (-1) and jobs.get throws; applyForJob catches and logs that.
            applyButton.setOnClickListener(v -> {
                applyForJob(JobListAdapter.this, getAdapterPosition());
            });

            itemView.setOnClickListener(v -> {
                try {

                    if (!AppUtils.isNetworkAvailable(context)) {
                        UiMessages.showToast(context, R.string.network_error);
                    } else {
                        // Opens job details the same way applyForJob does for response type 3,
                        // with the job id inside a "values" bundle.
                        Intent intent = new Intent(context, ActivityJobs.class);
                        intent.putExtra("job_launch_mode", 12344);
                        Bundle bundle = new Bundle();
                        bundle.putString("job_id", jobs.get(getAdapterPosition()).jobId);
                        intent.putExtra("values", bundle);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            });
        }
    }

    /**
     * Row at position 0; its inner RecyclerView scrolls sideways and gets a new adapter each time
     * it is bound.
     */
    public class AppliedJobsViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout appliedJobRootView;
        public TextView appliedJobHeader;

        public RecyclerView appliedJobsList;

        public AppliedJobsViewHolder(final View itemView) {
            super(itemView);

            appliedJobRootView = itemView.findViewById(R.id.appliedJobRootView);
            appliedJobHeader = itemView.findViewById(R.id.appliedJobHeader);

            appliedJobsList = itemView.findViewById(R.id.id_recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            appliedJobsList.setLayoutManager(layoutManager);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);

        // The four codes match the only values getItemViewType returns, so the null return at the
        // end is never reached from the list's own view types.
        if (viewType == 3333){
            View view = inflater.inflate(R.layout.layout_code_manthan, parent,false);
            // The fully qualified name selects the top-level app.jobs.ui.JobViewHolder, which
            // takes a context. Inside this class the plain name JobViewHolder means the inner card
            // holder, which shadows it.
            return new app.jobs.ui.JobViewHolder(view, context);
        }

        if (viewType == 2222) {
            View view = inflater.inflate(R.layout.layout_recycler_view, parent, false);
            return new AppliedJobsViewHolder(view);
        }

        if (viewType == 1111) {
            View view = inflater.inflate(R.layout.job_item_quick_apply, parent, false);
            return new JobViewHolder(view);
        }

        if (viewType == 777) {
            View view = inflater.inflate(R.layout.activity_ads_testing, parent, false);
            return new AdViewHolder(view);
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The first row always holds the applied jobs strip
        if (position == 0)
            return 2222;

        // Other rows follow the item's viewType, and anything that is neither CodeManthanView nor
        // Adview becomes a quick-apply card.
        if (jobs.get(position).viewType == ListItemType.CodeManthanView)
            return 3333;

        if (jobs.get(position).viewType == ListItemType.Adview)
            return 777;

        return 1111;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The CodeManthanView holder binds itself through bindJob; the inner card holder is filled
        // field by field in the next branch.
        if (holder instanceof app.jobs.ui.JobViewHolder) {
            app.jobs.ui.JobViewHolder codeManthanHolder = (app.jobs.ui.JobViewHolder) holder;
            codeManthanHolder.bindJob(jobs.get(position));
        } else if (holder instanceof JobViewHolder) {
            final JobViewHolder viewHolder = (JobViewHolder) holder;
            final ModelJob modelJob = jobs.get(position);
            final String last_date = modelJob.lastDate;
            String skillsRequired = modelJob.skills;
            String jobPosition = modelJob.jobPosition;
            String companyName = modelJob.companyName;
            String locations = modelJob.location;
            String eligibleCourses = modelJob.eligibleCourses;
            final boolean isItSavedJob = modelJob.isItSavedJob;
            final JobStatus isApplied = modelJob.jobApplyStatus;
            boolean isJobViewed = modelJob.isJobViewed;
            int responseType = modelJob.responseType;

            // The button state follows jobApplyStatus. For responseType 3 without walk-in the
            // label reads View Details, matching applyForJob, which opens details in that case
            // instead of applying. APPLIED and APPLYING turn clicks off, so a job that is done or
            // in progress cannot be sent again from this button.
            switch (isApplied) {
                case PENDING_JOB:
                    viewHolder.applyButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                    viewHolder.applyButton.setBackgroundResource(R.drawable.border_job_quick_apply);
                    if (responseType == 3 && !modelJob.isWalkIn) {
                        viewHolder.applyButton.setText("View Details");
                    } else {
                        viewHolder.applyButton.setText("Apply");
                    }
                    viewHolder.applyButton.setClickable(true);
                    break;
                case APPLIED:
                    viewHolder.applyButton.setTextColor(ContextCompat.getColor(context, R.color.dark_green));
                    viewHolder.applyButton.setBackground(null);
                    viewHolder.applyButton.setText("Applied");
                    viewHolder.applyButton.setClickable(false);
                    break;
                case APPLYING:
                    viewHolder.applyButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                    viewHolder.applyButton.setBackgroundResource(R.drawable.border_job_quick_apply);
                    viewHolder.applyButton.setText("Applying...");
                    viewHolder.applyButton.setClickable(false);
                    break;
            }

            if (AppUtils.isNotEmpty(last_date)) {
                String formattedLastDate = AppUtils.formatDate(last_date);
                if (AppUtils.isNotEmpty(formattedLastDate)) {
                    viewHolder.lastDateView.setText(formattedLastDate);
                }
            } else {
                viewHolder.lastDateView.setText(context.getString(R.string.not_available));
            }
            // Skills are hidden with INVISIBLE, which keeps the row's space, while experience
            // below uses GONE and collapses. Empty text falls back to not_available, so a recycled
            // holder does not keep the previous job's text.
            if (AppUtils.isNotEmpty(skillsRequired)) {
                viewHolder.skillLayout.setVisibility(View.VISIBLE);
                viewHolder.skillsView.setText(skillsRequired);
            } else {
                viewHolder.skillLayout.setVisibility(View.INVISIBLE);
                viewHolder.skillsView.setText(context.getString(R.string.not_available));
            }
            if (AppUtils.isNotEmpty(jobPosition)) {
                viewHolder.jobRoleView.setText(jobPosition);
            } else {
                viewHolder.jobRoleView.setText(context.getString(R.string.not_available));
            }


            if (AppUtils.isNotEmpty(companyName)) {
                viewHolder.companyNameView.setText(companyName);
            } else {
                viewHolder.companyNameView.setText(context.getString(R.string.not_available));
            }

            if (AppUtils.isNotEmpty(eligibleCourses)) {
                viewHolder.qualificationView.setText(eligibleCourses);
            } else {
                viewHolder.qualificationView.setText(context.getString(R.string.not_available));
            }

            if (AppUtils.isNotEmpty(locations)) {
                viewHolder.locationView.setText(locations);
            } else {
                viewHolder.locationView.setText(context.getString(R.string.not_available));
            }

            String experiences = modelJob.expRange;
            // Example: an expRange of "2-4" shows as "2-4 Years".
            if (AppUtils.isNotEmpty(experiences)) {
                viewHolder.expLayout.setVisibility(View.VISIBLE);
                viewHolder.expView.setText(experiences + " Years");
            } else {
                viewHolder.expLayout.setVisibility(View.GONE);
            }

            final String postedDate = jobs.get(position).postedDate;
            String formattedDate;
            // formattedDate is assigned inside the condition, so formatDate runs only for a
            // non-empty postedDate, and an empty formatted result also falls back to "na".
            if (AppUtils.isNotEmpty(postedDate) && AppUtils.isNotEmpty(formattedDate = AppUtils.formatDate(postedDate))) {
                viewHolder.jobAgeView.setText(formattedDate);
            } else {
                viewHolder.jobAgeView.setText("na");
            }


            // The listener is cleared before setChecked. Otherwise, setting the state on a
            // recycled holder would fire the listener left from the earlier binding and send an
            // unrequested save or unsave request.
            viewHolder.saveCheckBox.setOnCheckedChangeListener(null);
            viewHolder.saveCheckBox.setChecked(isItSavedJob);
            viewHolder.saveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // position is the value captured at bind time; the card's click listeners
                    // instead read it again at tap time.
                    SaveJobTask saveJobTask = new SaveJobTask(dataStore, jobs.get(position).jobId, context);
                    // 1112 saves the job, 1113 removes it
                    saveJobTask.updateSaveStatus((isChecked ? 1 : 0), isChecked ? 1112 : 1113);
                    // Updated without waiting for the server's reply, so a rebind keeps the
                    // checkbox state the user chose.
                    modelJob.isItSavedJob = isChecked;
                }
            });

            // Reset to VISIBLE first because a recycled holder may have been hidden by the
            // branches below. A premium status of "true" takes priority over jobType; jobType "1"
            // and "2" pick icons, and any other value hides the icon.
            viewHolder.jobTypeIcon.setVisibility(View.VISIBLE);
            String premiumStatus = jobs.get(position).premiumStatus;
            if (AppUtils.isNotEmpty(premiumStatus) && premiumStatus.equals("true")) {
                viewHolder.jobTypeIcon.setImageResource(R.drawable.ic_pm_listing);
            } else {
                String jobType = modelJob.jobType;
                if (AppUtils.isNotEmpty(jobType)) {
                    switch (jobType) {
                        case "1":
                            viewHolder.jobTypeIcon.setImageResource(R.drawable.ic_hot);
                            break;
                        case "2":
                            viewHolder.jobTypeIcon.setImageResource(R.drawable.ic_featured);
                            break;
                        default:
                            viewHolder.jobTypeIcon.setVisibility(View.INVISIBLE);
                            break;
                    }
                } else {
                    viewHolder.jobTypeIcon.setVisibility(View.INVISIBLE);
                }
            }

            viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The link is the site's jobs path plus the job's jobUrl; any failure is
                        // reported instead of crashing the tap.
                        String shareString = "https://www.jobportal.example/jobs/" + jobs.get(position).jobUrl;
                        String endString = "Download JobPortal app for searching and applying jobs: https://play.google.com/store/apps/details?id=com.example.jobportal";
                        String errorMessage = AppUtils.isNotEmpty(shareString) ? shareString : endString;
                        AppUtils.shareText(context, errorMessage);
                    } catch (Exception e) {
                        CrashReporter.report(e, CrashReporter.buildMessage(""), false);
                    }
                }
            });

            // When the job is not viewed, a single space replaces any "Viewed" label left on a
            // recycled holder.
            if (isJobViewed) {
                viewHolder.viewJobView.setText("Viewed");
            } else {
                viewHolder.viewJobView.setText(" ");
            }
        } else if (holder instanceof AdViewHolder) {

            AdViewHolder adViewHolder = (AdViewHolder) holder;
            adViewHolder.adContainer.removeAllViews(); // to avoid duplication of adview

            // Ad rows carry their ad unit id in companyName. Each bind builds and loads a new
            // SMART_BANNER AdView into the emptied container.
            String adUnit = jobs.get(position).companyName;
            AppLog.logTrace("ads: id", adUnit);
            AdView adView = new AdView(context);
            AdRequest request;
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(adUnit);
            request = AppUtils.buildAdRequest(context);
            adView.loadAd(request);
            adViewHolder.adContainer.addView(adView);

        } else if (holder instanceof AppliedJobsViewHolder && AppUtils.isNotEmpty(appliedJobs)) {

            // A new RecentJobsAdapter holding its own copy of the applied list is attached on
            // every bind.
            RecentJobsAdapter adapter = new RecentJobsAdapter(context);
            final AppliedJobsViewHolder viewHolder = (AppliedJobsViewHolder) holder;
            viewHolder.appliedJobsList.setAdapter(adapter);
            try {
                adapter.jobs.addAll(appliedJobs);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                CrashReporter.report(e, CrashReporter.buildMessage(""), false);
            }

        } else {
            AppLog.logMessage("unknown holder instance at onBindView", false);
        }
    }

    /**
     * Static entry point for the card's Apply button; every failure, including a bad position, is
     * caught and logged at the end.
     */
    public static void applyForJob(JobListAdapter adapter, int position) {
        try {
            if (!AppUtils.isNetworkAvailable(adapter.context)) {
                UiMessages.showToast(adapter.context, R.string.network_error);
            } else {
                ModelJob job = adapter.jobs.get(position);
                int responseType = job.responseType;
                boolean walkIn = job.isWalkIn;
                // Response type 3 without walk-in opens the details screen instead of applying,
                // matching the View Details label set in onBindViewHolder.
                if (responseType == 3 && !walkIn) {
                    Intent intent = new Intent(adapter.context, ActivityJobs.class);
                    intent.putExtra("job_launch_mode", 12344);
                    Bundle bundle = new Bundle();
                    bundle.putString("job_id", job.jobId);
                    intent.putExtra("values", bundle);
                    adapter.context.startActivity(intent);
                } else {
                    // Reloads the user so that dataStore reflects the stored profile before the
                    // application starts.
                    adapter.dataStore = DataStoreOperations.loadUser(adapter.context);
                    adapter.jobs.get(position).jobApplyStatus = JobStatus.APPLYING;
                    // The adapter becomes the presenter's JobApplyListener. jobId and jobInfo are
                    // the presenter fields that JobApplyTask reads into job_id and job_pm_status,
                    // and position is handed back in jobApplyResponse.
                    JobActionPresenter jobFlow = new JobActionPresenter(adapter.context, adapter);

                    jobFlow.jobId = adapter.jobs.get(position).jobId;
                    jobFlow.jobInfo = adapter.jobs.get(position).premiumStatus;
                    jobFlow.position = position;

                    String questionnaireStatus = adapter.jobs.get(position).QuestionnaireStatus;
                    // A questionnaire status of "1" also opens the questionnaire screen, and the
                    // application below still goes ahead.
                    if (AppUtils.isNotEmpty(questionnaireStatus) && questionnaireStatus.equals("1")){
                        adapter.openQuestionnaire(adapter.jobs.get(position).jobId);
                    }

                    // The list is redrawn first, so the card already shows Applying..., with
                    // clicks off, when loadMediums starts.
                    adapter.notifyDataSetChanged();
                    jobFlow.loadMediums();
                    MyApplication.getInstance().trackEvent("Job Application Initiated", "Job Application Initiated","Job Application Initiated");
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Called by JobActionPresenter with the position saved in applyForJob, so it relies on jobs
     * keeping the same order since then. Success marks the job APPLIED; failure returns it to
     * PENDING_JOB so the Apply button works again.
     */
    @Override
    public void jobApplyResponse(boolean status, final int position) {
        if (status) {

            jobs.get(position).jobApplyStatus = JobStatus.APPLIED;
            // Walk-in jobs with response type 3 also post a local notification, titled with the
            // company name, whose text is the job's responseDetails.
            if (jobs.get(position).responseType == 3 && jobs.get(position).isWalkIn) {
                String title = jobs.get(position).companyName;
                String jobId = jobs.get(position).jobId;
                String message;
                PushModel pushModel = new PushModel();
                message = jobs.get(position).responseDetails;
                AppLog.logTrace("response_details", message);
                pushModel.jobId = jobId;
                pushModel.title = title;
                pushModel.categoryId = 11;
                pushModel.message = message;
                NotificationHelper.handlePush(pushModel, context);
            }

            notifyDataSetChanged();

            MyApplication.getInstance().trackEvent("Job Application Captured", "Job Application Captured","Job Application Captured");
        } else {

            AppLog.logTrace("failed to ", "apply");
            jobs.get(position).jobApplyStatus = JobStatus.PENDING_JOB;
            notifyDataSetChanged();

        }
    }


    /**
     * Errors are reported rather than thrown, so a failure here does not stop applyForJob from
     * continuing the application.
     */
    public final void openQuestionnaire(String jobId){
        try {
            Intent intent = new Intent(context, ActivityQuestionnaireWebView.class);
            Bundle bundle = new Bundle();
            bundle.putString("job_id", jobId);
            intent.putExtra("values", bundle);
            context.startActivity(intent);
        }catch (Exception e) {
            CrashReporter.report(e, CrashReporter.buildMessage(""), false);
        }
    }
}
