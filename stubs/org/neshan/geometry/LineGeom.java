// Stand-in for the Neshan SDK class org.neshan.geometry.LineGeom: a polyline through the given positions.
package org.neshan.geometry;

import org.neshan.core.LngLatVector;

public class LineGeom extends Geometry {
    public LineGeom(LngLatVector points) {
        super(points);
    }
}
