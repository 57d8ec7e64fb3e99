/*
 * Retrofit GET whose full URL is given per call, returning the raw response body.
 */
package com.alralor.sim.game.box.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface DownloadFileService {
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
