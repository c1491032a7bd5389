// Stand-in for the Neshan SDK class org.neshan.layers.Layer: a map layer. A plain Layer (the base map)
// draws nothing here: there are no tiles, the map view's background stands for it.
package org.neshan.layers;

import android.view.View;

public class Layer {
    /** The map view showing this layer, set when it is added to the view's layers. */
    View view;

    /** Redraws the map view showing this layer, if any; callable from any thread. */
    void changed() {
        if (view != null) {
            view.postInvalidate();
        }
    }
}
