/*
 * Builds a drawer list of government job links from the local file NavData.txt and opens the jobs
 * screen for a chosen entry. onCreateView parses the file's "govt" object into groups, an
 * insertion-ordered map from group title to an ordered map of link name to URL path. It hands that
 * same map to MenuListAdapter, so list positions and map order line up. The click handlers turn a
 * position back into a key by copying the key or value set into a list, then start ActivityJobs
 * with a title and a full URL. A group-expand listener keeps at most one group open at a time.
 */
package app.nav;

import common.util.AppUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;

import app.model2.AppLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NavDrawerFragment extends Fragment {

    public LinkedHashMap<String, LinkedHashMap<String, String>> groups;
    /**
     * Holds the position of the group the expand listener last opened; -1 means none has been
     * opened yet, and collapsing a group by hand does not reset it.
     */
    public int expandedGroup = -1;
    public ImageView backButton;
    public TextView headerView;
    public NavListener listener;
    public String title;
    public Fragment thisFragment;
    public MenuListAdapter adapter;
    public ExpandableListView listView;

    public NavDrawerFragment() {
        // Starts empty so the header's setText never receives null when no caller sets a title.
        title = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map is rebuilt on every view creation, so a recreated view parses the file again
        // instead of stacking entries.
        this.groups = new LinkedHashMap<>();
        View rootView = inflater.inflate(R.layout.layout_expandable_list, container, false);
        this.backButton = (ImageView) rootView.findViewById(R.id.id_iv_back);
        this.headerView = (TextView) rootView.findViewById(R.id.headerName);
        this.headerView.setText(this.title);
        // The hosting activity must implement NavListener, or this cast throws.
        this.listener = (NavListener) getActivity();
        this.thisFragment = this;
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                NavDrawerFragment.this.listener.onBackClicked(NavDrawerFragment.this.thisFragment);
            }
        });
        this.listView = (ExpandableListView) rootView.findViewById(R.id.lvExp);
        this.listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // This works because groups is a LinkedHashMap whose iteration order matches the
                // adapter's order; with all three groups present, groupPosition 1 maps to "Govt
                // Jobs By State".
                String groupKey = (String) new ArrayList(NavDrawerFragment.this.groups.keySet()).get(groupPosition);
                Intent intent = new Intent(NavDrawerFragment.this.getActivity(), ActivityJobs.class);
                intent.putExtra("job_launch_mode", 12343);
                intent.putExtra("customTitle", true);
                MyApplication.getInstance().trackEvent("Nav: " + groupKey, "Nav: " + groupKey, "Nav:" + groupKey);
                String allGovtJobs = "All Govt Jobs";
                String url = null;
                // the state group lists jobs by state, the education group by education
                if (!"Govt Jobs By State".equals(groupKey)) {
                    if ("Govt Jobs By Education".equals(groupKey)) {
                        String childTitle = (String) new ArrayList(NavDrawerFragment.this.groups.get("Govt Jobs By Education").keySet()).get(childPosition);
                        // A "View More" entry keeps its own URL path but is titled "All Govt Jobs"
                        // on the jobs screen.
                        if (AppUtils.isNotEmpty(childTitle) && childTitle.equals("View More")) {
                            childTitle = allGovtJobs;
                        }
                        // The child's stored value is appended to the fixed jobs API base, so the
                        // file holds paths relative to that base.
                        url = new StringBuilder("https://api.jobportal.example/v0/jobs/").append((String) new ArrayList(NavDrawerFragment.this.groups.get("Govt Jobs By Education").values()).get(childPosition)).toString();
                        intent.putExtra("title", childTitle);
                        intent.putExtra("url", url);
                    }
                } else {
                    String childTitle = (String) new ArrayList(NavDrawerFragment.this.groups.get("Govt Jobs By State").keySet()).get(childPosition);
                    if (AppUtils.isNotEmpty(childTitle) && childTitle.equals("View More")) {
                        childTitle = allGovtJobs;
                    }
                    intent.putExtra("title", childTitle);
                    // childPosition indexes both the key list for the title and the value list for
                    // the path, and the two stay aligned because both come from one LinkedHashMap.
                    intent.putExtra("url", "https://api.jobportal.example/v0/jobs/" + ((String) new ArrayList(NavDrawerFragment.this.groups.get("Govt Jobs By State").values()).get(childPosition)));
                }
                // If groupKey matches neither branch, the intent is started without title or url
                // extras.
                NavDrawerFragment.this.startActivity(intent);
                return false;
            }
        });
        this.listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Position 0 is "All Govt Jobs" whenever parsing got as far as adding groups,
                // because that group is put first; it has no children, so a tap on it opens the
                // full list directly.
                if (groupPosition == 0) {
                    Intent intent = new Intent(NavDrawerFragment.this.getActivity(), ActivityJobs.class);
                    intent.putExtra("job_launch_mode", 12343);
                    intent.putExtra("url", "https://api.jobportal.example/v0/jobs/?category_slug=Govt-Sector&aditional_sort=recent&offset=");
                    intent.putExtra("customTitle", true);
                    intent.putExtra("title", "All Govt Jobs");
                    NavDrawerFragment.this.startActivity(intent);
                }
                return false;
            }
        });
        this.listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            public void onGroupExpand(int groupPosition) {
                // With group 1 open, expanding group 2 collapses 1 and records 2, while expanding
                // the already recorded group collapses nothing.
                if (NavDrawerFragment.this.expandedGroup != -1 && groupPosition != NavDrawerFragment.this.expandedGroup) {
                    NavDrawerFragment.this.listView.collapseGroup(NavDrawerFragment.this.expandedGroup);
                }
                NavDrawerFragment.this.expandedGroup = groupPosition;
            }
        });
        try {
            String navData = AppUtils.readFileText("NavData.txt", getActivity());
            // If the file content is missing or empty, groups stays empty and the adapter is still
            // attached below with no rows.
            if (AppUtils.isNotEmpty(navData)) {
                JSONObject jsonObject = new JSONObject(navData);
                if (AppUtils.isNotEmpty(jsonObject)) {
                    JSONObject govtJobs = jsonObject.optJSONObject("govt");
                    // optJSONObject returns null when "govt" is absent or is not an object; this
                    // call then throws, the catch logs it, and groups stays empty.
                    JSONArray govtJobsByState = govtJobs.optJSONArray("Govt Jobs By State");
                    JSONArray govtJobsByEducation = govtJobs.optJSONArray("Govt jobs By Education");
                    LinkedHashMap<String, String> stateLinks = parseLinks(govtJobsByState);
                    LinkedHashMap<String, String> educationLinks = parseLinks(govtJobsByEducation);
                    // Put before the other groups so that it sits at position 0, which the group
                    // click handler checks.
                    this.groups.put("All Govt Jobs", new LinkedHashMap<String, String>());
                    // A group with no valid links is left out, so later groups move up one
                    // position; child clicks look groups up by key, so they still resolve
                    // correctly.
                    if (stateLinks != null && stateLinks.size() > 0) {
                        this.groups.put("Govt Jobs By State", stateLinks);
                    }
                    if (educationLinks != null && educationLinks.size() > 0) {
                        this.groups.put("Govt Jobs By Education", educationLinks);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        // The adapter is created after parsing, including when parsing failed, so the list is
        // always attached, though it may be empty.
        this.adapter = new MenuListAdapter(getActivity(), this.groups);
        this.listView.setAdapter(this.adapter);
        return rootView;
    }

    /**
     * Turns an array of objects with name and url into an ordered name-to-url map, and returns
     * null for an array that AppUtils reports as empty or on any exception, so callers must check
     * for null. Entries without a non-empty name and url are skipped. A repeated name overwrites
     * the earlier url but keeps the first entry's position, because a LinkedHashMap put does not
     * reorder an existing key.
     */
    public final LinkedHashMap<String, String> parseLinks(JSONArray jsonArray) {
        try {
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            if (!AppUtils.isNotEmpty(jsonArray)) {
                return null;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject linkObject = jsonArray.optJSONObject(i);
                if (AppUtils.isNotEmpty(linkObject)) {
                    String name = AppUtils.getString(linkObject, "name");
                    String url = AppUtils.getString(linkObject, "url");
                    if (AppUtils.isNotEmpty(name) && AppUtils.isNotEmpty(url)) {
                        linkedHashMap.put(name, url);
                    }
                }
            }
            return linkedHashMap;
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }
}
