/*
 * Holds the data behind a parallel coordinates matrix: the data frame, the Visual carrying
 * coloring, probing, selection and filter, the root axis group, the axis hierarchy and the plot
 * settings, all fixed at construction. The shorter constructors chain into the full one. They
 * build a SimpleVisual from a color map factory, then a root group named "Root" and a
 * DefaultAxisHierarchy that receive the same probing, selection and filter objects as the Visual.
 * As VisualObjects it exposes rows by position from the frame and forwards the other getters to
 * the Visual.
 */
package com.daltevex.high_d.parallelcoordinatesmatrix;

import com.daltevex.coloring.MutableColoring;
import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.colormapping.MutableColorMapping;
import com.daltevex.colormapping.implementation.SimpleColorMapping;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.filter.Filter;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.axis.group.DefaultAxisGroupModel;
import com.daltevex.high_d.axis.hierarchy.AxisHierarchy;
import com.daltevex.high_d.axis.hierarchy.DefaultAxisHierarchy;
import com.daltevex.high_d.parallelcoordinates.DefaultParallelCoordinatesSettings;
import com.daltevex.high_d.parallelcoordinates.ParallelCoordinatesSettings;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.visual.SimpleVisual;
import com.daltevex.visual.SimpleVisualObjects;
import com.daltevex.visual.Visual;
import com.daltevex.visual.VisualObjects;

/**
 * Default Parallel Matrix Plot Model
 */
public class DefaultParallelCoordinatesMatrixModel<Color, Row, C> extends AbstractParallelCoordinatesMatrixModel<Color, Row, C> implements VisualObjects<Row> {

    private final DataFrame<Row, C, ?> frame;
    private final Visual<Color, Row, C> visual;
    private final AxisGroupModel axisGroupModel;
    private final AxisHierarchy axisHierarchy;
    private final ParallelCoordinatesSettings settings;

    public DefaultParallelCoordinatesMatrixModel(DataFrame<Row, C, ?> frame, ColorMapFactory<Color> colorMapFactory, CPFactory factory) {
        // Coloring comes from a SimpleColorMapping built from the color map factory over the same
        // frame that supplies the visual objects.
        this(frame, new SimpleVisual(new SimpleVisualObjects(frame), new SimpleColorMapping<>(colorMapFactory, frame)), factory);
    }

    public DefaultParallelCoordinatesMatrixModel(DataFrame<Row, C, ?> frame, Visual<Color, Row, C> visual, CPFactory factory) {
        // The raw DataFrame casts let the generic frame pass to the axis constructors. Both the
        // group and the hierarchy are given the Visual's own probing, selection and filter
        // objects.
        this(frame, visual, new DefaultAxisGroupModel(factory, "Root", (DataFrame) frame, null, visual.getProbing(), visual.getSelection(), visual.getFilter()),
                new DefaultAxisHierarchy(factory, (DataFrame) frame, null, null, visual.getProbing(), visual.getSelection(), visual.getFilter(), true, 10),
                new DefaultParallelCoordinatesSettings());
    }

    /**
     * Stores the parts as given, with no null checks. Because the fields are final, switching to
     * different parts needs a new model instance.
     */
    public DefaultParallelCoordinatesMatrixModel(DataFrame<Row, C, ?> frame, Visual<Color, Row, C> visual, AxisGroupModel axisGroupModel, AxisHierarchy axisHierarchy, ParallelCoordinatesSettings settings) {
        super();
        this.frame = frame;
        this.axisGroupModel = axisGroupModel;
        this.axisHierarchy = axisHierarchy;
        this.settings = settings;
        this.visual = visual;
    }

    @Override
    public Visual<Color, Row, C> getVisual() {
        return visual;
    }

    @Override
    public int getObjectCount() {
        // The object count is the frame's row count, and getObject maps a row position to that
        // row's key in the frame.
        return frame.getRowCount();
    }

    @Override
    public MutableSingleSelection<Row> getProbing() {
        // Probing, selection, filter, color mapping and coloring are all read from the Visual.
        // With the shorter constructors, these are the same objects the axis group and hierarchy
        // were built with.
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
    public MutableColorMapping<Color, Row, C> getColorMapping() {
        return visual.getColorMapping();
    }

    @Override
    public MutableColoring<Color, Row> getColoring() {
        return visual.getColoring();
    }

    @Override
    public Row getObject(int index) {
        return frame.getRowKey(index);
    }

    @Override
    public AxisGroupModel getAxisGroupModel() {
        return axisGroupModel;
    }

    @Override
    public DataFrame getDataFrame() {
        return frame;
    }

    @Override
    public AxisHierarchy getAxisHierarchy() {
        return axisHierarchy;
    }

    @Override
    public ParallelCoordinatesSettings getSettings() {
        return settings;
    }
}
