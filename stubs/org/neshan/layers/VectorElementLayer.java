// Stand-in for the Neshan SDK class org.neshan.layers.VectorElementLayer: a layer of markers and lines.
package org.neshan.layers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.neshan.vectorelements.VectorElement;

public class VectorElementLayer extends Layer {
    private final List<VectorElement> elements = new CopyOnWriteArrayList<>();

    public void add(VectorElement element) {
        elements.add(element);
        changed();
    }

    public void clear() {
        elements.clear();
        changed();
    }

    /** The layer's elements in the order they were added (a copy). */
    public List<VectorElement> getAll() {
        return new ArrayList<>(elements);
    }
}
