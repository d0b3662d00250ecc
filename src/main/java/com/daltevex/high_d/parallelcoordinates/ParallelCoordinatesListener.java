package com.daltevex.high_d.parallelcoordinates;

/**
 * Told when a parallel coordinates model changes.
 */
public interface ParallelCoordinatesListener {
    void pararallelCoordinatesChanged();
}
