/*
 * Retrofit multipart upload that sends one file part plus type, user id, level, finish, ink and
 * star fields to save/answers. The int parts go through the request-body converter configured on
 * the Retrofit client, while level is passed as a prepared RequestBody.
 */
package com.alralor.sim.game.box.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileService {

    @Multipart
    @POST("save/answers")
    Call<ResponseBody> uploadAnswers(@Part MultipartBody.Part body,
                                     @Part("type") int type,
                                     @Part("userid") int userid,
                                     @Part("level") RequestBody level,
                                     @Part("finish") int finish,
                                     @Part("ink") int ink,
                                     @Part("star") int star

    );
}
