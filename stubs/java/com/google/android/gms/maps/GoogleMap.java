// Stand-in for Google Maps' GoogleMap (the real renderer needs Play services and Google's tile
// servers): a plain view that draws the polygons and markers over one colour, turns taps into
// LatLngs with the Web-Mercator projection, and passes the device's location fixes on.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MAX_ZOOM = 21;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final Context context;
    private final View view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Object> shapes = new ArrayList<>();
    private final Runnable invalidate;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private OnMapClickListener onMapClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private LocationListener locationListener;

    GoogleMap(Context context) {
        this.context = context;
        this.view = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawMap(canvas);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Every tap becomes a map click, even one on a marker, and a marker's title is
                // never shown; the real map gives marker taps to the marker, showing its title,
                // and does not report them as map clicks.
                if (event.getAction() == MotionEvent.ACTION_UP && onMapClickListener != null) {
                    onMapClickListener.onMapClick(getProjection().fromScreenLocation(
                            new Point((int) event.getX(), (int) event.getY())));
                }
                return true;
            }
        };
        this.invalidate = new Runnable() {
            @Override
            public void run() {
                view.invalidate();
            }
        };
    }

    View getView() {
        return view;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, shapes, invalidate);
        shapes.add(marker);
        view.invalidate();
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, invalidate);
        shapes.add(polygon);
        view.invalidate();
        return polygon;
    }

    public void clear() {
        shapes.clear();
        view.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }

    public void moveCamera(CameraUpdate update) {
        camera = resolve(update);
        view.invalidate();
    }

    /** Moves at once; the callback, if any, hears that the move finished. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    private CameraPosition resolve(CameraUpdate update) {
        if (update.position != null) {
            return update.position;
        }
        // Before the view has a width, this yields a zoom of negative infinity (no padding) or NaN
        // (with padding); the real map throws IllegalStateException for a bounds update before
        // layout.
        LatLngBounds bounds = update.bounds;
        double west = Projection.x(bounds.southwest.longitude), east = Projection.x(bounds.northeast.longitude);
        double north = Projection.y(bounds.northeast.latitude), south = Projection.y(bounds.southwest.latitude);
        double worldAtZoom0 = 256 * view.getResources().getDisplayMetrics().density;
        double scale = Math.min((view.getWidth() - 2.0 * update.padding) / ((east - west) * worldAtZoom0),
                (view.getHeight() - 2.0 * update.padding) / ((south - north) * worldAtZoom0));
        float zoom = (float) Math.min(MAX_ZOOM, Math.log(scale) / Math.log(2));
        LatLng center = new LatLng(Projection.latitude((north + south) / 2), (west + east) / 2 * 360 - 180);
        return new CameraPosition(center, zoom, 0, 0);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    /** Needs a granted location permission, like the real map. */
    @SuppressWarnings("MissingPermission")
    public void setMyLocationEnabled(boolean enabled) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
        if (enabled) {
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (onMyLocationChangeListener != null) {
                        onMyLocationChangeListener.onMyLocationChange(location);
                    }
                }
            };
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
        }
    }

    /**
     * Fires as soon as the view has a size; the real map waits until it has finished rendering.
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        whenLaidOut(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        whenLaidOut(new Runnable() {
            @Override
            public void run() {
                Bitmap snapshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(snapshot));
                callback.onSnapshotReady(snapshot);
            }
        });
    }

    /** Runs the task on the main thread once the map view has a size. */
    private void whenLaidOut(final Runnable task) {
        if (view.getWidth() > 0) {
            mainHandler.post(task);
            return;
        }
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v.getWidth() > 0) {
                    v.removeOnLayoutChangeListener(this);
                    mainHandler.post(task);
                }
            }
        });
    }

    private void drawMap(Canvas canvas) {
        // Hybrid only changes the background colour here; the real map shows satellite imagery
        // with roads.
        canvas.drawColor(mapType == MAP_TYPE_HYBRID ? Color.rgb(85, 107, 47) : Color.rgb(232, 232, 224));
        Projection projection = getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Object shape : shapes) {
            if (shape instanceof Polygon) {
                Polygon polygon = (Polygon) shape;
                Path path = new Path();
                for (LatLng point : polygon.getPoints()) {
                    Point p = projection.toScreenLocation(point);
                    if (path.isEmpty()) {
                        path.moveTo(p.x, p.y);
                    } else {
                        path.lineTo(p.x, p.y);
                    }
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(polygon.getFillColor());
                canvas.drawPath(path, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(polygon.getStrokeWidth());
                paint.setColor(polygon.getStrokeColor());
                canvas.drawPath(path, paint);
            } else {
                Marker marker = (Marker) shape;
                Point p = projection.toScreenLocation(marker.getPosition());
                int half = (int) (12 * view.getResources().getDisplayMetrics().density);
                Drawable icon = marker.getIconResource() == 0 ? null
                        : ResourcesCompat.getDrawable(view.getResources(), marker.getIconResource(), null);
                if (icon != null) {
                    icon.setBounds(p.x - half, p.y - half, p.x + half, p.y + half);
                    icon.draw(canvas);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.RED);
                    canvas.drawCircle(p.x, p.y, half / 2f, paint);
                }
            }
        }
    }
}
