/*
 * A Retrofit interface that takes a full URL on each call and returns the raw Response, so non-2xx
 * status codes arrive as values rather than as errors. The three methods that carry a body send
 * the String with a JSON content type.
 */
package app.net.response;

import io.reactivex.Single;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface ApiService {

    @GET
    Single<Response<String>> get(@Url String url);

    @Headers("Content-Type:application/json")
    @PUT
    Single<Response<String>> put(@Url String url, @Body String body);

    @Headers("Content-Type:application/json")
    @POST
    Single<Response<String>> post(@Url String url, @Body String body);

    @Headers("Content-Type:application/json")
    @PATCH
    Single<Response<String>> patch(@Url String url, @Body String body);
}
