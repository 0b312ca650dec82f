/*
 * Describes the backend for Retrofit: every call targets the same engine.php script, and the query
 * key or the POST body decides which action runs. GET methods put their single argument under a
 * key such as archive, intro or post. POST methods send either a ready-made String or a
 * PaymentVerification object serialized by the converter.
 */
package com.jalravel.wowword.network;

import com.jalravel.wowword.models.Archive;
import com.jalravel.wowword.models.Like;
import com.jalravel.wowword.models.PaymentVerification;
import com.jalravel.wowword.models.StatusModel;
import com.jalravel.wowword.models.Term;
import com.jalravel.wowword.models.UserRegistration;
import com.jalravel.wowword.models.Video;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * The leading slash resolves the path against the host root and ignores any path in the base
     * URL.
     */
    @GET("/engine.php?")
    Call<List<Archive>> getArchiveListByCategory(@Query("archive") String category);

    /**
     * A String body is sent as raw text by the scalars converter, so the caller must supply
     * already-formatted JSON to match this Content-Type.
     */
    @Headers("Content-Type: application/json")
    @POST("/engine.php")
    Call<Like> getLike(@Body String data);

    @GET("/engine.php?")
    Call<Video> getIntroVideo(@Query("intro") String token);

    @GET("/engine.php?")
    Call<Video> getHelpVideo(@Query("help") String token);

    @GET("/engine.php?")
    Call<Video> getGoodByeVideo(@Query("goodbye") String token);

    @GET("/engine.php?")
    Call<Video> getPromoVideo(@Query("promo") String token);

    @GET("/engine.php")
    Call<Term> getTermDetails(@Query("post") String postId);

    @GET("/engine.php")
    Call<Term> getLatestPost(@Query("latest_post") String info_update_status, @Query("device") String device_id);

    /**
     * Builds exactly the same request as getLatestPost.
     */
    @GET("/engine.php")
    Call<Term> getLatestCrudePost(@Query("latest_post") String info_update_status, @Query("device") String device_id);

    @Headers("Content-Type: application/json")
    @POST("/engine.php")
    Call<StatusModel> getDeviceVerificationStatus(@Body PaymentVerification data);

    @Headers("Content-Type: application/json")
    @POST("/engine.php")
    Call<StatusModel> getVerificationPin(@Body PaymentVerification data);

    @Headers("Content-Type: application/json")
    @POST("/engine.php")
    Call<StatusModel> newDeviceUpdate(@Body PaymentVerification data);

    @Headers("Content-Type: application/json")
    @POST("/engine.php")
    Call<StatusModel> emailVerification(@Body String data);

    @Headers("Content-Type: application/json")
    @POST("/engine.php")
    Call<UserRegistration> paidUserRegistration(@Body String data);


    @Headers("Content-Type: application/json")
    @POST("/engine.php")
    Call<Like> likePost(@Body String data);

}
