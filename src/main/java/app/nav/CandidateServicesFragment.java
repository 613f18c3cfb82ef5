/*
 * Shows candidate services as expandable groups, loaded from the cached file
 * CandidateServices.txt. onCreateView shows a spinner, wires the click handlers and starts a
 * CachedDataLoader with a ServicesLoadListener that points back at this fragment. That listener
 * parses the text and calls onServicesLoaded, which swaps the spinner for the list and fills the
 * adapter. The listener also writes a title into headerView, so the header must be looked up
 * before loading starts. Group and child taps log an analytics event and open the item's code as a
 * URL.
 */
package app.nav;

import common.util.AppUtils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;

import app.model2.Option;
import app.model2.UiMessages;
import app.storage.CachedDataLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class CandidateServicesFragment extends Fragment implements ServicesLoadListener.DataNotifier {

    public JobListAdapter adapter;
    public NavListener navListener;
    public TextView headerView;
    public Fragment thisFragment;
    public String title;
    public LinearLayout contentLayout;
    public ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_expandable_list, container, false);

        contentLayout = view.findViewById(R.id.ll_content);
        progressBar = view.findViewById(R.id.id_progress_bar);
        progressBar.setIndeterminate(true);
        // The content stays hidden until onServicesLoaded runs, so the user sees only the spinner
        // while the file loads.
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);

        thisFragment = this;
        final ExpandableListView listView = view.findViewById(R.id.lvExp);
        ImageView backButton = view.findViewById(R.id.id_iv_back);

        adapter = new JobListAdapter(getActivity());
        listView.setAdapter(adapter);

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Option group = (Option) adapter.getGroup(groupPosition);
                MyApplication.getInstance().trackEvent(group.name, group.name, group.name);
                // groups with sub services only expand
                String hotFlag = group.value;
                // ServicesLoadListener.parseData sets value to "1" only when the service had at
                // least one sub service, and returning false lets the list expand it instead of
                // opening a URL.
                if (AppUtils.isNotEmpty(hotFlag) && hotFlag.equals("1")){
                    return false;
                }
                String url = group.code;
                AppUtils.openUrl(getContext(), url);
                // Returning false keeps the default handling, so a group without sub services
                // still toggles as an empty group after its link opens.
                return false;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Option child = (Option) adapter.getChild(groupPosition, childPosition);
                MyApplication.getInstance().trackEvent(child.name, child.name, child.name);
                // child.code holds the sub service's redirect link.
                AppUtils.openUrl(getActivity(), child.code);
                return false;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navListener.onBackClicked(thisFragment);
            }
        });


        headerView = view.findViewById(R.id.headerName);

        // title is a public field that a caller may set before the view is created; a title in the
        // JSON can replace it later.
        if (AppUtils.isNotEmpty(title)) headerView.setText(title);

        // headerView must already be assigned at this point because parsing may write the JSON
        // title into it.
        ServicesLoadListener loadListener = new ServicesLoadListener(this);
        new CachedDataLoader(getActivity(), "CandidateServices.txt", loadListener).load();

        return view;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast throws ClassCastException if the hosting activity does not implement
        // NavListener, and the back button relies on this reference.
        navListener = (NavListener) getActivity();
    }

    @Override
    public void onServicesLoaded(LinkedHashMap<Option, ArrayList<Option>> servicesList) {
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        // A null map from a parse failure or an empty map shows an error toast and leaves the
        // adapter's current groups in place.
        if (!AppUtils.isNotEmpty(servicesList)) UiMessages.showToast(getActivity(), R.string.unknown_error);
        else {
            adapter.groups = servicesList;
            adapter.notifyDataSetChanged();
        }
    }
}
