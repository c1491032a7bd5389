// Stand-in for the Neshan SDK class org.neshan.ui.MapEventListener: callers override onMapClicked.
package org.neshan.ui;

public class MapEventListener {
    /** Called on the main thread when the map is tapped. */
    public void onMapClicked(ClickData clickData) {
    }
}
