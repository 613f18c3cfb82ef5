package app.codemanthan;

import android.content.Context;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.core.BaseActivity;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import app.model2.AppLog;
import app.model2.UiMessages;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;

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
        if (response == null || response.flags != 3336) return;
        int status = 0;
        try {
            status = new JSONObject(response.body).optInt("status");
        } catch (Exception e) {
            AppLog.logException(e);
        }
        if (status == 1) {
            view.notifyInsertStatus(status);
        } else {
            Context context = contextRef.get();
            if (context instanceof BaseActivity) ((BaseActivity) context).cancelProgressBar();
            UiMessages.showToast(context, R.string.unknown_error);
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
