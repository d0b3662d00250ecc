/*
 * Serves a scatter plot matrix its objects, axes and shared visual state, all drawn from one data
 * frame. The shorter constructors chain toward the last one: a color mapping is built from the
 * frame and wrapped in a visual, and then a root axis group model is made over the visual's
 * probing, selection and filter. Object count and keys come from the frame, interaction and
 * coloring state from the visual, and axes from the axis group model's order. Axis locations are
 * kept per axis at left alignment, and setting one fires a matrix change.
 */
package com.daltevex.high_d.scatterplotmatrix;

import com.daltevex.coloring.MutableColoring;
import com.daltevex.colormapping.MutableColorMapping;
import com.daltevex.colormapping.implementation.SimpleColorMapping;
import com.daltevex.filter.MutableFilter;
import com.daltevex.high_d.axis.Alignment;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.axis.group.DefaultAxisGroupModel;
import com.daltevex.high_d.axis.locations.AxisLocations;
import com.daltevex.high_d.axis.locations.DefaultAxisLocations;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.Property;
import com.daltevex.properties.implementation.SimpleProperties;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.visual.SimpleVisual;
import com.daltevex.visual.SimpleVisualObjects;
import com.daltevex.visual.Visual;

/**
 * A default implementation of a scatter plot matrix model.
 *
 * @param <Color> type of colors
 * @param <Row> the type of the key of a row of a data frame
 * @param <C>  the type of the key of a column of a data frame
 */
public class DefaultScatterPlotMatrixModel<Color, Row, C> extends AbstractScatterPlotMatrixModel<Color, Row, C> {

    private final DataFrame<Row, C, ?> frame;
    private final Visual<Color, Row, C> visual;
    private final AxisGroupModel<Row, C> axisGroupModel;
    private final AxisLocations axisLocations;

    private final MutableProperties properties = new SimpleProperties();
    /**
     * Caps how many axes getAxisCount reports, starting at 40. It is a field initializer, so it
     * already exists when the constructor body passes it to the axis locations.
     */
    private final Property<Integer> maxDimensions = properties.addProperty("maxDimensions", 40);

    public DefaultScatterPlotMatrixModel(DataFrame<Row, C, ?> frame, com.daltevex.crossplatform.CPFactory<?, ?, ?, Color> factory) {
        this(frame,
                new SimpleColorMapping(factory, frame),
                factory);
    }

    public DefaultScatterPlotMatrixModel(DataFrame<Row, C, ?> frame, MutableColorMapping<Color, Row, C> colorMapping, com.daltevex.crossplatform.CPFactory<?, ?, ?, Color> factory) {
        this(frame,
                new SimpleVisual<Color, Row, C>(new SimpleVisualObjects(frame), colorMapping),
                factory);
    }

    public DefaultScatterPlotMatrixModel(DataFrame<Row, C, ?> frame, Visual<Color, Row, C> visual, com.daltevex.crossplatform.CPFactory<?, ?, ?, Color> factory) {
        // The root group named "Root" is handed the visual's own probing, selection and filter, so
        // the axis group and this model act on the same objects.
        this(frame, visual,
            new DefaultAxisGroupModel(factory, "Root",
                    frame, null,
                    visual.getProbing(), visual.getSelection(), visual.getFilter()));
    }

    public DefaultScatterPlotMatrixModel(DataFrame<Row, C, ?> frame, Visual<Color, Row, C> visual, AxisGroupModel<Row, C> axisGroupModel) {
        this.frame = frame;
        this.axisGroupModel = axisGroupModel;
        // Locations follow the same axis order that getAxisModel indexes. They receive the
        // maxDimensions property itself rather than its current value.
        this.axisLocations = new DefaultAxisLocations(axisGroupModel.getAxisOrder(), maxDimensions);
        this.visual = visual;
    }

    @Override
    public Visual<Color, Row, C> getVisual() {
        return visual;
    }

    @Override
    public int getObjectCount() {
        return frame.getRowCount();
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
    public MutableFilter<Row> getFilter() {
        return visual.getFilter();
    }

    @Override
    public MutableColorMapping<Color, Row, C> getColorMapping() {
        return visual.getColorMapping();
    }

    @Override
    public MutableColoring<Color, Row> getColoring() {
        return visual.getColoring();
    }

    @Override
    public Row getObject(int i) {
        return frame.getRowKey(i);
    }

    @Override
    public AxisModel getAxisModel(int i) {
        // Indexes the full axis order, not the capped count, so callers keep i below getAxisCount
        // to stay within the axes this model reports.
        return axisGroupModel.getAxisOrder().get(i);
    }

    @Override
    public int getAxisCount() {
        // Reports the smaller of the cap and the axis order size: with 55 axes and the default 40
        // this returns 40, and with 12 axes it returns 12.
        return Math.min(maxDimensions.getValue(), axisGroupModel.getAxisOrder().size());
    }

    @Override
    public Double getLocation(AxisModel axisModel) {
        // Reads at left alignment, matching the alignment that setLocation writes with.
        return axisLocations.getLocation(Alignment.Left, axisModel);
    }

    @Override
    public AxisGroupModel getAxisGroupModel() {
        return axisGroupModel;
    }

    @Override
    public void setLocation(AxisModel axisModel, double location) {
        axisLocations.setLocation(Alignment.Left, axisModel, location);
        // Fires only after the location is stored, so listeners that call getLocation see the new
        // value.
        firedScatterPlotMatrixChanged();
    }

    /**
     * Unlike getAxisCount, this counts every axis in the order without applying the maxDimensions
     * cap.
     */
    public int getVisibleAxisCount() {
        return axisGroupModel.getAxisOrder().size();
    }
}
