// Stand-in for the Neshan SDK enum org.neshan.ui.ClickType (the type used; the stand-in reports single taps).
package org.neshan.ui;

public enum ClickType {
    CLICK_TYPE_SINGLE
}
