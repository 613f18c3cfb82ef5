/*
 * Lists job categories as text rows, and a tap acts according to the stateName the adapter was
 * built with. For government and sector lists it starts ActivityJobs with a search url built from
 * the item. For seeker lists it opens the item's page through AppUtils.openUrl. Items arrive
 * through addItems and are removed through clearItems.
 */
package app.home.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;

import app.home.HomeFragment;
import app.model2.AppLog;
import app.model2.Option;
import common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class GovtJobsAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Clicks cast this to HomeFragment to launch activities, so passing any other JobsCallback
     * makes a tap throw ClassCastException.
     */
    public JobsCallback callback;
    public String stateName;
    public ArrayList<Option> items;

    public GovtJobsAdapter(Context context, String name, JobsCallback callback) {

        this.context = context;
        this.stateName = name;
        this.callback = callback;
        items = new ArrayList<>();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.govtjob_by_states, parent, false);
        return new GovtJobHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        GovtJobHolder govtJobHolder = (GovtJobHolder) holder;
        Option option = items.get(position);

        int id = option.id;
        String title = option.name;

        govtJobHolder.title.setText(title);

    }

    public void clearItems() {

        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(List<Option> items) {

        // Lists that fail AppUtils.isNotEmpty are skipped. Each element is added and the view is
        // then refreshed. Any exception while adding is logged through AppLog instead of
        // propagating, and elements added before it stay in the list.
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


    /**
     * The holder is its own click listener, set once at creation, and it reads the current item by
     * position at click time.
     */
    public class GovtJobHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;

        public GovtJobHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.id_tv_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION)
                return;
            Option option = items.get(pos);

            // the callback is the home fragment, which opens the list for the chosen category
            Fragment fragment = (HomeFragment) callback;
            String category = option.extra;
            String name = option.name;

            // A switch on a String throws NullPointerException when stateName is null. Values
            // other than the three listed make taps do nothing.
            switch (stateName) {
                case "govt_jobs":
                case "sector_jobs": {
                    // The category from extra is inserted raw into the query, and the url ends
                    // with an empty offset parameter. For example, category "x=1" gives a query of
                    // app=1&x=1&aditional_sort=recent&offset=.
                    String url = "https://api.jobsportal.example/v0/jobs/?app=1&" + category + "&aditional_sort=recent&offset=";
                    Intent intent = new Intent(fragment.getActivity(), ActivityJobs.class);
                    intent.putExtra("job_launch_mode", 12343);
                    intent.putExtra("url", url);
                    intent.putExtra("customTitle", true);
                    intent.putExtra("title", name + " Jobs");
                    fragment.startActivity(intent);
                    break;
                }
                case "seeker_jobs": {
                    String link = option.code;
                    int id = option.id;
                    // Returns without opening anything unless both the link from code and the id
                    // pass AppUtils.isNotEmpty.
                    if (!AppUtils.isNotEmpty(link) || !AppUtils.isNotEmpty(id)) {
                        return;
                    }
                    // With id 4 the link is used as given, with ?src=app appended. Any other id
                    // puts the site root in front, so the link "/a" becomes the root followed by
                    // "/a?src=app".
                    String pageUrl = (id == 4 ? "" : "https://www.jobsportal.example") + link + "?src=app";
                    AppUtils.openUrl(fragment.getActivity(), pageUrl);
                    break;
                }
                default:
                    break;
            }
        }
    }

    public interface JobsCallback {
    }
}
