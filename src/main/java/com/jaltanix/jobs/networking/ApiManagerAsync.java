/*
 * Sends one HTTP request on a background thread, using the URL, body, method, request type and API
 * version given to the constructor. The returned ApiResponse is tagged with the caller's Option.
 * On the main thread it goes first to the ResponseListener. After that, the Firebase Performance
 * HttpMetric gets the payload size and status code and is stopped, and so is the optional custom
 * Trace.
 */
package com.jaltanix.jobs.networking;

import android.os.AsyncTask;

import com.google.firebase.perf.metrics.HttpMetric;
import com.google.firebase.perf.metrics.Trace;

import app.model2.AppLog;
import app.model2.Option;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;
import net.jalvovia.HttpClient;

import common.util.AppUtils;

public class ApiManagerAsync extends AsyncTask<Void, Void, ApiResponse> {

    /* [START api_process_trace] */
    public int apiVersion = 1;
    public String url;
    public String requestBody;
    public String httpMethod;
    public int requestType;
    public ResponseListener responseListener;
    public Option option;
    public HttpMetric httpMetric;
    public Trace apiManualTrace;

    public ApiManagerAsync(String url, String requestBody, String httpMethod, int requestType, Option option, ResponseListener responseListener, HttpMetric httpMetric, Trace apiManualTrace, int apiVersion) {
        this.url = url;
        this.requestBody = requestBody;
        this.httpMethod = httpMethod;
        this.requestType = requestType;
        this.option = option;
        this.responseListener = responseListener;
        this.httpMetric = httpMetric;
        this.apiManualTrace = apiManualTrace;
        this.apiVersion = apiVersion;
    }

    @Override
    public ApiResponse doInBackground(Void... voids) {
        // May return null; the tag is then skipped and the listener receives null.
        ApiResponse response = HttpClient.request(url, requestBody, httpMethod, requestType, apiVersion);
        if(response != null){
            response.tag = option;
        }
        return response;
    }

    @Override
    public void onPostExecute(ApiResponse response) {
        // Outside the try, so an exception thrown by the listener is not caught here and the
        // metrics below are not recorded.
        responseListener.onResponse(response);
        try {
            // Get the payload/response from the HTTP request.
            String api_response = response.body;
            // API request completed. Stop the HTTP trace.
            if (AppUtils.isNotEmpty(api_response)) {
                // Size is the byte count in the platform default charset. For example, "héllo"
                // gives 6 bytes in UTF-8, not 5.
                httpMetric.setResponsePayloadSize((long) api_response.getBytes().length);
            }
            httpMetric.setHttpResponseCode(response.code);
            httpMetric.stop();

            // Custom API trace needs to be stopped as well.
            if (apiManualTrace != null)
                apiManualTrace.stop();
        }catch (Exception e){
            // A null response or null httpMetric lands here, and neither trace is stopped.
            AppLog.logException(e);
        }
    }
    /* [END api_process_trace] */

}
