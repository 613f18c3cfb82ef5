/*
 * Drives the call-letter download flow: a terms dialog collects consent, then posts a body built
 * by buildStatusJson to a per-letter URL, and onResponse reads the JSON "status" field to choose
 * an outcome. On success, AsyncUpdateLocal rewrites the matching entry's status in the locally
 * stored CallLetters.txt JSON off the main thread and then tells the view to refresh the row. The
 * adapter position, new status and letter id travel with the request inside an Option and come
 * back on the response tag, so the presenter keeps no per-request state. The context is held
 * weakly, while the view and the optional progress listener are held strongly.
 */
package com.jaltanix.jobs.call_letter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.database_manager.FileManager;

import app.soltavo.SoltaVo;
import app.soltavo.SoltaVoStore;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.Option;
import app.model2.UiMessages;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;

import common.util.AppUtils;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONObject;

public final class SoltaVoPresenter implements ResponseListener {
    /**
     * Optional: only the three-argument constructor sets it, and showAcceptTermsDialog skips the
     * progress call when it is null.
     */
    public ProgressListener progressListener;
    /**
     * Held weakly so the presenter does not keep the context alive, and every use reads it back
     * through get().
     */
    public WeakReference<Context> contextRef;
    public SoltaVoView view;
    public SoltaVoPresenter(Context context, SoltaVoView soltaVoView) {
        contextRef = new WeakReference<>(context);
        view = soltaVoView;
    }
    public SoltaVoPresenter(Context context, SoltaVoView soltaVoView, ProgressListener progressListener) {
        contextRef = new WeakReference<>(context);
        view = soltaVoView;
        this.progressListener = progressListener;
    }
    /**
     * The call letter id is placed in the URL path. The status and id also travel in the Option (code, extra),
     * so the response handler knows which row and which stored letter to update.
     */
    public final void requestDownload(String soltaVoStatus, String request, String soltaVoId, int requestCode, int adapterPosition) {
        // For a letter id of 42, the URL ends in /download-call-letter/42/.
        String url = "https://api.jobportal.example/v6/download-call-letter/" + soltaVoId + "/";
        // The adapter position rides in the Option's id and is read back as apiResponse.tag.id
        // in onResponse.
        Option option = new Option(adapterPosition, "");
        option.code = soltaVoStatus;
        option.extra = soltaVoId;
        // Sent as a POST with the JSON body from buildStatusJson; this presenter is passed as the
        // first argument, and the requestCode and Option go along so the reply arrives in
        // onResponse with its tag.
        new LegacyApiRequest(
            this,
            contextRef.get(),
            url,
            request,
            "POST",
            false,
            ResponseMode.Response,
            requestCode,
            option
        ).execute2();
    }
    @Override
    public void onResponse(ApiResponse apiResponse) {
        // A missing response and an empty body both end in showError before any parsing is tried.
        if (!AppUtils.isNotEmpty(apiResponse)) {
            view.showError();
            return;
        }
        if (!AppUtils.isNotEmpty(apiResponse.body)) {
            view.showError();
            return;
        }
        // The value stays -1 when the body is not JSON, has no status, or the status is not an
        // integer; the exception is logged and the switch then takes default. For example, a
        // status of 2 leads to the limit popup.
        int status = -1;
        try {
            JSONObject json = new JSONObject(apiResponse.body);
            if (AppUtils.isNotEmpty(json)) {
                String jsonString = AppUtils.getString(json, "status");
                if (AppUtils.isNotEmpty(jsonString)) {
                    status = Integer.parseInt(jsonString);
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        try {
            // 0: error, 1: update the stored call letter, 2: download limit reached
            switch (status) {
                // Case 0 both marks the view as failed and shows a toast.
                case 0:
                    view.showError();
                    UiMessages.showToast(contextRef.get(), contextRef.get().getString(R.string.unknown_error));
                    return;
                case 1:
                    // These values come back from the tag set in requestDownload: tag.id is the
                    // adapter position, tag.code is the new status, and tag.extra is the letter
                    // id.
                    WeakReference<Context> weakContext = this.contextRef;
                    SoltaVoView soltaVoView = this.view;
                    int adapterPosition = apiResponse.tag.id;
                    String parameterOne = apiResponse.tag.code;
                    String parameterTwo = apiResponse.tag.extra;
                    // The file update runs on a background thread, and the view hears about it
                    // only afterwards, in onPostExecute.
                    new AsyncUpdateLocal(weakContext, soltaVoView, adapterPosition, parameterOne, parameterTwo).execute(new Void[0]);
                    return;
                case 2:
                    view.showDownloadLimitPopUp();
                    return;
                // Any other value, including the -1 left by a failed parse, is ignored.
                default:
                    return;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
    /**
     * Builds the request body. It returns null if any step throws, for example when soltaVo or
     * user is null.
     */
    public final String buildStatusJson(String status, String soltaVoStatus, SoltaVo soltaVo, CandidateProfile user) {
        try {
            String soltaVoTrackerId = soltaVo.soltaVoTrackerId;
            String userId = user.userId;
            String jobId = soltaVo.jobId;
            String searchId = soltaVo.searchId;
            JSONObject json = new JSONObject();
            json.put("call_letter_tracker_id", soltaVoTrackerId);
            json.put("fresher_id", userId);
            json.put("applier_type", "a");
            // An empty job id or "0" means the letter belongs to a search, so the owner falls back
            // to searchId; for example, jobId "0" with searchId "17" gives owner_type searches and
            // owner_id 17.
            if (AppUtils.isNotEmpty(jobId) && !"0".equals(jobId)) {
                json.put("owner_type", "jobs");
                json.put("owner_id", jobId);
            } else {
                json.put("owner_type", "searches");
                json.put("owner_id", searchId);
            }
            json.put("call_letter_status", soltaVoStatus);
            // showAcceptTermsDialog passes "3" here and "1" as the call-letter status.
            json.put("status", status);
            return json.toString();
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }
    /**
     * The download starts only from the dialog's terms button, and only when the checkbox is
     * ticked; otherwise a toast asks for acceptance and the dialog stays open.
     */
    public final void showAcceptTermsDialog(final SoltaVo soltaVo, final int adapterPosition, final Context context, final CandidateProfile user, final int requestCode) {
        final String soltaVoId = soltaVo.soltaVoId;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_call_letter_accept_terms, null, false);
        final CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.id_cb);
        builder.setTitle("Please read carefully");
        builder.setView(inflate);
        // The dialog is created before the click listener is attached, so the listener can cancel
        // this same dialog after sending.
        final AlertDialog alertDialog = builder.create();
        inflate.findViewById(R.id.id_b_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!checkBox.isChecked()) {
                    UiMessages.showToast(context, "Please Accept Terms.");
                    return;
                }
                ProgressListener listener = progressListener;
                if (listener != null) {
                    listener.showProgress();
                }
                // Status "1" goes onto the tag, so a successful response stores "1" locally and
                // passes 1 to updateStatus.
                SoltaVoPresenter.this.requestDownload("1", buildStatusJson("3", "1", soltaVo, user), soltaVoId, requestCode, adapterPosition);
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }
    /**
     * Informational only: its single Ok button uses the shared no-op listener, so tapping it just
     * closes the dialog.
     */
    public final void showDownloadLimitDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Cheer Up!!");
        builder.setMessage("As the call letter download limit has been reached for this job you would be unable to download it. In case we have any drop outs we may consider you.");
        DismissClickListener listener = DismissClickListener.INSTANCE;
        builder.setPositiveButton("Ok", listener);
        builder.show();
    }
    public interface ProgressListener {
        void showProgress();
    }
    /**
     * Implemented by the screen; updateStatus receives the parsed status first and the adapter
     * position second.
     */
    public interface SoltaVoView {
        void updateStatus(int i, int i2);
        void showError();
        void showDownloadLimitPopUp();
    }
    /**
     * Static, so it holds no implicit presenter reference; it receives its own copies of the
     * values it needs.
     */
    public static final class AsyncUpdateLocal extends AsyncTask<Void, Void, Void> {
        public int adapterPosition;
        public String soltaVoStatus, soltaVoId;
        public SoltaVoView soltaVoCommunicator;
        public WeakReference<Context> context;
        public AsyncUpdateLocal(WeakReference<Context> context, SoltaVoView soltaVoCommunicator, int adapterPosition, String soltaVoStatus, String soltaVoId) {
            this.context = context;
            this.soltaVoCommunicator = soltaVoCommunicator;
            this.adapterPosition = adapterPosition;
            this.soltaVoStatus = soltaVoStatus;
            this.soltaVoId = soltaVoId;
        }
        @Override
        public Void doInBackground(Void... modelList) {
            // Reads the whole stored list; when the file is empty nothing is written, but
            // onPostExecute still updates the view.
            String readFileContent = DataStoreOperations.readFileContent("CallLetters.txt", context.get());

            if (AppUtils.isNotEmpty(readFileContent)) {
                Gson gson = new Gson();
                // This assumes the file holds valid SoltaVoStore JSON. A malformed file would
                // surface as a Gson exception on the background thread.
                SoltaVoStore wrapper = (SoltaVoStore) gson.fromJson(readFileContent, SoltaVoStore.class);
                if (AppUtils.isNotEmpty(wrapper.items)) {
                    Iterator iterator = wrapper.items.iterator();
                    while (iterator.hasNext()) {
                        SoltaVo soltaVo = (SoltaVo) iterator.next();
                        // With an empty id no entry matches and the list is written back
                        // unchanged; every entry with an equal id is updated, not just the first.
                        if (AppUtils.isNotEmpty(soltaVoId)) {
                            if (soltaVoId.equals(soltaVo.soltaVoId)) {
                                soltaVo.soltaVoStatus = soltaVoStatus;
                            }
                        }
                    }
                    // The whole wrapper is serialised again and written back under the same file
                    // name.
                    String json = gson.toJson(wrapper);
                    if (AppUtils.isNotEmpty(json)) {
                        FileManager.writeFileAsync("CallLetters.txt", json, context.get());
                    }
                }

            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Runs on the main thread; the stored status string is turned back into the int the
            // view expects, so "1" becomes 1.
            soltaVoCommunicator.updateStatus(AppUtils.parseInt(soltaVoStatus), adapterPosition);
        }
    }
}
