/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.coloring.implementation;

import com.daltevex.coloring.ColoringListener;
import com.daltevex.coloring.MutableColoring;
import com.daltevex.igraphics.CPColor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Colours by row. Nothing in this project gives a row a colour, so it stays empty.
 */
public class SimpleColoring<Color, R> implements MutableColoring<Color, R> {
    private final Map<R, CPColor<Color>> colors = new LinkedHashMap<R, CPColor<Color>>();
    private final List<ColoringListener<R>> listeners = new ArrayList<ColoringListener<R>>();

    public CPColor<Color> getColor(R row) {
        return colors.get(row);
    }

    public Iterator<R> iterator() {
        return new ArrayList<R>(colors.keySet()).iterator();
    }

    public void addColoringListener(ColoringListener<R> listener) {
        listeners.add(listener);
    }

    public void removeColoringListener(ColoringListener<R> listener) {
        listeners.remove(listener);
    }
}
