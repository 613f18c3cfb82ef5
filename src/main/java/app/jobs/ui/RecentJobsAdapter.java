/*
 * Shows applied jobs as rows of company, role and status text, and opens the jobs screen for the
 * job in a tapped row. The adapter starts with an empty list. Callers fill the public jobs list
 * directly, and no method here adds to it or signals a change. Each row's click handler looks up
 * its job in that same list at click time.
 */
package app.jobs.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;

import app.jobs.adapters.AppliedJob;

import java.util.ArrayList;

public class RecentJobsAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<AppliedJob> jobs;

    /**
     * An inner, non-static class, so the click handler can reach the adapter's context and jobs
     * list.
     */
    public class RecentJobViewHolder extends RecyclerView.ViewHolder {
        public TextView companyName;
        public TextView role;
        public TextView status;

        public RecentJobViewHolder(View itemView) {
            super(itemView);
            companyName = itemView.findViewById(R.id.id_tv_company_name);
            role = itemView.findViewById(R.id.id_tv_role);
            status = itemView.findViewById(R.id.id_tv_status);

            itemView.setOnClickListener(view -> {
                // The position is read when the tap happens, not when the row is bound, so it
                // matches the row's current place in the list. NO_POSITION means the holder has no
                // current item, and the tap is then ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Intent intent = new Intent(context, ActivityJobs.class);
                // The jobs screen receives this launch mode plus a nested bundle under "values"
                // that carries the tapped job's id.
                intent.putExtra("job_launch_mode", 12344);
                Bundle vals = new Bundle();
                vals.putString("job_id", jobs.get(position).jobId);
                intent.putExtra("values", vals);
                context.startActivity(intent);
            });
        }

    }

    public RecentJobsAdapter(Context context) {
        this.context = context;
        this.jobs = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_recent_job, parent, false);
        return new RecentJobViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RecentJobViewHolder
        // instances.
        RecentJobViewHolder recentJobViewHolder = (RecentJobViewHolder) holder;
        AppliedJob job = jobs.get(position);
        String companyName = job.companyName;
        String role = job.role;
        String status = job.status;

        recentJobViewHolder.companyName.setText(companyName);
        recentJobViewHolder.role.setText(role);
        recentJobViewHolder.status.setText(status);
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return jobs.size();
    }

}
