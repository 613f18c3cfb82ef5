/*
 * Sends one HTTP request with Basic authorization and wraps the reply in an ApiResponse. The
 * address is first rewritten through ApiUtils. A connection is then set up for the chosen verb,
 * with a JSON body for POST, PUT and PATCH, and the whole reply is read back as text. The method
 * value is copied into the response flags unchanged. Any exception, or a verb other than the four
 * handled, yields null.
 */
package net.jalvovia;

import android.util.Log;

import app.api.ApiUtils;
import app.net.response.ApiResponse;

import common.util.AppUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {

    /**
     * methodType is matched case-sensitively against "POST", "PUT", "PATCH" and "GET"; any other
     * value leaves urlConnection null. mode selects the credentials.
     */
    public static ApiResponse request(String urlString,String data, String methodType,int method,int mode) {
        try {
            HttpURLConnection urlConnection = null;
            int respCode = 0;
            String credentials = AppUtils.encodeCredentials(mode);
            // The api.base setting, when given, replaces scheme, host and port of the address.
            urlString = ApiUtils.applyApiBase(urlString);
            switch (methodType) {
                case "POST":
                    URL url = new URL(urlString);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestProperty("Authorization", "Basic "+credentials);
                    // The read timeout is 60 000 ms and the connect timeout 65 000 ms; going past
                    // either throws, and the catch turns that into a null result.
                    urlConnection.setReadTimeout(1000* 60);
                    urlConnection.setConnectTimeout(1000* 65);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    // Getting the output stream starts the request, so headers and method must
                    // already be set. A null data makes getBytes throw, which also ends in null.
                    OutputStream os = urlConnection.getOutputStream();
                    os.write(data.getBytes());
                    os.flush();
                    // connect is ignored once the output stream has opened the connection;
                    // getResponseCode then waits for the status line.
                    urlConnection.connect();
                    respCode=urlConnection.getResponseCode();
                    break;
                case "PUT":
                    URL putUrl = new URL(urlString);
                    urlConnection = (HttpURLConnection) putUrl.openConnection();
                    urlConnection.setRequestProperty("Authorization", "Basic "+credentials);
                    urlConnection.setReadTimeout(1000* 60);
                    urlConnection.setConnectTimeout(1000* 65);
                    urlConnection.setRequestMethod("PUT");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    OutputStream putOs = urlConnection.getOutputStream();
                    putOs.write(data.getBytes());
                    putOs.flush();
                    urlConnection.connect();
                    respCode=urlConnection.getResponseCode();
                    break;
                case "PATCH":
                    // PATCH is sent as POST with a method override header
                    URL patchUrl = new URL(urlString);
                    urlConnection = (HttpURLConnection) patchUrl.openConnection();
                    urlConnection.setRequestProperty("Authorization", "Basic "+credentials);
                    urlConnection.setReadTimeout(1000* 60);
                    urlConnection.setConnectTimeout(1000* 65);
                    // The request line says POST and only this header carries PATCH, so the body
                    // is written exactly as in the POST case.
                    urlConnection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    OutputStream patchOs = urlConnection.getOutputStream();
                    patchOs.write(data.getBytes());
                    patchOs.flush();
                    urlConnection.connect();
                    respCode=urlConnection.getResponseCode();
                    break;
                case "GET":
                    URL getUrl = new URL(urlString);
                    urlConnection = (HttpURLConnection) getUrl.openConnection();
                    urlConnection.setRequestProperty("Authorization", "Basic "+credentials);
                    urlConnection.setReadTimeout(1000* 60);
                    urlConnection.setConnectTimeout(1000* 65);
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();
                    respCode=urlConnection.getResponseCode();
                    break;
            }
            if(urlConnection!=null) {
                // For a status of 400 or higher HttpURLConnection throws here instead of returning
                // the error body, so such replies reach the catch and produce null rather than a
                // response carrying that code.
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Every line, the last one included, ends in a carriage return whatever
                    // separator the server used, so "a\nb" becomes "a\rb\r".
                    result.append(line).append('\r');
                }
                reader.close();
                String g=result.toString();
                String respCod=String.valueOf(respCode);
                ApiResponse apiResponse = new ApiResponse();
                // body is set only when the text is not empty; otherwise it keeps the ApiResponse
                // default.
                if (AppUtils.isNotEmpty(result.toString())) {
                    apiResponse.body = result.toString();
                }
                // 0 is only the initial value; the guard keeps the ApiResponse default for the
                // code when no status was read.
                if (respCode != 0){
                    apiResponse.code = respCode;
                }
                apiResponse.flags = method;
                return apiResponse;
            }
        } catch (Exception e) {
            // Every failure, from a malformed address to a timeout or error status, is only logged
            // under tag "a".
            Log.e("a","" + e.toString());
        }
        return null;
    }
}
