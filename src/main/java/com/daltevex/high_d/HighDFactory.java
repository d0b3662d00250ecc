/*
 * Holds one data set and its shared view state, and hands that state to subclasses that build
 * linked chart and filter components. The state is a data frame, a visual with probing, selection,
 * filter and color mapping, cached annotation and subset frames, two axis hierarchies and a keyed
 * set of display properties. A factory is set up through a constructor or setDataFrame before
 * anything is built; the model builders return null while no data frame is set. Each abstract
 * create method is paired with a customize method that passes the factory's property objects to
 * the new component. forColumns derives a sibling factory that keeps all of this state except the
 * axis hierarchy.
 */
package com.daltevex.high_d;

import com.daltevex.application.ApplicationModelFactory;
import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.colormapping.implementation.SimpleColorMapping;
import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.format.CPFormat;
import com.daltevex.high_d.axis.hierarchy.AxisHierarchy;
import com.daltevex.high_d.axis.hierarchy.DefaultAxisHierarchy;
import com.daltevex.high_d.distributions.AbstractDistributions;
import com.daltevex.high_d.distributions.DefaultDistributionsModel;
import com.daltevex.high_d.distributions.Distributions;
import com.daltevex.high_d.distributions.DistributionsModel;
import com.daltevex.high_d.filters.CategoricalFilterComponent;
import com.daltevex.high_d.filters.Filters;
import com.daltevex.high_d.filters.OrdinalFilterComponent;
import com.daltevex.high_d.interaction.InteractionMode;
import com.daltevex.high_d.list.ListView;
import com.daltevex.high_d.parallelcoordinates.AbstractParallelCoordinates;
import com.daltevex.high_d.parallelcoordinates.DefaultParallelCoordinatesSettings;
import com.daltevex.high_d.parallelcoordinates.ParallelCoordinates;
import com.daltevex.high_d.parallelcoordinatesmatrix.AbstractParallelCoordinatesMatrix;
import com.daltevex.high_d.parallelcoordinatesmatrix.DefaultParallelCoordinatesMatrixModel;
import com.daltevex.high_d.parallelcoordinatesmatrix.ParallelCoordinatesMatrix;
import com.daltevex.high_d.parallelcoordinatesmatrix.ParallelCoordinatesMatrixModel;
import com.daltevex.high_d.scatterplot.AbstractScatterPlot;
import com.daltevex.high_d.scatterplot.DefaultScatterPlotModel;
import com.daltevex.high_d.scatterplot.ScatterPlot;
import com.daltevex.high_d.scatterplot.ScatterPlotModel;
import com.daltevex.high_d.scatterplotmatrix.AbstractScatterPlotMatrix;
import com.daltevex.high_d.scatterplotmatrix.DefaultScatterPlotMatrixModel;
import com.daltevex.high_d.scatterplotmatrix.ScatterPlotMatrix;
import com.daltevex.high_d.scatterplotmatrix.ScatterPlotMatrixModel;
import com.daltevex.high_d.statistics.Statistics;
import com.daltevex.high_d.statistics.StatisticsDataFrame;
import com.daltevex.high_d.table.Table;
import com.daltevex.high_d.tablelens.AbstractTableLens;
import com.daltevex.high_d.tablelens.TableLens;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.igraphics.colortheme.LightColorTheme;
import com.daltevex.license.LicenseModel;
import com.daltevex.license.SimpleLicenseModel;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.subset.BinningDimension;
import com.daltevex.molap.subset.Reducer;
import com.daltevex.molap.subset.SubsetDataFrame;
import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.implementation.EnumProperties;
import com.daltevex.utils.Iterables;
import com.daltevex.visual.SimpleVisual;
import com.daltevex.visual.SimpleVisualObjects;
import com.daltevex.visual.Visual;

/**
 * Generic over the platform's widget, color and format types and the data frame's row, column and
 * value types, so one base class serves every cross-platform backend.
 */
public abstract class HighDFactory<Component, Color, Format, Row, Column, Value> {
   /**
    * Keys of the display properties kept in properties; each key is registered once with a default
    * in the protected constructor.
    */
   public enum PropertyType {ShowFiltered, Antialiasing, Rendering, ColorTheme, InteractionMode}

