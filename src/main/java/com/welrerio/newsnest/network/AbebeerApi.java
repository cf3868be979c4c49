/*
 * Declares one Retrofit 1 endpoint whose BeerResponse result arrives asynchronously through the
 * passed Callback.
 */
package com.welrerio.newsnest.network;

import com.welrerio.newsnest.BeerResponse;

import retrofit.Callback;
import retrofit.http.GET;

public interface AbebeerApi {
  @GET("/10&order_by=desc")
  void getBeer(Callback<BeerResponse> cb);
}
