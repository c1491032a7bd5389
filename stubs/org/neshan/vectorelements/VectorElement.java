// Stand-in for the Neshan SDK class org.neshan.vectorelements.VectorElement: something drawn on a layer.
package org.neshan.vectorelements;

import org.neshan.geometry.Geometry;

public class VectorElement {
    private final Geometry geometry;

    protected VectorElement(Geometry geometry) {
        this.geometry = geometry;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