   /**
    * Passed by reference to createHighDFactory in forColumns, so factories derived that way
    * receive this same property set rather than a fresh one.
    */
   protected final MutableProperties<PropertyType> properties;

   /**
    * Null until a constructor or setDataFrame supplies it; the create*Model methods test this
    * field and return null while it is unset.
    */
   private DataFrame<Row, Column, Value> dataFrame;
   /**
    * Built lazily by getSubsetDataFrame from the data frame and the visual's filter and selection;
    * setting it to null forces a rebuild on the next read.
    */
   private SubsetDataFrame<Row, Column, Value> subsetDataFrame;
   /**
    * Built lazily by getAnnotationDataFrame as a StatisticsDataFrame; null means it will be
    * rebuilt from the current data frame and visual on the next read.
    */
   private DataFrame<?, Column, ?> annotationDataFrame;
   private Visual<Color, Row, Column> visual;
   /**
    * Axis hierarchy that the chart models take their root axis group from; forColumns replaces it
    * in the derived factory.
    */
   private AxisHierarchy<Row, Column> axisHierarchy;
   /**
    * Second hierarchy, built with false where axisHierarchy is built with true, and carried
    * unchanged into factories made by forColumns.
    */
   private AxisHierarchy<Row, Column> filtersAxisHierarchy;

   /**
    * Static, so one license set through setLicenseKey covers every factory instance in the
    * process.
    */
   private static LicenseModel licenseModel;

   private final ColorMapFactory<Color> colorMapFactory;
   private final CPFactory<Component, ?, ?, Color> cpFactory;

   /**
    * Registers every PropertyType key with its default, so the property getters below work even
    * before any data is set. Data frame, visual and hierarchies stay null here.
    */
   protected HighDFactory(ColorMapFactory<Color> colorMapFactory, CPFactory cpFactory) {
      this.colorMapFactory = colorMapFactory;
      this.cpFactory = cpFactory;
      this.dataFrame = null;
      this.visual = null;
      this.axisHierarchy = null;
      this.filtersAxisHierarchy = null;
      this.properties = new EnumProperties<PropertyType>(PropertyType.class);
      this.properties.addProperty(PropertyType.ShowFiltered, Boolean.TRUE);
      this.properties.addProperty(PropertyType.Antialiasing, Boolean.TRUE);
      this.properties.addProperty(PropertyType.Rendering, CPCanvas.Rendering.Density);
      // The default theme is built from the platform factory, because theme colors are of the
      // platform's Color type.
      this.properties.addProperty(PropertyType.ColorTheme, new LightColorTheme(cpFactory));
      this.properties.addProperty(PropertyType.InteractionMode, InteractionMode.Filter);
   }

   /**
    * With no visual supplied, setDataFrame(dataFrame) creates a default one and builds both axis
    * hierarchies from it.
    */
   public HighDFactory(ColorMapFactory<Color> colorMapFactory, CPFactory cpFactory,
                       DataFrame<Row, Column, Value> dataFrame) {
      this(colorMapFactory, cpFactory);
      setDataFrame(dataFrame);
   }

   /**
    * The visual must not be null, because its probing, selection and filter are read here. The two
    * hierarchies differ only in their boolean argument.
    */
   public HighDFactory(ColorMapFactory<Color> colorMapFactory, CPFactory cpFactory,
                       DataFrame<Row, Column, Value> dataFrame, Visual<Color, Row, Column> visual) {
      this(colorMapFactory, cpFactory);
      setDataFrame(dataFrame, visual);
      // The getters are called after setDataFrame, so they return the annotation and subset frames
      // built for this data frame and visual.
      setAxisHierarchy(new DefaultAxisHierarchy<Row, Column>(cpFactory, dataFrame, getAnnotationDataFrame(), getSubsetDataFrame(),
              visual.getProbing(), visual.getSelection(), visual.getFilter(), true, 10));
      setFiltersAxisHierarchy(new DefaultAxisHierarchy<Row, Column>(cpFactory, dataFrame, getAnnotationDataFrame(), getSubsetDataFrame(),
              visual.getProbing(), visual.getSelection(), visual.getFilter(), false, 10));
   }

