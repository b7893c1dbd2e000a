/*
 * Retrofit interface whose sendEvent posts a JSON object body and expects no response content.
 */
package com.cyratra.android.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

interface KibanaApiService {

    @POST("/putes/mobile")
    Call<Void> sendEvent(@Body JsonObject jsonObject);
}
