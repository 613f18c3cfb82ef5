/*
 * Shows job categories from a locally stored JSON file in a vertical list. onCreateView does
 * everything at once: it reads the file, takes the categories object's data array, turns it into
 * Options, sorts them by id with CategoryOrderComparator and hands them to a NormalJobsAdapter.
 * Any missing section, empty array or parse error leaves the list empty.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.util.AppUtils;

import com.jaltanix.jobs.R;

import app.home.adapters.NormalJobsAdapter;
import app.model2.AppLog;
import app.model2.Option;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobsBySectorFragment extends Fragment {

    public NormalJobsAdapter adapter;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_jobs_by_sector, container, false);

        adapter = new NormalJobsAdapter(getActivity());

        RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.id_rv);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);

        // Stays null unless the categories array parses, and a null here means no rows are added
        // below.
        Map<String, ArrayList<Option>> data = null;
        String localData = AppUtils.readFileText("New_Home_Static_Data.txt", getActivity());
        if (AppUtils.isNotEmpty(localData)) {
            try {
                JSONObject o = new JSONObject(localData);
                JSONObject categories = o.optJSONObject("categories");
                if (AppUtils.isNotEmpty(categories)) {
                    JSONArray categoryData = AppUtils.getJsonArray(categories, "data");
                    if (AppUtils.isNotEmpty(categoryData)) {
                        ArrayList<Option> list = AppUtils.parseOptions(categoryData, "display_order", "category", "slug");
                        if (list != null) {
                            // Sorting happens in place on the parsed list before it is stored
                            // under the categories key.
                            Collections.sort(list, new CategoryOrderComparator(this));
                        }
                        else {
                            list = null;
                        }
                        data = new LinkedHashMap<>();
                        data.put("categories", list);
                    }
                }

            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        List<Option> todayJobsList = data != null ? (List<Option>) data.get("categories") : null;
        if (AppUtils.isNotEmpty(todayJobsList)) {
            // Old rows are cleared and the change announced before the new rows are added.
            adapter.items.clear();
            adapter.notifyDataSetChanged();
            adapter.addItems(todayJobsList);
        }

        return rootView;
    }

}
