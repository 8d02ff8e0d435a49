// Stand-in for Google Maps' VisibleRegion: the top-left and bottom-right corners of the map's view.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    public final LatLng nearRight;
    public final LatLng farLeft;

    public VisibleRegion(LatLng nearRight, LatLng farLeft) {
        this.nearRight = nearRight;
        this.farLeft = farLeft;
    }
}
