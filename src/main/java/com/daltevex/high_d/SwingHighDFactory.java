/*
 * Builds every Swing view of the library over one set of parts held by the superclass: the data
 * frame, its subset data frame, the visual, and two axis hierarchies, one for the views and one
 * for the filters. Each view method wraps a model of those parts in its Swing class, runs the
 * matching customize hook and returns the view. Views made by one factory therefore share one
 * visual. createHighDFactory lets the superclass make a further factory of this Swing kind that
 * keeps the color map and cross-platform factories.
 */
package com.daltevex.high_d;

import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.format.CPFormat;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.axis.hierarchy.AxisHierarchy;
import com.daltevex.high_d.distributions.Distributions;
import com.daltevex.high_d.distributions.SwingDistributions;
import com.daltevex.high_d.filters.CategoricalFilterComponent;
import com.daltevex.high_d.filters.Filters;
import com.daltevex.high_d.filters.OrdinalFilterComponent;
import com.daltevex.high_d.filters.SwingCategoricalFilterComponent;
import com.daltevex.high_d.filters.SwingFilters;
import com.daltevex.high_d.filters.SwingOrdinalFilterComponent;
import com.daltevex.high_d.list.DefaultListModel;
import com.daltevex.high_d.list.ListView;
import com.daltevex.high_d.list.SwingListView;
import com.daltevex.high_d.parallelcoordinates.DefaultParallelCoordinatesModel;
import com.daltevex.high_d.parallelcoordinates.DefaultParallelCoordinatesSettings;
import com.daltevex.high_d.parallelcoordinates.ParallelCoordinates;
import com.daltevex.high_d.parallelcoordinates.SwingParallelCoordinates;
import com.daltevex.high_d.parallelcoordinatesmatrix.ParallelCoordinatesMatrix;
import com.daltevex.high_d.parallelcoordinatesmatrix.SwingParallelCoordinatesMatrix;
import com.daltevex.high_d.scatterplot.ScatterPlot;
import com.daltevex.high_d.scatterplot.SwingScatterPlot;
import com.daltevex.high_d.scatterplotmatrix.ScatterPlotMatrix;
import com.daltevex.high_d.scatterplotmatrix.SwingScatterPlotMatrix;
import com.daltevex.high_d.statistics.Statistics;
import com.daltevex.high_d.statistics.SwingStatistics;
import com.daltevex.high_d.table.ShowFilteredDataFrame;
import com.daltevex.high_d.table.SwingTable;
import com.daltevex.high_d.table.Table;
import com.daltevex.high_d.tablelens.DefaultTableLensModel;
import com.daltevex.high_d.tablelens.SwingTableLens;
import com.daltevex.high_d.tablelens.TableLens;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.subset.BinningDimension;
import com.daltevex.molap.subset.Reducer;
import com.daltevex.molap.subset.SubsetDataFrame;
import com.daltevex.properties.MutableProperties;
import com.daltevex.visual.Visual;

import javax.swing.JComponent;
import java.awt.Color;
import java.text.Format;

/**
 * The factory of the Swing views. The CPFactory must be a Swing one, such as
 * com.daltevex.crossplatform.swing.SwingCPFactory.
 */
public class SwingHighDFactory<Row, Column, Value> extends HighDFactory<JComponent, Color, Format, Row, Column, Value> {
    /**
     * Shortest form; the remaining parts are left to the superclass constructor.
     */
    public SwingHighDFactory(ColorMapFactory<Color> colorMapFactory, CPFactory cpFactory, DataFrame<Row, Column, Value> dataFrame) {
        super(colorMapFactory, cpFactory, dataFrame);
    }

    public SwingHighDFactory(ColorMapFactory<Color> colorMapFactory, CPFactory cpFactory,
                             DataFrame<Row, Column, Value> dataFrame, Visual<Color, Row, Column> visual) {
        super(colorMapFactory, cpFactory, dataFrame, visual);
    }

    public SwingHighDFactory(ColorMapFactory<Color> colorMapFactory, CPFactory cpFactory,
                             DataFrame<Row, Column, Value> dataFrame, DataFrame<?, Column, ?> annotationDataFrame, Visual<Color, Row, Column> visual,
                             AxisHierarchy<Row, Column> axisHierarchy, AxisHierarchy<Row, Column> filtersAxisHierarchy) {
        super(colorMapFactory, cpFactory, dataFrame, annotationDataFrame, visual, axisHierarchy, filtersAxisHierarchy);
    }

