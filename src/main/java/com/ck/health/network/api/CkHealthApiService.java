/*
 * Declares the app server's Retrofit calls. Each relative path is resolved against the base URL,
 * so one service talks to whichever server that URL names. Calls typed with a model are parsed
 * into it by the converter, while ResponseBody calls hand the raw body to the caller.
 */
package com.ck.health.network.api;

import com.ck.health.network.api.model.base.BaseModel;
import com.ck.health.network.api.model.createmove.CreateMoveModel;
import com.ck.health.network.api.model.postmove.PostMoveModel;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/** The app server's calls, one path each under the base URL. */
public interface CkHealthApiService {
    @POST("fcm/token")
    Call<BaseModel> sendFCMToken(@Body RequestBody body);

    @POST("push/test")
    Call<BaseModel> sendPushTest(@Body RequestBody body);

    /**
     * Sends the file as one part and each map entry as a named text part of the same multipart
     * request.
     */
    @Multipart
    @POST("move/image/upload")
    Call<ResponseBody> uploadImage(@Part MultipartBody.Part file, @PartMap Map<String, RequestBody> parameters);

    @POST("move/create")
    Call<CreateMoveModel> createWorkout(@Body RequestBody body);

    /**
     * Answers with CreateMoveModel, the same shape as move/create.
     */
    @POST("move/samples")
    Call<CreateMoveModel> sendWorkout(@Body RequestBody body);

    @POST("move/segments")
    Call<PostMoveModel> sendSegments(@Body RequestBody body);

    @POST("move/get")
    Call<PostMoveModel> getWorkData(@Body RequestBody body);

    @POST("move/comment")
    Call<BaseModel> sendComments(@Body RequestBody body);

    @POST("move/delete")
    Call<BaseModel> deleteWorkData(@Body RequestBody body);

    @POST("move/feeling")
    Call<BaseModel> sendFeeling(@Body RequestBody body);

    @POST("move/image/list")
    Call<BaseModel> getImageList(@Body RequestBody body);

    @POST("move/image/get")
    Call<ResponseBody> getImageData(@Body RequestBody body);

    @POST("move/image/delete")
    Call<ResponseBody> delImageData(@Body RequestBody body);

    @POST("terms/save")
    Call<ResponseBody> setStplatCode(@Body RequestBody body);

    @POST("terms/list")
    Call<ResponseBody> getStplatCode(@Body RequestBody body);

    /**
     * This is the only GET call: type becomes a query parameter, so versionCheck("android")
     * requests version?type=android.
     */
    @GET("version")
    Call<ResponseBody> versionCheck(@Query("type") String type);
}
