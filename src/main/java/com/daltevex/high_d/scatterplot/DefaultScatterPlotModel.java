/*
 * Builds the state a scatter plot draws from. That state is the data frame of rows, a visual
 * holding probing, selection, filter and coloring, an axis group over the frame's columns, and
 * three single selections naming the X, Y and size axes. The convenience constructors create a
 * default visual and an axis group wired to that visual's probing, selection and filter, then
 * delegate to the full constructor. The full constructor picks default X and Y axes and keeps the
 * axis fields in step with the three selections, reporting changes to scatter plot listeners.
 */
package com.daltevex.high_d.scatterplot;

import com.daltevex.coloring.MutableColoring;
import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.colormapping.MutableColorMapping;
import com.daltevex.colormapping.implementation.SimpleColorMapping;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.filter.Filter;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.axis.group.DefaultAxisGroupModel;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SimpleSingleSelection;
import com.daltevex.selection.implementation.SingleSelectionEvent;
import com.daltevex.visual.SimpleVisual;
import com.daltevex.visual.SimpleVisualObjects;
import com.daltevex.visual.Visual;
import com.daltevex.visual.VisualObjects;

/**
 * This a simple and default implementation of a {@code ScatterPlotModel} using the genuine meta-data
 * from a data frame.
 */
public class DefaultScatterPlotModel<Color, Row, C> extends AbstractScatterPlotModel<Color, Row, C> implements VisualObjects<Row> {
    private final DataFrame<Row, C, ?> dataFrame;
    private final DataFrame<?, C, ?> annotationDataFrame;

    private final Visual<Color,Row,C> visual;
    private final MutableSingleSelection<AxisModel> xSelection = new SimpleSingleSelection<AxisModel>();
    private final MutableSingleSelection<AxisModel> ySelection = new SimpleSingleSelection<AxisModel>();
    private final MutableSingleSelection<AxisModel> sizeSelection = new SimpleSingleSelection<AxisModel>();

    private final AxisGroupModel axisGroupModel;

    /**
     * Mirrors of the current X, Y and size selections, rewritten by the selection listeners;
     * getXAxisModel and its peers read these fields.
     */
    private AxisModel xAxisModel;
    private AxisModel yAxisModel;
    private AxisModel sizeAxisModel;

    public DefaultScatterPlotModel(CPFactory cpFactory, ColorMapFactory<Color> colorMapFactory, DataFrame<Row, C, ?> dataFrame) {
        // The visual's objects and its color mapping are both built from the same data frame
        // passed in here.
        this(cpFactory, colorMapFactory, dataFrame, new SimpleVisual<Color, Row, C>(new SimpleVisualObjects<Row>(dataFrame), new SimpleColorMapping<Color, Row, C>(colorMapFactory, dataFrame)));
    }

    public DefaultScatterPlotModel(CPFactory cpFactory, ColorMapFactory<Color> colorMapFactory, DataFrame<Row,C,?> dataFrame, Visual<Color,Row,C> visual) {
        // On this path the annotation frame is null, and the axis group named "Root" is built over
        // the same data frame with the visual's probing, selection and filter. Changes made
        // through the axes and through the plot therefore reach the same objects.
        this(dataFrame,
             null,
             visual,
             new DefaultAxisGroupModel<Row, C>(cpFactory, "Root", dataFrame, null,
                                               visual.getProbing(),
                                               visual.getSelection(),
                                               visual.getFilter()
                                               ));
    }

    public DefaultScatterPlotModel(DataFrame<Row,C,?> dataFrame,
                                   DataFrame<?,C,?> annotationDataFrame,
                                   Visual<Color,Row,C> visual,
                                   AxisGroupModel<Row,C> axisGroupModel) {
        this.dataFrame = dataFrame;
        this.annotationDataFrame = annotationDataFrame;
        this.visual = visual;
        this.axisGroupModel = axisGroupModel;

        // Select first two axes as X and Y by default

        for (AxisModel axisModel : axisGroupModel.getAxisOrder()) {
            if (axisModel.isNumerical()) {
                if (xAxisModel == null) {
                    xAxisModel = axisModel;
                } else if (yAxisModel == null) {
                        yAxisModel = axisModel;
                    break;
                }
            }
        }

        // Reached when fewer than two numerical axes exist; non-numerical axes then fill the empty
        // slots in order. With name, age and city, X stays age and Y becomes name. With no axes at
        // all, both stay null and no selection is made below.
        if (yAxisModel == null) {
            for (AxisModel axisModel : axisGroupModel.getAxisOrder()) {
                if (!axisModel.isNumerical()) {
                    if (xAxisModel == null) {
                        xAxisModel = axisModel;
                    } else if (yAxisModel == null) {
                        yAxisModel = axisModel;
                        break;
                    }
                }
            }
        }

        // By default, no size
        sizeAxisModel = null;

        // The listeners are attached before the initial setSelected calls; from then on, each
        // change of the X, Y or size selection updates the matching field and notifies scatter
        // plot listeners.
        xSelection.addSingleSelectionListener(new SingleSelectionListener<AxisModel>() {
            @Override
            public void selectionChanged(SingleSelectionEvent<AxisModel> event) {
                xAxisModel = event.getCurrentSelection();
                firedScatterPlotChanged();
            }
        });

        ySelection.addSingleSelectionListener(new SingleSelectionListener<AxisModel>() {
            @Override
            public void selectionChanged(SingleSelectionEvent<AxisModel> event) {
                yAxisModel = event.getCurrentSelection();
                firedScatterPlotChanged();
            }
        });

        sizeSelection.addSingleSelectionListener(new SingleSelectionListener<AxisModel>() {
            @Override
            public void selectionChanged(SingleSelectionEvent<AxisModel> event) {
                sizeAxisModel = event.getCurrentSelection();
                firedScatterPlotChanged();
            }
        });

        // Seeding the selections from the chosen axes lets views read the defaults through getX
        // and getY; a null axis leaves its selection untouched.
        if (xAxisModel != null){
            xSelection.setSelected(xAxisModel);
        }

        if (yAxisModel != null) {
            ySelection.setSelected(yAxisModel);
        }

        if (sizeAxisModel != null) {
            sizeSelection.setSelected(sizeAxisModel);
        }
    }

    @Override
    public int getObjectCount() {
        // Rows are exposed as visual objects by position: the count is the frame's row count, and
        // getObject maps an index to that row's key.
        return dataFrame.getRowCount();
    }

    @Override
    public Visual<Color, Row, C> getVisual() {
        return visual;
    }

    @Override
    public AxisGroupModel getAxisGroupModel() {
        return axisGroupModel;
    }

    @Override
    public MutableSingleSelection<Row> getProbing() {
        // Probing, selection, filter, color mapping and coloring are all read from the visual on
        // each call; the model keeps no separate fields for them.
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
        return dataFrame.getRowKey(index);
    }

    @Override
    public MutableSingleSelection<AxisModel> getX() {
        return xSelection;
    }

    @Override
    public MutableSingleSelection<AxisModel> getY() {
        return ySelection;
    }

    @Override
    public MutableSingleSelection<AxisModel> getSize() {
        return sizeSelection;
    }

    @Override
    public DataFrame getDataFrame() {
        return dataFrame;
    }

    @Override
    public DataFrame getAnnotationDataFrame() {
        return annotationDataFrame;
    }

    @Override
    public AxisModel getXAxisModel() {
        return xAxisModel;
    }

    @Override
    public AxisModel getYAxisModel() {
        return yAxisModel;
    }

    @Override
    public AxisModel getSizeAxisModel() {
        return sizeAxisModel;
    }
}
