/*
 * Holds one saved solution and fills it from Gson JSON in two stages. The static parseSolution
 * builds a new instance from a flat response object through a private Builder; it requires a
 * numeric id and copies each other known key only when it is present and not JSON null. The
 * instance method parseCompleteSolutionMap can then overwrite fields in place from two nested
 * objects, queryMap and solutionMapDetail. It leaves any field whose key is absent or null
 * untouched, so values from parseSolution survive. getDateFormatted turns the packed integer date
 * into year-month-day text.
 */
package com.ixnezo.absortio.lotizer.models;

import com.google.gson.JsonObject;

public class SolutionMap {

    /**
     * id and querymapid are boxed Longs, so they stay null on an instance made with new until they
     * are set; parseSolution always sets id, and sets querymapid only when that key is present.
     */
    private Long id;
    private String type;
    private Long querymapid;
    /**
     * Starts false, and parseSolution also leaves it false when the favorite key is absent or
     * null.
     */
    private boolean favorite = false;

    private String vertexgeocoords;
    private String entrygeocoords;
    private String vertexcartcoords;
    private String entrycartcoords;
    /**
     * Date is packed as decimal digits with the year in the highest digits; getDateFormatted shows
     * how the digits are split.
     */
    private int date;
    private int xsize;
    private int ysize;
    private int configurationid;
    private String solution;
    private String routescartcoords;
    private float bearing;
    /**
     * zoom is filled only by parseCompleteSolutionMap or setZoom. Neither parseSolution nor the
     * Builder carries it, so after parseSolution alone it stays 0.
     */
    private float zoom;

    private String mapurl;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public String getVertexgeocoords() {
        return vertexgeocoords;
    }

    public void setVertexgeocoords(String vertexgeocoords) {
        this.vertexgeocoords = vertexgeocoords;
    }

    public String getEntrygeocoords() {
        return entrygeocoords;
    }

    public void setEntrygeocoords(String entrygeocoords) {
        this.entrygeocoords = entrygeocoords;
    }

    public String getRoutescartcoords() {
        return routescartcoords;
    }

    public void setRoutescartcoords(String routescartcoords) {
        this.routescartcoords = routescartcoords;
    }

    public int getXsize() {
        return xsize;
    }

    public void setXsize(int xsize) {
        this.xsize = xsize;
    }

    public int getYsize() {
        return ysize;
    }

