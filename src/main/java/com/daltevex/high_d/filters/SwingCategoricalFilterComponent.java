/*
 * Shows a binned column as a filter list in Swing. The canvas draws the bins through one drawing
 * layer and takes mouse and key input, the scroll pane scrolls it, and a label above shows the
 * column name with the kept row count. Viewport resizes, property changes, searches and dimension
 * changes all run updateSize, and dimension changes also refresh the label.
 */
package com.daltevex.high_d.filters;

import com.daltevex.crossplatform.swing.SwingCanvas;
import com.daltevex.format.CPFormat;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.molap.subset.BinningDimension;
import com.daltevex.molap.subset.DimensionEvent;
import com.daltevex.molap.subset.DimensionListener;
import com.daltevex.molap.subset.Reducer;
import com.daltevex.properties.PropertiesListener;
import com.daltevex.properties.PropertyEvent;
import com.daltevex.selection.implementation.SimpleSingleSelection;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Swing categorical filter: a label over a canvas in a scroll pane. Along the bins the canvas is
 * as long as computeIdealHeight gives for the visible length, so the drawing and the hit tests
 * agree.
 */
public class SwingCategoricalFilterComponent<Row, C, Value, Bin> extends AbstractCategoricalFilterComponent<JComponent, Color, Row, C, Value, Bin> {
    private final SwingCanvas canvas = new SwingCanvas();
    private final JScrollPane scrollPane = new JScrollPane(canvas);
    private final JLabel label = new JLabel();
    private final JPanel panel = new JPanel(new BorderLayout());
    /**
     * The bare label text; updateLabel appends the counts to it.
     */
    private String labelText = "";

    public SwingCategoricalFilterComponent(CPColorFactory<Color> factory, BinningDimension<Row, Bin> dimension, Reducer<Row, Bin> reducer) {
        super(factory, dimension, reducer);
        probing = new SimpleSingleSelection<Bin>();
        canvas.addLayer(new FilterIDrawing<Object>());
        canvas.addMouseListener(new DefaultMouseListener());
        canvas.addMouseMotionListener(new DefaultMouseMotionListener());
        canvas.addKeyListener(new DefaultKeyListener(dimension));
        panel.add(label, BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.setPreferredSize(new Dimension(220, 300));
        // A viewport resize changes the visible length, so the ideal canvas length is computed
        // again.
        scrollPane.getViewport().addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                updateSize();
            }
        });
        // Any property change, orientation among them, resizes the canvas, since the orientation
        // decides which side follows the bins.
        properties.addPropertiesListener(new PropertiesListener<PropertyType>() {
            public void propertyChanged(PropertyType key, PropertyEvent event) {
                updateSize();
            }
        });
        dimension.addDimensionListener(new DimensionListener<Row>() {
            public void dimensionChanged(DimensionEvent<Row> event) {
                updateSize();
                updateLabel();
            }

            public void selectedCountChanged() {
            }
        });
    }

    /**
     * Sizes the canvas along the bins to the ideal length for the visible extent.
     */
    private void updateSize() {
        Dimension extent = scrollPane.getViewport().getExtentSize();
        if (getOrientation().getValue() == Orientation.Horizontal) {
            // Horizontal: the width follows the viewport and the height is the ideal length for
            // the visible height, so scrolling is vertical. Vertical orientation swaps the two
            // sides. Math.min caps the ideal length at Integer.MAX_VALUE before the cast to int.
            canvas.setPreferredSize(new Dimension(extent.width, (int) Math.min(Integer.MAX_VALUE, computeIdealHeight(extent.height))));
        } else {
            canvas.setPreferredSize(new Dimension((int) Math.min(Integer.MAX_VALUE, computeIdealHeight(extent.width)), extent.height));
        }
        // setSize applies the new size at once, so getWidth and getHeight, and with them the hit
        // tests, match before the next layout pass.
        canvas.setSize(canvas.getPreferredSize());
        // revalidate lets the scroll pane update its scroll bars to the new size.
        scrollPane.revalidate();
        canvas.repaint();
    }

    @Override
    public void setSearch(String search) {
        super.setSearch(search);
        updateSize();
    }

    @Override
    public void setFormat(CPFormat format) {
        super.setFormat(format);
        canvas.repaint();
    }

    @Override
    public int getWidth() {
        return canvas.getWidth();
    }

    @Override
    public int getHeight() {
        return canvas.getHeight();
    }

    public JComponent getNativeComponent() {
        return panel;
    }

    /**
     * The label and, in brackets, how many of the rows the filters keep.
     */
    public void updateLabel() {
        // Active densities leave this filter out, so only the bins it keeps are added up.
        double kept = 0;
        // Example: bins A, B and C with active densities 3, 5 and 2, and only A and C selected,
        // give kept 5. With the filter inactive all three bins count, giving 10.
        for (Bin bin : dimension.getBins()) {
            if (!dimension.getFilterExact().isActive() || dimension.getFilterExact().isSelected(bin)) {
                kept += dimension.getActiveDensity(bin);
            }
        }
        // Both sums are rounded to whole numbers for display, as in Age (5 of 12).
        label.setText(labelText + " (" + Math.round(kept) + " of " + Math.round(dimension.getSumDensity()) + ")");
    }

    public void setLabel(String label) {
        // Only the bare text is stored, so later count changes rebuild the label without repeating
        // the counts.
        labelText = label;
        updateLabel();
    }
}
