// Stand-in for Google Maps' Marker: a marker added to the stand-in GoogleMap (see README).
package com.google.android.gms.maps.model;

public final class Marker {
    private final String title;
    private final LatLng position;

    /** Snapshot of the options at the time the marker was added (used by GoogleMap.addMarker). */
    public Marker(MarkerOptions options) {
        this.title = options.getTitle();
        this.position = options.getPosition();
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }
}
