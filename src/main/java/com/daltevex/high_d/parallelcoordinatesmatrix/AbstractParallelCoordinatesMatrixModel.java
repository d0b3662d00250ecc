/*
 * Keeps the listener list for matrix model implementations. Registering and removing only edit the
 * list, so adding a listener twice stores it twice and each removal drops one occurrence.
 */
package com.daltevex.high_d.parallelcoordinatesmatrix;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract Parallel Coordinates Matrix Model
 */
public abstract class AbstractParallelCoordinatesMatrixModel<Color, O, C> implements ParallelCoordinatesMatrixModel<Color, O, C> {

    private final List<ParallelCoordinatesMatrixListener> listeners = new ArrayList<>();

    @Override
    public void addParallelCoordinatesMatrixListener(ParallelCoordinatesMatrixListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeParallelCoordinatesMatrixListener(ParallelCoordinatesMatrixListener listener) {
        listeners.remove(listener);
    }
}
