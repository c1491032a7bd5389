// Stand-in for the Neshan SDK class org.neshan.services.NeshanServices: makes layers.
package org.neshan.services;

import org.neshan.layers.Layer;
import org.neshan.layers.VectorElementLayer;

public class NeshanServices {
    public static VectorElementLayer createVectorElementLayer() {
        return new VectorElementLayer();
    }

    /** No tiles here: the base map is an empty layer over the map view's plain background. */
    public static Layer createBaseMap(NeshanMapStyle style) {
        return new Layer();
    }
}
