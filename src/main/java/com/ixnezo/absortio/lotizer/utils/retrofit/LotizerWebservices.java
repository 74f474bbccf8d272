/*
 * Declares the lotizer server's REST calls for Retrofit 1, which builds the implementation in
 * RestClient. Each method returns void and reports through its Callback. With Retrofit 1 on
 * Android, that callback runs on the main thread, so callers can touch views directly. Calls take
 * a JsonObject body or path and query values, and get back a JSON object or, for the list calls, a
 * JSON array.
 */
package com.ixnezo.absortio.lotizer.utils.retrofit;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The lotizer server's REST API. The first argument of every call is the Authorization header.
 */
public interface LotizerWebservices {

    @POST("/users")
    void createUser(@Header("Authorization") String authorization, @Body JsonObject user, Callback<JsonObject> callback);

    @POST("/users/authenticate")
    void authenticateUser(@Header("Authorization") String authorization, @Body JsonObject credentials, Callback<JsonObject> callback);

    /**
     * Sends the drawn zone as a JSON body and gets the computed solution back as one object.
     */
    @POST("/algorithm")
    void fullAlgorithm(@Header("Authorization") String authorization, @Body JsonObject zone, Callback<JsonObject> callback);

    /**
     * A POST that returns an array, one element per current solution matching the body.
     */
    @POST("/solutions/current")
    void currentSolutionsCall(@Header("Authorization") String authorization, @Body JsonObject query, Callback<JsonArray> callback);

    /**
     * The solution id goes into the path and querymapid goes into the query string.
     */
    @GET("/solutions/{id}")
    void currentSolutionsMap(@Header("Authorization") String authorization, @Path("id") Long id, @Query("querymapid") Long querymapid, Callback<JsonObject> callback);

    @GET("/users/{userId}/solutions")
    void userSolutionsGallery(@Header("Authorization") String authorization, @Path("userId") int userId, Callback<JsonArray> callback);

    @GET("/users/{userId}/favorites")
    void userSolutionsFavorites(@Header("Authorization") String authorization, @Path("userId") int userId, Callback<JsonArray> callback);

    /**
     * Marks or unmarks a favourite through a PUT whose body names the solution.
     */
    @PUT("/solutions/favorite")
    void isFavoriteSolution(@Header("Authorization") String authorization, @Body JsonObject favorite, Callback<JsonObject> callback);

    /**
     * The solution id goes into the path; the answer arrives as an object.
     */
    @DELETE("/solutions/{id}")
    void deleteSolution(@Header("Authorization") String authorization, @Path("id") Long id, Callback<JsonObject> callback);

    @PUT("/solutions/image")
    void updateSolutionMapImageLocation(@Header("Authorization") String authorization, @Body JsonObject imageLocation, Callback<JsonObject> callback);
}
