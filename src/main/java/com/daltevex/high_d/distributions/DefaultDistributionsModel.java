/*
 * Distributions model over a data frame and its subset data frame. The rows are the data frame's
 * rows; the visual supplies probing, selection, filter and coloring; and an axis group model with
 * its axis locations lays out the axes. The constructors chain from fewest arguments to most, each
 * building the piece the next one needs. Distribution dimensions are created and removed through
 * the subset data frame, and moving an axis notifies the distributions listeners.
 */
package com.daltevex.high_d.distributions;

import com.daltevex.coloring.MutableColoring;
import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.colormapping.MutableColorMapping;
import com.daltevex.colormapping.implementation.SimpleColorMapping;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.filter.Filter;
import com.daltevex.high_d.axis.Alignment;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.axis.group.DefaultAxisGroupModel;
import com.daltevex.high_d.axis.locations.AxisLocations;
import com.daltevex.high_d.axis.locations.DefaultAxisLocations;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.subset.DistributionDimension;
import com.daltevex.molap.subset.SubsetDataFrame;
import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.Property;
import com.daltevex.properties.implementation.SimpleProperties;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.visual.SimpleVisual;
import com.daltevex.visual.SimpleVisualObjects;
import com.daltevex.visual.Visual;
import com.daltevex.visual.VisualObjects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Default distributions model.
 *
 * @param <Color>  color type
 * @param <Row>    row type
 * @param <Column> column type
 */
public class DefaultDistributionsModel<Color, Row, Column, Value, Bin> extends AbstractDistributionsModel<Color, Row, Column, Value, Bin> implements VisualObjects<Row> {
    private final DataFrame<Row, Column, ?> dataFrame;
    private final SubsetDataFrame<Row, Column, Value> subsetDataFrame;
    private final Visual<Color, Row, Column> visual;

    private final AxisGroupModel<Row, Column> axisGroupModel;
    private final AxisLocations axisLocations;

    private final AxisModel<Row, Column> sortAxis = null;
    private final List<Row> sortedRows;
    private RowComparator rowComparator;

    private final MutableProperties properties = new SimpleProperties();
    /**
     * Passed to the axis locations as their dimension limit; it starts at Integer.MAX_VALUE.
     */
    private final Property<Integer> maxDimensions = properties.addProperty("maxDimensions", Integer.MAX_VALUE);

    public DefaultDistributionsModel(CPFactory<?, ?, ?, Color> colorFactory, ColorMapFactory<Color> colorMapFactory, DataFrame<Row, Column, ?> dataFrame, SubsetDataFrame<Row, Column, Value> subsetDataFrame) {
        // Builds a default visual whose visual objects and color mapping both read the given data
        // frame.
        this(colorFactory, dataFrame, subsetDataFrame, new SimpleVisual<Color, Row, Column>(new SimpleVisualObjects<Row>(dataFrame), new SimpleColorMapping<Color, Row, Column>(colorMapFactory, dataFrame)));
    }

    public DefaultDistributionsModel(CPFactory<?, ?, ?, Color> colorFactory, DataFrame<Row, Column, ?> dataFrame, SubsetDataFrame<Row, Column, Value> subsetDataFrame, Visual<Color, Row, Column> visual) {
        // The root axis group gets the visual's own probing, selection and filter objects, so
        // changes made through the axes and through this model act on the same instances.
        this(dataFrame, subsetDataFrame, visual, new DefaultAxisGroupModel<>(colorFactory, "Root", dataFrame, null, visual.getProbing(), visual.getSelection(), visual.getFilter()));
    }