   /**
    * No hierarchies are built here; the caller supplies both. The subset frame is built right away
    * from the visual's filter and selection, so the visual must not be null. The annotation frame
    * is taken as given and is only built lazily if it is null.
    */
   public HighDFactory(ColorMapFactory<Color> colorMapFactory, CPFactory cpFactory,
                       DataFrame<Row, Column, Value> dataFrame, DataFrame<?, Column, ?> annotationDataFrame, Visual<Color, Row, Column> visual,
                       AxisHierarchy<Row, Column> axisHierarchy, AxisHierarchy<Row, Column> filtersAxisHierarchy) {
      this(colorMapFactory, cpFactory);
      this.dataFrame = dataFrame;
      this.annotationDataFrame = annotationDataFrame;
      this.subsetDataFrame = new SubsetDataFrame<Row, Column, Value>(dataFrame, visual.getFilter(), visual.getSelection());
      this.visual = visual;
      this.axisHierarchy = axisHierarchy;
      this.filtersAxisHierarchy = filtersAxisHierarchy;
   }

   /**
    * Does not chain to the protected constructor, so no defaults are registered. The properties
    * object is adopted as given, which is how createHighDFactory implementations can share one
    * property set between related factories.
    */
   public HighDFactory(ColorMapFactory<Color> colorMapFactory, CPFactory cpFactory,
                       DataFrame<Row, Column, Value> dataFrame, SubsetDataFrame<Row, Column, Value> subsetDataFrame, DataFrame<?, Column, ?> annotationDataFrame,
                       Visual<Color, Row, Column> visual,
                       AxisHierarchy<Row, Column> axisHierarchy, AxisHierarchy<Row, Column> filtersAxisHierarchy, MutableProperties<PropertyType> properties) {
      this.colorMapFactory = colorMapFactory;
      this.cpFactory = cpFactory;
      this.dataFrame = dataFrame;
      this.annotationDataFrame = annotationDataFrame;
      this.subsetDataFrame = subsetDataFrame;
      this.visual = visual;
      this.axisHierarchy = axisHierarchy;
      this.filtersAxisHierarchy = filtersAxisHierarchy;
      this.properties = properties;
   }

   /**
    * Returns the property object itself, so a caller can change or observe the value that
    * customized components were given.
    */
   public MutableProperty<Boolean> getShowFiltered() {
      return properties.getProperty(PropertyType.ShowFiltered);
   }

   public MutableProperty<Boolean> getAntialiasing() {
      return properties.getProperty(PropertyType.Antialiasing);
   }

   public MutableProperty<CPCanvas.Rendering> getRendering() {
      return properties.getProperty(PropertyType.Rendering);
   }

   public MutableProperty<ColorTheme<Color>> getColorTheme() {
      return properties.getProperty(PropertyType.ColorTheme);
   }

   /**
    * Swaps the property object under its key. Components customized earlier were handed the
    * previous object; only later customize calls receive the new one.
    */
   public void setColorTheme(MutableProperty<ColorTheme<Color>> theme) {
      properties.replaceProperty(PropertyType.ColorTheme, theme);
   }

   public MutableProperty<InteractionMode> getInteractionMode() {
      return properties.getProperty(PropertyType.InteractionMode);
   }

   /**
    * Works like setColorTheme: only components customized after this call are handed the new
    * interaction mode property.
    */
   public void setInteractionMode(MutableProperty<InteractionMode> interactionMode) {
      properties.replaceProperty(PropertyType.InteractionMode, interactionMode);
   }

   /**
    * Subclasses build a factory of their own concrete type from the given state; forColumns uses
    * it so the derived factory is built by the same backend.
    */
   public abstract HighDFactory<Component, Color, Format, Row, Column, Value> createHighDFactory(
           DataFrame<Row, Column, Value> dataFrame, SubsetDataFrame<Row, Column, Value> subsetDataFrame, DataFrame<?, Column, ?> annotationDataFrame, Visual<Color, Row, Column> visual,
           AxisHierarchy<Row, Column> axisHierarchy, AxisHierarchy<Row, Column> filtersAxisHierarchy, MutableProperties<PropertyType> properties);

