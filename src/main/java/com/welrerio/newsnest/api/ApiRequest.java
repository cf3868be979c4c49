/*
 * Retrofit endpoints for post listings; each returns the raw ResponseBody wrapped in
 * ErrorCallback.MyCall, so callers parse the JSON themselves.
 */
package com.welrerio.newsnest.api;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiRequest {

    @GET(ApiURL.HOMEMAIN_GET_URL)
    ErrorCallback.MyCall<ResponseBody> homeurl(
            @Query("per_page") int per_page,
            @Query("&order_by=desc") String order);


    @GET(ApiURL.HOMEMAIN_GET_URLNEW)
    ErrorCallback.MyCall<ResponseBody> homeurlnew(
            @Query("page") int page);

    /**
     * The category id is passed as a string in the categories query parameter to filter posts.
     */
    @GET(ApiURL.DATA_GET_URL)
    ErrorCallback.MyCall<ResponseBody> CATEURL(
            @Query("categories") String id,
            @Query("per_page") int per_page,
            @Query("order_by=desc") String order);

}
