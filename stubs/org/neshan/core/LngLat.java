// Stand-in for the Neshan SDK class org.neshan.core.LngLat: a position, longitude first.
package org.neshan.core;

public class LngLat {
    private final double x;
    private final double y;

    public LngLat(double lng, double lat) {
        this.x = lng;
        this.y = lat;
    }

    /** Longitude. */
    public double getX() {
        return x;
    }

    /** Latitude. */
    public double getY() {
        return y;
    }
}
