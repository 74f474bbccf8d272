// Stand-in for Google Maps' Polygon: an outline drawn on a GoogleMap stand-in.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<LatLng> points;
    private final Runnable onChange;
    private int strokeColor = 0xFF000000;
    private int fillColor;
    private float strokeWidth = 10;

    /** Made by GoogleMap.addPolygon. */
    public Polygon(PolygonOptions options, Runnable onChange) {
        this.points = new ArrayList<>(options.points);
        this.onChange = onChange;
    }

    /** The outline closed, as the real map gives it: the first vertex again at the end. */
    public List<LatLng> getPoints() {
        List<LatLng> closed = new ArrayList<>(points);
        if (!points.isEmpty()) {
            closed.add(points.get(0));
        }
        return closed;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        onChange.run();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        onChange.run();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        onChange.run();
    }
}