    public void setYsize(int ysize) {
        this.ysize = ysize;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getVertexcartcoords() {
        return vertexcartcoords;
    }

    public void setVertexcartcoords(String vertexcartcoords) {
        this.vertexcartcoords = vertexcartcoords;
    }

    public String getEntrycartcoords() {
        return entrycartcoords;
    }

    public void setEntrycartcoords(String entrycartcoords) {
        this.entrycartcoords = entrycartcoords;
    }

    /**
     * Splits the packed date by its digit count. A 7-digit value is read as year, two-digit month
     * and one-digit day. Any other length, including 0 or 8 digits, is read as year, two-digit
     * month and two-digit day. For 1234567 this gives day 7, month 56 and year 1234; for 12345678
     * it gives day 78, month 56 and year 1234. Parts are printed as plain ints with no zero
     * padding, giving 1234-56-7 and 1234-56-78, and a date of 0 gives 0-0-0.
     */
    public String getDateFormatted() {
        // The string form is used only to count digits.
        String queryDate = date+"";
        int year;
        int month;
        int day;
        if (queryDate.length() == 7) {
            day = date % 10;
            month = (date % 1000 - day) / 10;
            // Removing the month and day digits leaves the year times 1000: 1234567 - 567 =
            // 1234000, and 1234000 / 1000 = 1234.
            year = (date - ((month * 10) + day)) / 1000;
        } else {
            day = date % 100;
            month = (date % 10000 - day) / 100;
            // The same step with a two-digit day: 12345678 - 5678 = 12340000, and 12340000 / 10000
            // = 1234.
            year = (date - ((month * 100) + day)) / 10000;
        }
        return year + "-" + month + "-" + day;
    }

    public Long getQuerymapid() {
        return querymapid;
    }

    public void setQuerymapid(Long querymapid) {
        this.querymapid = querymapid;
    }

    public int getConfigurationid() {
        return configurationid;
    }

    public void setConfigurationid(int configurationid) {
        this.configurationid = configurationid;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public String getMapurl() {
        return mapurl;
    }

    public void setMapurl(String mapurl) {
        this.mapurl = mapurl;
    }

    /**
     * Collects parsed values for parseSolution, starting from the required id; each method stores
     * one value and returns this for chaining. It has no zoom field.
     */
    private static class Builder {
        private Long mId;
        private String mType;
        private Long mQueryMapId;
        private boolean mFavorite;
        private String mMapurl;

        private String mVertexgeocoords;
        private String mEntrygeocoords;
        private String mVertexcartcoords;
        private String mEntrycartcoords;
        private int mDate;
        private int mXsize;
        private int mYsize;
        private int mConfigurationId;
        private String mSolution;
        private String mRoutescartcoords;
        private float mBearing;

        Builder(Long id) {
            mId = id;
        }

        Builder type(String type) {
            mType = type;
            return this;
        }

        Builder querymapid(Long querymapid) {
            mQueryMapId = querymapid;
            return this;
        }

        Builder favorite(boolean favorite) {
            mFavorite = favorite;
            return this;
        }

        Builder vertexgeocoords(String vertexgeocoords) {
            mVertexgeocoords = vertexgeocoords;
            return this;
        }

        Builder entrygeocoords(String entrygeocoords) {
            mEntrygeocoords = entrygeocoords;
            return this;
        }

        Builder vertexcartcoords(String vertexcartcoords) {
            mVertexcartcoords = vertexcartcoords;
            return this;
        }

        Builder entrycartcoords(String entrycartcoords) {
            mEntrycartcoords = entrycartcoords;
            return this;
        }

        Builder date(int date) {
            mDate = date;
            return this;
        }

        Builder xsize(int xsize) {
            mXsize = xsize;
            return this;
        }

        Builder ysize(int ysize) {
            mYsize = ysize;
            return this;
        }

        Builder configurationid(int configurationid) {
            mConfigurationId = configurationid;
            return this;
        }

        Builder solution(String solution) {
            mSolution = solution;
            return this;
        }

        Builder routescartcoords(String routescartcoords) {
            mRoutescartcoords = routescartcoords;
            return this;
        }

        Builder bearing(float bearing) {
            mBearing = bearing;
            return this;
        }

        Builder mapurl(String mapurl) {
            this.mMapurl = mapurl;
            return this;
        }

        /**
         * Creates a fresh SolutionMap on each call and copies every collected value through the
         * setters, so keys never set arrive as null, false or 0; zoom keeps its field default of
         * 0.
         */
        public SolutionMap build() {
            SolutionMap solutionMap = new SolutionMap();
            solutionMap.setId(mId);
            solutionMap.setType(mType);
            solutionMap.setQuerymapid(mQueryMapId);
            solutionMap.setFavorite(mFavorite);
            solutionMap.setMapurl(mMapurl);

            solutionMap.setVertexgeocoords(mVertexgeocoords);
            solutionMap.setEntrygeocoords(mEntrygeocoords);
            solutionMap.setVertexcartcoords(mVertexcartcoords);
            solutionMap.setEntrycartcoords(mEntrycartcoords);
            solutionMap.setDate(mDate);
            solutionMap.setXsize(mXsize);
            solutionMap.setYsize(mYsize);
            solutionMap.setConfigurationid(mConfigurationId);
            solutionMap.setSolution(mSolution);
            solutionMap.setRoutescartcoords(mRoutescartcoords);
            solutionMap.setBearing(mBearing);
            return solutionMap;
        }

    }

    /**
     * Reads id plus fifteen optional keys from a flat response object; zoom is not among them. The
     * result is a new instance whose fields parseCompleteSolutionMap can later overwrite.
     */
    public static SolutionMap parseSolution(JsonObject responseObject) {

        // The id key is required. A missing key makes Gson's get return null and throws a
        // NullPointerException, and a JSON null or non-numeric id throws as well, all before any
        // other key is read.
        SolutionMap.Builder algorithmSolutionBuilder = new SolutionMap.Builder(responseObject.get("id").getAsLong());

        // Every optional key follows one pattern: it is skipped when absent or JSON null, so the
        // builder keeps its default; otherwise a Gson getAs call converts it and throws if the
        // value cannot be converted.
        if (responseObject.has("type") && !responseObject.get("type").isJsonNull()) {
            algorithmSolutionBuilder.type(responseObject.get("type").getAsString());
        }
        if (responseObject.has("querymapid") && !responseObject.get("querymapid").isJsonNull()) {
            algorithmSolutionBuilder.querymapid(responseObject.get("querymapid").getAsLong());
        }
        if (responseObject.has("favorite") && !responseObject.get("favorite").isJsonNull()) {
            algorithmSolutionBuilder.favorite(responseObject.get("favorite").getAsBoolean());
        }
        if (responseObject.has("mapurl") && !responseObject.get("mapurl").isJsonNull()) {
            algorithmSolutionBuilder.mapurl(responseObject.get("mapurl").getAsString());
        }
        if (responseObject.has("vertexgeocoords") && !responseObject.get("vertexgeocoords").isJsonNull()) {
            algorithmSolutionBuilder.vertexgeocoords(responseObject.get("vertexgeocoords").getAsString());
        }
        if (responseObject.has("entrygeocoords") && !responseObject.get("entrygeocoords").isJsonNull()) {
            algorithmSolutionBuilder.entrygeocoords(responseObject.get("entrygeocoords").getAsString());
        }
        if (responseObject.has("vertexcartcoords") && !responseObject.get("vertexcartcoords").isJsonNull()) {
            algorithmSolutionBuilder.vertexcartcoords(responseObject.get("vertexcartcoords").getAsString());
        }
        if (responseObject.has("entrycartcoords") && !responseObject.get("entrycartcoords").isJsonNull()) {
            algorithmSolutionBuilder.entrycartcoords(responseObject.get("entrycartcoords").getAsString());
        }
        // date arrives as the packed integer that getDateFormatted later splits.
        if (responseObject.has("date") && !responseObject.get("date").isJsonNull()) {
            algorithmSolutionBuilder.date(responseObject.get("date").getAsInt());
        }
        if (responseObject.has("xsize") && !responseObject.get("xsize").isJsonNull()) {
            algorithmSolutionBuilder.xsize(responseObject.get("xsize").getAsInt());
        }
        if (responseObject.has("ysize") && !responseObject.get("ysize").isJsonNull()) {
            algorithmSolutionBuilder.ysize(responseObject.get("ysize").getAsInt());
        }
        if (responseObject.has("configurationid") && !responseObject.get("configurationid").isJsonNull()) {
            algorithmSolutionBuilder.configurationid(responseObject.get("configurationid").getAsInt());
        }
        if (responseObject.has("solution") && !responseObject.get("solution").isJsonNull()) {
            algorithmSolutionBuilder.solution(responseObject.get("solution").getAsString());
        }
        if (responseObject.has("routescartcoords") && !responseObject.get("routescartcoords").isJsonNull()) {
            algorithmSolutionBuilder.routescartcoords(responseObject.get("routescartcoords").getAsString());
        }
        if (responseObject.has("bearing") && !responseObject.get("bearing").isJsonNull()) {
            algorithmSolutionBuilder.bearing(responseObject.get("bearing").getAsFloat());
        }

        return algorithmSolutionBuilder.build();
    }


    /**
     * Updates this instance in place instead of returning a new one. Fields are overwritten only
     * for keys present and not JSON null inside each nested object; id, type, querymapid,
     * favorite, mapurl and date are never touched. If queryMap or solutionMapDetail holds
     * something other than a JSON object, getAsJsonObject throws.
     */
    public void parseCompleteSolutionMap(JsonObject responseObject) {
        // The whole queryMap block is skipped when that key is absent or null, leaving the nine
        // fields below as they were.
        if (responseObject.has("queryMap") && !responseObject.get("queryMap").isJsonNull()) {
            JsonObject jsonMapQuery = responseObject.get("queryMap").getAsJsonObject();

            if (jsonMapQuery.has("vertexgeocoords") && !jsonMapQuery.get("vertexgeocoords").isJsonNull()) {
                this.vertexgeocoords = jsonMapQuery.get("vertexgeocoords").getAsString();
            }
            if (jsonMapQuery.has("entrygeocoords") && !jsonMapQuery.get("entrygeocoords").isJsonNull()) {
                this.entrygeocoords = jsonMapQuery.get("entrygeocoords").getAsString();
            }
            if (jsonMapQuery.has("vertexcartcoords") && !jsonMapQuery.get("vertexcartcoords").isJsonNull()) {
                this.vertexcartcoords = jsonMapQuery.get("vertexcartcoords").getAsString();
            }
            if (jsonMapQuery.has("entrycartcoords") && !jsonMapQuery.get("entrycartcoords").isJsonNull()) {
                this.entrycartcoords = jsonMapQuery.get("entrycartcoords").getAsString();
            }
            if (jsonMapQuery.has("xsize") && !jsonMapQuery.get("xsize").isJsonNull()) {
                this.xsize = jsonMapQuery.get("xsize").getAsInt();
            }
            if (jsonMapQuery.has("ysize") && !jsonMapQuery.get("ysize").isJsonNull()) {
                this.ysize = jsonMapQuery.get("ysize").getAsInt();
            }
            if (jsonMapQuery.has("configurationid") && !jsonMapQuery.get("configurationid").isJsonNull()) {
                this.configurationid = jsonMapQuery.get("configurationid").getAsInt();
            }
            if (jsonMapQuery.has("bearing") && !jsonMapQuery.get("bearing").isJsonNull()) {
                this.bearing = jsonMapQuery.get("bearing").getAsFloat();
            }
            // This is the only place zoom is read from JSON.
            if (jsonMapQuery.has("zoom") && !jsonMapQuery.get("zoom").isJsonNull()) {
                this.zoom = jsonMapQuery.get("zoom").getAsFloat();
            }
        }

        // solutionMapDetail supplies only the solution text and the route coordinates. The same
        // two fields can also come from parseSolution, and whichever call runs last decides their
        // values.
        if (responseObject.has("solutionMapDetail") && !responseObject.get("solutionMapDetail").isJsonNull()) {
            JsonObject jsonMapDetail = responseObject.get("solutionMapDetail").getAsJsonObject();

            if (jsonMapDetail.has("solution") && !jsonMapDetail.get("solution").isJsonNull()) {
                this.solution = jsonMapDetail.get("solution").getAsString();
            }
            if (jsonMapDetail.has("routescartcoords") && !jsonMapDetail.get("routescartcoords").isJsonNull()) {
                this.routescartcoords = jsonMapDetail.get("routescartcoords").getAsString();
            }
        }
    }

}
