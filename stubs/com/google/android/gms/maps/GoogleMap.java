// Stand-in for Google Maps' GoogleMap: markers shown as text rows, camera moves recorded (see README).
package com.google.android.gms.maps;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each marker as a text row of title and coordinates instead of drawing a map, and
 * moveCamera only stores the target without moving any view.
 */
public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private LinearLayout container;
    private LatLng cameraTarget;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        if (container != null) {
            container.addView(row(marker));
        }
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    /** Shows all markers in the given view (the fragment's current view); null detaches. */
    void attach(LinearLayout view) {
        container = view;
        if (view != null) {
            view.removeAllViews();
            for (Marker marker : markers) {
                view.addView(row(marker));
            }
        }
    }

    private TextView row(Marker marker) {
        TextView text = new TextView(container.getContext());
        LatLng p = marker.getPosition();
        String title = marker.getTitle() == null ? "" : marker.getTitle();
        text.setText(title + " (" + p.latitude + ", " + p.longitude + ")");
        return text;
    }
}
