/*
 * Shows a single lotization result on a hybrid Google map and lays a plane view of that result
 * over it, built from intent extras. onCreate inflates the layout, and setElements looks up the
 * views and requests the map asynchronously. onMapReady keeps the map and waits for it to load.
 * The load callback then places a marker on each vertex, fits the camera to them, reads the result
 * extras, attaches the button listeners through setActions and adds the LotizationPlaneView. The
 * floating buttons get their listeners only inside that callback, so they do nothing until the map
 * has loaded. fabOpened is the state that the options button, showFabMenu and closeFabMenu share.
 */
package com.ixnezo.absortio.lotizer.viewcontrollers.algorithmResult;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixnezo.absortio.lotizer.R;
import com.ixnezo.absortio.lotizer.customViews.LotizationPlaneView;
import com.ixnezo.absortio.lotizer.models.ConfigurationMatrix;
import com.ixnezo.absortio.lotizer.utils.LotizationPlaneMethods;
import com.ixnezo.absortio.lotizer.utils.UtilMethods;
import com.ixnezo.absortio.lotizer.utils.dialogs.MapDetailDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class DisplayResultDetailActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap gMap;
    private LotizationPlaneView lotizationPlaneView;
    private FloatingActionButton fab_toolbar_back;
    private FloatingActionButton fab_display_detail;
    private FloatingActionButton fab_print_result;
    private FloatingActionButton b_options;
    private LinearLayout ll_fab_detail;
    private LinearLayout ll_fab_back;
    private LinearLayout ll_fab_print_result;
    /**
     * True while the three option rows are expanded. Only showFabMenu and closeFabMenu change it,
     * and the options button reads it to decide which one to call.
     */
    private boolean fabOpened = false;
    /**
     * Holds this activity so the anonymous listeners and the snapshot callback can pass it as a
     * Context.
     */
    private FragmentActivity self;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_result_single);
        setElements();



    }

    private void setElements() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady, so gMap stays null until that callback runs.
        mapFragment.getMapAsync(this);

        fab_toolbar_back = findViewById(R.id.fab_toolbar_back);
        fab_display_detail = findViewById(R.id.fab_display_detail);
        fab_print_result = findViewById(R.id.fab_print_result);
        b_options = findViewById(R.id.b_options);
        ll_fab_detail = findViewById(R.id.ll_fab_detail);
        ll_fab_back = findViewById(R.id.ll_fab_back);
        ll_fab_print_result = findViewById(R.id.ll_fab_print_result);
        self = this;





    }

    /**
     * Receives the grid and lot sizes as final parameters so the detail listener can capture them.
     * It is called from onMapLoaded, so no button reacts before the map has loaded.
     */
    private void setActions(final int xSize, final int ySize, final int lotSideSize, final int lotDepthSize) {


        fab_toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        fab_display_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Each click builds and shows a new dialog from the captured sizes.
                MapDetailDialogFragment mapDetailDialogFragment = MapDetailDialogFragment.newInstance (xSize, ySize, lotSideSize, lotDepthSize);
                mapDetailDialogFragment.show(getSupportFragmentManager(),getString(R.string.map_detail));
            }
        });

        fab_print_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (gMap != null){
                    // The snapshot is taken asynchronously, and the bitmap and the current plane
                    // view are passed together to the print helper.
                    gMap.snapshot(new GoogleMap.SnapshotReadyCallback() {

                        @Override
                        public void onSnapshotReady(Bitmap snapshot) {
                            LotizationPlaneMethods.printMapPreview(self, snapshot, lotizationPlaneView);
                        }
                    });
                }else {
                    Toast.makeText(self, "Wait for map to load", Toast.LENGTH_LONG).show();
                }

            }
        });


        b_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!fabOpened){
                    showFabMenu();
                }else{
                    closeFabMenu();
                }
            }
        });
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        gMap = googleMap;


        // newLatLngBounds with only a padding needs the map view to have been laid out, and that
        // holds once this load callback fires.
        gMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                final String strEntryCoords = getIntent().getStringExtra("bundle_entry_coords");
                final String strVertexCoords = getIntent().getStringExtra("bundle_vertex_coords");
                final String strEntryCartCoords = getIntent().getStringExtra("bundle_coordinates_entrance_pixel");
                final String strVertexCartcoords = getIntent().getStringExtra("bundle_coordinates_vertices_pixel");

                // Values come in latitude, longitude pairs, so "-12.1,-77.0,-12.2,-77.1" gives two
                // markers. An odd count makes get(j + 1) throw.
                List<Double> coordinates = StringtoLatlng(strVertexCoords);
                List<Marker> markers = new ArrayList<>();
                for (int j = 0; j < coordinates.size(); j += 2) {

                    LatLng latLng = new LatLng(coordinates.get(j), coordinates.get(j + 1));
                    Marker marker = googleMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_location_vertex)) );
                    markers.add(marker);
                    builder.include(marker.getPosition());
                }
                // build() throws IllegalStateException if no point was included, so at least one
                // vertex is required.
                LatLngBounds bounds = builder.build();
                int padding = 0; // offset from edges of the map in pixels
                // A padding of 0 fits the vertex bounds to the edges of the map.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                googleMap.moveCamera(cu);

                final String solutionType = getIntent().getStringExtra("bundle_solution_type");
                final String strImage = getIntent().getStringExtra("bundle_ResultString");
                // Missing size or configuration extras fall back to -1.
                final int xSize = getIntent().getIntExtra("bundle_xSize", -1);
                final int ySize = getIntent().getIntExtra("bundle_ySize", -1);
                final String strRoutes = getIntent().getStringExtra("bundle_routes");
                final int configurationId = getIntent().getIntExtra("bundle_configuration_id",-1);
                ConfigurationMatrix configurationMatrix = UtilMethods.configure(configurationId);
                // The detail dialog gets the side and depth sizes of the base lot from the
                // configuration chosen by its id.
                setActions(xSize, ySize, configurationMatrix.getCommonConfiguration().getBaseLotConfiguration().getSideSize(), configurationMatrix.getCommonConfiguration().getBaseLotConfiguration().getDepthSize());
                // Lowest on-screen vertex position, used to offset the plane view
                int YTranslation = 0;
                // Screen y grows downward, so the largest y wins. For example, markers at y 120,
                // 480 and 300 give a translation of 480.
                for(int i = 0; i < markers.size(); ++i){

                     Projection projection = googleMap.getProjection();
                     Point screenPosition = projection.toScreenLocation(markers.get(i).getPosition());
                     if (YTranslation < screenPosition.y){
                         YTranslation = screenPosition.y;
                     }
                }

                // The plane view gets both the geographic and the pixel coordinate strings
                // together with the computed translation.
                lotizationPlaneView = new LotizationPlaneView(DisplayResultDetailActivity.this, solutionType, strImage, xSize, ySize, strRoutes,strEntryCoords,strVertexCoords, strEntryCartCoords, strVertexCartcoords, YTranslation);
                lotizationPlaneView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                lotizationPlaneView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);

                LinearLayout ll_district_view_holder = findViewById(R.id.ll_district_view_holder);
                ll_district_view_holder.addView(lotizationPlaneView);


            }
        });

    }

    /**
     * The rows move up in 120-pixel steps so they stack above the options button: detail to -120,
     * print to -240 and back to -360.
     */
    private void showFabMenu(){
        fabOpened = true;
        ll_fab_detail.setVisibility(View.VISIBLE);
        ll_fab_print_result.setVisibility(View.VISIBLE);
        ll_fab_back.setVisibility(View.VISIBLE);
        ll_fab_detail.animate().translationY(-120.0f);
        ll_fab_print_result.animate().translationY(-240.0f);
        ll_fab_back.animate().translationY(-360.0f);
    }

    /**
     * The rows are set to GONE right after their return animations start, so they disappear at
     * once instead of sliding back.
     */
    private void closeFabMenu(){
        fabOpened = false;
        ll_fab_detail.animate().translationY(0);
        ll_fab_print_result.animate().translationY(0);
        ll_fab_back.animate().translationY(0);
        ll_fab_detail.setVisibility(View.GONE);
        ll_fab_print_result.setVisibility(View.GONE);
        ll_fab_back.setVisibility(View.GONE);
    }

    // Parses a comma-separated list into a flat list of alternating latitude and longitude values
    private List<Double> StringtoLatlng(String strVertexCoords){
        List<Double> latlngs = new ArrayList<>();
        // The escaped comma splits the same way as a plain one. parseDouble trims surrounding
        // spaces, so "1.5, 2.0" gives [1.5, 2.0], but an empty piece or a non-numeric piece throws
        // NumberFormatException.
        String[] strVertex = strVertexCoords.split("\\,");

        for(String vertex : strVertex){

            latlngs.add(Double.parseDouble(vertex));

        }
        return latlngs;
    }
}
