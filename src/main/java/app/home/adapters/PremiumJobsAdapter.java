/*
 * Shows a list of Option items as single-line cards in a RecyclerView, with each card's text set
 * from the option's name. Items are appended by addCards and wiped by clear, and both refresh the
 * whole list. Tapping a card takes the part of the option's code after its last hyphen and opens
 * the jobs screen with that value as the job id.
 */
package app.home.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;

import app.model2.AppLog;
import app.model2.Option;

import java.util.ArrayList;
import java.util.List;

public class PremiumJobsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Owned by the adapter; addCards copies the given options into it rather than keeping the
     * caller's list.
     */
    public ArrayList<Option> items;

    public PremiumJobsAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context)
                .inflate(R.layout.premium_jobs_layout_new, parent, false);
        return new PremiumJobHolder(view);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored, while an empty one still triggers a full refresh.
     */
    public void addCards(List<Option> options) {
        if (options != null) {
            items.addAll(options);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PremiumJobHolder holder1 = (PremiumJobHolder) holder;
        String s = items.get(position).name;
        holder1.title.setText(s);
    }

    public class PremiumJobHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public PremiumJobHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.id_tv_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = "";
                    // Reads the list at click time, so a rebind or list change is seen; a holder
                    // detached from the adapter reports NO_POSITION (-1) and the tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    Option option = items.get(getAdapterPosition());
                    try {
                        code = option.code;
                        // For a code "abc-123", lastIndexOf gives 3 and substring(4) yields "123".
                        // With no hyphen, lastIndexOf is -1, substring(0) runs, and the whole code
                        // is kept.
                        code = code.substring(code.lastIndexOf("-") + 1);
                    } catch (Exception e) {
                        AppLog.logException(e);
                        code = "";
                    }
                    Intent intent = new Intent(context, ActivityJobs.class);
                    // The launch mode and the "values" bundle with "job_id" match what
                    // RecommendedJobsAdapter uses when it opens the same screen for a job.
                    intent.putExtra("job_launch_mode", 12344);
                    Bundle bundle = new Bundle();
                    bundle.putString("job_id", String.valueOf(code));
                    intent.putExtra("values", bundle);
                    context.startActivity(intent);
                }
            });
        }
    }
}
