// Stand-in for Google Maps' CameraUpdateFactory. Only what DrivingSummaryActivity calls:
// newLatLngBounds (zoom fitted with Web Mercator math) and newLatLngZoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory
{
    // The world is 256 px wide at zoom 0 and doubles with each zoom level.
    private static final double WORLD_PX = 256;
    private static final float MAX_ZOOM = 21;

    private CameraUpdateFactory()
    {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom)
    {
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }

    /**
     * The largest zoom at which the bounds fit in width x height less the padding on each side,
     * centred on the bounds. A single point takes the highest zoom.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding)
    {
        double freeWidth = width - 2*padding;
        double freeHeight = height - 2*padding;
        if(freeWidth <= 0 || freeHeight <= 0)
        {
            throw new IllegalStateException("View size is too small after padding is applied.");
        }
        // Spans as fractions of the world width
        double spanX = (bounds.northeast.longitude - bounds.southwest.longitude)/360;
        double spanY = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
        double zoomX = log2(freeWidth/(WORLD_PX*spanX));
        double zoomY = log2(freeHeight/(WORLD_PX*spanY));
        float zoom = (float)Math.min(MAX_ZOOM, Math.max(0, Math.min(zoomX, zoomY)));
        return new CameraUpdate(new CameraPosition(bounds.getCenter(), zoom));
    }

    // Web Mercator y of a latitude, as a fraction of the world height (0 at the equator)
    private static double mercatorY(double latitude)
    {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + sin)/(1 - sin))/(4*Math.PI);
    }

    private static double log2(double x)
    {
        return Math.log(x)/Math.log(2);
    }
}
