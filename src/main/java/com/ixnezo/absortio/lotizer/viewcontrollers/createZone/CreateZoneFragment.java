/*
 * Guides the user through outlining a zone on a hybrid satellite map and handing its geometry to
 * ConfigureZoneActivity. Map taps first add up to ten vertex markers; the generate button turns
 * them into a polygon, measures its bounding box in metres and switches the same button to its
 * configure role; later taps place entry markers. The shared fields chooseEntryPoint and
 * timesEntryPointChoosen decide what a tap and each button do, and the retry button steps them
 * back. On configure, vertex and entry positions are sent both as latitude/longitude lists and as
 * screen pixels shifted to start at zero and scaled to metres. Taps are only handled after a
 * location permission is granted and setMap has run.
 */
package com.ixnezo.absortio.lotizer.viewcontrollers.createZone;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.ixnezo.absortio.lotizer.R;
import com.ixnezo.absortio.lotizer.utils.UtilMethods;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class CreateZoneFragment extends Fragment  implements OnMapReadyCallback {

    /**
     * Null until onMapReady; the click listeners and setMap dereference it, so they depend on the
     * map having loaded first.
     */
    private GoogleMap mGoogleMap;
    private LatLng userLocation;
    /**
     * Stays null until the first location fix; that null test makes the camera jump happen once,
     * and the [latitude, longitude] pair is later sent as bundle_origin_coords.
     */
    private ArrayList<Double> origin = null;

    /**
     * Entry markers in the order they were placed; retry in state 3 removes the first one.
     */
    private List<Marker> entryPoints = new ArrayList<>();
    /**
     * chooseEntryPoint is a step value: 1 while vertices are tapped, 2 after the polygon exists
     * and an entry is awaited, 3 once an entry marker is placed. timesEntryPointChoosen counts
     * placed entries; the map tap handler uses it to allow a second entry and refuse a third.
     */
    private int chooseEntryPoint = 1, timesEntryPointChoosen = 0;

    /**
     * Set by the generate listener; the tap handler reads its points when placing entries, and
     * retry uses it as a flag that the button needs its generate role back.
     */
    private Polygon polygon;

    /**
     * Two roles of one button: ocl_generate_overlay first, then ocl_configure once the polygon is
     * drawn; retry can switch it back.
     */
    private View.OnClickListener ocl_generate_overlay;
    private View.OnClickListener ocl_configure;

    private Button b_generate_configure_overlay, b_retry_point;

    private TextView tv_step_announcement, tv_x_dim, tv_y_dim;

    /**
     * Vertex markers in tap order; that order becomes the polygon's vertex order and the order of
     * every vertex list sent on configure.
     */
    private List<Marker> areaDelimiterMarkers;

    /**
     * Bounding-box spans in metres from rectangularDistance, null until generate runs; they are
     * the scale targets in scaleToRealMeasures.
     */
    private Float xDistance, yDistance;

    /**
     * Filled by rectangularDistance as [max latitude, max longitude, min latitude, min longitude]
     * of the vertices.
     */
    private ArrayList<Double> latlngEdges;

    public static CreateZoneFragment newInstance() {
        return new CreateZoneFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view =  inflater.inflate(R.layout.fragment_create_zone, container, false);
        // setElements must run before setActions: it assigns ocl_generate_overlay, which
        // setActions binds to the button; the other order would bind null.
        setElements(view);
        setActions();
        return view;
    }

    private void setElements(View view) {
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        // A fresh list per created view; retry also replaces it with a new list after
        // mGoogleMap.clear has removed the markers from the map.
        areaDelimiterMarkers = new ArrayList<>();
        b_generate_configure_overlay = view.findViewById(R.id.b_generate_configure_overlay);
        b_retry_point = view.findViewById(R.id.b_retry_point);

        tv_step_announcement = view.findViewById(R.id.tv_step_announcement);
        tv_step_announcement.setText(R.string.s_add_between_3_and_10_markers);

        tv_x_dim = view.findViewById(R.id.tv_x_dim);
        tv_x_dim.setText(R.string.x_equals_0_m);

        tv_y_dim = view.findViewById(R.id.tv_y_dim);
        tv_y_dim.setText(R.string.y_equals_0_m);

        // First role of the shared button: builds the polygon from the vertex markers, measures it
        // and rebinds the button to ocl_configure.
        ocl_generate_overlay = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A polygon needs at least 3 vertices
                if(areaDelimiterMarkers.size() > 2) {
                    PolygonOptions rectOptions = new PolygonOptions();
                    for (Marker marker : areaDelimiterMarkers){
                        rectOptions.add(marker.getPosition());
                    }
                    // polygon keeps a handle to the drawn shape so later entry taps can test
                    // against its points.
                    polygon = mGoogleMap.addPolygon(rectOptions);
                    polygon.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    polygon.setStrokeWidth(2.0f);
                    polygon.setFillColor(ContextCompat.getColor(getActivity(), R.color.transparent_green));
                    b_generate_configure_overlay.setText(getString(R.string.configure));
                    b_generate_configure_overlay.setOnClickListener(ocl_configure);

                    tv_step_announcement.setText(R.string.s_choose_entry_route);
                    // The auto-configure in X and Y is done.
                    xDistance = rectangularDistance(true);
                    // Both calls scan the same markers, so latlngEdges ends up the same after
                    // either; the second call just overwrites it.
                    yDistance = rectangularDistance(false);
                    // Two fixed fraction digits in the default locale: a span of 123.4 m shows as
                    // X: 123.40m, with the decimal separator following the locale.
                    NumberFormat formatter = NumberFormat.getNumberInstance();
                    formatter.setMinimumFractionDigits(2);
                    formatter.setMaximumFractionDigits(2);
                    tv_x_dim.setText("X: " + formatter.format(xDistance) + "m");
                    tv_y_dim.setText("Y: " + formatter.format(yDistance) + "m");

                    // Spans over 1400 m or under 51 m colour both labels red, disable the button
                    // in its configure role and show a toast; the polygon stays drawn and retry
                    // enables the button again. Example: X 60 m, Y 40 m fails only the second
                    // test.
                    if (xDistance > 1400.0 || yDistance > 1400.0){
                        tv_x_dim.setTextColor(Color.RED);
                        tv_y_dim.setTextColor(Color.RED);
                        b_generate_configure_overlay.setEnabled(false);
                        Toast.makeText(getActivity(), R.string.s_error_cannot_create_large_lotization_area, Toast.LENGTH_LONG).show();
                    }else if (xDistance < 51 || yDistance < 51){
                        tv_x_dim.setTextColor(Color.RED);
                        tv_y_dim.setTextColor(Color.RED);
                        b_generate_configure_overlay.setEnabled(false);
                        Toast.makeText(getActivity(), R.string.s_error_cannot_create_small_lotization_area, Toast.LENGTH_LONG).show();
                    }
                    // Entry selection starts whatever the size check found, so map taps now place
                    // entry markers.
                    chooseEntryPoint = 2;
                    // Zoom in, animating the camera.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(areaDelimiterMarkers.get(0).getPosition().latitude, areaDelimiterMarkers.get(0).getPosition().longitude))      // Sets the center of the map to the first marker
                            .zoom(17)                   // Sets the zoom
                            .bearing(0)                // Sets the orientation of the camera to north
                            .tilt(0)                   // Sets the tilt of the camera to 0 degrees
                            .build();                   // Creates a CameraPosition from the builder
                    // Two-second animation to zoom 17 on the first vertex; null means no
                    // completion callback.
                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 2000, null);

                }else{
                    Toast.makeText(getActivity(), R.string.s_error_a_minimun_of_3_points_have_to_be_added, Toast.LENGTH_SHORT).show();
                }
            }
        };

        ocl_configure = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only state 3, reached once an entry marker is placed, builds the intent; any
                // other state just shows a toast.
                if(chooseEntryPoint == 3){

                    Intent intent = new Intent(getActivity(), ConfigureZoneActivity.class);

                    // lat, longs
                    ArrayList<Double> coordenates = new ArrayList<>();
                    // Flattens vertices into [lat0, lng0, lat1, lng1, ...]; i steps by 2 and i/2
                    // picks the marker, so three markers give i = 0, 2, 4 and a list of six
                    // values.
                    for(int i = 0; i < areaDelimiterMarkers.size()*2; i+=2){
                        coordenates.add(areaDelimiterMarkers.get(i/2).getPosition().latitude);
                        coordenates.add(areaDelimiterMarkers.get(i/2).getPosition().longitude);
                    }
                    // pixels
                    ArrayList<Integer> arrayCoords = new ArrayList<>();
                    for(int i = 0; i < areaDelimiterMarkers.size()*2; i+=2){
                        // Screen pixels come from the current camera projection, so they depend on
                        // how the user has panned, zoomed and rotated; the camera bearing is sent
                        // alongside in bundle_bearing.
                        Projection projections = mGoogleMap.getProjection();
                        LatLng latlngLocation  = areaDelimiterMarkers.get(i/2).getPosition();
                        Point screenPosition = projections.toScreenLocation(latlngLocation);
                        arrayCoords.add(screenPosition.x);
                        arrayCoords.add(screenPosition.y);
                    }

                    // pixels of the entry point
                    ArrayList<Integer> arrayCoordsEntry = new ArrayList<>();
                    Projection projections = mGoogleMap.getProjection();
                    // Only the first entry marker is converted to pixels; entryCoords below
                    // carries every entry marker.
                    LatLng latlngLocation  = entryPoints.get(0).getPosition();
                    Point screenPosition = projections.toScreenLocation(latlngLocation);
                    arrayCoordsEntry.add(screenPosition.x);
                    arrayCoordsEntry.add(screenPosition.y);

                    // Translation must come before scaling: it moves the vertices' smallest x and
                    // y to 0, so the scaled vertex values start at 0 and span about xDistance by
                    // yDistance metres.
                    translateToPositivePlane(arrayCoords, arrayCoordsEntry);

                    scaleToRealMeasures(arrayCoords, arrayCoordsEntry);


                    // latitudes and longitudes for the entry points
                    ArrayList<Double> entryCoords = new ArrayList<>();
                    for(int i = 0; i < entryPoints.size()*2; i+=2){
                        entryCoords.add(entryPoints.get(i/2).getPosition().latitude);
                        entryCoords.add(entryPoints.get(i/2).getPosition().longitude);
                    }

                    intent.putExtra("bundle_x_distance", xDistance);
                    intent.putExtra("bundle_y_distance", yDistance);
                    intent.putExtra("bundle_coordinates_vertices", coordenates);
                    intent.putExtra("bundle_coordinates_vertices_pixel", arrayCoords);
                    intent.putExtra("bundle_coordinates_entrance_pixel", arrayCoordsEntry);
                    // origin is still null here if no location fix has arrived yet.
                    intent.putExtra("bundle_origin_coords", origin);
                    intent.putExtra("bundle_coordinates_entry", entryCoords);
                    intent.putExtra("bundle_coordinates_limits", latlngEdges);
                    intent.putExtra("bundle_bearing", mGoogleMap.getCameraPosition().bearing);

                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(), R.string.s_error_choose_entry_point, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Scale the coordinates of the draw so that corresponds to the real scale
     */
    private void scaleToRealMeasures(ArrayList<Integer> arrayCoords, ArrayList<Integer> arrayCoordsEntry) {
        // The ±99999 seeds assume every pixel coordinate lies inside that range; the loop then
        // finds the vertex bounding box in pixels.
        int lesserX = 99999, lesserY = 99999, upperX = -99999, upperY = -99999;

        // check the bounds of the draw
        for(int i = 0; i < arrayCoords.size(); i+=2){
            if (lesserX > arrayCoords.get(i)) lesserX = arrayCoords.get(i);
            if (upperX < arrayCoords.get(i)) upperX = arrayCoords.get(i);
            if (lesserY > arrayCoords.get(i+1)) lesserY = arrayCoords.get(i+1);
            if (upperY < arrayCoords.get(i+1)) upperY = arrayCoords.get(i+1);
        }

        // Pixel width and height of the vertices; after translateToPositivePlane lesserX and
        // lesserY are 0, so these equal upperX and upperY.
        int falseScaleX = upperX - lesserX, falseScaleY = upperY - lesserY;

        // scaling value
        double scaleFactorX = xDistance/falseScaleX, scaleFactorY = yDistance/falseScaleY;

        // Metres per pixel on each axis multiply every vertex. Example: xDistance 100 m over a
        // 200-pixel width gives 0.5, so x = 150 becomes 75 after UtilMethods.round.
        for(int i = 0; i < arrayCoords.size(); i+=2){

            arrayCoords.set(i, UtilMethods.round(arrayCoords.get(i)*scaleFactorX));
            arrayCoords.set(i+1, UtilMethods.round(arrayCoords.get(i+1)*scaleFactorY));

        }
        // The entry point uses the same factors, so it keeps its place relative to the vertices;
        // it is not part of the bounds, so it can fall outside the vertex range.
        arrayCoordsEntry.set(0, UtilMethods.round(arrayCoordsEntry.get(0)*scaleFactorX));
        arrayCoordsEntry.set(1, UtilMethods.round(arrayCoordsEntry.get(1)*scaleFactorY));
    }

    /**
     * The purpose of this method is to translate to a new coordenate union that makes possible to ignore negative values.
     */
    private void translateToPositivePlane(ArrayList<Integer> coords, ArrayList<Integer> coordsEntry) {
        // Find the minimun coordenate in the arrayCoords
        int lesserX = 99999, lesserY = 99999;
        // Only vertices set the minimum; the 99999 seeds assume pixel values below it. Example:
        // vertices at x 120 and 300 and an entry at 200 become 0, 180 and 80.
        for(int i = 0; i < coords.size(); i+=2){
            if (lesserX > coords.get(i)) lesserX = coords.get(i);
            if (lesserY > coords.get(i+1)) lesserY = coords.get(i+1);
        }

        // substract that point from all of the pixels
        for(int i = 0; i < coords.size(); i+=2){
            coords.set(i, coords.get(i)-lesserX);
            coords.set(i+1, coords.get(i+1)-lesserY);
        }
        // The entry point is shifted by the vertices' offset, not its own, so it stays aligned
        // with them.
        coordsEntry.set(0, coordsEntry.get(0)-lesserX);
        coordsEntry.set(1, coordsEntry.get(1)-lesserY);

    }

    /**
     * Returns the bounding-box span in metres along one axis: x true measures from minimum to
     * maximum longitude at the minimum latitude, x false from minimum to maximum latitude at the
     * minimum longitude. It also rebuilds latlngEdges.
     */
    private float rectangularDistance(boolean x) {

        // First find the rectangle maximum
        double squareLatitudes[] = new double[2];
        // The first marker seeds both minimum and maximum, so no sentinel values are needed; the
        // generate listener only calls this with at least three markers.
        boolean setted = false;
        for (Marker marker : areaDelimiterMarkers) {
            LatLng latLng = marker.getPosition();
            if (!setted){
                squareLatitudes[0] = latLng.latitude;
                squareLatitudes[1] = latLng.latitude;
                setted = true;
            }else{
                if (latLng.latitude < squareLatitudes[0]) {
                    squareLatitudes[0] = latLng.latitude;
                }
                if (latLng.latitude > squareLatitudes[1]){
                    squareLatitudes[1] = latLng.latitude;
                }
            }
        }

        double squareLongitudes[] = new double[2];
        setted = false;
        for (Marker marker : areaDelimiterMarkers) {
            LatLng latLng = marker.getPosition();
            if (!setted){
                squareLongitudes[0] = latLng.longitude;
                squareLongitudes[1] = latLng.longitude;
                setted = true;
            }else{
                if (latLng.longitude < squareLongitudes[0]) {
                    squareLongitudes[0] = latLng.longitude;
                }
                if (latLng.longitude > squareLongitudes[1]){
                    squareLongitudes[1] = latLng.longitude;
                }
            }
        }

        latlngEdges = new ArrayList<>();
        latlngEdges.add(squareLatitudes[1]);
        latlngEdges.add(squareLongitudes[1]);
        latlngEdges.add(squareLatitudes[0]);
        latlngEdges.add(squareLongitudes[0]);
        // Location.distanceTo gives metres along the earth's surface; the provider name plays no
        // part in the distance.
        Location locationA = new Location("");
        locationA.setLatitude(squareLatitudes[0]);
        locationA.setLongitude(squareLongitudes[0]);

        Location locationB = new Location("");
        // Example: vertices spanning latitude 10.000 to 10.001 and longitude 20.000 to 20.002; for
        // x, B is (10.000, 20.002), so the east–west span along the southern edge is measured.
        locationB.setLatitude( (x) ? squareLatitudes[0] : squareLatitudes[1] );
        locationB.setLongitude( (!x) ? squareLongitudes[0] : squareLongitudes[1] );

        return locationA.distanceTo(locationB);
    }

    private void setActions() {
        b_generate_configure_overlay.setOnClickListener(ocl_generate_overlay);

        // Retry undoes one step: in state 3 it drops the first entry marker and returns to state
        // 2; otherwise it wipes the map and resets the counters and lists.
        b_retry_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chooseEntryPoint == 3){
                    chooseEntryPoint = 2;
                    // remove() takes the marker off the map and the list removal keeps entryPoints
                    // in step; timesEntryPointChoosen is left as is. Example: after two entries
                    // (counter 2), retry returns to state 2, so the next tap still adds an entry.
                    entryPoints.get(0).remove();
                    entryPoints.remove(0);
                }else {
                    // clear removes every marker and the polygon from the map, which is why the
                    // lists below are simply replaced.
                    mGoogleMap.clear();
                    b_generate_configure_overlay.setEnabled(true);
                    tv_x_dim.setText(R.string.x_equals_0_m);
                    tv_y_dim.setText(R.string.y_equals_0_m);
                    tv_x_dim.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
                    tv_y_dim.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
                    chooseEntryPoint = 1;
                    timesEntryPointChoosen = 0;
                    areaDelimiterMarkers = new ArrayList<>();
                    entryPoints = new ArrayList<>();
                    latlngEdges = new ArrayList<>();
                    // A non-null polygon means generate had run, so the button gets its generate
                    // text and listener back; with no polygon it still has them.
                    if (polygon != null) {
                        polygon = null;
                        b_generate_configure_overlay.setText(getString(R.string.generate));
                        b_generate_configure_overlay.setOnClickListener(ocl_generate_overlay);

                        tv_step_announcement.setText(R.string.s_add_between_3_and_10_markers);
                    }
                }
            }
        });
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * If Google Play services is not installed on the device, the user will be prompted to install
     * it inside the SupportMapFragment. This method will only be triggered once the user has
     * installed Google Play services and returned to the app.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // Runs after getMapAsync in setElements completes; until then mGoogleMap is null.
        mGoogleMap = googleMap;
        //Set google maps map type to hybrid so that the satellital image can appear
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        //Verify if the permissions of location were accepted
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            //Checks for permission of location and if denied will ask for it
            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION);

            // Only fine location is requested here, although the test above also accepted coarse
            // location.
            if(permissionCheck !=  PackageManager.PERMISSION_GRANTED)
            {
                // The permission result arrives with request code 10, which sets the map up.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        10);
            }

        }else{
            // At least one of fine or coarse location is already granted on this path.
            setMap();
        }
    }

    /**
     * Enables the user location and sets the listeners to add markers and to locate the user
     * when the user changes his location
     */
    private void setMap()
    {
        // Repeated check so the calls below run only with a location permission; it also covers
        // the call from onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            // No location permission granted
            return;
        }

        // The location layer this enables is what feeds the location-change listener below.
        mGoogleMap.setMyLocationEnabled(true);

        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(latLng);

                // Entry branch: taken in state 2, or while exactly one entry exists (counter 1),
                // which allows a second entry in state 3. Trace: the first entry sets state 3 and
                // counter 1; the next tap still enters here and makes counter 2; a third tap falls
                // through to the final toast.
                if (chooseEntryPoint == 2 || (timesEntryPointChoosen > 0 && timesEntryPointChoosen < 2)){
                    // When UtilMethods.isPointInPolygon returns false for the tap against the
                    // polygon's points, no marker is added and the state is unchanged.
                    if (!UtilMethods.isPointInPolygon(latLng, polygon.getPoints())){
                        Toast.makeText(getActivity(), R.string.s_error_the_entry_you_are_trying_to_create_is_not_on_border, Toast.LENGTH_SHORT).show();

                    }else{
                        // The marker is placed at the point UtilMethods.projectOnClosestLine
                        // returns rather than at the raw tap.
                        markerOptions.position(UtilMethods.projectOnClosestLine(latLng, polygon.getPoints()));
                        markerOptions.title(getString(R.string.s_entry_point));
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_entrance_location));
                        entryPoints.add(mGoogleMap.addMarker(markerOptions));
                        chooseEntryPoint = 3;
                        timesEntryPointChoosen ++;
                    }
                }else if (chooseEntryPoint!=3) {
                    // Vertex branch, reached in state 1 only; titles run L1 to L10 and any further
                    // tap shows a toast.
                    if (areaDelimiterMarkers.size() < 10) {
                        markerOptions.title("L" + (areaDelimiterMarkers.size() + 1));
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_vertex));
                        areaDelimiterMarkers.add(mGoogleMap.addMarker(markerOptions));
                    }else{
                        Toast.makeText(getActivity(), R.string.s_error_max_10_markers_can_be_added, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getActivity(), R.string.s_error_maximun_number_of_entries_have_been_set, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mGoogleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // The null test limits this to the first fix, so later fixes do not move the
                // camera; retry does not reset origin.
                if (origin == null) {
                    double lat = location.getLatitude();
                    double lng = location.getLongitude();
                    userLocation = new LatLng(lat, lng);

                    origin = new ArrayList<>();
                    origin.add(lat);
                    origin.add(lng);

                    // Zoom in, animating the camera.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(userLocation.latitude, userLocation.longitude))      // Sets the center of the map to location user
                            .zoom(15)                   // Sets the zoom
                            .bearing(0)                // Sets the orientation of the camera to north
                            .tilt(0)                   // Sets the tilt of the camera to 0 degrees
                            .build();                   // Creates a CameraPosition from the builder
                    // Zoom 15 centred on the user over two seconds.
                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 2000, null);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        switch (requestCode) {

            // 10 matches the code passed to requestPermissions in onMapReady.
            case 10: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    // A denied or cancelled request closes the hosting activity; map taps are only
                    // handled once setMap has run with a permission.
                    getActivity().finish();

                } else {

                    // setMap checks the permission again before enabling location and the tap
                    // listener.
                    setMap();

                }
                return;
            }
        }
    }
}
