// Stand-in for Google Maps' Marker: a marker on a GoogleMap stand-in, which lists it until remove().
// Its icon only matters to drawing, which the stand-in does not do.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private float rotation;

    /** The map passes its own marker list, so remove() takes the marker off that map. */
    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        position = options.getPosition();
        rotation = options.getRotation();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setIcon(BitmapDescriptor icon) {
    }

    public void remove() {
        owner.remove(this);
    }
}
