package com.ixnezo.absortio.lotizer.utils.retrofit;

import android.content.Context;
import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Base of the app's callbacks. Callers override both methods, call super first and show their own
 * messages; this only logs failures.
 */
public class LotizerCallback<T> implements Callback<T> {

    private static final String TAG = "LotizerCallback";

    private final Context context;

    public LotizerCallback(Context context) {
        this.context = context;
    }

    @Override
    public void success(T t, Response response) {
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e(TAG, context.getClass().getSimpleName() + ": " + error.getMessage());
    }
}
