/*
 * Stateless helpers shared by screens: runtime location and storage permission requests,
 * half-away-from-zero rounding, and plane geometry on LatLng values that tests whether a tap lies
 * inside a polygon by ray casting or snaps it onto the nearest edge line. Other helpers build the
 * Gson JSON bodies sent with a lot request, map a configuration number to lot and block entries,
 * and copy a SolutionMap into Intent extras. The geometry treats latitude and longitude as flat
 * y/x coordinates without any projection.
 */
package com.ixnezo.absortio.lotizer.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.ixnezo.absortio.lotizer.models.BlockConfigurationEnum;
import com.ixnezo.absortio.lotizer.models.ConfigurationEntry;
import com.ixnezo.absortio.lotizer.models.ConfigurationMatrix;
import com.ixnezo.absortio.lotizer.models.LotConfigurationEnum;
import com.ixnezo.absortio.lotizer.models.LotUser;
import com.ixnezo.absortio.lotizer.models.SolutionMap;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class UtilMethods {

    /**
     * Requests each missing permission in its own call, with request codes 9 to 12 that reach the
     * activity's permission callback, and returns how many were already granted; 4 means nothing
     * was asked. Requests are asynchronous, so the count never reflects answers given to this
     * call.
     */
    public static int checkPermissions(Activity activity) {

        int permissionReviewCounter = 0;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    9);
        } else {
            permissionReviewCounter++;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    10);
        } else {
            permissionReviewCounter++;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    11);
        } else {
            permissionReviewCounter++;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    12);
        } else {
            permissionReviewCounter++;
        }

        return permissionReviewCounter;
    }

    /**
     * Rounds half away from zero by working on the absolute value and restoring the sign: 2.5
     * gives 3, -2.5 gives -3, -2.4 gives -2, whereas Math.round gives -2 for -2.5.
     */
    public static int round(double number) {
        double fractionalPart = Math.abs(number) - (int) Math.abs(number);
        if (fractionalPart < 0.5) {
            return (number < 0) ? -(int) Math.abs(number) : (int) Math.abs(number);
        } else {
            return (number < 0) ? -((int) Math.abs(number) + 1) : (int) Math.abs(number) + 1;
        }
    }

    //------START RayCaster to find interior point in polygon ---------------------------------------------
    public static boolean isPointInPolygon(LatLng tap, List<LatLng> vertices) {
        // Counts crossings of a ray from the tap toward increasing longitude; only consecutive
        // list entries form edges, so the ring is closed only if the last vertex repeats the
        // first.
        int intersectCount = 0;
        for (int j = 0; j < vertices.size() - 1; j++) {
            if (rayCastIntersect(tap, vertices.get(j), vertices.get(j + 1))) {
                intersectCount++;
            }
        }

        return ((intersectCount % 2) == 1); // odd = inside ; even = outside;
    }

    /**
     * Decides whether edge A-B crosses the horizontal line through the tap east of it, with
     * latitude as y and longitude as x.
     */
    private static boolean rayCastIntersect(LatLng tap, LatLng vertA, LatLng vertB) {

        double aY = vertA.latitude;
        double bY = vertB.latitude;
        double aX = vertA.longitude;
        double bX = vertB.longitude;
        double pY = tap.latitude;
        double pX = tap.longitude;

        // Edges partly west of the tap are not rejected here, because their crossing may still lie
        // east; the exact point is computed below.
        if ((aY > pY && bY > pY) || (aY < pY && bY < pY) || (aX < pX && bX < pX)) {
            return false; // a and b can't both be above or below pt.y, and a or b must be east of pt.x
        }

        // Example: A (lat 0, lon 1), B (lat 2, lon 3), tap (lat 1, lon 0) gives m = 1, bee = -1
        // and crossing x = 2, east of 0, so true.
        double m = (aY - bY) / (aX - bX); // Rise over run
        double bee = (-aX) * m + aY; // y = mx + b
        double x = (pY - bee) / m;

        return x > pX;
    }
    //------END RayCaster to find interior point in polygon ---------------------------------------------

    //------Projection on closest line -----------------------------------------------------------------
    public static LatLng projectOnClosestLine(LatLng tap, List<LatLng> vertices) {

        // Scans every edge, including the closing one from the last vertex to the first via the
        // modulo, keeping the one whose infinite line lies nearest; the start value only has to
        // exceed any real distance in degrees.
        double minorDistance = 1000000;
        int closestLineIndex = -1;
        for (int j = 0; j < vertices.size(); j++) {
            double distance = findDistance(tap, vertices.get(j), vertices.get((j + 1) % vertices.size()));
            if (distance < minorDistance) {
                minorDistance = distance;
                closestLineIndex = j;
            }
        }

        // The result is the foot of the perpendicular on that edge's line, which can lie beyond
        // the edge's end points.
        return findIntersection(tap, vertices.get(closestLineIndex), vertices.get((closestLineIndex + 1) % vertices.size()));
    }

    /**
     * Perpendicular distance from the tap to the infinite line through both points. Example:
     * points (lat 0, lon 0) and (lat 0, lon 2), tap (lat 1, lon 1): numerator |2*1 - 0 + 0 - 0| =
     * 2, denominator 2, distance 1.
     */
    private static double findDistance(LatLng tap, LatLng initialPoint, LatLng finalPoint) {

        double x0 = tap.latitude;
        double y0 = tap.longitude;
        double x1 = initialPoint.latitude;
        double y1 = initialPoint.longitude;
        double x2 = finalPoint.latitude;
        double y2 = finalPoint.longitude;

        double numerator = Math.abs((y2 - y1) * x0 - (x2 - x1) * y0 + x2 * y1 - y2 * x1);
        double denominator = Math.sqrt(Math.pow(y2 - y1, 2) + Math.pow(x2 - x1, 2));

        return numerator / denominator;
    }

    /**
     * Intersects the edge's line y = m x + b1 with the perpendicular through the tap, slope -1/m,
     * taking longitude as x and latitude as y. Example: edge (0,0) to (2,2), tap (lat 0, lon 2): m
     * = 1, b1 = 0, slope -1, b2 = 2, x = 1, y = 1.
     */
    private static LatLng findIntersection(LatLng tap, LatLng initialPoint, LatLng finalPoint) {

        double m = (finalPoint.latitude - initialPoint.latitude) / (finalPoint.longitude - initialPoint.longitude); //line slope (closest)
        double b1 = finalPoint.latitude - m * finalPoint.longitude; // y = mx + b -> y - mx = b
        double projectionM = -1 / m; // perpendicular through the tap
        double b2 = tap.latitude - projectionM * tap.longitude;
        double x = (b1 - b2) / (projectionM - m);
        double y = projectionM * x + b2;

        // Latitude comes first, so y is passed before x.
        return new LatLng(y, x);
    }
