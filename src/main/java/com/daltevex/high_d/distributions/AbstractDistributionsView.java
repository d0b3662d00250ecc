/*
 * Holds the state shared by distributions views: the display properties with their defaults, the
 * probing selection, a rubber band, and a per-column cache of distribution dimensions built from
 * axis data. Any property change rebuilds the component's overplots and schedules an update.
 * Changes to the model's axis order call refresh, and removed axes first drop their cached
 * dimension from both the model and the cache. Subclasses supply refresh and the drawing
 * component, which setModel needs to exist when it is called. getDistributionDimension needs a
 * model to be set, since it asks the model to create each dimension.
 */
package com.daltevex.high_d.distributions;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.interaction.InteractionMode;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.igraphics.colortheme.LightColorTheme;
import com.daltevex.molap.subset.BinningDimension;
import com.daltevex.molap.subset.DistributionDimension;
import com.daltevex.molap.subset.FixedDistributionStrategy;
import com.daltevex.molap.subset.GenedataDistributionStrategy;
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
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.implementation.SimpleSingleSelection;

import gnu.trove.map.hash.THashMap;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Map;

public abstract class AbstractDistributionsView<Component, Color, Row, Column, Value, Bin> implements DistributionsView<Component, Color, Row, Column, Value, Bin> {
    private DistributionsModel<Color, Row, Column, Value, Bin> model;
    private final RubberBand rubberBand;
    private boolean selectionMode = true;
    protected final MutableProperties<PropertyType> properties = new EnumProperties<>(PropertyType.class);
    /**
     * Cache of dimensions by column, so each axis gets one dimension however often it is asked
     * for; entries leave only through removeBinnedDimension.
     */
    private final Map<Column, DistributionDimension<Row, Value, Bin>> distributionDimensions = new THashMap<>();
    /**
     * Holds at most one probed pair of dimension and bin; the controller sets it as the pointer
     * moves and clears it when the pointer exits.
     */
    final SimpleSingleSelection<AbstractMap.SimpleImmutableEntry<BinningDimension<Row, Bin>, Bin>> probing = new SimpleSingleSelection<>();

    private final PropertiesListener<PropertyType> propertiesListener = new PropertiesListener<PropertyType>() {
        @Override
        public void propertyChanged(PropertyType propertyType, PropertyEvent event) {
            // Every property change, whatever its kind, rebuilds the overplots and schedules an
            // update.
            refreshComponent();
        }
    };

    private final OrderListener<AxisModel<Row, Column>> axisOrderListener = new OrderListener<AxisModel<Row, Column>>() {
        @Override
        public void orderChanged(OrderEvent<AxisModel<Row, Column>> event) {
            refresh();
        }

        @Override
        public void orderVisibility(OrderEvent<AxisModel<Row, Column>> event) {
            refresh();
        }

        @Override
        public void orderAdded(OrderEvent<AxisModel<Row, Column>> event) {
            refresh();
        }

        @Override
        public void orderRemoved(OrderEvent<AxisModel<Row, Column>> event) {
            // Dimensions of removed axes are dropped before refreshing, so the refresh no longer
            // finds them and an axis added back later gets a newly built dimension.
            for (AxisModel<Row, Column> axisModel : event.getAffected()) {
                removeBinnedDimension(axisModel.getColumn());
            }

            refresh();
        }
    };


    public AbstractDistributionsView(CPColorFactory<Color> colorFactory) {
        // Defaults are horizontal layout, filtered rows shown, timing hidden, antialiasing on, the
        // light color theme, density rendering and Filter interaction mode.
        properties.addProperty(PropertyType.Orientation, Orientation.Horizontal);
        properties.addProperty(PropertyType.ShowFiltered, true);
        properties.addProperty(PropertyType.ShowTiming, false);
        properties.addProperty(PropertyType.Antialiasing, true);
        properties.addProperty(PropertyType.ColorTheme, new LightColorTheme<Color>(colorFactory));
        properties.addProperty(PropertyType.Rendering, CPCanvas.Rendering.Density);
        properties.addProperty(PropertyType.InteractionMode, InteractionMode.Filter);
        // Registered after the defaults are added, so adding them calls no refreshComponent.
        properties.addPropertiesListener(propertiesListener);

        rubberBand = new SimpleRubberBand();
    }

    @Override
    public boolean isSelectionMode() {
        return selectionMode;
    }

    @Override
    public void setModel(DistributionsModel<Color, Row, Column, Value, Bin> model) {
        // The axis order listener moves with the model, so only the current model's axis changes
        // reach refresh.
        if (this.model != null) {
            this.model.getAxisGroupModel().getAxisOrder().removeOrderListener(axisOrderListener);
        }

        this.model = model;
        // The component is given the model too, even when it is null, so getDistributionsComponent
        // must already return a component here.
        getDistributionsComponent().setModel(model);

        if (this.model != null) {
            this.model.getAxisGroupModel().getAxisOrder().addOrderListener(axisOrderListener);
        }
    }

    @Override
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public MutableSingleSelection<AbstractMap.SimpleImmutableEntry<BinningDimension<Row, Bin>, Bin>> getProbing() {
        return probing;
    }

    @Override
    public DistributionsModel getModel() {
        return model;
    }

    protected abstract void refresh();

