/*
 * Handles a choice in the job type dialog of CareerPreferencesFragment. It maps the checked radio
 * button to 1, 2 or 3, as in the fragment's pre-check, stores that in jobOrgType and posts it
 * together with the user id. The reply goes to the fragment's owner, so owner, profile,
 * jobTypeDialog and progressDialog must already be set, as onCreateView and onClick do.
 */
package app.profile;

import android.widget.RadioGroup;

import com.jaltanix.jobs.R;

import app.model2.AppLog;
import app.api.ApiUtils;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;

import org.json.JSONObject;

public class JobTypeListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * Called when the checked radio button has changed. When the
     * selection is cleared, checkedId is {@link android.view.View#NO_ID}.
     *
     * @param group     the group in which the checked radio button has changed
     * @param checkedId the unique identifier of the newly checked radio button
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unmatched id, such as NO_ID when the selection is cleared, leaves jobOrgType at its
        // previous value, and that value is still sent.
        switch (checkedId){
            case R.id.id_cb_govt: {
                fragment.jobOrgType = 1;
            }
            break;
            case R.id.id_cb_private: {
                fragment.jobOrgType = 2;
            }
            break;
            case R.id.id_cb_both: {
                fragment.jobOrgType = 3;
            }
            break;
        }

        try {
            // users_additional_details carries the uid and prefered_job_organization_type.
            JSONObject payload = new JSONObject();
            JSONObject userDetailsPayload = new JSONObject();
            userDetailsPayload.put("uid", fragment.profile.userId);
            userDetailsPayload.put("prefered_job_organization_type", fragment.jobOrgType);
            payload.put("users_additional_details", userDetailsPayload);
            // owner is the fragment itself, so its onResponse handles the reply tagged 1111.
            ResponseListener responseListener = (ResponseListener) fragment.owner;
            fragment.jobTypeDialog.cancel();
            fragment.progressDialog.show();
            LegacyApiRequest apiRequest = ApiUtils.buildPostRequest(responseListener, fragment.getActivity(), payload, ResponseMode.Response, 1111, 2549, fragment.profile);
            if(apiRequest != null) {
                apiRequest.execute2();
            } else {
                // No request was built, so the progress dialog is closed here.
                fragment.progressDialog.cancel();
            }
        }catch(Exception e){
            AppLog.logException(e);
        }
    }

    public final CareerPreferencesFragment fragment;

    public JobTypeListener(CareerPreferencesFragment fragment){
        this.fragment = fragment;
    }
}
