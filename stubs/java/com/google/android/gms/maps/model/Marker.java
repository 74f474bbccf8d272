// Stand-in for Google Maps' Marker: a marker placed on a GoogleMap stand-in.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final MarkerOptions options;
    private final List<Object> shapes;
    private final Runnable onChange;

    /** Made by GoogleMap.addMarker, which passes the list that holds the map's shapes. */
    public Marker(MarkerOptions options, List<Object> shapes, Runnable onChange) {
        this.options = options;
        this.shapes = shapes;
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return options.position;
    }

    /** The icon's drawable resource, or 0 for the default marker. */
    public int getIconResource() {
        return options.icon == null ? 0 : options.icon.resourceId;
    }

    public void remove() {
        shapes.remove(this);
        onChange.run();
    }
}
