/*
 * Gives the distributions view everything it draws and edits. That covers the shared visual with
 * its probing, selection, filter, color mapping and coloring, and the axis group with each axis
 * position. It also covers the per-column distribution dimensions that the model creates and
 * removes. Listeners added here are told through distributionsChanged.
 */
package com.daltevex.high_d.distributions;

import com.daltevex.colormapping.MutableColorMapping;
import com.daltevex.coloring.MutableColoring;
import com.daltevex.filter.Filter;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.molap.subset.DistributionDimension;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.visual.Visual;
import com.daltevex.visual.VisualObjects;

/**
 * Model of the distributions: the shared visual, the axes and their positions, and the
 * distribution dimensions of their columns.
 */
public interface DistributionsModel<Color, Row, Column, Value, Bin> extends VisualObjects<Row> {
    void addDistributionsListener(DistributionsListener listener);

    void removeDistributionsListener(DistributionsListener listener);

    Visual<Color, Row, Column> getVisual();

    MutableSingleSelection<Row> getProbing();

    MutableSelection<Row> getSelection();

    Filter<Row> getFilter();

    MutableColorMapping<Color, Row, Column> getColorMapping();

    MutableColoring<Color, Row> getColoring();

    int getIndex(Row row);

    int getAxisCount();

    /**
     * The position of the axis from 0 to 1, or null.
     */
    Double getLocation(AxisModel axisModel);

    /**
     * Sets the position of one axis on the same 0 to 1 scale that getLocation reports.
     */
    void setLocation(AxisModel axisModel, double location);

    AxisGroupModel<Row, Column> getAxisGroupModel();

    /**
     * Creates a distribution dimension for one column under the given strategy;
     * removeDistributionDimension takes such a dimension back.
     */
    DistributionDimension<Row, Value, Bin> createDistributionDimension(Column column, DistributionDimension.DistributionStrategy distributionStrategy);

    void removeDistributionDimension(DistributionDimension<Row, Value, Bin> distributionDimension);
}
