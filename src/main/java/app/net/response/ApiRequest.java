/*
 * Describes one HTTP call, sends it, and passes the outcome to a ResponseListener as an
 * ApiResponse, timing the call with Firebase Performance. A Builder collects url, method, body,
 * flags and listener, and the constructor copies them and creates the timers. send() hands
 * everything to ApiManagerAsync on API 19 and below. Otherwise it builds a Retrofit ApiService and
 * subscribes to the matching call, and each of these paths ends in deliverResponse, which notifies
 * the listener and then stops the timers.
 */
package app.net.response;

import android.annotation.SuppressLint;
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

public class ApiRequest {

    public String url;
    public String body;
    public String method;
    public Option tag;
    public int flags;
    /**
     * A value of 2 selects buildRetrofitV2 in send(), and any other value uses buildRetrofit; the
     * constructor replaces this default with the builder's value.
     */
    public int apiVersion = 1;
    public HttpMetric metric;
    public Trace trace;
    public ResponseListener listener;

    public ApiRequest(Builder builder) {
        this.url = builder.url;
        this.body = builder.body;
        this.method = builder.method;
        this.listener = builder.listener;
        this.flags = builder.flags;
        this.tag = builder.tag;
        String traceName = AppUtils.toTraceName(url);
        // A trace exists only when toTraceName returns a non-empty name, so trace can stay null
        // and each later use checks for that.
        if (AppUtils.isNotEmpty(traceName)) trace = FirebasePerformance.getInstance().newTrace(traceName);
        // The metric is always created, but it is only started in send() once a Retrofit call
        // exists.
        this.metric = FirebasePerformance.getInstance().newHttpMetric(url, method);
        this.apiVersion = builder.apiVersion;
    }

    /**
     * The listener is called first, and the metric and trace are recorded and stopped only after
     * it returns; failures arrive here as a null body with code -1.
     */
    public void deliverResponse(String body, int code) {
        ApiResponse response = new ApiResponse();
        response.tag = tag;
        response.code = code;
        response.body = body;
        response.flags = flags;
        listener.onResponse(response);
        // Payload size is the byte length in the default charset, so a body of "{}" gives 2; a
        // null or empty body leaves the size unset.
        if (AppUtils.isNotEmpty(body)) {
            byte[] payload = body.getBytes();
            metric.setResponsePayloadSize((long) payload.length);
        }
        metric.setHttpResponseCode(code);
        metric.stop();
        if (trace != null) trace.stop();
    }

    @SuppressLint("CheckResult")
    public void send() {
        try {
            Single<Response<String>> request = null;
            ApiService service;
            // On API 19 and below, the request and both timers go to ApiManagerAsync, and nothing
            // below runs.
            if (Build.VERSION.SDK_INT <= 19) {
                ApiManagerAsync task = new ApiManagerAsync(url,
                        body,
                        method,
                        flags,
                        tag,
                        listener,
                        metric,
                        trace, apiVersion);
                task.execute();
                return;
            } else {
                if (apiVersion == 2) {
                    service = ApiUtils.buildRetrofitV2(true, apiVersion).create(ApiService.class);
                } else {
                    service = ApiUtils.buildRetrofit(true, apiVersion).create(ApiService.class);
                }
            }
            // Any other method leaves request null and ends in deliverResponse(null, -1); a null
            // method makes the String switch throw, and the catch turns that into the same result.
            switch (method) {
                case "GET":
                    request = service.get(url);
                    break;
                case "POST":
                    request = service.post(url, body);
                    break;
                case "PUT":
                    request = service.put(url, body);
                    break;
                case "PATCH":
                    request = service.patch(url, body);
                    break;
            }
            if (request != null) {
                if (trace != null) {
                    trace.start();
                }
                // start the http metric timer
                metric.start();
                // Subscription runs on the io scheduler and delivery on the main thread, so the
                // listener is called from the main thread.
                request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Response<String>>() {
                    @Override
                    public void onSubscribe(Disposable d2) {
                    }

                    @Override
                    public void onSuccess(Response<String> t) {
                        // Retrofit delivers non-2xx replies here as well, so the listener gets the
                        // real status code, with body() null for those replies.
                        deliverResponse(t.body(), t.code());
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logMessage(e.getMessage(), false);
                        // Errors carry no HTTP status, so -1 marks them.
                        deliverResponse(null, -1);
                    }
                });
            } else {
                deliverResponse(null, -1);
            }
        } catch (Exception e) {
            AppLog.logException(e);
            deliverResponse(null, -1);
        }
    }

    public static class Builder {
        public ResponseListener listener;
        public String url;
        public String body;
        public String method;
        public int flags;
        public Option tag;
        public int apiVersion;

        public Builder setResponseListener(ResponseListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        /** The flags the response carries back to the listener. */
        public Builder setTag(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder setURL(String url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        /**
         * tag and apiVersion have no setter and are read from the public fields, so apiVersion is
         * 0 unless it is assigned directly.
         */
        public ApiRequest build() {
            return new ApiRequest(this);
        }
    }
}
