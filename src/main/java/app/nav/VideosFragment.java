/*
 * Shows a videos submenu of two fixed rows in a RecyclerView through NavMenuAdapter, with a back
 * button that reports to the host activity. Unlike the other submenus, the NavListener is taken in
 * onAttach, which runs before onCreateView, so it is already set when the back button can be
 * clicked.
 */
package app.nav;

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
import com.jaltanix.jobs.database_manager.DataStoreOperations;

import app.model2.CandidateProfile;

import java.util.ArrayList;

public class VideosFragment extends Fragment {
    public ImageView backButton;
    public NavListener listener;
    public Fragment fragment;
    /**
     * Read in onCreateView; a value that AppUtils.isNotEmpty rejects leaves the layout's header
     * text unchanged.
     */
    public String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recycler_nav, container, false);
        fragment = this;
        backButton = view.findViewById(R.id.id_iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClicked(fragment);
            }
        });
        RecyclerView mRecyclerView = view.findViewById(R.id.id_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Loaded once per view creation and passed to the adapter with the rows.
        CandidateProfile user = DataStoreOperations.loadUser(getActivity());
        NavMenuAdapter adapter = new NavMenuAdapter(getActivity(), getItems(), this, user);
        mRecyclerView.setAdapter(adapter);

        TextView headerName = view.findViewById(R.id.headerName);
        if(AppUtils.isNotEmpty(title)) headerName.setText(title);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement NavListener, or this cast throws ClassCastException
        // when the fragment attaches.
        listener = (NavListener) getActivity();
    }

    /**
     * Builds a new two-row list on each call; rows set only navItem and title.
     */
    private ArrayList<NavMenuRow> getItems(){
        ArrayList<NavMenuRow> items = new ArrayList<>();

        final NavMenuRow allUpdateItem = new NavMenuRow();
        allUpdateItem.navItem = NavItem.APTITUDE;
        allUpdateItem.title = "Aptitude Videos";

        final NavMenuRow answerKeyItem = new NavMenuRow();
        answerKeyItem.navItem = NavItem.INTERVIEW_GUIDANCE;
        answerKeyItem.title = "Interview Guidance Videos";

        items.add(allUpdateItem);
        items.add(answerKeyItem);

        return items;
    }
}
