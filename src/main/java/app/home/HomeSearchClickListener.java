/*
 * Connectivity is checked through AppUtils at the moment of the click, so each tap is judged
 * afresh.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.job_search.ActivitySearch;

import app.model2.UiMessages;

/**
 * Opens search only when a network connection is available, otherwise shows the network error
 * toast.
 */
public class HomeSearchClickListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public HomeSearchClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A detached fragment has no context; returning here avoids passing null to the network
        // check and calling getString, which needs an attached fragment.
        if (fragment.getContext() == null) {
            return;
        }

        if (AppUtils.isNetworkAvailable(fragment.getContext())) {
            Intent intent = new Intent(fragment.getActivity(), ActivitySearch.class);
            fragment.startActivity(intent);
        }
        else {
            UiMessages.showToast(fragment.getContext(), fragment.getString(R.string.network_error));
        }
    }
}