   /**
    * Builds a new hierarchy over only the given columns in the given order, reusing the current
    * hierarchy's axis factory, so getAxisHierarchy must not be null. For example, forColumns(a, b)
    * yields a factory whose charts lay out axes a and b while sharing this factory's data, visual,
    * filters hierarchy and properties.
    */
   public HighDFactory<Component, Color, Format, Row, Column, Value> forColumns(Column... columns) {
      AxisHierarchy<Row, Column> axisHierarchy = new DefaultAxisHierarchy<Row, Column>(getAxisHierarchy().getAxisFactory(), Iterables.forArray(columns));
      return createHighDFactory(getDataFrame(), getSubsetDataFrame(), getAnnotationDataFrame(), getVisual(), axisHierarchy, getFiltersAxisHierarchy(), properties);
   }

   /**
    * Same as the varargs form, for columns that are already in an Iterable.
    */
   public HighDFactory<Component, Color, Format, Row, Column, Value> forColumns(Iterable<Column> columns) {
      AxisHierarchy<Row, Column> axisHierarchy = new DefaultAxisHierarchy<Row, Column>(getAxisHierarchy().getAxisFactory(), columns);
      return createHighDFactory(getDataFrame(), getSubsetDataFrame(), getAnnotationDataFrame(), getVisual(), axisHierarchy, getFiltersAxisHierarchy(), properties);
   }

   public ColorMapFactory<Color> getColorMapFactory() {
      return colorMapFactory;
   }

   public CPFactory<Component, ?, ?, Color> getCPFactory() {
      return cpFactory;
   }

   /**
    * Records the license for the whole API and forwards the same owner and key to six component
    * base classes: parallel coordinates, parallel coordinates matrix, scatter plot, scatter plot
    * matrix, distributions and table lens. Each of them keeps its own static license.
    */
   public static void setLicenseKey(String owner, String key) {
      licenseModel = new SimpleLicenseModel(ApplicationModelFactory.HIGH_D_API_V1, owner, key);

      AbstractParallelCoordinates.setLicenseKey(owner, key);
      AbstractParallelCoordinatesMatrix.setLicenseKey(owner, key);
      AbstractScatterPlot.setLicenseKey(owner, key);
      AbstractScatterPlotMatrix.setLicenseKey(owner, key);
      AbstractDistributions.setLicenseKey(owner, key);
      AbstractTableLens.setLicenseKey(owner, key);
   }

   public DataFrame<Row, Column, Value> getDataFrame() {
      return dataFrame;
   }

   public Visual<Color, Row, Column> getVisual() {
      return visual;
   }

   public AxisHierarchy<Row, Column> getAxisHierarchy() {
      return axisHierarchy;
   }

   public AxisHierarchy<Row, Column> getFiltersAxisHierarchy() {
      return filtersAxisHierarchy;
   }

   /**
    * Builds a default visual whose visual objects and color mapping both wrap this data frame,
    * with colors taken from the factory's color map factory, then continues through the
    * two-argument overload.
    */
   public void setDataFrame(DataFrame<Row, Column, Value> dataFrame) {
      setDataFrame(dataFrame, new SimpleVisual<Color, Row, Column>(new SimpleVisualObjects<Row>(dataFrame), new SimpleColorMapping<Color, Row, Column>(getColorMapFactory(), dataFrame)));
   }

   /**
    * The fields are assigned before the hierarchies are built, because getAnnotationDataFrame()
    * and getSubsetDataFrame() read dataFrame and visual. Cached annotation and subset frames are
    * dropped, so the new hierarchies get frames built from the new data frame and visual.
    */
   public void setDataFrame(DataFrame<Row, Column, Value> dataFrame, Visual<Color, Row, Column> visual) {
      this.dataFrame = dataFrame;
      this.visual = visual;
      this.annotationDataFrame = null;
      this.subsetDataFrame = null;
      this.axisHierarchy = new DefaultAxisHierarchy<Row, Column>(getCPFactory(), dataFrame, getAnnotationDataFrame(), getSubsetDataFrame(),
              visual.getProbing(), visual.getSelection(), visual.getFilter(), true, 10);
      this.filtersAxisHierarchy = new DefaultAxisHierarchy<Row, Column>(getCPFactory(), dataFrame, getAnnotationDataFrame(), getSubsetDataFrame(),
              visual.getProbing(), visual.getSelection(), visual.getFilter(), false, 10);
   }

