/*
 * Opens ActivitySearch from the jobs-near-me search icon when a network connection is available,
 * and shows a network error toast otherwise.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.job_search.ActivitySearch;

import app.model2.UiMessages;

public class SearchClickListener implements  View.OnClickListener{
    JobsNearMeFragment fragment;

    public SearchClickListener(JobsNearMeFragment jobsNearMe) {
        this.fragment = jobsNearMe;
    }

    @Override
    public void onClick(View v) {
        // getContext is null while the fragment is detached, and the tap is ignored then.
        if (fragment.getContext() == null) return;
        if (AppUtils.isNetworkAvailable(fragment.getContext())) {
            Intent searchIntent = new Intent(fragment.getActivity(), ActivitySearch.class);
            fragment.startActivity(searchIntent);
        } else {
            UiMessages.showToast(fragment.getContext(),fragment.getString(R.string.network_error));
        }
    }
}
