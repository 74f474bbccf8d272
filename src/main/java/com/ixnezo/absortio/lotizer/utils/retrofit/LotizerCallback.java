package com.ixnezo.absortio.lotizer.utils.retrofit;

import android.content.Context;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Base of the app's callbacks. Callers override both methods, call super first and show their own
 * messages.
 */
public class LotizerCallback<T> implements Callback<T> {

    public LotizerCallback(Context context) {
    }

    @Override
    public void success(T t, Response response) {
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
