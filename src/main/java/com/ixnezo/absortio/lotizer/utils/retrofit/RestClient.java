package com.ixnezo.absortio.lotizer.utils.retrofit;

import android.content.Context;

import retrofit.RestAdapter;

/**
 * Builds the client of the lotizer server. The server's base URL is the system property
 * "lotizer.server.url", http://localhost:8080 when it is not set.
 */
public class RestClient {

    public static final String SERVER_URL_PROPERTY = "lotizer.server.url";
    private static final String DEFAULT_SERVER_URL = "http://localhost:8080";

    private final LotizerWebservices webservices;

    public RestClient() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL))
                .build();
        webservices = restAdapter.create(LotizerWebservices.class);
    }

    /**
     * The context is not needed to build the client; callers that have one pass it.
     */
    public RestClient(Context context) {
        this();
    }

    public LotizerWebservices getWebservices() {
        return webservices;
    }
}
