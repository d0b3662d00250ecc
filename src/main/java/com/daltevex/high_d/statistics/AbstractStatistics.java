/*
 * Builds a statistics table for a data frame and wires it to the caller's visual state. The
 * constructor gets the table from the subclass through createTable. setModel then layers a
 * StatisticsDataFrame over the raw frame, adds a PresentationStatisticsDataFrame that limits
 * columns to the axis group's axes, builds a fresh visual for the statistic rows, and hands the
 * result to the table. Color theme and native component are read and set on that table.
 */
package com.daltevex.high_d.statistics;

import com.daltevex.colormapping.implementation.SimpleColorMapping;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.table.ShowFilteredDataFrame;
import com.daltevex.high_d.table.Table;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.properties.MutableProperty;
import com.daltevex.visual.SimpleVisual;
import com.daltevex.visual.SimpleVisualObjects;
import com.daltevex.visual.Visual;

public abstract class AbstractStatistics<Component, Color, Format, R, C, V> implements Statistics<Component, Color, Format, R, C, V> {

    private final com.daltevex.crossplatform.CPFactory factory;
    private final com.daltevex.colormap.ColorMapFactory<Color> colorMapFactory;

    protected final Table<Component, Color, Format, StatisticsDataFrame.Stat, C, Object> table;

    public AbstractStatistics(com.daltevex.crossplatform.CPFactory factory, com.daltevex.colormap.ColorMapFactory<Color> colorMapFactory) {
        this.factory = factory;
        this.colorMapFactory = colorMapFactory;
        // createTable runs while this constructor is still executing, so fields declared in a
        // subclass are not yet assigned when it is called.
        table = createTable();
    }

    @Override
    public void setModel(DataFrame dataFrame, Visual<Color, R, C> visual, AxisGroupModel<StatisticsDataFrame.Stat, C> axisGroupModel) {
        // Statistics are computed over the caller's rows, and the caller's probing, selection,
        // filter and coloring decide which rows count.
        final StatisticsDataFrame<R, C> statisticsDataFrame = new StatisticsDataFrame<R, C>(factory, dataFrame,
                visual.getProbing(), visual.getSelection(), visual.getFilter(), visual.getColorMapping(), visual.getColoring());

        final PresentationStatisticsDataFrame<StatisticsDataFrame.Stat, C> filteredStatisticsDataFrame =
                new PresentationStatisticsDataFrame<StatisticsDataFrame.Stat, C>(factory, statisticsDataFrame, axisGroupModel);

        // The statistic rows get their own objects and color mapping built over the presentation
        // frame, but they reuse the caller's annotation probing and selection.
        final Visual statisticsVisual = new SimpleVisual(
                new SimpleVisualObjects<StatisticsDataFrame.Stat>(filteredStatisticsDataFrame),
                visual.getAnnotationProbing(), visual.getAnnotationSelection(),
                new SimpleColorMapping<Color, StatisticsDataFrame.Stat, C>(colorMapFactory, filteredStatisticsDataFrame));

        // The table receives the same axis group model that shaped the presentation frame's
        // columns, so table and frame follow one axis order.
        table.setModel(new ShowFilteredDataFrame(filteredStatisticsDataFrame, filteredStatisticsDataFrame), statisticsVisual, axisGroupModel);
    }

    abstract protected Table<Component, Color, Format, StatisticsDataFrame.Stat, C, Object> createTable();

    @Override
    public MutableProperty<ColorTheme<Color>> getColorTheme() {
        return table.getColorTheme();
    }

    @Override
    public void setColorTheme(MutableProperty<ColorTheme<Color>> colorTheme) {
        table.setColorTheme(colorTheme);
    }

    @Override
    public Component getNativeComponent() {
        return table.getNativeComponent();
    }

}
