// Stand-in for Google Maps' Projection: Web-Mercator arithmetic from the camera and the view size,
// the world being 256 dp wide at zoom 0 and doubling with each zoom level (bearing and tilt are
// not applied).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.worldSize = 256 * density * Math.pow(2, camera.zoom);
        this.centerX = x(camera.target.longitude) * worldSize;
        this.centerY = y(camera.target.latitude) * worldSize;
        this.width = width;
        this.height = height;
    }

    /** Share of the world's width, 0 to 1, at a longitude. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Share of the world's height, 0 at the top, at a latitude. */
    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(x(location.longitude) * worldSize - centerX + width / 2.0),
                (int) Math.round(y(location.latitude) * worldSize - centerY + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double worldX = (point.x - width / 2.0 + centerX) / worldSize;
        double worldY = (point.y - height / 2.0 + centerY) / worldSize;
        return new LatLng(latitude(worldY), worldX * 360 - 180);
    }
}
