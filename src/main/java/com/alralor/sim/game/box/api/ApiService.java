/*
 * Retrofit interface for two endpoints relative to the client's base URL: a GET counter upload
 * with item id and type query parameters, and a text/json POST for user login; both send no-cache
 * headers.
 */
package com.alralor.sim.game.box.api;

import com.alralor.sim.game.box.api.response.EmptyResponse;
import com.alralor.sim.game.box.api.response.SignInInfoResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    @Headers("Cache-Control: no-cache")
    @GET("counter/upload")
    Call<EmptyResponse> counter(@Query("id") String itemId, @Query("type") int type);

    @Headers({"Cache-Control: no-cache", "Content-type:text/json"})
    @POST("user/login")
    Call<SignInInfoResponse> userLogin(@Body RequestBody requestBody);
}
