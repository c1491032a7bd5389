// Stand-in for the Neshan SDK class org.neshan.ui.ClickData: what a tap on the map hit.
package org.neshan.ui;

import org.neshan.core.LngLat;

public class ClickData {
    private final ClickType clickType;
    private final LngLat clickPos;

    ClickData(ClickType clickType, LngLat clickPos) {
        this.clickType = clickType;
        this.clickPos = clickPos;
    }

    public ClickType getClickType() {
        return clickType;
    }

    public LngLat getClickPos() {
        return clickPos;
    }
}
