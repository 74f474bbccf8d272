/*
 * Holds one user account record and converts it to and from Gson JSON objects. parseLUser reads a
 * response object, requires a numeric id and copies each other known key only when it is present
 * and not JSON null. It does this through a private Builder, which then fills a new LotUser
 * through its setters. toJson goes the other way but uses a different key set: it writes no id key
 * and writes the device id under deviceid, while parsing reads cellphoneid. Fields left unset keep
 * Java defaults, null for strings and 0 for ints.
 */
package com.ixnezo.absortio.lotizer.models;

import com.google.gson.JsonObject;

public class LotUser {

    private int id;
    private String username;
    private String password;
    private String deviceId;
    private String fcmToken;
    private String creationgeocoords;
    private int creationdate;
    private int lastlogin;
    private String email;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public String getCreationgeocoords() {
        return creationgeocoords;
    }

    public void setCreationgeocoords(String creationgeocoords) {
        this.creationgeocoords = creationgeocoords;
    }

    public int getCreationdate() {
        return creationdate;
    }

    public void setCreationdate(int creationdate) {
        this.creationdate = creationdate;
    }

    public int getLastlogin() {
        return lastlogin;
    }

    public void setLastlogin(int lastlogin) {
        this.lastlogin = lastlogin;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Collects values for parseLUser, starting from the required id; each method stores one value
     * and returns this so calls can be chained, and a value set twice keeps the last one.
     */
    private static class Builder {
        private int mId;
        private String mUsername;
        private String mPassword;
        private String mDeviceId;
        private String mFcmToken;
        private String mCreationgeocoords;
        private int mCreationdate;
        private int mLastlogin;
        private String mEmail;

        Builder(int id) {
            mId = id;
        }

        Builder username(String username) {
            mUsername = username;
            return this;
        }

        Builder password(String password) {
            mPassword = password;
            return this;
        }

        Builder fcmToken(String fcmToken) {
            mFcmToken = fcmToken;
            return this;
        }

        Builder deviceId(String deviceId) {
            mDeviceId = deviceId;
            return this;
        }

        Builder creationgeocoords(String creationgeocoords) {
            mCreationgeocoords = creationgeocoords;
            return this;
        }

        Builder creationdate(int creationdate) {
            mCreationdate = creationdate;
            return this;
        }

        Builder lastlogin(int lastlogin) {
            mLastlogin = lastlogin;
            return this;
        }

        Builder email(String email) {
            mEmail = email;
            return this;
        }

        /**
         * Copies every collected value, including null and 0 for keys never set, into a fresh
         * LotUser through its setters; each call returns a new object.
         */
        public LotUser build() {
            LotUser lotUser = new LotUser();
            lotUser.setId(mId);
            lotUser.setUsername(mUsername);
            lotUser.setPassword(mPassword);
            lotUser.setDeviceId(mDeviceId);
            lotUser.setFcmToken(mFcmToken);
            lotUser.setCreationgeocoords(mCreationgeocoords);
            lotUser.setCreationdate(mCreationdate);
            lotUser.setLastlogin(mLastlogin);
            lotUser.setEmail(mEmail);
            return lotUser;
        }

    }

    /**
     * Builds a new JsonObject on each call. A null string field is written as JSON null rather
     * than left out, and the int fields are always written, as 0 when unset.
     */
    public JsonObject toJson() {

        // No id key is written, so this output cannot pass the required id lookup in parseLUser.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("username", this.username);
        jsonObject.addProperty("password", this.password);
        // The key here is deviceid, while parseLUser reads the device id from cellphoneid.
        jsonObject.addProperty("deviceid", this.deviceId);
        jsonObject.addProperty("fcmToken", this.fcmToken);
        jsonObject.addProperty("creationgeocoords", this.creationgeocoords);
        jsonObject.addProperty("creationdate", this.creationdate);
        jsonObject.addProperty("lastlogin", this.lastlogin);
        jsonObject.addProperty("email", this.email);

        return jsonObject;
    }

    public static LotUser parseLUser(JsonObject responseObject) {

        // The id key is required. Gson's get returns null for a missing key, so a missing id
        // throws a NullPointerException here. A JSON null or non-numeric id also throws, and all
        // of these happen before any other key is read.
        LotUser.Builder lotUserBuilder = new LotUser.Builder(responseObject.get("id").getAsInt());

        // Each optional key follows the same pattern: it is skipped when absent or JSON null, so
        // the builder keeps its default; otherwise a Gson getAs call converts it and throws if the
        // value cannot be converted.
        if (responseObject.has("username") && !responseObject.get("username").isJsonNull()) {
            lotUserBuilder.username(responseObject.get("username").getAsString());
        }
        if (responseObject.has("password") && !responseObject.get("password").isJsonNull()) {
            lotUserBuilder.password(responseObject.get("password").getAsString());
        }
        if (responseObject.has("fcmToken") && !responseObject.get("fcmToken").isJsonNull()) {
            lotUserBuilder.fcmToken(responseObject.get("fcmToken").getAsString());
        }
        // The device id comes from the cellphoneid key, not from deviceid.
        if (responseObject.has("cellphoneid") && !responseObject.get("cellphoneid").isJsonNull()) {
            lotUserBuilder.deviceId(responseObject.get("cellphoneid").getAsString());
        }
        if (responseObject.has("creationgeocoords") && !responseObject.get("creationgeocoords").isJsonNull()) {
            lotUserBuilder.creationgeocoords(responseObject.get("creationgeocoords").getAsString());
        }
        if (responseObject.has("creationgeocoords") && !responseObject.get("creationgeocoords").isJsonNull()) {
            lotUserBuilder.creationgeocoords(responseObject.get("creationgeocoords").getAsString());
        }
        if (responseObject.has("creationdate") && !responseObject.get("creationdate").isJsonNull()) {
            lotUserBuilder.creationdate(responseObject.get("creationdate").getAsInt());
        }
        if (responseObject.has("lastlogin") && !responseObject.get("lastlogin").isJsonNull()) {
            lotUserBuilder.lastlogin(responseObject.get("lastlogin").getAsInt());
        }
        if (responseObject.has("email") && !responseObject.get("email").isJsonNull()) {
            lotUserBuilder.email(responseObject.get("email").getAsString());
        }

        return lotUserBuilder.build();
    }

}
