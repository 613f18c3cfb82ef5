package app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;

import app.api.ApiUtils;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.Qualification;
import app.storage.DataLoadListener;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Lists the profile's qualifications. A header item always comes first, and a trailing add item is
 * appended while there are fewer than five items.
 */
public class JobListingFragment extends Fragment implements DataLoadListener {
    /**
     * Called when the Fragment is shown again.  This is where
     * the UI is refreshed from the stored profile.
     */
    @Override
    public void onResume() {
        super.onResume();

        CandidateProfile profile = DataStoreOperations.loadUser(getActivity());

        // Order is header, highest qualification, then the profile's HashSet, so the stored
        // qualifications have no fixed order.
        ArrayList<Qualification> qualifications = new ArrayList<>();
        try {
            if(profile != null) {
                // View types 7779 and 7777 are item kinds understood by the adapter
                Qualification qualification = new Qualification() ;
                qualification.viewType = 7779;

                Qualification highestQualification = ApiUtils.toHighestQualification(profile);
                qualifications.add(qualification);

                if(highestQualification != null){
                    qualifications.add(highestQualification);
                }

                HashSet<Qualification> qualificationBucket = profile.qualifications;
                if(AppUtils.isNotNull(qualificationBucket)){
                    qualifications.addAll(qualificationBucket);
                }

                if(AppUtils.isNotNull(qualifications)){
                    int count = qualifications.size();
                    // The count includes the header and the highest qualification. Header, highest
                    // and 2 stored make 4 and get the add item; with 3 stored the count is 5 and
                    // it does not.
                    if(count < 5){
                        Qualification newItem = new Qualification();
                        newItem.viewType = 7777;
                        qualifications.add(newItem);
                    }
                }
            } else {
                // With no profile or after an exception, the adapter keeps its previous items.
                qualifications = null;
            }
        }catch(Exception e){
            qualifications = null;
            AppLog.logException(e);
        }

        if(AppUtils.isNotNull(qualifications)){
            AppLog.logTrace("", "qualification count: " + qualifications.size());

            this.adapter.reset(profile, qualifications);
        }
    }

    public QualificationAdapter adapter;

    /**
     * Called to have the fragment instantiate its user interface
     * view.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_job_listing, null, false);
        adapter = new QualificationAdapter(getActivity());
        RecyclerView listView = view.findViewById(R.id.rvHomeListing);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);
        SwipeRefreshLayout pullToRefresh = view.findViewById(R.id.pull_refresh);
        // Pull-to-refresh is off; the list is rebuilt only on resume.
        pullToRefresh.setEnabled(false);

        return view;
    }

    /**
     * Callback to notify data loading operation has been done.
     */
    @Override
    public void onDataLoaded(String method, String filterId) {
    }
}
