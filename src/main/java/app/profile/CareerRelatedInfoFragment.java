/*
 * Shows the career details of the stored candidate profile (employment summary, skills, English
 * rating and known languages) and routes each edit. onResume fills the rows from the profile
 * loaded through DataStoreOperations. onClick opens an edit activity for employment, skills or
 * languages, or opens a filter dialog of English levels. A level picked there arrives in
 * onUserSelect, which shows it, keeps ratingName and ratingValue, and posts them. onResponse then
 * stores ratingValue in the profile, saves it and re-renders it through showEnglishRating.
 */
package app.profile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.edit_profile.ActivityEmploymentEdit;
import com.jaltanix.jobs.edit_profile.ActivityKnownLanguageInput;
import com.jaltanix.jobs.edit_profile.ActivitySkillsEdit;

import app.api.ApiUtils;
import app.api.DialogUtils;
import app.model.FilterField;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.Option;
import app.model2.UiMessages;
import app.model2.UserSelectListener;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * Acts as the listener both for the rating dialog, as a UserSelectListener, and for the rating's
 * save request, as a ResponseListener.
 */
public class CareerRelatedInfoFragment extends Fragment implements View.OnClickListener, ResponseListener, UserSelectListener {
    /**
     * Called when the Fragment is shown again.  This is where
     * the UI is refreshed from the stored profile.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The profile is reloaded on every resume; onResponse later changes and saves this same
        // object.
        profile = DataStoreOperations.loadUser(getActivity());

        if(profile != null){
            try {
                // Skills text is shown as stored, and an empty value shows the prompt instead.
                String skills =  profile.skills;
                if(AppUtils.isNotEmpty(skills)){
                    skillsView.setText(skills);
                }
                else{
                    skillsView.setText("Please enter Skills");
                }
            }catch(Exception e){
                AppLog.logException(e);
            }

            showEnglishRating(profile);

            // Known languages
            String languages = profile.knownLanguages;
            String userLanguages = "";
            // With no stored languages, the languages row is left as it was.
            if(AppUtils.isNotEmpty(languages)){
                // Only the first three comma-separated entries are kept, and the HashSet drops
                // duplicates without keeping their order; for example, "Hindi,English,Hindi,Tamil"
                // keeps Hindi and English, joined in set order.
                ArrayList<String> languageArray = new ArrayList<>(Arrays.asList(languages.split(",")));
                HashSet<String> uniqueBucket = new HashSet<>();
                if(languageArray.size() > 0){
                    for(int i = 0; i < languageArray.size(); i++) {
                        if(i <= 2) { /* Max show 3 languages */
                            String eachLanguage = languageArray.get(i);
                            uniqueBucket.add(eachLanguage);
                        }
                    }

                    userLanguages = TextUtils.join(",", uniqueBucket);
                    if(AppUtils.isNotEmpty(userLanguages)) {
                        languagesView.setText(userLanguages);
                    }else{
                        languagesView.setText("Please Enter Known Languages.");
                    }
                }
            }

            try {
                String currentCompany =  profile.currentCompany;
                String currentSalary =  profile.currentSalary;
                String currentDesignation =  profile.currentDesignationName;
                // The summary needs company, salary and designation all to be non-empty; otherwise
                // the fallback text is shown even when experience is set.
                if (AppUtils.isNotEmpty(currentCompany)
                        && AppUtils.isNotEmpty(currentSalary)
                        && AppUtils.isNotEmpty(currentDesignation)){
                    String formattedSalary = AppUtils.formatSalary(profile.currentSalary);
                    String jobType = ApiUtils.getJobTypeLabel(profile);
                    // The summary is built as HTML so that each field sits on its own line through
                    // <br>; experience years and months are shown as stored.
                    String html =  profile.currentCompany + "<br>" +
                            "Designation : " + profile.currentDesignationName + "<br>" +
                            "Salary : " + formattedSalary + "<br>" +
                            "Looking For : " + jobType + "<br>" +
                            "Experience : " + profile.totalWorkExpInYear + " Year(s) " + profile.totalWorkExpInMonth + " Month(s)";
                    Spanned employmentHtml = Html.fromHtml(html);

                    expView.setText(employmentHtml);
                }
                else{
                    expView.setText("No Employment Details");
                }
            }catch(Exception e){
                AppLog.logException(e);
            }
        }
    }

    /**
     * Shows the stored English communication rating of the profile.
     */
    public final void showEnglishRating(CandidateProfile profile) {
        // A null profile leaves ratingView unchanged.
        if (profile != null) {
            try {
                String communicationRating = profile.communicationRating;
                // Integer.parseInt throws on a null or non-numeric rating; the outer catch logs
                // the error and the view is left as it was.
                int ratingId = Integer.parseInt(communicationRating);
                // Values 0 through 5 pass this check, and any other value shows the prompt.
                if (ratingId < 0 || ratingId >= 6) {
                    this.ratingView.setText("Please add your English Rating");
                    return;
                }

                String ratingLabel = null;
                try {
                    /* Rating id starts from 1 */
                    ArrayList<Option> ratings = ApiUtils.getEnglishLevels();
                    int cIndex = Integer.parseInt(communicationRating);
                    // The name at that index of ApiUtils.getEnglishLevels becomes the label; a
                    // failed lookup is logged and leaves ratingLabel null.
                    if(!((cIndex < 0) || (cIndex > ratings.size()))){
                        ratingLabel = ratings.get(cIndex).name;
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }

                // A null or empty label leaves the view unchanged.
                if (AppUtils.isNotEmpty(ratingLabel)) {
                    this.ratingView.setText(ratingLabel);
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
    }

    /**
     * These rows are bound in onCreateView and filled in onResume.
     */
    public TextView expView;
    public TextView skillsView;
    public TextView ratingView;
    public TextView languagesView;

    /**
     * Shown while a rating save is being sent, and cancelled at the start of onResponse.
     */
    public ProgressDialog savingDialog;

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
        View view = inflater.inflate(R.layout.layout_edit_profile_career_related_info, null, false);

        expView = view.findViewById(R.id.tv_exp);
        skillsView = view.findViewById(R.id.tv_skills);
        ratingView = view.findViewById(R.id.idCommunicationRating);
        languagesView = view.findViewById(R.id.idKnownLanguages);
        RelativeLayout expLayout = view.findViewById(R.id.rr_exp);
        RelativeLayout skillsLayout = view.findViewById(R.id.rl_skills);
        LinearLayout englishRatingLayout = view.findViewById(R.id.ll_english_rating);
        LinearLayout languagesLayout = view.findViewById(R.id.ll_languages);

        expLayout.setOnClickListener(this);
        skillsLayout.setOnClickListener(this);
        englishRatingLayout.setOnClickListener(this);
        languagesLayout.setOnClickListener(this);

        // The dialog is built here once per view and reused for every rating save.
        savingDialog = new ProgressDialog(getActivity());
        savingDialog.setMessage("Saving...");

        return  view;
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Three rows each pick an activity and break to the shared startActivity below; the rating
        // row and unknown ids return early, so intent is always set when that line is reached.
        switch(v.getId()){
            case R.id.rr_exp:{
                intent = new Intent(getActivity(), ActivityEmploymentEdit.class);
            }
            break;
            case R.id.rl_skills:{
                intent = new Intent(getActivity(), ActivitySkillsEdit.class);
            }
            break;
            case R.id.ll_languages:{
                intent = new Intent(getActivity(), ActivityKnownLanguageInput.class);
            }
            break;
            case R.id.ll_english_rating:{
                ArrayList<Option> ratings =  ApiUtils.getEnglishLevels();
                // This fragment is passed as the select listener, so the user's choice arrives in
                // onUserSelect.
                DialogUtils.showFilterDialog(getActivity(), FilterField.CommunicationRating, ratings, this);
                return;
            }
            default:{
                return;
            }
        }

        // Go to activity
        getActivity().startActivity(intent);
    }

    /**
     * Called when a response is received.
     *
     * @param result The object that was processed by the distributor before arriving back.
     */
    @Override
    public void onResponse(ApiResponse result) {
        int respCode =0;

        // The dialog is closed first so that every return path below leaves it dismissed.
        if (savingDialog != null && savingDialog.isShowing()) {
            savingDialog.cancel();
        }

        // An invalid auth body sends the user to the login screen and finishes the host activity.
        boolean validAuth = ApiUtils.isAuthValid(result.body);
        if(!validAuth){
            startActivity(ApiUtils.createLoginIntent(getActivity()));
            getActivity().finish();
            return;
        }

        // Any status other than 1 shows a generic error and leaves the stored rating unchanged.
        respCode = ApiUtils.parseResponseStatus(result);
        if (respCode  != 1) {
            UiMessages.showToast(getActivity(), R.string.unknown_error);

            return;
        }

        // Update to stored details
        if(AppUtils.isNotEmpty(ratingName)){
            this.ratingView.setText(ratingName);
            this.profile.communicationRating = ratingValue + "";
            DataStoreOperations.saveUser(this.profile, getActivity());
            this.showEnglishRating(profile);
        }
    }

    /**
     * Called when the user has made a selection.
     *
     * @param dialog    : Dialog on which selection was made
     * @param item      : Option that the user has selected
     * @param mode      : Mode at which user select was done.
     * @param extra     : Additional option passed along with the selection
     */
    @Override
    public void onUserSelect(Dialog dialog, Option item, FilterField mode, Option extra) {
        // The dialog is closed before any check, so an empty name still dismisses it.
        dialog.cancel();

        ratingName = item.name;
        if(AppUtils.isNotEmpty(ratingName)){
            this.ratingView.setText(ratingName);
            try {
                // The option id is shifted down by one before it is sent and stored; an option
                // with id 3 gives ratingValue 2.
                this.ratingValue = item.id - 1;
                // The value goes under users_additional_details as english_commu_rating_by_user,
                // in string form.
                JSONObject payload = new JSONObject();
                JSONObject userDetails = new JSONObject();
                userDetails.put("english_commu_rating_by_user", "" + ratingValue);
                payload.put("users_additional_details", userDetails);
                // When ApiUtils.isProfileComplete accepts the profile, a users object with
                // threshold "1" is added to the same payload.
                if(ApiUtils.isProfileComplete(profile)) {
                    JSONObject users = new JSONObject();
                    users.put("threshold", "1");
                    payload.put("users", users);
                }
                savingDialog.show();
                // Tags 1111 and 2549 are passed through as given, and this fragment receives the
                // reply in onResponse.
                LegacyApiRequest apiRequest = ApiUtils.buildPostRequest(this, getActivity(), payload, ResponseMode.Response, 1111, 2549, profile);
                if(apiRequest != null) {
                    apiRequest.execute2();
                }
            }catch(Exception e){
                // A JSON failure is logged, and ratingView keeps the new name that was already
                // shown.
                AppLog.logException(e);
            }
        }
    }

    /**
     * Holds the shifted option id from onUserSelect; a successful reply copies it into the
     * profile.
     */
    public int ratingValue;
    /**
     * Holds the name of the last picked level; onResponse stores the rating only when this name is
     * non-empty.
     */
    public String ratingName;
    /**
     * Loaded in onResume, sent with the request, and saved after a successful reply.
     */
    public CandidateProfile profile;
}