    /**
     * Fullest form, with every part given, including the subset data frame that the filters act on
     * and the property set; createHighDFactory calls this one.
     */
    public SwingHighDFactory(ColorMapFactory<Color> colorMapFactory, CPFactory cpFactory,
                             DataFrame<Row, Column, Value> dataFrame, SubsetDataFrame<Row, Column, Value> subsetDataFrame, DataFrame<?, Column, ?> annotationDataFrame,
                             Visual<Color, Row, Column> visual,
                             AxisHierarchy<Row, Column> axisHierarchy, AxisHierarchy<Row, Column> filtersAxisHierarchy, MutableProperties<PropertyType> properties) {
        super(colorMapFactory, cpFactory, dataFrame, subsetDataFrame, annotationDataFrame, visual, axisHierarchy, filtersAxisHierarchy, properties);
    }

    @Override
    public HighDFactory<JComponent, Color, Format, Row, Column, Value> createHighDFactory(
            DataFrame<Row, Column, Value> dataFrame, SubsetDataFrame<Row, Column, Value> subsetDataFrame, DataFrame<?, Column, ?> annotationDataFrame, Visual<Color, Row, Column> visual,
            AxisHierarchy<Row, Column> axisHierarchy, AxisHierarchy<Row, Column> filtersAxisHierarchy, MutableProperties<PropertyType> properties) {
        // Only the color map and cross-platform factories carry over from this factory; every data
        // part comes from the arguments, so the new factory may show another frame or subset.
        return new SwingHighDFactory<Row, Column, Value>(getColorMapFactory(), getCPFactory(), dataFrame, subsetDataFrame, annotationDataFrame, visual, axisHierarchy, filtersAxisHierarchy, properties);
    }

    @Override
    public ParallelCoordinates<JComponent, Color, Row, Column> createParallelCoordinates() {
        // Each call builds a fresh model with new default settings, so two parallel coordinates
        // views from one factory share the visual but not their settings.
        ParallelCoordinates<JComponent, Color, Row, Column> parallelCoordinates = new SwingParallelCoordinates<Row, Column>(getCPFactory(), getColorMapFactory(),
                new DefaultParallelCoordinatesModel<Color, Row, Column>(getDataFrame(), getVisual(), getAxisHierarchy(), new DefaultParallelCoordinatesSettings()));
        // The hook runs after the view is fully built, so it can change any of its properties.
        customizeParallelCoordinates(parallelCoordinates);
        return parallelCoordinates;
    }

    @Override
    public ParallelCoordinatesMatrix<JComponent, Color, Row, Column> createParallelCoordinatesMatrix() {
        // The matrix model is made by the superclass; here only the Swing wrapper is chosen.
        ParallelCoordinatesMatrix<JComponent, Color, Row, Column> matrix = new SwingParallelCoordinatesMatrix<Row, Column>(getCPFactory(), getColorMapFactory(), createParallelCoordinatesMatrixModel());
        customizeParallelCoordinatesMatrix(matrix);
        return matrix;
    }

    @Override
    public TableLens<JComponent, Color, Row, Column> createTableLens() {
        // The table lens model is given the cross-platform factory as well as the root group of
        // the view axis hierarchy.
        TableLens<JComponent, Color, Row, Column> tableLens = new SwingTableLens<Row, Column>(getCPFactory(), getColorMapFactory(),
                new DefaultTableLensModel<Color, Row, Column>(getCPFactory(), getDataFrame(), getVisual(), getAxisHierarchy().getAxisGroupHierarchy().getRoot()));
        customizeTableLens(tableLens);
        return tableLens;
    }

    @Override
    public ScatterPlot<JComponent, Color, Row, Column> createScatterPlot() {
        ScatterPlot<JComponent, Color, Row, Column> scatterPlot = new SwingScatterPlot<Row, Column>(getCPFactory(), getColorMapFactory(), createScatterPlotModel());
        customizeScatterPlot(scatterPlot);
        return scatterPlot;
    }

    @Override
    public ScatterPlotMatrix<JComponent, Color, Row, Column> createScatterPlotMatrix() {
        // Unlike the other plots, the scatter plot matrix gets no color map factory.
        ScatterPlotMatrix<JComponent, Color, Row, Column> matrix = new SwingScatterPlotMatrix<Row, Column>(getCPFactory(), createScatterPlotMatrixModel());
        customizeScatterPlotMatrix(matrix);
        return matrix;
    }

