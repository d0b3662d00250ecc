/*
 * Contract for a distributions view. It maps pointer coordinates to the nearest dimension, bin or
 * row, holds the probed pair of dimension and bin, and exposes its display settings as properties
 * that callers can read or replace. The controller in this package relies on
 * getClosestDistribution, getClosestBin, getProbing and getInteractionMode to act on mouse events.
 */
package com.daltevex.high_d.distributions;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.CPInteractiveComponent;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.interaction.InteractionMode;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.license.LicenseModel;
import com.daltevex.molap.subset.BinningDimension;
import com.daltevex.molap.subset.DistributionDimension;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.Property;
import com.daltevex.rubberband.RubberBand;
import com.daltevex.selection.MutableSingleSelection;

import java.util.AbstractMap;
import java.util.List;

/**
 * Distributions view.
 *
 * @param <Component> the widget type, e.g. JComponent, or Scene.
 * @param <Color> color type.
 * @param <Row> row type.
 * @param <Column> column type.
 * @param <Value> value type.
 * @param <Bin> bin type.
 */
public interface DistributionsView<Component, Color, Row, Column, Value, Bin> extends CPInteractiveComponent<Component> {
    DistributionDimension<Row, Value, Bin> getDistributionDimension(AxisModel<Row, Column> key);

    /**
     * Takes pointer coordinates from canvas mouse events; the controller reads it together with
     * getClosestBin at the same point.
     */
    DistributionDimension<Row, Value, Bin> getClosestDistribution(int x, int y);

    /**
     * The controller treats a null result as no bin and then changes no filter or selection.
     */
    Bin getClosestBin(int x, int y);

    List<Bin> getBins(Rectangle2D boundingRectangle);

    Row getClosestRow(int x, int y);

    boolean isSelectionMode();

    void setSelectionMode(boolean selectionMode);

    void setLicenseModel(LicenseModel licenseModel);

    void setModel(DistributionsModel<Color, Row, Column, Value, Bin> model);

    DistributionsModel getModel();

    /**
     * Each entry pairs a binning dimension with one of its bins, and being a single selection it
     * holds at most one pair at a time.
     */
    MutableSingleSelection<AbstractMap.SimpleImmutableEntry<BinningDimension<Row, Bin>, Bin>> getProbing();

    Property<Orientation> getOrientation();

    MutableProperty<ColorTheme<Color>> getColorTheme();

    /**
     * In AbstractDistributionsView, setters like this one replace the stored property object, not
     * its value.
     */
    void setColorTheme(MutableProperty<ColorTheme<Color>> colorTheme);

    Property<Boolean> getShowFiltered();

    MutableProperty<Boolean> getShowTiming();

    void setShowTiming(MutableProperty<Boolean> showTiming);

    void setShowFiltered(MutableProperty<Boolean> showFiltered);

    Property<CPCanvas.Rendering> getRendering();

    void setRendering(MutableProperty<CPCanvas.Rendering> rendering);

    MutableProperty<Boolean> getAntialiasing();

    void setAntialiasing(MutableProperty<Boolean> antialiasing);

    MutableProperty<InteractionMode> getInteractionMode();

    void setInteractionMode(MutableProperty<InteractionMode> interactionMode);

    RubberBand getRubberBand();

    /**
     * Layout orientation of the distributions.
     */
    public enum Orientation {
        Horizontal, Vertical
    }

    /**
     * Keys of the view properties.
     */
    public enum PropertyType {
        /**
         * Keys of the view's enum-keyed properties; each key holds one property with the matching
         * setting.
         */
        Orientation, ShowFiltered, Antialiasing, ColorTheme, Rendering, ShowTiming, InteractionMode
    }

}
