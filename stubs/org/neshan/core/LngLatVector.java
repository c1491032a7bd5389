// Stand-in for the Neshan SDK class org.neshan.core.LngLatVector: a list of positions (callers use add).
package org.neshan.core;

import java.util.ArrayList;

public class LngLatVector extends ArrayList<LngLat> {
}
