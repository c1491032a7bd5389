// Stand-in for the Neshan SDK class org.neshan.vectorelements.Marker: a picture at one position.
package org.neshan.vectorelements;

import java.util.Collections;

import org.neshan.core.LngLat;
import org.neshan.geometry.Geometry;
import org.neshan.styles.MarkerStyle;

public class Marker extends VectorElement {
    /**
     * Fixed at construction, unlike the SDK's Marker, which also has setStyle.
     */
    public final MarkerStyle style;

    public Marker(LngLat pos, MarkerStyle style) {
        super(new Geometry(Collections.singletonList(pos)));
        this.style = style;
    }
}
