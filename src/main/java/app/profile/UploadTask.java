/*
 * Sends one profile upload record to the server on whatever thread runs it: the user id and a file
 * path go into a JSON body, the type picks the path key and endpoint, and the PUT request carries
 * requestId. Exceptions are logged and not rethrown.
 */
package app.profile;

import com.jaltanix.jobs.edit_profile.ActivityUserProfileView;

import app.model2.AppLog;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseMode;

import org.json.JSONObject;

public class UploadTask implements Runnable {
    public final ActivityUserProfileView view;
    public final UploadType uploadType;
    public final String path;
    public final int requestId;

    public UploadTask(ActivityUserProfileView v, UploadType u, String p, int id) {
        this.view = v;
        this.uploadType = u;
        this.path = p;
        this.requestId = id;
    }

    @Override
    public void run() {
        try {
            JSONObject uploadParams = new JSONObject();
            // A missing profile or user id raises here and ends in the catch below with nothing
            // sent.
            uploadParams.put("uid", view.userProfile.userId);

            // A null uploadType matches neither branch and sends nothing.
            if(uploadType == UploadType.Image){
                uploadParams.put("profile_path", path);
                (new LegacyApiRequest(view.context, "https://api.jobportal.example/v5/upload_profile_image/", uploadParams.toString(), "PUT", ResponseMode.Response, requestId)).execute2();
            } else if(uploadType == UploadType.Resume) {
                uploadParams.put("resume_path", path);
                (new LegacyApiRequest(view.context, "https://api.jobportal.example/v5/upload_resume_path/", uploadParams.toString(), "PUT", ResponseMode.Response, requestId)).execute2();
            }
        } catch (Exception ex) {
            // Catches both JSONException from put and runtime failures; the caller gets no error
            // back from run.
            AppLog.logException(ex);
        }
    }
}
