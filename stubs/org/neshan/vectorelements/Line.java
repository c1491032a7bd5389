// Stand-in for the Neshan SDK class org.neshan.vectorelements.Line: a polyline.
package org.neshan.vectorelements;

import org.neshan.geometry.LineGeom;
import org.neshan.styles.LineStyle;

public class Line extends VectorElement {
    /**
     * Fixed at construction, unlike the SDK's Line, which also has setStyle.
     */
    public final LineStyle style;

    public Line(LineGeom geometry, LineStyle style) {
        super(geometry);
        this.style = style;
    }
}
