package com.daltevex.high_d.parallelcoordinates;

/**
 * The drawing of one hierarchy level of a parallel coordinates view.
 */
public interface ParallelCoordinatesComponent<Component, Color, Row, C> {
    void setModel(ParallelCoordinatesModel<Color, Row, C> model);

    /**
     * Builds the canvas layers again.
     */
    void createOverplots();

    /**
     * Drops the cached row shapes, for instance after a new layout.
     */
    void clearCache();
}
