/*
 * Declares a Retrofit 1 endpoint that fetches a JSON list of Flower objects and delivers it
 * asynchronously to the given Callback.
 */
package com.welrerio.newsnest.network;

import com.welrerio.newsnest.model.Flower;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;

public interface api {

    @GET("/.mx/json_data.json/contacts")
    void getData(Callback<List<Flower>> cb);
}
