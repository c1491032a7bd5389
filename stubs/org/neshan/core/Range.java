// Stand-in for the Neshan SDK class org.neshan.core.Range: a min..max pair (the map's zoom range).
package org.neshan.core;

public class Range {
    public final float min;
    public final float max;

    public Range(float min, float max) {
        this.min = min;
        this.max = max;
    }
}
