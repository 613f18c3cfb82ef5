/*
 * Builds an expandable list of job-browsing sections from a bundled text file, and turns a tap on
 * an entry into an ActivityJobs launch that carries a title and a search url. onCreateView parses
 * seven name-to-value maps, adds each non-empty one to sections under a fixed header, and hands
 * sections to MenuListAdapter. The child click handler maps the tapped group back to its source
 * map through sectionIndex, then reads the entry by index from that map's keys and values. A
 * group-expand listener tracks expandedGroup so that opening one group collapses the one opened
 * before. The back button reports to the hosting activity, which must implement NavListener.
 */
package app.nav;

import android.content.Intent;
import android.net.Uri;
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

import common.util.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class JobCategoriesFragment extends Fragment {
    /**
     * Maps each visible header to its source map in display order, so a list group index is an
     * index into this key order.
     */
    public LinkedHashMap<String, LinkedHashMap<String, String>> sections;
    public LinkedHashMap<String, String> categories;
    public LinkedHashMap<String, String> courses;
    public LinkedHashMap<String, String> cities;
    public LinkedHashMap<String, String> companies;
    public LinkedHashMap<String, String> roles;
    public LinkedHashMap<String, String> skills;
    public LinkedHashMap<String, String> branches;
    public ExpandableListView listView;
    /**
     * Index of the open group, or -1 before any group has been expanded.
     */
    public int expandedGroup = -1;
    /**
     * Read once in onCreateView, so it must be set before the view is created to appear in the
     * header.
     */
    public String title = "";
    /**
     * The host activity, cast in onCreateView; an activity that does not implement NavListener
     * makes that cast throw ClassCastException.
     */
    public NavListener listener;
    /**
     * Self-reference kept so the anonymous back-button listener can pass this fragment to
     * onBackClicked.
     */
    public Fragment fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_expandable_list, container, false);
        // A new map on each view creation, so sections from an earlier view are not carried over.
        sections = new LinkedHashMap<>();
        ImageView backButton = view.findViewById(R.id.id_iv_back);
        TextView header = view.findViewById(R.id.headerName);
        header.setText(title);
        listener = (NavListener)getActivity();
        fragment = this;
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClicked(fragment);
            }
        });

        listView = view.findViewById(R.id.lvExp);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View v, int groupPosition, int childPosition, long id) {
                // The group index is mapped to a section by insertion order in sections. The
                // switch cases below are chosen by which map that section holds, so skipped
                // empty maps do not shift them.
                ArrayList<String> titles = new ArrayList<>(sections.keySet());
                // Example: with categories empty and courses filled, "Jobs By Course" is group 0,
                // so group 0 yields that header and sectionIndex later returns 1, which reaches
                // the course case.
                String selectedHeader = titles.get(groupPosition);
                Intent intent = new Intent(getActivity(), ActivityJobs.class);
                // The header is set as the title first; a case overwrites it with the tapped
                // entry's name whenever that case adds its own title.
                intent.putExtra("job_launch_mode", 12343);
                intent.putExtra("title", selectedHeader);
                // The event is logged with the section header, not the entry name.
                MyApplication.getInstance().trackEvent("Nav: "+selectedHeader, "Nav: "+selectedHeader, "Nav:"+selectedHeader);
                String url = "";
                ArrayList<String> itemTitles;
                ArrayList<String> urls;
                // sectionIndex compares by reference, so the case depends on which field's map was
                // stored under the header; a result of -1 matches no case, and the intent then
                // carries only the launch mode and the header title.
                switch (sectionIndex(sections.get(selectedHeader))){
                    case 0:
                        urls = new ArrayList<>(categories.values());
                        // childPosition indexes both values and keySet; a LinkedHashMap iterates
                        // both in the same insertion order, so one index gives an entry's name and
                        // its paired value.
                        String urlId = urls.get(childPosition);
                        urls = new ArrayList<>(categories.keySet());
                        String cat = urls.get(childPosition);
                        intent.putExtra("title", cat);
                        // Two category names ignore their slug: one uses a fixed job_role filter
                        // and the other drops the category filter entirely, while every other name
                        // filters by its slug.
                        if(AppUtils.isNotEmpty(cat) && cat.equals("Sales and Marketing")){
                            url = "https://api.jobportal.example/v0/jobs/?app=1&aditional_sort=recent&job_role=10&offset=";
                        }else if(AppUtils.isNotEmpty(cat) && cat.equals("All Category")){
                            url = "https://api.jobportal.example/v0/jobs/?app=1&aditional_sort=recent&offset=";
                        }else {
                            url = "https://api.jobportal.example/v0/jobs/?app=1&aditional_sort=recent&category_slug=" + urlId + "&offset=";
                        }
                        // Each url built in this switch ends with an offset parameter that has no
                        // value.
                        intent.putExtra("url", url);
                        break;
                    case 1:
                        urls = new ArrayList<>(courses.values());
                        urlId = urls.get(childPosition);
                        itemTitles = new ArrayList<>(courses.keySet());
                        intent.putExtra("title", itemTitles.get(childPosition));
                        url = "https://api.jobportal.example/v0/jobs/?app=1&aditional_sort=recent&course_id="+urlId+"&offset=";
                        intent.putExtra("url", url);
                        break;
                    case 2:
                        urls = new ArrayList<>(cities.values());
                        urlId = urls.get(childPosition);
                        itemTitles = new ArrayList<>(cities.keySet());
                        intent.putExtra("title", itemTitles.get(childPosition));
                        url = "https://api.jobportal.example/v0/jobs/?app=1&aditional_sort=recent&city_ids="+urlId+"&offset=";
                        intent.putExtra("url", url);
                        break;
                    case 3:
                        // Companies are filtered by name, so only the keys are read here and the
                        // map values are not used.
                        itemTitles = new ArrayList<>(companies.keySet());
                        String selectedCompany = itemTitles.get(childPosition);
                        // The name is percent-encoded, with spaces as %20. An empty name leaves
                        // no url extra.
                        if(AppUtils.isNotEmpty(selectedCompany)){
                            selectedCompany = Uri.encode(selectedCompany);
                            url = "https://api.jobportal.example/v0/jobs/?app=1&aditional_sort=recent"+"&company_name="+selectedCompany+"&offset=";
                            intent.putExtra("title", itemTitles.get(childPosition));
                            intent.putExtra("url", url);
                        }
                        break;
                    case 4:
                        urls = new ArrayList<>(roles.values());
                        urlId = urls.get(childPosition);
                        itemTitles = new ArrayList<>(roles.keySet());
                        intent.putExtra("title", itemTitles.get(childPosition));
                        url = "https://api.jobportal.example/v0/jobs/?app=1&aditional_sort=recent&job_role="+urlId+"&offset=";
                        intent.putExtra("url", url);
                        break;
                    case 5:
                        urls = new ArrayList<>(skills.values());
                        itemTitles = new ArrayList<>(skills.keySet());
                        String selectedSkill = itemTitles.get(childPosition);
                        urlId = urls.get(childPosition);
                        // The "Networking" entry is sent with a fixed skill slug instead of its
                        // id; both branches set the same title.
                        if(AppUtils.isNotEmpty(selectedSkill) && selectedSkill.equals("Networking")) {
                            url = "https://api.jobportal.example/v0/jobs/?app=1&aditional_sort=recent&skill_slug=hardware-and-networking&offset=";
                            intent.putExtra("title", selectedSkill);
                            intent.putExtra("url", url);
                        }else {
                            url = "https://api.jobportal.example/v0/jobs/?app=1&aditional_sort=recent&skill_id=" + urlId + "&offset=";
                            intent.putExtra("title", selectedSkill);
                            intent.putExtra("url", url);
                        }
                        break;
                    case 6:
                        urls = new ArrayList<>(branches.values());
                        urlId = urls.get(childPosition);
                        itemTitles = new ArrayList<>(branches.keySet());
                        intent.putExtra("title", itemTitles.get(childPosition));
                        url = "https://api.jobportal.example/v0/jobs/?app=1&aditional_sort=recent&branch_id="+urlId+"&offset=";
                        intent.putExtra("url", url);
                        break;
                }
                // Started even when the chosen case added no url, such as for an empty company
                // name.
                startActivity(intent);

                // Returning false reports the child click to ExpandableListView as not handled.
                return false;
            }
        });
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // keep only one group open at a time
                if (expandedGroup != -1 && groupPosition != expandedGroup) {
                    listView.collapseGroup(expandedGroup);
                }
                expandedGroup = groupPosition;
            }
        });
        // The same text is passed to each parse below, each with a different list key and pair of
        // field names.
        String jobsData = AppUtils.readFileText("NavData.txt", getActivity());
        // Keys of these maps become display titles and values become the ids or slugs that
        // onChildClick puts into its urls.
        categories = AppUtils.parseNameValueMap(jobsData, "categories", "category", "slug");
        courses = AppUtils.parseNameValueMap(jobsData, "courses", "name", "id");
        cities = AppUtils.parseNameValueMap(jobsData, "cities", "name", "id");
        companies = AppUtils.parseNameValueMap(jobsData, "companies", "company_name", "id");
        roles = AppUtils.parseNameValueMap(jobsData, "roles", "role_name", "role_id");
        skills = AppUtils.parseNameValueMap(jobsData, "skills", "skill", "id");
        branches = AppUtils.parseNameValueMap(jobsData, "branches", "branch_name", "bid");

        // Empty sections are left out. onChildClick picks its switch case from the map held by
        // the section, not from this order.
        if(AppUtils.isNotEmpty(categories)){
            // Insertion order here fixes the on-screen group order, with categories first and
            // branches last.
            sections.put("Jobs By Categories", categories);
        }

        if(AppUtils.isNotEmpty(courses)){
            sections.put("Jobs By Course", courses);
        }

        if(AppUtils.isNotEmpty(cities)){
            sections.put("Jobs By Cities", cities);
        }

        if(AppUtils.isNotEmpty(companies)){
            sections.put("Jobs By Company", companies);
        }
        if(AppUtils.isNotEmpty(roles)){
            sections.put("Jobs By Roles", roles);
        }

        if(AppUtils.isNotEmpty(skills)){
            sections.put("Jobs By Skills", skills);
        }

        if(AppUtils.isNotEmpty(branches)){
            sections.put("Jobs By Branches", branches);
        }

        // The adapter receives the sections map itself, whose insertion order is the same one
        // onChildClick reads group indexes from.
        MenuListAdapter adapter = new MenuListAdapter(getActivity(), sections);
        listView.setAdapter(adapter);
        return view;
    }

    private int sectionIndex(LinkedHashMap<String, String> section) {
        // This array's order must match the switch cases in onChildClick, from index 0 for
        // categories to 6 for branches.
        LinkedHashMap<?, ?>[] order = {categories, courses, cities, companies, roles, skills, branches};
        for (int i = 0; i < order.length; i++) {
            // Reference equality rather than equals, so two maps with identical contents still
            // resolve to their own field.
            if (order[i] == section) {
                return i;
            }
        }
        return -1;
    }
}