    public DefaultDistributionsModel(DataFrame<Row, Column, ?> dataFrame, SubsetDataFrame<Row, Column, Value> subsetDataFrame, Visual<Color, Row, Column> visual, AxisGroupModel<Row, Column> axisGroupModel) {
        this.dataFrame = dataFrame;
        this.subsetDataFrame = subsetDataFrame;
        this.axisGroupModel = axisGroupModel;
        // Needs axisGroupModel to be assigned first; maxDimensions is already set, because field
        // initializers run before the constructor body.
        this.axisLocations = new DefaultAxisLocations<>(axisGroupModel.getAxisOrder(), maxDimensions);
        this.visual = visual;

        sortedRows = new ArrayList<>();
        for (int i = 0; i < getObjectCount(); i++) {
            sortedRows.add(getObject(i));
        }
    }

    @Override
    public Visual<Color, Row, Column> getVisual() {
        return visual;
    }

    @Override
    public int getObjectCount() {
        return dataFrame.getRowCount();
    }

    @Override
    public MutableSingleSelection<Row> getProbing() {
        return visual.getProbing();
    }

    @Override
    public MutableSelection<Row> getSelection() {
        return visual.getSelection();
    }

    @Override
    public Filter<Row> getFilter() {
        return visual.getFilter();
    }

    @Override
    public MutableColorMapping<Color, Row, Column> getColorMapping() {
        return visual.getColorMapping();
    }

    @Override
    public MutableColoring<Color, Row> getColoring() {
        return visual.getColoring();
    }

    /**
     * An index maps to the data frame's row key at that position, and getIndex maps a row back
     * through the frame's row address.
     */
    @Override
    public Row getObject(int index) {
        if (sortAxis != null) {
            return sortedRows.get(index);
        } else {
            return dataFrame.getRowKey(index);
        }
    }

    @Override
    public int getIndex(Row object) {
        if (sortAxis != null) {
            return Collections.binarySearch(sortedRows, object, rowComparator);
        } else {
            return dataFrame.getRowAddress(object);
        }
    }

    @Override
    public int getAxisCount() {
        // Counts every axis in the order, the same number that getVisibleAxisCount returns.
        return axisGroupModel.getAxisOrder().size();
    }

    @Override
    public Double getLocation(AxisModel axisModel) {
        // Both this read and the write in setLocation use Alignment.Left.
        return axisLocations.getLocation(Alignment.Left, axisModel);
    }

    @Override
    public AxisGroupModel<Row, Column> getAxisGroupModel() {
        return axisGroupModel;
    }

    @Override
    public void setLocation(AxisModel axisModel, double location) {
        axisLocations.setLocation(Alignment.Left, axisModel, location);

        // Listeners are told of the move only after the new location is stored, so they read the
        // updated value.
        fireDistributionsChanged();
    }

    /*
     * Model
     */

    public int getVisibleAxisCount() {
        return axisGroupModel.getAxisOrder().size();
    }

    /*
     * Distributions
     */

    @Override
    public DistributionDimension<Row, Value, Bin> createDistributionDimension(Column column, DistributionDimension.DistributionStrategy distributionStrategy) {
        // Delegates to the subset data frame, passing on the strategy the view built for this
        // column.
        return subsetDataFrame.getDistributionDimension(column, distributionStrategy);
    }

    @Override
    public void removeDistributionDimension(DistributionDimension<Row, Value, Bin> distributionDimension) {
        // Called by the view when an axis is removed, after which the view also drops its cached
        // copy.
        subsetDataFrame.removeDimension(distributionDimension);
    }

    /*
     * Row Comparator
     */
    private class RowComparator implements Comparator<Row> {
        private final AxisModel<Row, Column> axisModel;

        public RowComparator(AxisModel<Row, Column> axisModel) {
            this.axisModel = axisModel;
        }

        @Override
        public int compare(Row o1, Row o2) {
            // We always sort nulls at the end

            Number value1 = axisModel.getValue(o1);
            if (value1 != null) {
                Number value2 = axisModel.getValue(o2);
                if (value2 != null) {
                    int i = Double.compare(value1.doubleValue(), value2.doubleValue());
                    if (i == 0) {
                        return 0;
                    } else {
                        return i;
                    }
                } else {
                    return -1;
                }
            } else {
                Number value2 = axisModel.getValue(o2);
                if (value2 != null) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }
}
