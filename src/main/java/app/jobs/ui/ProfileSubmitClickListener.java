/*
 * On click, shows the saving dialog, builds a JSON POST body from the fragment's edit state, wraps
 * it with auth data and sends it. The fragment receives the response. Skills and preferences are
 * sent only when their flags are set, and experience is always sent. Qualification fields are
 * checked only when hqChanged is set. Any exception while building or sending is logged and
 * swallowed.
 */
package app.jobs.ui;

import android.view.View;

import common.util.AppUtils;

import app.api.ApiUtils;
import app.model2.AppLog;
import app.model2.UiMessages;
import app.net.response.ApiRequest;

import org.json.JSONObject;

public class ProfileSubmitClickListener implements View.OnClickListener {

  public final RecommJobInputsFragment owner;

  public ProfileSubmitClickListener(RecommJobInputsFragment fragment) {
    this.owner = fragment;
  }

  @Override
  public void onClick(View v) {
    //show saving dialog
    owner.savingDialog.show();

    try {

      final JSONObject postDataParams = new JSONObject();

      if (owner.skillsChanged) {
        final JSONObject addDetails = new JSONObject();
        addDetails.put("skills", owner.skills);
        postDataParams.put("users_additional_details", addDetails);
      }

      final JSONObject jsonObject_exp = new JSONObject();
      // Experience is sent as total months in string form, so 29 months becomes "29".
      jsonObject_exp.put("total_exp", Integer.toString(owner.totalExpMonths));
      postDataParams.put("users_work_experience", jsonObject_exp);

      final JSONObject jobObj = new JSONObject();
      AppLog.logTrace("", "updateHq " + owner.hqChanged);
      if (owner.hqChanged) {

        final String hqText = owner.hqDetail.getText().toString();
        // When the qualification changed but its text fails the check, the request is abandoned
        // and the saving dialog is dismissed.
        if (!AppUtils.isNotEmpty(hqText)) {
          owner.savingDialog.dismiss();
          UiMessages.showToast(owner.getContext(), "Please enter Highest Qualification");
          return;
        } else {
          jobObj.put("hq_mark_type", owner.hqMarkType);
          jobObj.put("hq_course_id", owner.courseId);
        }

        // The branch id comes from the fragment unless the profile's higherQualificationNoBranch
        // is "0", in which case "0" is sent.
        if (!owner.profileModel.higherQualificationNoBranch.equals("0")) {
          if (owner.profileModel.hqBranchId != null && owner.profileModel.hqBranchId.equals("0")) {
          }
          jobObj.put("hq_branch_id", owner.branchId);
        } else {
          jobObj.put("hq_branch_id", "0");
        }

        // For course ids 38, 39, 40 and 41 the pass-out year and month are both "0". Every other
        // course sends the fragment's pass-out year with the month fixed at "05".
        if (owner.courseId == 40 || owner.courseId == 41) {
          jobObj.put("hq_passout_year", "0");
          jobObj.put("hq_passout_month", "0");
        } else if (owner.courseId == 38 || owner.courseId == 39) {
          jobObj.put("hq_passout_year", "0");
          jobObj.put("hq_passout_month", "0");
        } else {
          jobObj.put("hq_passout_year", owner.passoutYear);
          jobObj.put("hq_passout_month", "05");
        }
        // Marks, institute and state are sent only when hqStatus is "1"; the institute id is left
        // out when hqCollegeId is null or "0".
        if (owner.hqStatus.equals("1")) {
          jobObj.put("hq_aggregate_marks", owner.aggregateMarks);
          if (owner.profileModel.hqCollegeId != null && !owner.profileModel.hqCollegeId.equals("0")) {

            jobObj.put("hq_institute_id", owner.instituteId);
          }
          jobObj.put("hq_state_id", owner.stateId);
        }
      }
      // City and sublocation are added to jobObj whether or not the qualification changed. jobObj
      // reaches the body only when the profile counts as complete, in which case it also carries
      // threshold "1".
      jobObj.put("city_id", owner.cityId);
      // An empty sublocation id is sent as the number 0, not as a string.
      if (AppUtils.isNotEmpty(owner.subLocationId)) {
        jobObj.put("current_sublocation_id", owner.subLocationId);
      } else {
        jobObj.put("current_sublocation_id", 0);
      }
      jobObj.put("current_location", owner.cityName);
      if (ApiUtils.isProfileComplete(owner.profileModel)) {
        jobObj.put("threshold", "1");
        postDataParams.put("users", jobObj);
      }

      if (owner.preferencesChanged) {
        final JSONObject pref = new JSONObject();
        pref.put("fst_prefered_industries", owner.firstIndustry);
        pref.put("snd_prefered_industries", owner.secondIndustry);
        pref.put("trd_prefered_industries", owner.thirdIndustry);
        pref.put("preference_job", "1");
        postDataParams.put("users_career_preferences_details", pref);
      }

      // The body is wrapped with the profile's user id and the constant 2549.
      final JSONObject jsonObject = ApiUtils.buildAuthRequestBody(postDataParams, owner.getContext(),
          owner.profileModel.userId, 2549);
      final ApiRequest apiRequest = new ApiRequest.Builder()
          .setResponseListener(owner)
          .setBody(jsonObject.toString())
          .setTag(123)
          .setURL("https://api.jobsportal.example/v1/api-endpoint/")
          .setMethod("POST")
          .build();
      apiRequest.send();
    } catch (Exception e) {
      AppLog.logException(e);
    }
  }
}
