// Stand-in for the Neshan SDK's layer list of a MapView (MapView.getLayers()): drawn first to last.
package org.neshan.layers;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.view.View;

public class Layers implements Iterable<Layer> {
    private final List<Layer> layers = new CopyOnWriteArrayList<>();
    private final View view;

    public Layers(View view) {
        this.view = view;
    }

    public void add(Layer layer) {
        insert(layers.size(), layer);
    }

    public void insert(int index, Layer layer) {
        layer.view = view;
        layers.add(index, layer);
        layer.changed();
    }

    @Override
    public Iterator<Layer> iterator() {
        return layers.iterator();
    }
}
