/*
 * Shows and edits a candidate's career preferences: training choices, preferred job roles and the
 * preferred organization type. onCreateView binds the three text rows and their click targets.
 * onResume refills them from the profile stored through DataStoreOperations, and onClick either
 * opens an edit activity or shows a radio dialog. A pick in that dialog goes to JobTypeListener,
 * which writes jobOrgType on this fragment and posts it with owner as the response listener.
 * onResponse then copies jobOrgType into the stored profile and relabels the job type row.
 */
package app.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.edit_profile.ActivityRoleEdit;
import com.jaltanix.jobs.edit_profile.ActivityTrainingPreferences;

import app.api.ApiUtils;
import app.model2.CandidateProfile;
import app.model2.UiMessages;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements ResponseListener so that the save request sent by JobTypeListener reports back here
 * through owner.
 */
public class CareerPreferencesFragment extends Fragment implements View.OnClickListener, ResponseListener {
    /**
     * Called when the Fragment is shown again.  This is where
     * the UI is refreshed from the stored profile.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The profile is reloaded on every resume, so changes stored while another screen was open
        // appear on return; this object is also the profile that onClick and onResponse use.
        profile = DataStoreOperations.loadUser(getActivity());
        if(profile != null){
            ArrayList<String> trainingValues = new ArrayList<>();
            if(profile != null){
                // The saved training choices are read as comma-separated ids from expectedSalary.
                String savedIds = profile.expectedSalary;
                if(AppUtils.isNotEmpty(savedIds)){
                    LinkedHashMap<String, LinkedHashMap<String, String>> trainingOptions = ApiUtils.getTrainingPreferences(getActivity());
                    if(trainingOptions != null && trainingOptions.size() > 0){
                        // Each id is looked up in the training options, and ids with no label are
                        // dropped; for example, savedIds "4,9" with only 4 known yields a single
                        // label.
                        String [] trainingsIds = savedIds.split(",");
                        List<String> tokens = Arrays.asList(trainingsIds);
                        if(tokens != null && tokens.size() > 0) {
                            for(String eachToken : tokens){
                                String value = ApiUtils.findValueByKey(trainingOptions, eachToken);
                                if(AppUtils.isNotEmpty(value)){
                                    trainingValues.add(value);
                                }
                            }

                            // If no id matched, trainingView keeps whatever text it already had.
                            if(trainingValues.size() > 0){
                                String names = TextUtils.join(",", trainingValues);
                                if(AppUtils.isNotEmpty(names)){
                                    this.trainingView.setText(names);
                                }
                            }
                        }
                    }
                }
            }

            // Now look for preferred jobrole
            String roles = profile.preferredJobRole;
            // Only null shows the placeholder; an empty string is set as it is and leaves the row
            // blank.
            if(roles != null) {
                this.rolesView.setText(roles);
            }
            else{
                this.rolesView.setText("No Preferred Job Role");
            }

            // Now Job Type
            String jobType = ApiUtils.getOrganizationTypeLabel(getActivity(), profile);
            if(AppUtils.isNotEmpty(jobType)){
                this.jobTypeView.setText(jobType);
            }else{
                this.jobTypeView.setText("Please Enter Job Type you Interested in.");
            }
        }
    }


    /**
     * These rows are bound in onCreateView and filled in onResume, so they are null until the view
     * exists.
     */
    public TextView rolesView;
    public TextView trainingView;
    public TextView jobTypeView;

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
        View view = inflater.inflate(R.layout.layout_career_preferences, null, false);
        // JobTypeListener casts owner to ResponseListener, so it must be set before the job type
        // dialog can send anything.
        owner = this;

        rolesView = view.findViewById(R.id.tv_roles);
        trainingView = view.findViewById(R.id.tv_training);
        jobTypeView = view.findViewById(R.id.tv_job_type);

        RelativeLayout trainingLayout = view.findViewById(R.id.rl_training);
        RelativeLayout interestLayout = view.findViewById(R.id.rl_jobType);
        RelativeLayout rolesLayout = view.findViewById(R.id.rl_roles);

        rolesLayout.setOnClickListener(this);
        trainingLayout.setOnClickListener(this);
        interestLayout.setOnClickListener(this);


