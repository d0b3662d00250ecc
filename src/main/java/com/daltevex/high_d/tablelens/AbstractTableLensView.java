/*
 * Holds the display settings shared by table lens views in one property set keyed by PropertyType,
 * and turns changes into redraw work that subclasses supply. The constructor registers a default
 * for each setting and then a listener that calls createOverplots whenever a property changes.
 * Several replace setters also call createOverplots directly. Order events go through the
 * protected orderListener, which calls refresh for each kind of event. One rubber band is created
 * with the view and handed out for drag selection.
 */
package com.daltevex.high_d.tablelens;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.igraphics.colortheme.LightColorTheme;
import com.daltevex.order.OrderEvent;
import com.daltevex.order.OrderListener;
import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.PropertiesListener;
import com.daltevex.properties.Property;
import com.daltevex.properties.PropertyEvent;
import com.daltevex.properties.implementation.EnumProperties;
import com.daltevex.rubberband.RubberBand;
import com.daltevex.rubberband.SimpleRubberBand;

/**
 * Abstract view.
 *
 */
public abstract class AbstractTableLensView<Component, Color, Row, Column> implements TableLensView<Component, Color, Row, Column> {

    /**
     * The getters return the stored property objects themselves, so callers can watch or change a
     * setting through them.
     */
    protected final MutableProperties<PropertyType> properties;

    private final RubberBand rubberBand;

    protected AbstractTableLensView(CPColorFactory<Color> colorFactory) {
        properties = new EnumProperties<TableLensView.PropertyType>(PropertyType.class);
        properties.addProperty(PropertyType.ShowTiming, Boolean.FALSE); // default
        properties.addProperty(PropertyType.ShowFiltered, Boolean.TRUE); // default
        properties.addProperty(PropertyType.Antialiasing, Boolean.TRUE); // default
        properties.addProperty(PropertyType.Rendering, CPCanvas.Rendering.Density); // default
        properties.addProperty(PropertyType.ColumnSize, 45); // default
        properties.addProperty(PropertyType.RowSize, 0); // default
        properties.addProperty(PropertyType.ColorTheme, new LightColorTheme<Color>(colorFactory)); // default
        // After this point, any change of a property value reaches createOverplots through the
        // listener.
        properties.addPropertiesListener(propertiesListener);

        rubberBand = new SimpleRubberBand();
    }

    @Override
    public MutableProperty<ColorTheme<Color>> getColorTheme() {
        return properties.getProperty(PropertyType.ColorTheme);
    }

    @Override
    public void setColorTheme(MutableProperty<ColorTheme<Color>> property) {
        properties.replaceProperty(PropertyType.ColorTheme, property);
    }

    @Override
    public boolean isShowTiming() {
        // The cast relies on the ShowTiming entry holding a Boolean, as registered in the
        // constructor.
        return (Boolean) properties.getProperty(PropertyType.ShowTiming).getValue();
    }

    @Override
    public void setShowTiming(boolean showTiming) {
        properties.getProperty(PropertyType.ShowTiming).setValue(showTiming);
    }

    @Override
    public Property<Boolean> getShowFiltered() {
        return properties.getProperty(PropertyType.ShowFiltered);
    }

    @Override
    public void setShowFiltered(MutableProperty<Boolean> property) {
        // The caller's property object takes the place of the stored one, and the overplots are
        // rebuilt right away.
        properties.replaceProperty(PropertyType.ShowFiltered, property);
        createOverplots();
    }

    @Override
    public MutableProperty<Boolean> getAntialiasing() {
        return properties.getProperty(PropertyType.Antialiasing);
    }

    @Override
    public void setAntialiasing(MutableProperty<Boolean> property) {
        properties.replaceProperty(PropertyType.Antialiasing, property);
        createOverplots();
    }

    @Override
    public MutableProperty<CPCanvas.Rendering> getRendering() {
        return properties.getProperty(PropertyType.Rendering);
    }

    @Override
    public void setRendering(MutableProperty<CPCanvas.Rendering> property) {
        properties.replaceProperty(PropertyType.Rendering, property);
        createOverplots();
    }

    @Override
    public MutableProperty<Integer> getColumnSize() {
        return properties.getProperty(PropertyType.ColumnSize);
    }

    @Override
    public MutableProperty<Integer> getRowSize() {
        return properties.getProperty(PropertyType.RowSize);
    }

    /**
     * Subclasses rebuild their drawing state here. It is called by the properties listener and by
     * the replace setters for ShowFiltered, Antialiasing and Rendering.
     */
    protected abstract void createOverplots();

    /**
     * Called by orderListener for each of its four order events.
     */
    protected abstract void refresh();

    private final PropertiesListener<PropertyType> propertiesListener = new PropertiesListener<PropertyType>() {
        @Override
        public void propertyChanged(PropertyType key, PropertyEvent evt) {
            createOverplots();
        }
    };

    /**
     * Every order event, whether it changes, shows, adds or removes an order, leads to the same
     * refresh.
     */
    protected final OrderListener orderListener = new OrderListener() {
        @Override
        public void orderChanged(OrderEvent evt) {
            refresh();
        }

        @Override
        public void orderVisibility(OrderEvent evt) {
            refresh();
        }

        @Override
        public void orderAdded(OrderEvent evt) {
            refresh();
        }

        @Override
        public void orderRemoved(OrderEvent evt) {
            refresh();
        }
    };

    @Override
    public RubberBand getRubberBand() {
        return rubberBand;
    }

}
