/*
 * Handles an API response by sending the user to the login screen when ApiUtils reports the
 * authorization in its body as invalid. The context is held weakly, so a response that arrives
 * after the context is gone does nothing. The constructor also loads the stored candidate profile
 * into dataStore.
 */
package push.notify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.api.ApiUtils;
import app.model2.CandidateProfile;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;

import com.jaltanix.jobs.database_manager.DataStoreOperations;

import java.lang.ref.WeakReference;

public class ResponseRedirector implements ResponseListener {

    public WeakReference<Context> contextRef;
    public CandidateProfile dataStore;

    @Override
    public void onResponse(ApiResponse apiResponse) {
        if(contextRef.get() == null)
            return;
        boolean isAuthValid = ApiUtils.isAuthValid(apiResponse.body);
        if(!isAuthValid){
            final Intent intent = ApiUtils.createLoginIntent(contextRef.get());
            // NEW_TASK lets the login screen start from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            contextRef.get().startActivity(intent);
            // Only an Activity has a screen to close; the push service hands the application context.
            if (contextRef.get() instanceof Activity) ((Activity)contextRef.get()).finish();
        }

    }

    public ResponseRedirector(Context contextRef) {
        this.contextRef = new WeakReference<>(contextRef);
        dataStore = DataStoreOperations.loadUser(contextRef);
    }

}
