// Stand-in for the Neshan SDK's geometry base class: the positions of a vector element.
package org.neshan.geometry;

import java.util.ArrayList;
import java.util.List;

import org.neshan.core.LngLat;

public class Geometry {
    public final List<LngLat> points;

    public Geometry(List<LngLat> points) {
        this.points = new ArrayList<>(points);
    }

    /** The centre of the positions' bounding box. */
    public LngLat getCenterPos() {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (LngLat p : points) {
            minX = Math.min(minX, p.getX());
            maxX = Math.max(maxX, p.getX());
            minY = Math.min(minY, p.getY());
            maxY = Math.max(maxY, p.getY());
        }
        return new LngLat((minX + maxX) / 2, (minY + maxY) / 2);
    }
}
