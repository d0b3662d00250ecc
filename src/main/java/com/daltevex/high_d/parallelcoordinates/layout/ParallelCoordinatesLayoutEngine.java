package com.daltevex.high_d.parallelcoordinates.layout;

/**
 * Computes the layout of a parallel coordinates view.
 */
public interface ParallelCoordinatesLayoutEngine {
    ParallelCoordinatesLayout doLayout(int axisPreferredWidth, int beforeTrackGap, int afterTrackGap);
}
