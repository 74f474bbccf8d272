/*
 * Persists the signed-in user as a JSON string and a locale code in one private preferences file,
 * behind a single shared instance. saveUser stores raw JSON that getUser parses back into a
 * LotUser on every call, and isUserLogged only checks whether that parse yields a user.
 */
package com.ixnezo.absortio.lotizer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnezo.absortio.lotizer.models.LotUser;

public class SharedPreferencesManager {
    private final SharedPreferences mPreferences;
    private static final String PREFERENCES_NAME = "blcc";

    private static final String CURRENT_USER = "current_user";
    private static final String CURRENT_LOCALE = "current_locale";

    /**
     * Created on the first getInstance call; Contexts passed to later calls are ignored.
     */
    private static SharedPreferencesManager self = null;

    private SharedPreferencesManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesManager getInstance(Context context) {
        if (self == null) {
            self = new SharedPreferencesManager(context);
        }
        return self;
    }

    public void saveUser(String jsonUserData) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(CURRENT_USER, jsonUserData);
        // apply() writes to disk asynchronously, but the in-memory value is already visible to a
        // following getUser.
        editor.apply();
    }

    public LotUser getUser() {
        JsonParser jsonParser = new JsonParser();
        String userJson = mPreferences.getString(CURRENT_USER, "");
        // An empty string, the default when nothing was saved, means no user; the stored text must
        // be a JSON object or the cast below fails.
        if (!userJson.isEmpty()) {
            JsonObject json = (JsonObject) jsonParser.parse(userJson);
            return LotUser.parseLUser(json);
        }
        return null;
    }

    public void saveLocale(String locale) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(CURRENT_LOCALE, locale);
        editor.apply();
    }

    String getLocale() {
        return mPreferences.getString(CURRENT_LOCALE, "");
    }

    public boolean isUserLogged() {
        return (getUser() != null);
    }

}
