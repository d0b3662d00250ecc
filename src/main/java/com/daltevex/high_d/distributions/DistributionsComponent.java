package com.daltevex.high_d.distributions;

import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.molap.subset.DistributionDimension;

import java.util.List;

/**
 * The drawing of the distributions, with its hit tests.
 */
public interface DistributionsComponent<Component, Color, Row, Column, Value, Bin> {
    void setModel(DistributionsModel<Color, Row, Column, Value, Bin> model);

    /**
     * Builds the canvas layers again.
     */
    void createOverplots();

    /**
     * Paints again soon; several calls in a row paint once.
     */
    void scheduleUpdate();

    void clearCache();

    DistributionDimension<Row, Value, Bin> getClosestDistribution(int x, int y);

    Bin getClosestBin(int x, int y);

    List<Bin> getBins(Rectangle2D rectangle);

    Row getClosestRow(int x, int y);
}
