/*
 * Lists government jobs by state, read from the same local JSON file, under a fixed title with a
 * back button. onAttach stores the host activity as a HomeNavigator, and the back button uses it
 * to return home, so the hosting activity has to implement that interface. The govt object's state
 * array goes through parseJobs, which keeps entries with both a name and a url; the result is then
 * sorted by name and shown in a NormalJobsAdapter.
 */
package app.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.util.AppUtils;

import com.jaltanix.jobs.R;

import app.home.adapters.NormalJobsAdapter;
import app.model2.AppLog;
import app.model2.Option;
import app.nav.NavItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobsByStateFragment extends Fragment {

    public NormalJobsAdapter adapter;
    public View rootView;
    public HomeNavigator host;

    public TextView titleView;
    public ImageView backButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_govt_jobs_new, container, false);

        titleView = (TextView)rootView.findViewById(R.id.id_tv_title);
        titleView.setText("Jobs by States");

        backButton = (ImageView)rootView.findViewById(R.id.id_iv_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.openHomeFrag(NavItem.OPEN_HOME_FRAGMENT);
            }
        });

        adapter = new NormalJobsAdapter(getActivity());

        RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.id_rv);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);

        Map<String, ArrayList<Option>> data = null;
        String localData = AppUtils.readFileText("New_Home_Static_Data.txt", getActivity());
        if (AppUtils.isNotEmpty(localData)) {
            try {
                JSONObject o = new JSONObject(localData);
                // If the file has no govt object, home is null and the next call throws; the catch
                // below logs it and no rows are shown.
                JSONObject home = o.optJSONObject("govt");
                ArrayList<Option> jobs = parseJobs(home.optJSONArray("Govt Jobs By State"));
                if (jobs != null) {
                    // Names are compared with String.compareTo, so the order is case-sensitive.
                    Collections.sort(jobs, new JobNameComparator(this));
                }
                else {
                    jobs = null;
                }
                data = new LinkedHashMap<>();
                data.put("GovtJobsByStates", jobs);
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        List<Option> todayJobsList = data != null ? (List<Option>) data.get("GovtJobsByStates") : null;
        if (AppUtils.isNotEmpty(todayJobsList)) {
            adapter.items.clear();
            adapter.notifyDataSetChanged();
            adapter.addItems(todayJobsList);
        }

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException when the hosting activity does not implement
        // HomeNavigator.
        host = (HomeNavigator) context;
    }

    /**
     * Builds Options whose name is the entry's name and whose code holds its url. Returns null for
     * a null or empty array or on an exception, and an empty list when every entry lacks a name or
     * url; both cases end with no rows shown.
     */
    public final ArrayList<Option> parseJobs(JSONArray data) {
        try {
            ArrayList<Option> list = new ArrayList<>();
            if (AppUtils.isNotEmpty(data)) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject locationObj = data.optJSONObject(i);
                    if (!AppUtils.isNotEmpty(locationObj))
                        continue;

                    String name = AppUtils.getString(locationObj, "name");
                    String url = AppUtils.getString(locationObj, "url");

                    // An entry missing either field is dropped; for example a name of Kerala with
                    // an empty url is skipped.
                    if (!AppUtils.isNotEmpty(name) || !AppUtils.isNotEmpty(url))
                        continue;

                    Option job = new Option();
                    job.name = name;
                    job.code = url;
                    list.add(job);
                }
                return list;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return null;
    }
}
