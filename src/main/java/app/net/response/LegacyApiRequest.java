/*
 * An older one-shot request that gets its fields from one of several constructors. execute2()
 * creates and starts the Firebase metric and the optional trace, then either hands off to
 * ApiManagerAsync on API 19 and below or sends through ApiUtils.buildRequest on Rx schedulers. A
 * successful reply notifies the listener and then stops the timers through deliverResponse. An
 * error or exception goes through handleResponse(null), which notifies the listener with code 0
 * and no body.
 */
package app.net.response;

import android.content.Context;
import android.os.Build;

import com.jaltanix.jobs.networking.ApiManagerAsync;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.HttpMetric;
import com.google.firebase.perf.metrics.Trace;

import app.api.ApiUtils;
import app.model2.AppLog;
import app.model2.Option;

import common.util.AppUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

/**
 * Sends a single request and reports the result to a ResponseListener.
 */
@Deprecated
public class LegacyApiRequest {

    public String url;
    public String body;
    public String method;
    public Option tag;
    /**
     * This is only read in execute2, where null is replaced by ResponseMode.Response.
     */
    public ResponseMode responseMode;
    public ResponseListener listener;
    public int flags;
    public HttpMetric metric;
    public Trace trace;

    public void execute2() {
        try {
            String traceName = AppUtils.toTraceName(url);
            if (AppUtils.isNotEmpty(traceName)) trace = FirebasePerformance.getInstance().newTrace(traceName);
            metric = FirebasePerformance.getInstance().newHttpMetric(url, method);
            // start the http metric timer
            metric.start();
            if (responseMode == null) responseMode = ResponseMode.Response;
            if (trace != null) {
                trace.start();
            }
            // Both timers are already running at this point, so on API 19 and below
            // ApiManagerAsync receives a started metric and trace, together with version 0.
            if (Build.VERSION.SDK_INT <= 19) {
                ApiManagerAsync task = new ApiManagerAsync(url,
                        body,
                        method,
                        flags,
                        tag,
                        listener,
                        metric, trace, 0);
                task.execute();
                return;
            }
            // The call is subscribed on the io scheduler and its result is observed on the main
            // thread, so the listener runs on the main thread.
            Single<Response<String>> request = ApiUtils.buildRequest(method, url, body, 0);
            request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Response<String>>() {
                @Override
                public void onSubscribe(Disposable d2) {

                }

                @Override
                public void onSuccess(Response<String> t) {
                    // Unlike handleResponse, this path reports any status and body, including
                    // non-2xx replies and empty bodies, and stops the timers after the listener
                    // returns.
                    String responseBody = t.body();
                    int code = t.code();
                    ApiResponse result = new ApiResponse();
                    result.tag = tag;
                    result.code = code;
                    result.body = responseBody;
                    result.flags = flags;
                    listener.onResponse(result);
                    deliverResponse(responseBody, code);
                }

                @Override
                public void onError(Throwable e) {
                    AppLog.logMessage(e.getMessage(), false);
                    // Errors have no Response, so the listener gets code 0 and a null body.
                    handleResponse(null);
                }
            });

        } catch (Exception e) {
            AppLog.logException(e);
            handleResponse(null);
        }
    }


    /**
     * For a 2xx reply with a non-empty body, this fills in code and body and stops the timers
     * before calling the listener; in every other case the listener gets only flags and tag.
     * Exceptions, including those thrown by the listener, are logged and not rethrown.
     */
    public final void handleResponse(Response<String> response) {
        try {
            ApiResponse result = new ApiResponse();
            result.flags = flags;
            result.tag = tag;
            int code;
            // For example, a 204 reply with an empty body is successful, so code is set to 204,
            // but the body stays null and deliverResponse is skipped.
            if (response != null && response.isSuccessful()) {
                code = result.code = response.code();
                String body = response.body();
                if (AppUtils.isNotEmpty(body)) {
                    result.body = body;
                    deliverResponse(body, code);
                }
            }
            listener.onResponse(result);
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    /**
     * It records the payload length only for a non-empty body, then records the code and stops the
     * metric and the optional trace; it does not call the listener.
     */
    public final void deliverResponse(String body, int code) {
        if (AppUtils.isNotEmpty(body)) {
            byte[] payload = body.getBytes();
            metric.setResponsePayloadSize((long) payload.length);
        }
        metric.setHttpResponseCode(code);
        metric.stop();
        if (trace != null) trace.stop();
    }

    /**
     * The Context must implement ResponseListener, or the cast throws ClassCastException; flags
     * stays 0 with this constructor.
     */
    public LegacyApiRequest(Context context, String url, String body, String method, ResponseMode mode) {
        this.url = url;
        this.body = body;
        this.method = method;
        this.listener = (ResponseListener) context;
        this.responseMode = mode;
    }

    /**
     * responseMode stays null here and becomes Response in execute2.
     */
    public LegacyApiRequest(Context context, String url, String body, String method, int flags) {
        this.url = url;
        this.body = body;
        this.method = method;
        this.listener = (ResponseListener) context;
        this.flags = flags;
    }

    public LegacyApiRequest(Context context, String url, String body, String method, ResponseMode mode, int flags) {
        this.url = url;
        this.body = body;
        this.method = method;
        this.listener = (ResponseListener) context;
        this.responseMode = mode;
        this.flags = flags;
    }

    /**
     * This delegates to the listener-based constructor, so context and container are not stored,
     * and only tag is added on top.
     */
    public LegacyApiRequest(ResponseListener listener, Context context, String url, String body, String method, boolean container, ResponseMode mode, int flags, Option tag) {
        this(listener, url, body, method, mode, flags);
        this.tag = tag;
    }

    public LegacyApiRequest(ResponseListener listener, String url, String body, String method, ResponseMode mode) {
        this.url = url;
        this.body = body;
        this.method = method;
        this.listener = listener;
        this.responseMode = mode;
    }

    public LegacyApiRequest(ResponseListener listener, String url, String body, String method, ResponseMode mode, int flags) {
        this.url = url;
        this.body = body;
        this.method = method;
        this.listener = listener;
        this.responseMode = mode;
        this.flags = flags;
    }
}
