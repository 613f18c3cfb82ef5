/*
 * Shows a profile submenu of four fixed rows in a RecyclerView through NavMenuAdapter, with a back
 * button that reports to the hosting NavListener activity. The stored user is loaded when the view
 * is created and handed to the adapter along with the rows from getItems.
 */
package app.nav;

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
import com.jaltanix.jobs.database_manager.DataStoreOperations;

import app.model2.CandidateProfile;

import java.util.ArrayList;

public class ProfileNavFragment extends Fragment {
    public TextView titleView;
    public ImageView backButton;
    public NavListener listener;
    /**
     * Read once in onCreateView; a value that AppUtils.isNotEmpty rejects leaves the layout's own
     * header text in place.
     */
    public String title;
    public Fragment fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recycler_nav, container, false);
        titleView = view.findViewById(R.id.headerName);
        backButton = view.findViewById(R.id.id_iv_back);
        if(AppUtils.isNotEmpty(title)) titleView.setText(title);
        // Self-reference kept so the anonymous click listener can pass this fragment to
        // onBackClicked.
        fragment = this;
        // The host activity must implement NavListener, or this cast throws ClassCastException.
        listener = (NavListener)getActivity();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClicked(fragment);
            }
        });
        RecyclerView mRecyclerView = view.findViewById(R.id.id_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Loaded once per view creation and passed to the adapter together with the row list.
        CandidateProfile user = DataStoreOperations.loadUser(getActivity());
        NavMenuAdapter adapter = new NavMenuAdapter(getActivity(), getItems(),this, user);
        mRecyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Builds a new list on each call; rows set only navItem and title, leaving rowType, iconRes
     * and jobCategory at their defaults.
     */
    private ArrayList<NavMenuRow> getItems(){
        final ArrayList<NavMenuRow> items = new ArrayList<>();
        final NavMenuRow viewProfileitem = new NavMenuRow();
        viewProfileitem.navItem = NavItem.ViewProfile;
        viewProfileitem.title = "View Profile";

        final NavMenuRow editProfileItem = new NavMenuRow();
        editProfileItem.navItem = NavItem.EditProfile;
        editProfileItem.title = "Edit Profile";

        final NavMenuRow savedJobItem = new NavMenuRow();
        savedJobItem.navItem = NavItem.SavedJobs;
        savedJobItem.title = "Saved Jobs";

        final NavMenuRow appliedJobItem = new NavMenuRow();
        appliedJobItem.navItem = NavItem.AppliedJobs;
        appliedJobItem.title = "Applied Jobs";

        items.add(viewProfileitem);
        items.add(editProfileItem);
        items.add(savedJobItem);
        items.add(appliedJobItem);

        return items;

    }
}