   /**
    * Stores every piece as given without building anything. Passing null for the subset or
    * annotation frame leaves it to be built lazily from dataFrame and visual on first read.
    */
   public void setDataFrame(DataFrame<Row, Column, Value> dataFrame, SubsetDataFrame<Row, Column, Value> subsetDataFrame, DataFrame<?, Column, ?> annotationDataFrame,
                            Visual<Color, Row, Column> visual, AxisHierarchy<Row, Column> axisHierarchy, AxisHierarchy<Row, Column> filtersAxisHierarchy) {
      this.dataFrame = dataFrame;
      this.subsetDataFrame = subsetDataFrame;
      this.annotationDataFrame = annotationDataFrame;
      this.visual = visual;
      this.axisHierarchy = axisHierarchy;
      this.filtersAxisHierarchy = filtersAxisHierarchy;
   }

   /**
    * The statistics frame reads the visual's probing, selection, filter, color mapping and
    * coloring, so visual must be set before the first call. The cached frame is kept until
    * setDataFrame or setAnnotationDataFrame replaces it.
    */
   public DataFrame<?, Column, ?> getAnnotationDataFrame() {
      if (annotationDataFrame == null) {
         annotationDataFrame = new StatisticsDataFrame<Row, Column>(getCPFactory(), dataFrame, visual.getProbing(), visual.getSelection(), visual.getFilter(), visual.getColorMapping(), visual.getColoring());
      }
      return annotationDataFrame;
   }

   public void setAnnotationDataFrame(DataFrame<?, Column, ?> annotationDataFrame) {
      this.annotationDataFrame = annotationDataFrame;
   }

   /**
    * Unlike the annotation getter, this tolerates a null visual and then builds the subset with
    * null filter and selection. The result is cached until a setDataFrame overload or
    * setSubsetDataFrame clears or replaces it.
    */
   public SubsetDataFrame<Row, Column, Value> getSubsetDataFrame() {
      if (subsetDataFrame == null) {
         subsetDataFrame = new SubsetDataFrame<Row, Column, Value>(dataFrame, visual != null ? visual.getFilter() : null,
                                                                              visual != null ? visual.getSelection() : null);
      }
      return subsetDataFrame;
   }

   public void setSubsetDataFrame(SubsetDataFrame<Row, Column, Value> subsetDataFrame) {
      this.subsetDataFrame = subsetDataFrame;
   }

   /**
    * Only swaps the reference. Cached annotation and subset frames and both axis hierarchies were
    * built from the earlier visual's objects and are not rebuilt here.
    */
   public void setVisual(Visual<Color, Row, Column> visual) {
      this.visual = visual;
   }

   public void setAxisHierarchy(AxisHierarchy<Row, Column> axisHierarchy) {
      this.axisHierarchy = axisHierarchy;
   }

   public void setFiltersAxisHierarchy(AxisHierarchy<Row, Column> hierarchy) {
      this.filtersAxisHierarchy = hierarchy;
   }

   //
   // Parallel Coordinates
   //

   public abstract ParallelCoordinates<Component, Color, Row, Column> createParallelCoordinates();

   /**
    * Passes four properties to the view: show filtered, antialiasing, rendering and color theme.
    * Interaction mode is not passed for this chart.
    */
   protected void customizeParallelCoordinates(ParallelCoordinates<Component, Color, Row, Column> parallelCoordinates) {
      parallelCoordinates.getView().setShowFiltered(getShowFiltered());
      parallelCoordinates.getView().setAntialiasing(getAntialiasing());
      parallelCoordinates.getView().setRendering(getRendering());
      parallelCoordinates.getView().setColorTheme(getColorTheme());
   }

