/*
 * Supplies the push registration token to a TokenListener. It prefers the copy cached under
 * "regId" in the preferences named after HomeActivityNew. Only when that is missing or empty does
 * fetchToken ask Firebase; it then stores the result and reports it on the main thread.
 */
package push.notify;

import android.content.Context;
import android.content.SharedPreferences;

import app.model2.AppLog;
import common.util.AppUtils;

import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.lang.ref.WeakReference;

public class TokenFetcher {
    public WeakReference<Context> contextRef;
    public TokenListener listener;

    /**
     * The context must still be alive when this is called, since it is read without a null check.
     * A cached token is delivered synchronously, before fetchToken returns.
     */
    public void fetchToken(){
        SharedPreferences preferences=contextRef.get().getSharedPreferences(HomeActivityNew.class.getSimpleName(), Context.MODE_PRIVATE);
        String regid =preferences.getString("regId", null);
        // Empty values are treated as absent so that a fresh token is requested.
        regid = AppUtils.isNotEmpty(regid) ? regid : null;
        if(AppUtils.isNotEmpty(regid)){
            listener.onNewToken(regid);
            return;
        }

        Task<InstanceIdResult> task = FirebaseInstanceId.getInstance().getInstanceId();
        OnCompleteListener<InstanceIdResult> completeListener = completedTask -> {
            String token=null;
            try {
                // On failure token stays null, and that null is still stored and passed to the
                // listener.
                if (!completedTask.isSuccessful()){
                    completedTask.getException();
                } else {
                    InstanceIdResult result = completedTask.getResult();
                    if (result != null) {
                        token=result.getToken();
                        AppLog.logTrace("GCM_TOKEN", token);
                    }

                }
            } catch (Exception e){
                AppLog.logException(e);
            }
            AppLog.logTrace("GCM_TOKEN", token);
            final String finalToken=token;
            Context context = contextRef.get();
            try {
                SharedPreferences tokenPreferences=context.getSharedPreferences(HomeActivityNew.class.getSimpleName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = tokenPreferences.edit();
                // Putting null removes the regId entry, so the next fetchToken asks Firebase
                // again. If the context has been collected, the resulting exception is logged and
                // the listener is still called.
                editor.putString("regId", finalToken);
                editor.apply();
            } catch (Exception e){
                AppLog.logException(e);
            }
            listener.onNewToken(finalToken);
        };
        task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, completeListener);
    }

    public TokenFetcher(Context context, TokenListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
    }
}
