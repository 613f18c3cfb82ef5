/*
 * Backs a RecyclerView that lists the candidate's applied jobs, with loader, end-of-list and
 * banner ad rows held in the same list. getItemViewType maps each item's applyStatus ordinal to a
 * view-type code, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * fills it. Callers page data in with addJobs, drop the trailing row with removeLastJob and reset
 * with clearJobs; all three change the shared jobs list and notify the adapter. The
 * CandidateProfile given at construction drives the premium-dependent buttons and status text, and
 * taps open detail, result or pricing screens through the adapter's context.
 */
package app.jobs.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.applied_jobs.ActivityAppliedJobsDetails;
import com.jaltanix.jobs.applied_jobs.ActivityJobResult;
import com.jaltanix.jobs.premium.ActivityPricingInfo;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.api.DialogUtils;
import app.model.NavigationSource;
import app.model2.AppLog;
import app.model2.CandidateProfile;

import java.util.ArrayList;

public class AppliedJobsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public String tag = AppliedJobsAdapter.class.getSimpleName();
    /**
     * Holds every row, including loader, end and ad placeholders, so an index here is the adapter
     * position used by getItemViewType, onBindViewHolder and the click listeners.
     */
    public ArrayList<AppliedJobItem> jobs;
    /**
     * Bind reads profile.premiumStatus without a null check, so a profile with that field set must
     * be supplied before job rows are bound.
     */
    public CandidateProfile profile;
    public AppliedJobsAdapter(Context context, CandidateProfile profile) {
        this.context = context;
        this.profile = profile;
        jobs = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // view type by item kind: 222 job row, 99 loader, 111 end text, 333 ad
        switch (jobs.get(position).applyStatus.ordinal()) {
            // Only ordinals 0, 1, 2 and 8 get one of the four view-type codes; any other ordinal
            // falls to the default 0.
            case 0:
                return 222;
            case 1:
                return 99;
            case 2:
                return 111;
            case 8:
                return 333;
            default:
                return 0;
        }
    }

    /**
     * Appends a page and redraws the whole list; a null or empty page changes nothing and triggers
     * no redraw.
     */
    public void addJobs(ArrayList<AppliedJobItem> jobs) {
        try {
            if (jobs != null && jobs.size() > 0 && this.jobs != null) {
                this.jobs.addAll(jobs);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Drops the final row, whatever its kind, and notifies its removal; an empty list is left as
     * is, and any exception is logged instead of thrown.
     */
    public void removeLastJob() {
        try {
            if (jobs != null && jobs.size() > 0) {
                // The last index is read before the remove, so the notify calls below report the
                // row that was actually removed.
                int last = getItemCount() - 1;
                jobs.remove(last);
                notifyItemRemoved(last);
                notifyItemRangeChanged(last, getItemCount() - last);
            }
        } catch (Exception e) {
            AppLog.logMessage("" + e.getMessage(), false);
        }
    }

    /**
     * Redraws only when there was something to clear.
     */
    public void clearJobs() {
        try {
            if (AppUtils.isNotEmpty(jobs)) {
                jobs.clear();
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            AppLog.logMessage("" + e.getMessage(), false);
        }
    }

    @Override
    public int getItemCount() {
        return jobs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view;
        switch (viewType) {
            case 99: {
                view = layoutInflater.inflate(R.layout.item_loading, parent, false);
                return new LoaderHolder(view);
            }
            case 111: {
                view = layoutInflater.inflate(R.layout.layout_text, parent, false);
                return new EndHolder(view);
            }
            case 222: {
                view = layoutInflater.inflate(R.layout.listitem_applied_job_listing, parent, false);
                return new AppliedJobHolder(view);
            }
            case 333: {
                view = layoutInflater.inflate(R.layout.activity_ads_testing, parent, false);
                return new AdHolder(view);
            }
        }
        // Reached only for a view-type code outside the four handled cases.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppliedJobHolder) {
            ((AppliedJobHolder) holder).jobTitle.setText(jobs.get(position).companyName);
            ((AppliedJobHolder) holder).company.setText(jobs.get(position).role);
            if (AppUtils.isNotEmpty(jobs.get(position).appliedOn)) {
                ((AppliedJobHolder) holder).appliedOn.setVisibility(View.VISIBLE);
                ((AppliedJobHolder) holder).appliedOn.setText("Applied On: " + jobs.get(position).appliedOn);
            } else {
                ((AppliedJobHolder) holder).appliedOn.setVisibility(View.GONE);
            }
            ((AppliedJobHolder) holder).company.setText(jobs.get(position).role);
            // Held in finals so the result-button listener set below sees the values from this
            // bind, not the item present when it is tapped.
            final String resultStatus = jobs.get(position).resultStatus;
            final String premiumStatus = profile.premiumStatus;
            if (jobs.get(position).isPending == 1) {
                ((AppliedJobHolder) holder).jobTypeIcon.setVisibility(View.VISIBLE);
            } else {
                ((AppliedJobHolder) holder).jobTypeIcon.setVisibility(View.GONE);
            }
            // The upsell button shows only for a pending job of a candidate whose premiumStatus is
            // not "1"; when premiumStatus is null or empty its visibility is not touched on this
            // bind.
            if (AppUtils.isNotEmpty(premiumStatus)) {
                if (!premiumStatus.equals("1") && jobs.get(position).isPending == 1) {
                    ((AppliedJobHolder) holder).premiumButton.setVisibility(View.VISIBLE);
                } else {
                    ((AppliedJobHolder) holder).premiumButton.setVisibility(View.GONE);
                }
            }
            // Statuses "1" and "2" show the result button, while null, empty or "0" hides it.
            if (AppUtils.isNotEmpty(resultStatus) && !resultStatus.equals("0")) {
                if (resultStatus.equals("1") || resultStatus.equals("2"))
                    ((AppliedJobHolder) holder).resultButton.setVisibility(View.VISIBLE);
            } else {
                ((AppliedJobHolder) holder).resultButton.setVisibility(View.GONE);
            }
            ((AppliedJobHolder) holder).resultButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status "1" opens the result screen for everyone; status "2" opens it only
                    // for a premium candidate and otherwise shows the premium prompt with this
                    // job's id as the source.
                    if (AppUtils.isNotEmpty(resultStatus) && resultStatus.equals("1")) {
                        Intent intent = new Intent(context, ActivityJobResult.class);
                        intent.putExtra("companyName", jobs.get(position).companyName);
                        intent.putExtra("role", jobs.get(position).role);
                        intent.putExtra("id", jobs.get(position).jobId);
                        context.startActivity(intent);
                    } else if (AppUtils.isNotEmpty(resultStatus) && resultStatus.equals("2")) {
                        if (!profile.premiumStatus.equals("1")) {
                            DialogUtils.showPremiumInfo(context, context.getString(R.string.pm_job_result), AppUtils.buildPremiumSource(NavigationSource.JOB, jobs.get(position).jobId),
                                    "Upgrade to Premium",
                                    "Not now");
                        } else {
                            Intent intent = new Intent(context, ActivityJobResult.class);
                            intent.putExtra("companyName", jobs.get(position).companyName);
                            intent.putExtra("role", jobs.get(position).role);
                            intent.putExtra("id", jobs.get(position).jobId);
                            context.startActivity(intent);
                        }
                    }

                }
            });

            // A job whose status is still "Open" or "Close" counts as awaiting its result, which
            // together with isPending 1 gives the Waiting text.
            boolean showResult = jobs.get(position).jobStatus.equals("Open")
                    || jobs.get(position).jobStatus.equals("Close");

            // The first matching branch wins: a premium candidate reads Applied; for others, a
            // pending job with jobStatus "Open" reads Waiting, shortlisted 2 reads Shortlisted,
            // and shortlisted 0 with jobStatus "Result Out" reads Not Shortlisted.
            if (profile != null && profile.premiumStatus.equals("1")) {
                ((AppliedJobHolder) holder).location.setText("Status: Applied");
            } else if (jobs.get(position).isPending == 1 && showResult) {
                ((AppliedJobHolder) holder).location.setText("Status: Waiting");
            } else if (jobs.get(position).shortlisted != 0 || jobs.get(position).jobStatus.equals("Result Out")) {
                if (jobs.get(position).shortlisted >= 1) {
                    ((AppliedJobHolder) holder).location.setText("Status: Shortlisted");
                } else if (jobs.get(position).shortlisted == 0 && jobs.get(position).jobStatus.equals("Result Out")) {
                    ((AppliedJobHolder) holder).location.setText("Status: Not Shortlisted");
                }
            } else {
                ((AppliedJobHolder) holder).location.setText("Status: Applied");
            }




        } else if (holder instanceof LoaderHolder) {
            ((LoaderHolder) holder).progressBar.setIndeterminate(true);
        } else if (holder instanceof EndHolder) {
            ((EndHolder) holder).text.setText("That's All!");
            ((EndHolder) holder).text.setGravity(Gravity.CENTER_HORIZONTAL);
        }else if (holder instanceof AdHolder) {
            ((AdHolder) holder).container.removeAllViews();
            // Emptying the container just above keeps a recycled holder from stacking banners; ad
            // rows carry their ad unit id in the companyName field.
            String adId = jobs.get(position).companyName;
            AppLog.logTrace("ads: id", adId);
            // A fresh AdView is created and loaded on every bind of an ad row.
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(adId);
            adView.loadAd(AppUtils.buildAdRequest(context));
            ((AdHolder) holder).container.addView(adView);
        } else AppLog.logMessage("unknown holder instance at onBindView", false);
    }

    /**
     * Views are looked up once per holder; the listeners set here resolve their item at tap time
     * through getAdapterPosition, so a recycled holder acts on the row it currently shows.
     */
    public class AppliedJobHolder extends RecyclerView.ViewHolder {
        public TextView jobTitle;
        public TextView company;
        public TextView location;
        public Button resultButton;
        public Button premiumButton;
        public TextView appliedOn;
        public ImageView jobTypeIcon;

        public AppliedJobHolder(View itemView) {
            super(itemView);
            jobTitle = itemView.findViewById(R.id.txtJobTitle);
            company = itemView.findViewById(R.id.txtCompany);
            location = itemView.findViewById(R.id.txtlocation);
            resultButton = itemView.findViewById(R.id.buttonResult);
            premiumButton = itemView.findViewById(R.id.buttonPremium);
            appliedOn = itemView.findViewById(R.id.tvAppliedOn);
            jobTypeIcon = itemView.findViewById(R.id.id_iv_job_type);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An index failure, for example a tap that reports NO_POSITION, is caught here
                    // and only logged.
                    try {
                        Intent intent = new Intent(context, ActivityAppliedJobsDetails.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("job_id", jobs.get(getAdapterPosition()).jobId);
                        intent.putExtra("values", bundle);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        AppLog.logMessage("" + e.getMessage(), false);
                    }
                }
            });
            premiumButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(context, ActivityPricingInfo.class);
                        // The pricing screen receives a premium source built from the JOB
                        // navigation source and the tapped job's id.
                        intent.putExtra("premiumSrc", AppUtils.buildPremiumSource(NavigationSource.JOB, jobs.get(getAdapterPosition()).jobId));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        AppLog.logMessage("" + e.getMessage(), false);
                    }
                }
            });
        }
    }

    /**
     * Loader row, set to indeterminate on bind.
     */
    public class LoaderHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoaderHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.loader);
        }
    }

    /**
     * End-of-list row whose text and centring are set on bind.
     */
    public class EndHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public EndHolder(View v) {
            super(v);
            text = v.findViewById(R.id.textView);
        }
    }

    /**
     * Holds the LinearLayout that receives each bound AdView.
     */
    public class AdHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public AdHolder(View v) {
            super(v);
            container = v.findViewById(R.id.id_parent_ll);
        }
    }
}
