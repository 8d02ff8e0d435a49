// Stand-in for Google Maps' CameraUpdate: a camera move, worked out against the map it is applied to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int boundsPadding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int boundsPadding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.boundsPadding = boundsPadding;
    }

    /**
     * For bounds: their Mercator centre, at the greatest zoom (2 to 21) that fits them inside the
     * map's padded view less the given padding on each side.
     */
    CameraPosition resolve(int width, int height, int[] mapPadding, float density) {
        // A target and zoom come back as given, with no clamping to the map's minimum and maximum
        // zoom levels as the real map does.
        if (bounds == null) return new CameraPosition(target, zoom);
        double west = Projection.x(bounds.southwest), east = Projection.x(bounds.northeast);
        double north = Projection.y(bounds.northeast), south = Projection.y(bounds.southwest);
        double freeWidth = Math.max(1, width - mapPadding[0] - mapPadding[2] - 2 * boundsPadding);
        double freeHeight = Math.max(1, height - mapPadding[1] - mapPadding[3] - 2 * boundsPadding);
        double tile = Projection.TILE_DP * density;
        double fit = Math.min(freeWidth / Math.max(east - west, 1e-9) / tile, freeHeight / Math.max(south - north, 1e-9) / tile);
        float fitZoom = (float) Math.max(2, Math.min(21, Math.log(fit) / Math.log(2)));
        return new CameraPosition(Projection.fromXY((west + east) / 2, (north + south) / 2), fitZoom);
    }
}