   //
   // Parallel Coordinates Matrix
   //

   public abstract ParallelCoordinatesMatrix<Component, Color, Row, Column> createParallelCoordinatesMatrix();

   /**
    * Same four properties as for parallel coordinates; the matrix view does not receive the
    * interaction mode.
    */
   protected void customizeParallelCoordinatesMatrix(ParallelCoordinatesMatrix<Component, Color, Row, Column> parallelCoordinatesMatrix) {
      parallelCoordinatesMatrix.getView().setShowFiltered(getShowFiltered());
      parallelCoordinatesMatrix.getView().setAntialiasing(getAntialiasing());
      parallelCoordinatesMatrix.getView().setRendering(getRendering());
      parallelCoordinatesMatrix.getView().setColorTheme(getColorTheme());
   }

   /**
    * Returns null while no data frame is set. Otherwise the model takes the root group of the axis
    * hierarchy and a fresh settings object, so each model built here has its own settings.
    */
   public ParallelCoordinatesMatrixModel<Color, Row, Column> createParallelCoordinatesMatrixModel() {
      return getDataFrame() != null ? new DefaultParallelCoordinatesMatrixModel<Color, Row, Column>(getDataFrame(), getVisual(),
              getAxisHierarchy().getAxisGroupHierarchy().getRoot(), getAxisHierarchy(), new DefaultParallelCoordinatesSettings()) : null;
   }

   //
   // Table Lens
   //

   public abstract TableLens<Component, Color, Row, Column> createTableLens();

   /**
    * The model is checked for null before use, but the view is not, so a table lens must always
    * have a view when it is customized.
    */
   protected void customizeTableLens(TableLens<Component, Color, Row, Column> tableLens) {
      if (tableLens.getModel() != null) {
         tableLens.getModel().setShowFiltered(getShowFiltered());
      }
      tableLens.getView().setShowFiltered(getShowFiltered());
      tableLens.getView().setAntialiasing(getAntialiasing());
      tableLens.getView().setRendering(getRendering());
      tableLens.getView().setColorTheme(getColorTheme());
   }

   //
   // Scatterplot
   //

   public abstract ScatterPlot<Component, Color, Row, Column> createScatterPlot();

   /**
    * Passes the same four display properties as the other chart views; interaction mode is not
    * passed.
    */
   protected void customizeScatterPlot(ScatterPlot<Component, Color, Row, Column> scatterPlot) {
      scatterPlot.getView().setShowFiltered(getShowFiltered());
      scatterPlot.getView().setAntialiasing(getAntialiasing());
      scatterPlot.getView().setRendering(getRendering());
      scatterPlot.getView().setColorTheme(getColorTheme());
   }

   /**
    * Returns null while no data frame is set. Calling getAnnotationDataFrame here builds and
    * caches the statistics frame if it does not exist yet, so the visual must be set.
    */
   public ScatterPlotModel<Color, Row, Column> createScatterPlotModel() {
      return getDataFrame() != null ? new DefaultScatterPlotModel<Color, Row, Column>(getDataFrame(), getAnnotationDataFrame(), getVisual(), getAxisHierarchy().getAxisGroupHierarchy().getRoot()) : null;
   }

   //
   // Scatterplot Matrix
   //

   public abstract ScatterPlotMatrix<Component, Color, Row, Column> createScatterPlotMatrix();

   /**
    * Passes the same four display properties to the scatter plot matrix view; interaction mode is
    * not passed.
    */
   protected void customizeScatterPlotMatrix(ScatterPlotMatrix<Component, Color, Row, Column> scatterPlotMatrix) {
      scatterPlotMatrix.getView().setShowFiltered(getShowFiltered());
      scatterPlotMatrix.getView().setAntialiasing(getAntialiasing());
      scatterPlotMatrix.getView().setRendering(getRendering());
      scatterPlotMatrix.getView().setColorTheme(getColorTheme());
   }

