/*
 * Lists job entries as text rows. Tapping one starts ActivityJobs with a url built from that
 * entry's code and uses the entry's name as a custom title. Items only build up through addItems,
 * and the holder reads its current item by adapter position at click time.
 */
package app.home.adapters;

import android.content.Context;
import android.content.Intent;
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
import common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NormalJobsAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<Option> items;

    public NormalJobsAdapter(Context context) {

        this.context = context;
        items = new ArrayList<>();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.govtjobbystates_new, parent, false);
        return new NormalJobHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        NormalJobHolder normalJobHolder = (NormalJobHolder) holder;
        Option option = items.get(position);
        String title = option.name;

        if(AppUtils.isNotEmpty(title)) {

            normalJobHolder.title.setText(title);


        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(List<Option> items) {

        // Inputs that fail AppUtils.isNotEmpty are ignored. Otherwise each element is appended and
        // followed by a full refresh. Any exception during the loop is logged through AppLog, and
        // the elements added before it are kept.
        if(AppUtils.isNotEmpty(items))
        {
            try {
                if (items.size() > 0) {

                    for (Option o : items) {

                        this.items.add(o);
                        notifyDataSetChanged();
                    }
                }
            }catch (Exception e)
            {
                AppLog.logException(e);
            }
        }
    }

    public class NormalJobHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public TextView title;

        public NormalJobHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.id_tv_normal_item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION)
                return;
            // code is appended to the jobs endpoint path, so code "abc" gives a url ending in
            // /v0/jobs/abc. An empty code makes the tap do nothing.
            Option option = items.get(pos);
            String compName= option.code;

            if(AppUtils.isNotEmpty(compName))
            {
                String url = "https://api.jobsportal.example/v0/jobs/" + compName;
                Intent intent = new Intent(context, ActivityJobs.class);
                // Uses the same launch mode and customTitle flag as GovtJobsAdapter's government
                // and sector branch.
                intent.putExtra("job_launch_mode",12343);
                intent.putExtra("url",url);
                // The title is read again from items at the same pos, which gives the same value
                // as option.name.
                intent.putExtra("title",items.get(pos).name);
                intent.putExtra("customTitle",true);
                context.startActivity(intent);

            }

        }
    }
}
