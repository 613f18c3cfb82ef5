package push.notify;

import android.content.Context;
import android.content.SharedPreferences;

import c.x.a;

import app.model2.AppLog;

import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import com.google.firebase.iid.FirebaseInstanceId;

import d.h.b.c.q.c_2;
import d.h.b.c.q.h_2;
import d.h.b.c.q.j_2;
import d.h.d.m.l;

import java.lang.ref.WeakReference;

/**
 * Supplies a push token to the listener, using the cached "regId" before asking Firebase.
 */
public class TokenFetcher {
    public WeakReference<Context> contextRef;
    public TokenListener listener;

    /**
     * Must run while the context is alive: contextRef.get() is dereferenced without a null check.
     */
    public void fetchToken(){
        SharedPreferences preferences=contextRef.get().getSharedPreferences(HomeActivityNew.class.getSimpleName(), Context.MODE_PRIVATE);
        String regid =preferences.getString("regId", null);
        // Values rejected by a.a are treated as absent so that a fresh token is requested.
        regid = a.a(regid) ? regid : null;
        if(a.a(regid)){
            listener.onNewToken(regid);
            return;
        }

        FirebaseInstanceId instanceId = FirebaseInstanceId.g();
        h_2<d.h.d.m.a> task = instanceId.a(l.a(instanceId.b_3), "*");
        // Runs asynchronously; if the task failed or threw, token stays null and null is still
        // cached and delivered.
        c_2<d.h.d.m.a> completeListener = completedTask -> {
            String token=null;
            try {
                if (!completedTask.d()){
                    completedTask.a();
                } else {
                    d.h.d.m.a result = completedTask.b();
                    if (result != null) {
                        token=result.a();
                        AppLog.logTrace("GCM_TOKEN", token);
                    }

                }
            } catch (Exception e){
                AppLog.logException(e);
            }
            AppLog.logTrace("GCM_TOKEN", token);
            final String finalToken=token;
            // The context may be collected by now; the resulting exception is caught and only
            // skips caching.
            Context context = contextRef.get();
            try {
                SharedPreferences tokenPreferences=context.getSharedPreferences(HomeActivityNew.class.getSimpleName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = tokenPreferences.edit();
                // Overwrites the cached id even with null, so the next call asks Firebase again.
                editor.putString("regId", finalToken);
                editor.apply();
            } catch (Exception e){
                AppLog.logException(e);
            }
            listener.onNewToken(finalToken);
        };
        task.a(j_2.a, completeListener);
    }

    public TokenFetcher(Context context, TokenListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
    }
}