    @Override
    public Distributions<JComponent, Color, Row, Column, Value, ?> createDistributions() {
        // The bin type is fixed to Object: the explicit type argument makes
        // createDistributionsModel return a model over Object bins, which the wildcard return type
        // then hides.
        Distributions<JComponent, Color, Row, Column, Value, Object> distributions = new SwingDistributions<Row, Column, Value, Object>(getCPFactory(), getColorMapFactory(), this.<Object>createDistributionsModel());
        customizeDistribution(distributions);
        return distributions;
    }

    @Override
    public Statistics<JComponent, Color, Format, Row, Column, Value> createStatistics() {
        Statistics<JComponent, Color, Format, Row, Column, Value> statistics = new SwingStatistics<Row, Column, Value>(getCPFactory(), getColorMapFactory());
        // Statistics and table are built empty and get their model afterwards through setModel,
        // each with the root group of the view axis hierarchy.
        statistics.setModel(getDataFrame(), getVisual(), (AxisGroupModel) getAxisHierarchy().getAxisGroupHierarchy().getRoot());
        customizeStatistics(statistics);
        return statistics;
    }

    @Override
    public Table<JComponent, Color, Format, Row, Column, Value> createTable() {
        Table<JComponent, Color, Format, Row, Column, Value> table = new SwingTable<Row, Column, Value>(getCPFactory());
        // The table reads a ShowFilteredDataFrame made from the subset data frame and the full
        // data frame, not the data frame alone.
        table.setModel(new ShowFilteredDataFrame<Row, Column, Value>(getSubsetDataFrame(), getDataFrame()), getVisual(), getAxisHierarchy().getAxisGroupHierarchy().getRoot());
        customizeTable(table);
        return table;
    }

    @Override
    public ListView<JComponent, Integer, String> createList(Column column) {
        // The list gets no customize hook and is built over the full data frame and one column.
        return new SwingListView(new DefaultListModel<Row, Column, Value>(getDataFrame(), column));
    }

    @Override
    public Filters<JComponent, Color, Row, Column, Value> createFilters() {
        Filters<JComponent, Color, Row, Column, Value> filters = new SwingFilters<Row, Column, Value>(getCPFactory());
        // Here the hook runs before setModel, the reverse of the views above, so its settings are
        // already in place when the model arrives.
        customizeFilters(filters);
        // Filters follow the separate filters axis hierarchy and are given a null reducer.
        filters.setModel(getSubsetDataFrame(), getVisual(), getFiltersAxisHierarchy().getAxisGroupHierarchy().getRoot(), null);
        return filters;
    }

    @Override
    public CategoricalFilterComponent<JComponent, Color> createCategoricalFilter(Column column, Reducer<Row, Value> reducer) {
        // Delegates with a null binning strategy, leaving the choice of bins to
        // getBinningDimension.
        return createCategoricalFilter(column, reducer, null);
    }

    /**
     * The reducer reduces the rows of a bin, whatever the bin type.
     */
    @Override
    public <Bin> CategoricalFilterComponent<JComponent, Color> createCategoricalFilter(Column column, Reducer<Row, Value> reducer, BinningDimension.BinningStrategy<Row, Bin> binningStrategy) {
        // The subset data frame hands out the binning dimension for this column and strategy; the
        // raw cast lets a row-to-value reducer stand where the component's constructor expects one
        // over bins.
        SwingCategoricalFilterComponent<Row, Column, Value, Bin> filter = new SwingCategoricalFilterComponent<Row, Column, Value, Bin>(getCPFactory(),
                getSubsetDataFrame().getBinningDimension(column, binningStrategy), (Reducer) reducer);
        // The label starts as the column's display name; the component then appends the kept and
        // total counts.
        filter.setLabel(getDataFrame().getColumnName(column));
        customizeCategoricalFilterComponent(filter);
        return filter;
    }

    @Override
    public OrdinalFilterComponent<JComponent, Color, Format> createOrdinalFilter(Column column, CPFormat format, int bins) {
        // The ordinal filter reads the ordinal dimension of the subset data frame together with
        // the full data frame, the column, the visual's filter and the requested number of bins.
        SwingOrdinalFilterComponent<Row, Column, Value> filter = new SwingOrdinalFilterComponent<Row, Column, Value>(getCPFactory(),
                getSubsetDataFrame().getOrdinalDimension(column), getDataFrame(), column, getVisual().getFilter(), bins);
        // Without a format the bins are labelled as the column's axis labels its values: a date axis as dates.
        filter.setFormat(format != null ? format : getAxisHierarchy().getAxisFactory().getAxisModel(column).getFormat());
        // No customize hook runs here; the filter only takes this factory's color theme.
        filter.setColorTheme(getColorTheme());
        return filter;
    }
}