    protected abstract DistributionsComponent getDistributionsComponent();

    @Override
    public Property<Orientation> getOrientation() {
        return properties.getProperty(PropertyType.Orientation);
    }

    @Override
    public MutableProperty<Boolean> getAntialiasing() {
        return properties.getProperty(PropertyType.Antialiasing);
    }

    @Override
    public Property<Boolean> getShowFiltered() {
        return properties.getProperty(PropertyType.ShowFiltered);
    }

    @Override
    public MutableProperty<Boolean> getShowTiming() {
        return properties.getProperty(PropertyType.ShowTiming);
    }

    @Override
    public MutableProperty<ColorTheme<Color>> getColorTheme() {
        return properties.getProperty(PropertyType.ColorTheme);
    }

    @Override
    public MutableProperty<InteractionMode> getInteractionMode() {
        return properties.getProperty(PropertyType.InteractionMode);
    }

    @Override
    public void setInteractionMode(MutableProperty<InteractionMode> property) {
        // Replaces the stored property object rather than its value, so the same property object
        // can be set on several views.
        properties.replaceProperty(PropertyType.InteractionMode, property);
    }

    @Override
    public void setColorTheme(MutableProperty<ColorTheme<Color>> property) {
        properties.replaceProperty(PropertyType.ColorTheme, property);
    }

    @Override
    public void setShowFiltered(MutableProperty<Boolean> property) {
        properties.replaceProperty(PropertyType.ShowFiltered, property);
    }

    @Override
    public void setAntialiasing(MutableProperty<Boolean> property) {
        properties.replaceProperty(PropertyType.Antialiasing, property);
    }

    @Override
    public void setShowTiming(MutableProperty<Boolean> property) {
        properties.replaceProperty(PropertyType.ShowTiming, property);
    }

    @Override
    public MutableProperty<CPCanvas.Rendering> getRendering() {
        return properties.getProperty(PropertyType.Rendering);
    }

    @Override
    public void setRendering(MutableProperty<CPCanvas.Rendering> property) {
        properties.replaceProperty(PropertyType.Rendering, property);
    }

    @Override
    public DistributionDimension<Row, Value, Bin> getDistributionDimension(AxisModel<Row, Column> axisModel) {
        Column column = axisModel.getColumn();

        // A cached dimension is returned as it is, even if the axis data changed after it was
        // built.
        if (distributionDimensions.containsKey(column)) {
            return distributionDimensions.get(column);
        }

        DistributionDimension<Row, Value, Bin> distributionDimension;
        if (axisModel.isNumerical()) {
            // Sized for every row, but only the first count slots get values: rows with no value
            // are left out of both the sort and the strategy.
            Number[] values = new Number[axisModel.getRowCount()];
            int count = 0;
            for (int j = 0; j < axisModel.getRowCount(); j++) {
                Number value = axisModel.getValue(axisModel.getRow(j));
                if (value != null) {
                    values[count] = value;
                    count++;
                }
            }
            // Sorts only the filled range, because the null slots at the end cannot be compared.
            Arrays.sort(values, 0, count);

            // Example: row values 3, null and 1 leave the array starting 1, 3 with count 2, and
            // only those two values reach the strategy.
            GenedataDistributionStrategy strategy = new GenedataDistributionStrategy(values, count);

            distributionDimension = model.createDistributionDimension(column, strategy);
        } else {
            // The bin count is the absolute span of the axis, cut down to an int, plus two.
            // Example: minimum 0 and maximum 4 give 6 bins; minimum 0.5 and maximum 3.2 give 2 + 2
            // = 4.
            FixedDistributionStrategy strategy = new FixedDistributionStrategy((int) Math.abs(axisModel.getMaximum() - axisModel.getMinimum()) + 2,
                    axisModel.getMinimum(),
                    axisModel.getMaximum());

            distributionDimension = model.createDistributionDimension(column, strategy);

            // Rows are binned by reading their axis value and passing it to the same fixed
            // strategy, so isBinnable and rowToBin follow the dimension's own bins.
            distributionDimension.setBinningStrategy(new BinningDimension.BinningStrategy<Row, Bin>() {
                public boolean isBinnable(Row row) {
                    return strategy.isBinnable(axisModel.getValue(row));
                }

                public Bin rowToBin(Row row) {
                    return (Bin) strategy.valueToBin(axisModel.getValue(row));
                }
            });
        }

        // Cached only after the model has created the dimension; if creation fails above, no entry
        // is made and the next call tries again.
        distributionDimensions.put(column, distributionDimension);

        return distributionDimension;
    }


    /*
     * Dimension
     */

    protected void removeBinnedDimension(Column column) {
        // Unknown columns are ignored; for a known one the model is told to drop the dimension
        // before the cache entry goes.
        if (distributionDimensions.containsKey(column)) {
            model.removeDistributionDimension(distributionDimensions.get(column));
            distributionDimensions.remove(column);
        }
    }

    private void refreshComponent() {
        // Skipped while the subclass has no component to rebuild.
        if (getDistributionsComponent() != null) {
            getDistributionsComponent().createOverplots();
            getDistributionsComponent().scheduleUpdate();
        }
    }

    @Override
    public RubberBand getRubberBand() {
        return rubberBand;
    }

}
