/*
 * Rebuilds a panel of categorical filter components in updateAxis, which the constructor's
 * listener also calls when the orientation changes once a root axis group is set. Components are
 * created anew on each rebuild. Binning dimensions are kept by column between rebuilds, so an axis
 * that stays on screen reuses its dimension and keeps its filter state. Columns that drop out have
 * their dimension removed from the subset data frame.
 */
package com.daltevex.high_d.filters;

import com.daltevex.crossplatform.CPFactory;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.molap.subset.BinningDimension;
import com.daltevex.molap.subset.Reducer;
import com.daltevex.properties.PropertiesListener;
import com.daltevex.properties.PropertyEvent;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Swing filters panel: a categorical filter per visible axis of the group, in a row or a column
 * by the orientation. Each filter shares the panel's colour theme, show-filtered and interaction
 * mode properties; the dimension of an axis that leaves the panel is removed, which lifts its
 * filter.
 */
public class SwingFilters<R, C, V> extends AbstractFilters<JComponent, Color, R, C, V> {
    private final CPFactory<JComponent, ?, ?, Color> factory;
    private final JPanel panel = new JPanel();
    private final JScrollPane scrollPane = new JScrollPane(panel);
    /**
     * The dimensions in use after the last rebuild, keyed by column. During a rebuild, whatever is
     * still left in this map belongs to axes that are no longer shown.
     */
    private final Map<C, BinningDimension<R, Object>> dimensions = new HashMap<C, BinningDimension<R, Object>>();

    public SwingFilters(CPFactory<JComponent, ?, ?, Color> factory) {
        super(factory);
        this.factory = factory;
        properties.addPropertiesListener(new PropertiesListener<PropertyType>() {
            public void propertyChanged(PropertyType key, PropertyEvent event) {
                // updateAxis iterates root's axis order, so an orientation change before a root
                // exists is ignored.
                if (key == PropertyType.Orientation && root != null) {
                    updateAxis();
                }
            }
        });
    }

    @Override
    protected void updateAxis() {
        panel.removeAll();
        // BoxLayout is bound to one container and one axis, so a new one is set on each rebuild to
        // follow the current orientation.
        panel.setLayout(new BoxLayout(panel, getOrientation().getValue() == Orientation.Horizontal ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
        Map<C, BinningDimension<R, Object>> shown = new HashMap<C, BinningDimension<R, Object>>();
        for (AxisModel<R, C> axis : root.getAxisOrder()) {
            // Taking the entry out of the old map, rather than reading it, is what marks it as
            // still shown. For example, with old columns {a, b, c} and axes a and c, only b is
            // left in the map after the loop.
            BinningDimension<R, Object> dimension = dimensions.remove(axis.getColumn());
            if (dimension == null) {
                dimension = subsetDataFrame.getBinningDimension(axis.getColumn());
            }
            shown.put(axis.getColumn(), dimension);
            // The reducer is passed as a raw Reducer to fit the component's value type Object.
            SwingCategoricalFilterComponent<R, C, V, Object> filter = new SwingCategoricalFilterComponent<R, C, V, Object>(factory, dimension, (Reducer) reducer);
            filter.setColorTheme(getColorTheme());
            filter.setShowFiltered(getShowFiltered());
            filter.setInteractionMode(getInteractionMode());
            filter.setLabel(axis.getName());
            panel.add(filter.getNativeComponent());
        }
        // Removing these dimensions from the subset data frame lifts the filters of the axes that
        // left the panel.
        for (BinningDimension<R, Object> dimension : dimensions.values()) {
            subsetDataFrame.removeDimension(dimension);
        }
        dimensions.clear();
        // The map now holds exactly the columns shown in this rebuild.
        dimensions.putAll(shown);
        // revalidate is needed because the children changed; repaint clears what the old filters
        // drew.
        panel.revalidate();
        panel.repaint();
    }

    public JComponent getNativeComponent() {
        return scrollPane;
    }
}