   /**
    * Returns null while no data frame is set; the model receives the data frame, the visual and
    * the root axis group, with no annotation or subset frame.
    */
   public ScatterPlotMatrixModel<Color, Row, Column> createScatterPlotMatrixModel() {
      return getDataFrame() != null ? new DefaultScatterPlotMatrixModel<Color, Row, Column>(getDataFrame(), getVisual(), getAxisHierarchy().getAxisGroupHierarchy().getRoot()) : null;
   }

   //
   // Distributions
   //

   public abstract Distributions<Component, Color, Row, Column, Value, ?> createDistributions();

   /**
    * The Bin type is chosen by the caller. The model reads the subset frame, which is built lazily
    * here if it is missing, and the axis root is requested with explicit Color and Value types.
    */
   public <Bin> DistributionsModel<Color, Row, Column, Value, Bin> createDistributionsModel() {
      return getDataFrame() != null ? new DefaultDistributionsModel<Color, Row, Column, Value, Bin>(getDataFrame(), getSubsetDataFrame(), getVisual(), getAxisHierarchy()
              .getAxisGroupHierarchy().<Color, Value>getRoot()) : null;
   }

   /**
    * Beyond the four display properties, distributions also receive the interaction mode. Among
    * the chart views customized here, this is the only one that does.
    */
   protected void customizeDistribution(Distributions<Component, Color, Row, Column, Value, ?> distributions) {
      distributions.getView().setShowFiltered(getShowFiltered());
      distributions.getView().setAntialiasing(getAntialiasing());
      distributions.getView().setRendering(getRendering());
      distributions.getView().setColorTheme(getColorTheme());
      distributions.getView().setInteractionMode(getInteractionMode());
   }

   //
   // Statistics
   //

   public abstract Statistics<Component, Color, Format, Row, Column, Value> createStatistics();

   /**
    * Statistics receive only the color theme property; show filtered, rendering and interaction
    * mode are not passed.
    */
   protected void customizeStatistics(Statistics<Component, Color, Format, Row, Column, Value> statistics) {
      statistics.setColorTheme(getColorTheme());
   }

   //
   // Table
   //

   public abstract Table<Component, Color, Format, Row, Column, Value> createTable();

   /**
    * The table is given the show filtered and color theme properties directly, not through a
    * separate view.
    */
   protected void customizeTable(Table<Component, Color, Format, Row, Column, Value> table) {
      table.setShowFiltered(getShowFiltered());
      table.setColorTheme(getColorTheme());
   }

   /**
    * Builds a list component for one column, keyed by Integer with String entries.
    */
   public abstract ListView<Component, Integer, String> createList(Column column);

   //
   // Filter List
   //

   public abstract Filters<Component, Color, Row, Column, Value> createFilters();

   /**
    * Filters get the color theme and interaction mode but no rendering or antialiasing properties.
    */
   public void customizeFilters(Filters<Component, Color, Row, Column, Value> filters) {
      filters.setColorTheme(getColorTheme());
      filters.setInteractionMode(getInteractionMode());

   }

   //
   // Categorical Filter
   //

   public abstract CategoricalFilterComponent<Component, Color> createCategoricalFilter(Column column, Reducer<Row, Value> reducer);

   /**
    * Variant that also takes a binning strategy whose Bin type is chosen by the caller.
    */
   public abstract <Bin> CategoricalFilterComponent<Component, Color> createCategoricalFilter(Column column, Reducer<Row, Value> reducer, BinningDimension.BinningStrategy<Row, Bin> binningStrategy);

   /**
    * Categorical filters receive the same two properties as the filter list: color theme and
    * interaction mode.
    */
   protected void customizeCategoricalFilterComponent(CategoricalFilterComponent<Component, Color> filterList) {
      filterList.setColorTheme(getColorTheme());
      filterList.setInteractionMode(getInteractionMode());
   }

   //
   // Ordinal Filter
   //

   public OrdinalFilterComponent<Component, Color, Format> createOrdinalFilter(Column column) {
      // Convenience overload that delegates with a null format and 8 bins.
      return createOrdinalFilter(column, null, 8);
   }

   public abstract OrdinalFilterComponent<Component, Color, Format> createOrdinalFilter(Column column, CPFormat format, int bins);

}
