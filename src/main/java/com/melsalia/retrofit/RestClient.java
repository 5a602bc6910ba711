package com.melsalia.retrofit;

import com.google.gson.Gson;
import com.melsalia.config.Config;

import retrofit.RestAdapter;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

/**
 * Builds the Retrofit services. The adapters are made on each call, so they always use the URLs
 * Config gives at that moment.
 */
public class RestClient {

    /**
     * The backend, with bodies read into the Gson models.
     */
    public static ApiService getApiServicePojo() {
        return create(Config.getBaseURL(), new GsonConverter(new Gson()));
    }

    /**
     * The backend, with bodies handed back as text; for calls typed Callback<String>, such as
     * bookOrder.
     */
    public static ApiService getApiService() {
        return create(Config.getBaseURL(), new StringConverter());
    }

    /**
     * The geocoder at Config.GOOGLE_URL.
     */
    public static ApiService getGoogleApiInterface() {
        // getBaseURL runs Config's init, which also sets GOOGLE_URL when a local server is named.
        Config.getBaseURL();
        return create(Config.GOOGLE_URL, new GsonConverter(new Gson()));
    }

    private static ApiService create(String endpoint, Converter converter) {
        return new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setConverter(converter)
                .build()
                .create(ApiService.class);
    }
}
