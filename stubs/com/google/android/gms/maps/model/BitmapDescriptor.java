// Stand-in for Google Maps' BitmapDescriptor: it keeps the bitmap it was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Not in the real API: the image, so tests can see what a marker shows. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
