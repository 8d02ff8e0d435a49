// Stand-in for Google Maps' MapStyleOptions: the style JSON the map would draw with.
package com.google.android.gms.maps.model;

public final class MapStyleOptions {
    public MapStyleOptions(String json) {
    }
}
