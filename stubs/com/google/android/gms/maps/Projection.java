// Stand-in for Google Maps' Projection: plain Web Mercator over the map view's size, camera and padding.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    /** At zoom 0 the world is one 256 dp tile. */
    static final double TILE_DP = 256;

    private final LatLng target;
    private final int width, height;
    private final int[] padding;
    private final double scale;

    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        target = camera.target;
        this.width = width;
        this.height = height;
        this.padding = padding;
        // Bearing and tilt play no part, so the view is always north-up and flat.
        scale = TILE_DP * density * Math.pow(2, camera.zoom);
    }

    /** Share of the world's width, 0 at -180°. */
    static double x(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    /** Share of the world's height, 0 at the top (about 85° north). */
    static double y(LatLng point) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, point.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng fromXY(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    /** The camera's target sits at the centre of the part of the view inside the padding. */
    private double centreX() {
        return padding[0] + (width - padding[0] - padding[2]) / 2.0;
    }

    private double centreY() {
        return padding[1] + (height - padding[1] - padding[3]) / 2.0;
    }

    public Point toScreenLocation(LatLng point) {
        return new Point((int) Math.round(centreX() + (x(point) - x(target)) * scale),
                (int) Math.round(centreY() + (y(point) - y(target)) * scale));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromXY(x(target) + (point.x - centreX()) / scale, y(target) + (point.y - centreY()) / scale);
    }

    public VisibleRegion getVisibleRegion() {
        // Only nearRight and farLeft are set; the real region also carries nearLeft, farRight and
        // latLngBounds.
        return new VisibleRegion(fromScreenLocation(new Point(width, height)), fromScreenLocation(new Point(0, 0)));
    }
}
