// Stand-in for Google Maps' GoogleMap: draws nothing, keeps what is added and where the camera
// is, for tests to read. Only what DrivingSummaryActivity calls, plus getPolylines/getMarkers.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap
{
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);

    // The real map returns a Polyline; the stand-in returns the options it keeps.
    public PolylineOptions addPolyline(PolylineOptions options)
    {
        polylines.add(options);
        return options;
    }

    // The real map returns a Marker; the stand-in returns the options it keeps.
    public MarkerOptions addMarker(MarkerOptions options)
    {
        markers.add(options);
        return options;
    }

    public void moveCamera(CameraUpdate update)
    {
        cameraPosition = update.position;
    }

    // No animation: the camera is at the end position at once.
    public void animateCamera(CameraUpdate update)
    {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition()
    {
        return cameraPosition;
    }

    public List<PolylineOptions> getPolylines()
    {
        return polylines;
    }

    public List<MarkerOptions> getMarkers()
    {
        return markers;
    }
}