//------END Projection on closest line -----------------------------------------------------------------

    public static JsonObject generateAlgorithmView(int xSize, int ySize, List<Double> points, List<Double> entry,
                                                   List<Double> origin, List<Double> coordLimits, int selectedConfiguration,
                                                   LotUser user, List<Integer> cartPoints, List<Integer> cartEntry, float bearing) {

        // Request body with grid sizes, geographic and cartesian vertex and entry lists as JSON
        // arrays, origin, coordinate limits, chosen configuration, user id, date, push token and
        // map bearing; user must be non-null since its id is read.
        JsonObject json = new JsonObject();
        json.addProperty("xSize", xSize);
        json.addProperty("ySize", ySize);
        Gson gson = new GsonBuilder().create();

        json.add("vertexgeocoords", gson.toJsonTree(points).getAsJsonArray());
        json.add("entrygeocoords", gson.toJsonTree(entry).getAsJsonArray());
        json.add("vertexcartcoords", gson.toJsonTree(cartPoints).getAsJsonArray());
        json.add("entrycartcoords", gson.toJsonTree(cartEntry).getAsJsonArray());
        json.add("origincoords", gson.toJsonTree(origin).getAsJsonArray());
        json.add("coordLimits", gson.toJsonTree(coordLimits).getAsJsonArray());

        json.addProperty("selectedConfiguration", selectedConfiguration);
        json.addProperty("userId", user.getId());

        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH); //0 - based
        int year = calendar.get(Calendar.YEAR);
        // Packs the date as yyyymmdd: month index 2 and day 7 add 307 to year * 10000, the same
        // encoding currentDate returns.
        int intDate = (year * 10000) + (month + 1) * 100 + day; // 0 - based month
        json.addProperty("intDate", intDate);
        json.addProperty("fcmToken", FirebaseInstanceId.getInstance().getToken());
        json.addProperty("bearing", bearing);
        return json;
    }

    /**
     * Query body made of the user id plus today's yyyymmdd date.
     */
    public static JsonObject generateResponseQueryView(int userId) {
        JsonObject json = new JsonObject();
        json.addProperty("date", currentDate());
        json.addProperty("userId", userId);
        return json;
    }

    /**
     * Gson writes a null id as a JSON null rather than omitting the key.
     */
    public static JsonObject generateFavoriteView(Long id, boolean isfavorite) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("isfavorite", isfavorite);
        return json;
    }

    /**
     * Skips element 0, parses each remaining non-empty string as an int and drops empty ones,
     * keeping order. Example: {"a", "4", "", "7"}: 4 lands in slot 0, the empty entry raises
     * counter to 1, 7 lands in slot 3-1-1 = 1, and trimming to length 2 gives {4, 7}. Non-numeric
     * text throws NumberFormatException.
     */
    public static int[] interpretNonOrhtogonalBuilding(String[] sides) {

        int[] building;

        building = new int[sides.length - 1];
        int counter = 0;
        for (int i = 1 ; i < sides.length; i++) {
            if (!sides[i].isEmpty()) {
                // Subtracting counter shifts later values left over the gaps from empty entries.
                building[i - counter - 1] = Integer.parseInt(sides[i]);
            } else {
                counter++;
            }
        }
        if (counter > 0) {
            int[] temp = new int[sides.length - 1 - counter];
            // Trailing unused slots are cut so the array holds only parsed values.
            System.arraycopy(building, 0, temp, 0, temp.length);
            building = temp;
        }

        return building;
    }

    /**
     * Sets the stored locale code as the JVM default and pushes it into the activity's base
     * context resources, so later resource lookups use it.
     */
    public static void updateLocale(Activity activity) {
        String localeType = SharedPreferencesManager.getInstance(activity).getLocale();
        Locale locale = new Locale(localeType);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Splits a key into the part above the last four digits and those digits: 30512 gives {3,
     * 512}; a negative key gives negative parts since division truncates toward zero.
     */
    public static int[] breakKey(Integer key) {
        int[] data ;
        data = new int[2];
        int firstPart = key / (10000);
        data[0] = firstPart;
        data[1] = key - (firstPart * 10000);
        return data;
    }

    /**
     * The dialog is returned unshown and cannot be cancelled by the user, so the caller must show
     * and dismiss it.
     */
    public static ProgressDialog createProgressDialog(Activity activity, String message) {

        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        return progressDialog;
    }

    /**
     * Copies the solution's fields into extras under bundle_ keys; the receiving activity must
     * read the same keys with matching types.
     */
    public static void fillSolutionIntent(Intent intent, SolutionMap solutionMap) {

        intent.putExtra("bundle_solution_type", solutionMap.getType());
        intent.putExtra("bundle_xSize", solutionMap.getXsize());
        intent.putExtra("bundle_ySize", solutionMap.getYsize());
        intent.putExtra("bundle_ResultString", solutionMap.getSolution());
        intent.putExtra("bundle_configuration_id", solutionMap.getConfigurationid());
        intent.putExtra("bundle_routes", solutionMap.getRoutescartcoords());
        intent.putExtra("bundle_entry_coords", solutionMap.getEntrygeocoords());
        intent.putExtra("bundle_vertex_coords", solutionMap.getVertexgeocoords());
        intent.putExtra("bundle_coordinates_entrance_pixel", solutionMap.getEntrycartcoords());
        intent.putExtra("bundle_coordinates_vertices_pixel", solutionMap.getVertexcartcoords());
    }

    /**
     * Numbers 1 to 4 map to a common and a matrix entry, and only 2 sets a second matrix lot; any
     * other number leaves both entries null inside the returned matrix.
     */
    public static ConfigurationMatrix configure(int selectedConfiguration) {

        ConfigurationEntry commonConfiguration = null;
        ConfigurationEntry matrixConfiguration = null;

        if (selectedConfiguration == 1) {
            commonConfiguration = new ConfigurationEntry(LotConfigurationEnum.COMMON_LOT_90, null,
                    BlockConfigurationEnum.COMMON_BLOCK_90);
            matrixConfiguration = new ConfigurationEntry(LotConfigurationEnum.MATRIX_LOT_90_1, null,
                    BlockConfigurationEnum.MATRIX_BLOCK_90);
        } else if (selectedConfiguration == 2) {
            commonConfiguration = new ConfigurationEntry(LotConfigurationEnum.COMMON_LOT_120, null,
                    BlockConfigurationEnum.COMMON_BLOCK_120);
            matrixConfiguration = new ConfigurationEntry(LotConfigurationEnum.MATRIX_LOT_120_1, LotConfigurationEnum.MATRIX_LOT_120_2,
                    BlockConfigurationEnum.MATRIX_BLOCK_120);
        } else if (selectedConfiguration == 3) {
            commonConfiguration = new ConfigurationEntry(LotConfigurationEnum.COMMON_LOT_150, null,
                    BlockConfigurationEnum.COMMON_BLOCK_150);
            matrixConfiguration = new ConfigurationEntry(LotConfigurationEnum.MATRIX_LOT_150_1, null,
                    BlockConfigurationEnum.MATRIX_BLOCK_150);
        } else if (selectedConfiguration == 4) {
            commonConfiguration = new ConfigurationEntry(LotConfigurationEnum.COMMON_LOT_200, null,
                    BlockConfigurationEnum.COMMON_BLOCK_200);
            matrixConfiguration = new ConfigurationEntry(LotConfigurationEnum.MATRIX_LOT_200_1, null,
                    BlockConfigurationEnum.MATRIX_BLOCK_200);
        }

        return new ConfigurationMatrix(commonConfiguration, matrixConfiguration);
    }

    /**
     * Uses the device's default time zone, so the yyyymmdd value follows local midnight.
     */
    public static int currentDate() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH); //0 - based
        int year = calendar.get(Calendar.YEAR);
        return (year * 10000) + (month + 1) * 100 + day; // 0 - based month
    }

    /**
     * Null or empty input is rejected before the pattern runs.
     */
    public static boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * Long snackbar whose action opens the system details screen for the package named in the URI;
     * messageColor is not applied by this code.
     */
    public static void showSnackbar(Activity context, View coordinatorLayout, String messageTitle, int messageColor, String optionalMessage, int optionColor) {

        Snackbar snackbar = Snackbar.make(coordinatorLayout, messageTitle, Snackbar.LENGTH_LONG)
                .setAction(optionalMessage, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myAppSettings = new Intent
                                (Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.ixnezo.absortio.lotizer"));
                        context.startActivity(myAppSettings);
                    }
                });
        snackbar.getView();
        snackbar.setActionTextColor(optionColor);
        snackbar.show();
    }

}
