/*
 * Shows an updates submenu of five fixed rows in a RecyclerView through NavMenuAdapter, with a
 * back button that reports to the hosting NavListener activity. onCreateView sets the header,
 * wires the back button, loads the stored user and builds the adapter from that user and the rows
 * getItems returns.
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

public class UpdatesFragment extends Fragment {
    public TextView titleView;
    public ImageView backButton;
    public NavListener listener;
    /**
     * Read once in onCreateView; a value that AppUtils.isNotEmpty rejects leaves the layout's own
     * header text in place.
     */
    public String title;
    /**
     * Self-reference kept so the anonymous click listener can pass this fragment to onBackClicked.
     */
    public Fragment fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_recycler_nav, container, false);
        titleView = view.findViewById(R.id.headerName);
        backButton = view.findViewById(R.id.id_iv_back);
        if(AppUtils.isNotEmpty(title)) titleView.setText(title);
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
        // Loaded once per view creation and handed to the adapter with the row list.
        CandidateProfile user = DataStoreOperations.loadUser(getActivity());
        NavMenuAdapter adapter = new NavMenuAdapter(getActivity(), getItems(),this, user);
        mRecyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * Builds a new list on each call; each row sets only navItem and title, so rowType, iconRes
     * and jobCategory keep their defaults.
     */
    private ArrayList<NavMenuRow> getItems(){
        final ArrayList<NavMenuRow> items = new ArrayList<>();

        final NavMenuRow allUpdateItem = new NavMenuRow();
        allUpdateItem.navItem = NavItem.Notifications;
        allUpdateItem.title = "Notifications or General Updates";

        final NavMenuRow answerKeyItem = new NavMenuRow();
        answerKeyItem.navItem = NavItem.Answer_Keys;
        answerKeyItem.title = "Answer Keys";

        final NavMenuRow admitCardsItem = new NavMenuRow();
        admitCardsItem.navItem = NavItem.AdmitCards;
        admitCardsItem.title = "Admit Cards";

        final NavMenuRow resultsItem = new NavMenuRow();
        resultsItem.navItem = NavItem.Results;
        resultsItem.title = "Results";

        final NavMenuRow savedResultsItem = new NavMenuRow();
        savedResultsItem.navItem = NavItem.SavedResults;
        savedResultsItem.title = "Saved Results";

        // Add order is the on-screen order, from general notifications through saved results.
        items.add(allUpdateItem);
        items.add(answerKeyItem);
        items.add(admitCardsItem);
        items.add(resultsItem);
        items.add(savedResultsItem);

        return items;
    }
}
