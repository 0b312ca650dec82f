/*
 * Builds one Retrofit-backed ApiInterface on the first call and caches it, so every later caller
 * shares that client.
 */
package com.jalravel.wowword.network;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class WowWordApi {

    public static final String BASE_URL = "https://vocab-service.example/";

    private static ApiInterface baseInterface;

    public static ApiInterface getBaseClient(){

        Gson gson = new GsonBuilder()
                .setLenient()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        if (baseInterface == null) {
            // The wowword.backend system property can override the base URL. The scalars converter
            // is registered before Gson because Retrofit uses the first converter that accepts a
            // type, so String bodies are not JSON-quoted.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("wowword.backend", BASE_URL))
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            baseInterface =  retrofit.create(ApiInterface.class);

        }

        return baseInterface;
    }
}
