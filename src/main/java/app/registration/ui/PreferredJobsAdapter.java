/*
 * Lists the preferred jobs chosen so far, showing each entry's label with a remove button. The
 * adapter works on the caller's list directly, so a removal here also changes that list. Each tap
 * on a remove button deletes its entry and refreshes all rows.
 */
package app.registration.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltanix.jobs.R;

import support.crash.CrashReporter;

import java.util.ArrayList;

public class PreferredJobsAdapter extends BaseAdapter {

    public static final String TAG= PreferredJobsAdapter.class.getSimpleName();
    public Context context;
    public ArrayList<JobEntry> jobs;

    public PreferredJobsAdapter(Context context, ArrayList<JobEntry> jobs) {
        this.context = context;
        this.jobs = jobs;
    }

    @Override
    public int getCount() {
        return jobs.size();
    }

    @Override
    public Object getItem(int i) {
        return jobs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View v = null;
        try {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call; the recycled view passed in is not reused.
            v = inflater.inflate(R.layout.preferred_job_listing, null);

            TextView nameView = (TextView) v.findViewById(R.id.name);
            ImageButton removeButton = (ImageButton)v.findViewById(R.id.rm_btn);

            nameView.setText(jobs.get(position).label);
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is fixed when the row is built; after a removal
                    // notifyDataSetChanged rebuilds every row, so later rows get their shifted
                    // positions.
                    jobs.remove(position);
                    notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            // A failure is reported and the method returns whatever view was built so far, or null
            // if inflation failed.
            CrashReporter.report(e, CrashReporter.buildMessage(""), false);
        }
        return v;
    }
}