        // Created once per view; JobTypeListener shows it when sending, and onResponse cancels it.
        progressDialog = AppUtils.createProgressDialog(getActivity(), "Saving...", false);

        return  view;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // The training and role rows open their edit activities, while the job type row opens an
        // inline dialog whose result is saved from this fragment.
        switch(v.getId()){
            case R.id.rl_training:{
                Intent intent = new Intent(getActivity(), ActivityTrainingPreferences.class);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.rl_roles:{
                Intent intent = new Intent(getActivity(), ActivityRoleEdit.class);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.rl_jobType:{
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                View alertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_preferred_job_type, null);
                RadioGroup jobTypeGroup = alertView.findViewById(R.id.rg);
                // The current choice is read from profile.gcmToken as an int: 1 checks government,
                // 2 checks private, 3 checks both, and any other value leaves nothing checked.
                int gSalaryLevel = AppUtils.toInt(profile.gcmToken);
                switch(gSalaryLevel){
                    case 1:
                        jobTypeGroup.check(R.id.id_cb_govt);
                        break;
                    case 2:
                        jobTypeGroup.check(R.id.id_cb_private);
                        break;
                    case 3:{
                        jobTypeGroup.check(R.id.id_cb_both);
                    }break;
                    default:
                    break;
                }
                // The listener is attached after the pre-check above because RadioGroup.check
                // would otherwise fire it and send a save for the value already stored.
                jobTypeGroup.setOnCheckedChangeListener(new JobTypeListener(this));
                alertBuilder.setView(alertView);
                // The dialog is kept in a field so JobTypeListener can dismiss it once a choice is
                // made.
                jobTypeDialog = alertBuilder.create();
                jobTypeDialog.show();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Called when a response is received.
     *
     * @param result The object that was processed by the distributor before arriving back.
     */
    @Override
    public void onResponse(ApiResponse result) {
        int respCode =0;

        if(AppUtils.isNotNull(result)){
            // An invalid auth body sends the user to the login screen and finishes the host
            // activity.
            boolean validAuth = ApiUtils.isAuthValid(result.body);
            if(!validAuth){
                Intent intent = ApiUtils.createLoginIntent(getActivity());
                startActivity(intent);
                getActivity().finish();
            }

            // JobTypeListener passes 1111 as the tag to buildPostRequest, and only replies
            // carrying that flag update the profile here.
            switch(result.flags){
                case 1111:
                    if(!ApiUtils.isAuthValid(result.body)){
                        Intent intent = ApiUtils.createLoginIntent(getActivity());
                        startActivity(intent);
                        getActivity().finish();
                        return;
                    }else {
                        // A status other than 1 shows a generic error and leaves the stored
                        // profile untouched.
                        respCode = ApiUtils.parseResponseStatus(result);
                        if (respCode  != 1) {
                            UiMessages.showToast(getActivity(), R.string.unknown_error);

                            return;
                        }

                        // JobTypeListener sets jobOrgType before sending, so the stored value is
                        // the picked number as text; for example, picking private stores "2".
                        profile.gcmToken = jobOrgType + "";
                        DataStoreOperations.saveUser(profile, getActivity());
                        String jobType = ApiUtils.getOrganizationTypeLabel(getActivity(), profile);
                        if(AppUtils.isNotEmpty(jobType)){
                            jobTypeView.setText(jobType);
                        }
                    }

                    break;

                default:
                    break;
            }
        }

        // Closes the progress dialog that JobTypeListener showed before sending.
        if(AppUtils.isNotNull(progressDialog)){
            progressDialog.cancel();
        }
    }

    /**
     * Holds this fragment itself, assigned in onCreateView.
     */
    public Fragment owner;

    /**
     * Stays 0 until a radio button is picked; JobTypeListener writes it and onResponse reads it.
     */
    public int jobOrgType = 0;
    /**
     * Loaded in onResume, and read by JobTypeListener for the user id and the request.
     */
    public CandidateProfile profile;

    /**
     * A new dialog is created on each job type click and replaces this reference.
     */
    public AlertDialog jobTypeDialog = null;
    public ProgressDialog progressDialog;



}
