package app.codemanthan;

import android.content.Context;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.core.BaseActivity;
import com.jaltanix.jobs.database_manager.DataStoreOperations;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import app.model2.AppLog;
import app.model2.UiMessages;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;
import app.storage.PreferenceStore;

/**
 * Reads the reply of the Code Manthan enrollment (POST /v0/code-manthan/, flags 3336) and tells
 * the view: status 1 means the enrollment was stored, and the view moves on to the payment;
 * otherwise the screen's progress is closed and an error shown.
 */
public class CodeManthanResponseHandler implements ResponseListener {

    public WeakReference<Context> contextRef;
    public CodeManthanView view;

    public CodeManthanResponseHandler(Context context, CodeManthanView view) {
        this.contextRef = new WeakReference<>(context);
        this.view = view;
    }

    @Override
    public void onResponse(ApiResponse response) {
        // The update fetch (flags 3355) shares this listener with the enrollment. Its reply is
        // handled here and nothing else is done.
        if (response != null && response.flags == 3355) {
            readUpdate(response.body);
            return;
        }
        // Replies with any other flags belong to other requests and are ignored.
        if (response == null || response.flags != 3336) return;
        // Status stays 0 when the body is not JSON or has no status, so a bad body counts as a
        // failure.
        int status = 0;
        try {
            status = new JSONObject(response.body).optInt("status");
        } catch (Exception e) {
            AppLog.logException(e);
        }
        if (status == 1) {
            view.notifyInsertStatus(status);
        } else {
            // The context may already be gone. Then the progress bar stays open and showToast does
            // nothing, because it skips a null context.
            Context context = contextRef.get();
            if (context instanceof BaseActivity) ((BaseActivity) context).cancelProgressBar();
            UiMessages.showToast(context, R.string.unknown_error);
        }
    }

    /**
     * The Code Manthan update (GET /v1/miscellaneous-updates/ type 17, flags 3355): its logo, its
     * status, its item (the card that the profile view and the job lists show) and the time it was
     * checked are kept, and the view is told its post id and status.
     */
    public void readUpdate(String body) {
        try {
            // Only the first entry of data is read. A missing or empty array throws and is logged,
            // and nothing is stored.
            JSONObject item = new JSONObject(body).getJSONArray("data").getJSONObject(0);
            PreferenceStore store = PreferenceStore.open(contextRef.get(), "com.jaltanix.jobs.SHARED_PREFERENCES_KEY");
            store.putString("code_manthan_logo", item.optString("logo", null));
            // This is the time the reply was read on the device, not a time sent by the server.
            store.putLong("code_manthan_last_shown", System.currentTimeMillis());
            store.putInt("code_manthan_status", item.optInt("status"));
            DataStoreOperations.writeFileAsync("code_manthan_data.txt", item.toString(), contextRef.get());
            view.notifyCodeManthanStatus(item.optInt("post_id"), item.optInt("status"));
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * The screen that started the enrollment.
     */
    public interface CodeManthanView {

        void notifyInsertStatus(int status);

        void notifyCodeManthanStatus(int postId, int status);
    }
}
