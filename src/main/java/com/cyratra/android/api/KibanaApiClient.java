/*
 * Lazily builds a Retrofit service for posting JSON events. A call that finds no cached service
 * assembles an OkHttp client with 60-second timeouts, a lenient Gson converter and the base URL.
 * It then stores the generated service in a static field, which later calls return as is.
 */
package com.cyratra.android.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the service used to send events to the analytics endpoint.
 */
class KibanaApiClient {

    private static final String BASE_URL = "https://events.example";

    /**
     * Null until getKibanaApiService first runs; set there by the call that finds it null and
     * returned on every later call.
     */
    private static KibanaApiService kibanaApiService;

    public static KibanaApiService getKibanaApiService() {
        if (kibanaApiService == null) {
            // Read and connect timeouts each allow up to 60 seconds before the call fails with a
            // timeout IOException.
            OkHttpClient kibanaClient = new OkHttpClient.Builder().
                    readTimeout(60, TimeUnit.SECONDS).
                    connectTimeout(60, TimeUnit.SECONDS).
                    // passes every request through unchanged:
                    addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            return chain.proceed(chain.request().newBuilder().build());
                        }
                    }).
                    build();

            // Gson:
            Gson gson = new GsonBuilder().setLenient().create();

            // Retrofit:
            Retrofit kibanaApiRetrofit = new Retrofit.Builder().
                    baseUrl(BASE_URL).
                    client(kibanaClient).
                    addConverterFactory(GsonConverterFactory.create(gson)).
                    build();
            // Retrofit generates the implementation from the interface annotations, resolving its
            // paths against BASE_URL.
            kibanaApiService = kibanaApiRetrofit.create(KibanaApiService.class);
        }
        return kibanaApiService;
    }
}
