// Stand-in for Google Maps' Polyline: a line the stand-in does not draw, so removing it has nothing to do.
package com.google.android.gms.maps.model;

public final class Polyline {
    public void remove() {
    }
}
