/*
 * Backs a RecyclerView for one job's result timeline: the item at position 0 is shown as a header
 * with role, company and status, and each later item as a timeline entry with date, status and
 * description. getItemViewType picks the layout from the position alone, onCreateViewHolder builds
 * the matching holder, and onBindViewHolder turns the item's epoch-seconds timestamp into a date
 * before filling either holder. Callers fill the public items list directly, and the holders'
 * buttons open job details or result details for the item at their current adapter position.
 */
package app.jobs.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.applied_jobs.ActivityAppliedJobsDetails;
import com.jaltanix.jobs.applied_jobs.ActivityJobResultDetails;

import common.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class JobResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * The adapter never adds to this list itself; whoever fills it must also notify the adapter.
     */
    public ArrayList<JobResult> items;

    public JobResultsAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, whatever the item holds.
        switch (position) {
            case 0 :
                return 1111;
            default:
                return 2222;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        switch (viewType) {
            case 1111:
                layout = R.layout.item_job_result_job_text;
                return new JobRoleHolder(LayoutInflater.from(context).inflate(layout, parent, false));
            case 2222:
                layout = R.layout.item_job_result_item;
                return new TimelineHolder(LayoutInflater.from(context).inflate(layout, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        JobResult item = items.get(position);
        String status = item.status;
        String timestamp = item.timestamp;
        String description = item.description;
        String company = item.company;

        // Kept when the timestamp is null, not numeric or otherwise fails to convert.
        String date = "Not Available";

        try {
            String inputPattern = "EE MMM dd HH:mm:ss z yyyy";
            String outputPattern = "dd-MMM-yyyy";

            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
            // The output uses the device's default locale, so the month abbreviation follows its
            // language, while the input parser is fixed to English to match Date.toString.
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

            Date dateO;
            // The timestamp is in seconds: "86400" becomes 86,400,000 ms, one day after the epoch,
            // which under a UTC default zone is formatted as "02-Jan-1970".
            long val = 1000L * Long.valueOf(timestamp);
            Date dateObj = new Date(val);
            // The Date is rendered with toString and parsed back, which needs the English parser
            // above because toString always uses English names.
            dateO = inputFormat.parse(dateObj.toString());
            date = outputFormat.format(dateO);
        } catch (Exception e) {
            // an unparsable timestamp keeps "Not Available"
        }

        if (holder instanceof JobRoleHolder) {
            // The header shows the role with its company in brackets, for example
            // "Designer(Acme)".
            String role = item.role + "(" + item.company + ")";
            ((JobRoleHolder) holder).role.setText(role);
            ((JobRoleHolder) holder).status.setText(item.status);
        } else if (holder instanceof TimelineHolder) {
            ((TimelineHolder) holder).status.setText(status);
            ((TimelineHolder) holder).date.setText(date);
            ((TimelineHolder) holder).description.setText(description);
            // The last entry hides its connector so the timeline line does not run past the final
            // step.
            if (position == items.size() - 1) ((TimelineHolder) holder).continueLine.setVisibility(View.GONE);
            else ((TimelineHolder) holder).continueLine.setVisibility(View.VISIBLE);
            // The details button shows only for entries that carry a company.
            if (AppUtils.isNotEmpty(company)) ((TimelineHolder) holder).statusButton.setVisibility(View.VISIBLE);
            else ((TimelineHolder) holder).statusButton.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class JobRoleHolder extends RecyclerView.ViewHolder {
        public Button viewButton;
        public TextView role;
        public TextView status;
        public JobRoleHolder(View itemView) {
            super(itemView);
            role = itemView.findViewById(R.id.id_tv_job_role);
            status = itemView.findViewById(R.id.id_tv_status);
            viewButton = itemView.findViewById(R.id.id_b_view_job);
            viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while the adapter is updating reports NO_POSITION, so it is ignored
                    // instead of indexing the list with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(context, ActivityAppliedJobsDetails.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("job_id", items.get(getAdapterPosition()).jobId);
                    intent.putExtra("values", bundle);
                    context.startActivity(intent);
                }
            });
        }
    }

    public class TimelineHolder extends RecyclerView.ViewHolder {
        public TextView date;
        public TextView status;
        public Button statusButton;
        public TextView description;
        public View continueLine;
        public TimelineHolder(View v) {
            super(v);
            date = v.findViewById(R.id.id_tv_date);
            status = v.findViewById(R.id.id_tv_status);
            statusButton = v.findViewById(R.id.id_b_status);
            description = v.findViewById(R.id.id_tv_description);
            continueLine = v.findViewById(R.id.id_v_continue_line);
            statusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The result-details screen gets both the jobId and the searchId of the tapped
                    // entry.
                    Intent intent = new Intent(context, ActivityJobResultDetails.class);
                    intent.putExtra("jobId", items.get(getAdapterPosition()).jobId);
                    intent.putExtra("searchId", items.get(getAdapterPosition()).searchId);
                    context.startActivity(intent);
                }
            });
        }
    }
}
