/*
 * Shows Option rows as a title with an optional icon and starts an activity when a row is clicked.
 * onBindViewHolder picks the icon from each row's NavItem, extra and value. ItemHolder's click
 * listener chooses the target activity from the ordinal of the row's NavItem and passes the row's
 * code and name as extras. Binding and clicking share the list and Context given to the
 * constructor, and the click reads the list at the current adapter position.
 */
package app.home.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;
import com.jaltanix.jobs.sarkari_results.ActivityResultDisplay;

import app.model2.AppLog;
import app.model2.Option;
import app.nav.NavItem;
import common.util.AppUtils;

import java.util.ArrayList;

public class JobListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<Option> items;
    public Context context;

    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;

        public ItemHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.id_tv_text);
            icon = (ImageView)itemView.findViewById(R.id.id_iv_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click during a layout change can report NO_POSITION; returning here avoids
                    // indexing the list with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    // Dispatches on the ordinal of the clicked item's NavItem
                    switch (items.get(getAdapterPosition()).qualification.ordinal())   {
                        // Case numbers follow the declaration order of the NavItem constants, so
                        // reordering them changes which branch a row takes. Ordinals with no case
                        // do nothing.
                        case 6:
                            try {
                                Intent intent = new Intent(context, ActivityResultDisplay.class);
                                // The code must parse as an int; a non-numeric code throws, the
                                // error is logged, and no activity starts.
                                intent.putExtra("id", Integer.parseInt(items.get(getAdapterPosition()).code));
                                context.startActivity(intent);
                            } catch (Exception e) {
                                AppLog.logException(e);
                            }
                            break;
                        case 4:
                            Intent detailsView = new Intent(context, ActivityJobs.class);
                            detailsView.putExtra("job_launch_mode", 12343);
                            // The row's code is appended directly to a fixed base, so the code
                            // must already begin with its path separator.
                            detailsView.putExtra("url", "https://api.portal.example"+ items.get(getAdapterPosition()).code);
                            detailsView.putExtra("title", items.get(getAdapterPosition()).name);
                            context.startActivity(detailsView);
                            break;
                        case 17:
                            Intent intent = new Intent(context, ActivityJobs.class);
                            intent.putExtra("job_launch_mode", 12344);
                            // Reuses the activity instead of stacking a new copy if it is already
                            // on top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            Bundle state = new Bundle();
                            // The job id travels inside a Bundle under "values", not as a
                            // top-level extra.
                            state.putString("job_id", items.get(getAdapterPosition()).code);
                            intent.putExtra("values", state);
                            context.startActivity(intent);
                            break;
                    }
                }
            });
        }
    }

    public JobListAdapter(ArrayList<Option> items, Context context)  {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout, so viewType is not used.
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_image_string, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Option type = items.get(position);
        String title = type.name;
        ((ItemHolder)viewHolder).title.setText(title);
        try {
            String icon = items.get(position).extra;
            NavItem qualification =  items.get(position).qualification;
            // Job rows always show the icon view. An extra of "1" selects the listing drawable;
            // otherwise a value of "1" or "2" selects hot or featured, and any other value hides
            // it.
            if (qualification != null && qualification == NavItem.JobDetails)    {
                ((ItemHolder)viewHolder).icon.setVisibility(View.VISIBLE);
                if(AppUtils.isNotEmpty(icon) && icon.equals("1")){
                    ((ItemHolder)viewHolder).icon.setImageResource(R.drawable.ic_pm_listing);
                }else {
                    String tag = type.value;
                    if (AppUtils.isNotEmpty(tag))  {
                        switch (tag)   {
                            case "1":
                                ((ItemHolder) viewHolder).icon.setImageResource(R.drawable.ic_hot);
                                break;
                            case "2":
                                ((ItemHolder) viewHolder).icon.setImageResource(R.drawable.ic_featured);
                                break;
                            // INVISIBLE rather than GONE keeps the icon's space, so titles stay
                            // aligned.
                            default:
                                ((ItemHolder) viewHolder).icon.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        ((ItemHolder) viewHolder).icon.setVisibility(View.INVISIBLE);
                    }
                }
            }else {
                icon = items.get(position).extra;
                // Other rows treat extra as a drawable resource name, with empty or "0" meaning no
                // icon. getIdentifier returns 0 for a name that matches no drawable, which hides
                // the icon.
                if (AppUtils.isNotEmpty(icon) && !icon.equals("0")) {
                    int resId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
                    // Visibility is set on every path because recycled holders would otherwise
                    // keep the previous row's icon state.
                    if (resId != 0) {
                        ((ItemHolder) viewHolder).icon.setVisibility(View.VISIBLE);
                        ((ItemHolder) viewHolder).icon.setImageResource(resId);
                    } else {
                        ((ItemHolder) viewHolder).icon.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ((ItemHolder) viewHolder).icon.setVisibility(View.INVISIBLE);
                }
            }
        }catch (Exception ex)   {
            // Binding errors are logged; the title set before the try still shows.
            AppLog.logException(ex);
        }
    }
}
