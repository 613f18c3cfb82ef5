/*
 * Shows a list of Option entries as header rows, each labelled with the entry's name, and turns a
 * tap into a jobs search. Callers fill the list through addCards and empty it through clear, and
 * both refresh the whole RecyclerView so it rebinds. At tap time each row's holder reads its entry
 * again and opens ActivityJobs with a URL built from the entry's extra.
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

import java.util.ArrayList;
import java.util.List;

import app.model2.Option;
import common.util.AppUtils;

public class HeaderAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<Option> items;

    public HeaderAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addCards(List<Option> options) {
        // A null list is ignored and nothing is refreshed; entries are appended after any already
        // held, duplicates included.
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.black_header_item, viewGroup, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        HeaderHolder holder = (HeaderHolder) viewHolder;

        String  header = items.get(position).name;

        holder.header.setText(header);
    }

    public class HeaderHolder extends RecyclerView.ViewHolder{
        public TextView header;
        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            header = (TextView) itemView.findViewById(R.id.id_tv_header_item);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION (-1) during layout changes; such taps
                    // are ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    // The entry is looked up by the holder's current adapter position, not the
                    // position it was bound at, so it follows later inserts and removals.
                    String query = items.get(getAdapterPosition()).extra;

                    String name =  items.get(getAdapterPosition()).name;

                    // When AppUtils.isNotEmpty rejects the extra, the tap opens nothing.
                    if (!AppUtils.isNotEmpty(query))
                        return;

                    // The extra is spliced in raw between fixed parameters, so it must already be
                    // in query-string form: an extra of category=5 gives
                    // ...?app=1&category=5&aditional_sort=recent&offset=, with offset left without
                    // a value.
                    String url = "https://api.jobsite.example/v0/jobs/?app=1&"+query+"&aditional_sort=recent&offset=";

                    Intent intent = new Intent(context, ActivityJobs.class);
                    intent.putExtra("job_launch_mode",12343);
                    intent.putExtra("url",url);
                    intent.putExtra("customTitle",true);
                    intent.putExtra("title",name);
                    context.startActivity(intent);

                }
            });
        }
    }
}
