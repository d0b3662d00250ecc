/*
 * Holds the shared state of a scatter plot matrix view: its model, a rubber band, a selection-mode
 * flag and a set of display properties keyed by enum. Any property change rebuilds the component's
 * overplots and schedules an update. Any change to the model's axis order triggers the subclass's
 * refresh. setModel moves the order listener from the old model's axis order to the new one and
 * hands the model to the component the subclass supplies.
 */
package com.daltevex.high_d.scatterplotmatrix;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.high_d.parallelcoordinatesmatrix.ScatterPlotMatrixComponent;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.igraphics.colortheme.LightColorTheme;
import com.daltevex.order.OrderEvent;
import com.daltevex.order.OrderListener;
import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.PropertiesListener;
import com.daltevex.properties.PropertyEvent;
import com.daltevex.properties.implementation.EnumProperties;
import com.daltevex.rubberband.RubberBand;
import com.daltevex.rubberband.SimpleRubberBand;

/**
 * Scatter Plot Matrix.
 *
 * @param <Component> Component of a graphics framework
 * @param <Color> Color of a graphics framework
 * @param <Row> Row index type
 * @param <Column> Column index type
 */
public abstract class AbstractScatterPlotMatrixView<Component, Color, Row, Column> implements ScatterPlotMatrixView<Component, Color, Row, Column> {

    private ScatterPlotMatrixModel<Color, Row, Column> model;
    private final RubberBand rubberBand;
    /**
     * Starts true; the controller sets it on clicks to decide whether a multiple-selection click
     * adds or removes a row.
     */
    private boolean selectionMode = true;

    /**
     * Set methods below replace the property object stored under a key rather than changing the
     * value inside it.
     */
    protected final MutableProperties<PropertyType> properties = new EnumProperties(PropertyType.class);

    /**
     * Every property change, whatever its key, triggers the same overplot rebuild.
     */
    private final PropertiesListener<PropertyType> propertiesListener = new PropertiesListener<PropertyType>() {
        @Override
        public void propertyChanged(PropertyType key, PropertyEvent event) {
            createOverplots();
        }
    };

    /**
     * Each of the four order events, whether change, visibility, add or remove, is answered with a
     * full refresh.
     */
    private final OrderListener orderListener = new OrderListener() {
        @Override
        public void orderChanged(OrderEvent event) {
            refresh();
        }

        @Override
        public void orderVisibility(OrderEvent event) {
            refresh();
        }

        @Override
        public void orderAdded(OrderEvent event) {
            refresh();
        }

        @Override
        public void orderRemoved(OrderEvent event) {
            refresh();
        }
    };

    /**
     * Creates a new view.
     */
    public AbstractScatterPlotMatrixView(CPColorFactory<Color> cpColorFactory) {
        properties.addProperty(PropertyType.ShowTiming, false);
        properties.addProperty(PropertyType.ShowFiltered, true);
        properties.addProperty(PropertyType.Antialiasing, true);
        properties.addProperty(PropertyType.Rendering, CPCanvas.Rendering.Density);
        properties.addProperty(PropertyType.ColorTheme, new LightColorTheme<Color>(cpColorFactory));

        // Added after the defaults are registered, so registering them does not run
        // createOverplots during construction.
        properties.addPropertiesListener(propertiesListener);

        rubberBand = new SimpleRubberBand();
    }

    @Override
    public ScatterPlotMatrixModel getModel() {
        return model;
    }

    @Override
    public void setModel(ScatterPlotMatrixModel model) {
        // Detaches from the old model's axis order first, so that model's order changes no longer
        // refresh this view.
        if (this.model != null) {
            this.model.getAxisGroupModel().getAxisOrder().removeOrderListener(orderListener);
        }
        this.model = model;

        // The component receives the new model, which may be null, before the order listener is
        // attached.
        getScatterPlotMatrixComponent().setModel(model);

        // With a null model, no order listener is registered.
        if (this.model != null) {
            this.model.getAxisGroupModel().getAxisOrder().addOrderListener(orderListener);
        }
    }

    @Override
    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    protected abstract void refresh();

    protected abstract ScatterPlotMatrixComponent getScatterPlotMatrixComponent();

    @Override
    public MutableProperty<ColorTheme<Color>> getColorTheme() {
        return properties.getProperty(PropertyType.ColorTheme);
    }

    @Override
    public void setColorTheme(MutableProperty<ColorTheme<Color>> colorTheme) {
        properties.replaceProperty(PropertyType.ColorTheme, colorTheme);
    }

    @Override
    public MutableProperty<Boolean> getShowTiming() {
        return properties.getProperty(PropertyType.ShowTiming);
    }

    @Override
    public MutableProperty<Boolean> getShowFiltered() {
        return properties.getProperty(PropertyType.ShowFiltered);
    }

    @Override
    public void setShowFiltered(MutableProperty<Boolean> showFiltered) {
        properties.replaceProperty(PropertyType.ShowFiltered, showFiltered);
    }

    @Override
    public MutableProperty<Boolean> getAntialiasing() {
        return properties.getProperty(PropertyType.Antialiasing);
    }

    @Override
    public void setAntialiasing(MutableProperty<Boolean> antialiasing) {
        properties.replaceProperty(PropertyType.Antialiasing, antialiasing);
    }

    @Override
    public MutableProperty<CPCanvas.Rendering> getRendering() {
        return properties.getProperty(PropertyType.Rendering);
    }

    @Override
    public void setRendering(MutableProperty<CPCanvas.Rendering> rendering) {
        properties.replaceProperty(PropertyType.Rendering, rendering);
    }

    protected void createOverplots() {
        // Skipped when the subclass returns no component.
        if (getScatterPlotMatrixComponent() != null) {
            // Overplots are rebuilt before the update is scheduled, so the update draws the new
            // ones.
            getScatterPlotMatrixComponent().createOverplots();
            getScatterPlotMatrixComponent().scheduleUpdate();
        }
    }

    @Override
    public RubberBand getRubberBand() {
        // The same rubber band for the view's whole lifetime; the controller starts, stretches and
        // stops it.
        return rubberBand;
    }
}
