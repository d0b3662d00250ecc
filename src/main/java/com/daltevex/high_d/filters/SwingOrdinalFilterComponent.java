package com.daltevex.high_d.filters;

import com.daltevex.filter.MutableFilter;
import com.daltevex.format.CPFormat;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.subset.OrdinalDimension;
import com.daltevex.properties.PropertiesListener;
import com.daltevex.properties.PropertyEvent;

import javax.swing.JComponent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Date;

/**
 * Swing ordinal filter: a histogram of a column's values in equal bins, and a kept range dragged
 * open over it, which filters the rows outside through the ordinal dimension. A double click keeps
 * all again. Bars show the rows of each bin, the darker part those no other filter hides; with
 * Proportional they are scaled to all rows rather than to the fullest bin. Bins run left to right
 * when Vertical, top down when Horizontal.
 */
public class SwingOrdinalFilterComponent<R, C, V> extends AbstractOrdinalFilterComponent<JComponent, Format, Color, R, C, V> {
    private static final int LABELS = 16;
    private final DataFrame<R, C, V> dataFrame;
    private final C column;
    private final MutableFilter<R> filter;
    private final int bins;
    private final double minimum;
    private final double maximum;
    private CPFormat format;
    /**
     * The strip the labels take across the bins: a line of text when Vertical, the widest label
     * when Horizontal. Set at each paint.
     */
    private int labels = LABELS;
    /**
     * The kept range; NaN while all rows are kept.
     */
    private double low = Double.NaN;
    private double high = Double.NaN;

    private final JComponent canvas = new JComponent() {
        @Override
        protected void paintComponent(Graphics g) {
            paintHistogram(g);
        }
    };

    public SwingOrdinalFilterComponent(CPColorFactory<Color> factory, OrdinalDimension<R, C, V> dimension, DataFrame<R, C, V> dataFrame, C column, MutableFilter<R> filter, int bins) {
        super(factory, dimension);
        this.dataFrame = dataFrame;
        this.column = column;
        this.filter = filter;
        this.bins = bins;
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (R row : dataFrame.rows()) {
            Double value = value(row);
            if (value != null) {
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
        }
        minimum = min;
        maximum = max;
        canvas.setPreferredSize(new Dimension(400, 200));
        MouseAdapter mouse = new MouseAdapter() {
            private double pressed;

            public void mousePressed(MouseEvent e) {
                pressed = toValue(e.getX(), e.getY());
            }

            public void mouseDragged(MouseEvent e) {
                if (getFilterable().getValue()) {
                    double value = toValue(e.getX(), e.getY());
                    setRange(Math.min(pressed, value), Math.max(pressed, value));
                }
            }

            public void mouseClicked(MouseEvent e) {
                if (getFilterable().getValue() && e.getClickCount() == 2) {
                    reset();
                }
            }
        };
        canvas.addMouseListener(mouse);
        canvas.addMouseMotionListener(mouse);
        properties.addPropertiesListener(new PropertiesListener<PropertyType>() {
            public void propertyChanged(PropertyType key, PropertyEvent event) {
                canvas.repaint();
            }
        });
        filter.addFilterListener(new com.daltevex.filter.FilterListener<R>() {
            public void filterChanged(com.daltevex.filter.FilterEvent<R> event) {
                canvas.repaint();
            }
        });
    }

    private Double value(R row) {
        Object value = dataFrame.getValueAt(row, column);
        return value instanceof Number ? (Double) ((Number) value).doubleValue() : value instanceof Date ? (Double) (double) ((Date) value).getTime() : null;
    }

    private boolean vertical() {
        return getOrientation().getValue() == Orientation.Vertical;
    }

    /**
     * The value at a pixel along the bins.
     */
    private double toValue(int x, int y) {
        double fraction = vertical() ? x / (double) getWidth() : y / (double) getHeight();
        return minimum + Math.max(0, Math.min(1, fraction)) * (maximum - minimum);
    }

    /**
     * Keeps the rows from low to high; the full range keeps all.
     */
    public void setRange(double low, double high) {
        if (low <= minimum && high >= maximum) {
            reset();
        } else {
            this.low = low;
            this.high = high;
            dimension.filterRange(low, high);
            canvas.repaint();
        }
    }

    public void reset() {
        low = Double.NaN;
        high = Double.NaN;
        dimension.filterAll();
        canvas.repaint();
    }

    public void setFormat(CPFormat format) {
        this.format = format;
        canvas.repaint();
    }

    /**
     * The label of bin i: its start value.
     */
    public String getLabel(int bin) {
        double start = minimum + bin * (maximum - minimum) / bins;
        return format != null ? format.format(start, true) : NumberFormat.getNumberInstance().format(start);
    }

    /**
     * Rows per bin: all of them in row 0, those no other filter hides in row 1.
     */
    public int[][] getCounts() {
        int[][] counts = new int[2][bins];
        for (R row : dataFrame.rows()) {
            Double value = value(row);
            if (value != null) {
                int bin = maximum > minimum ? Math.min(bins - 1, (int) ((value - minimum) / (maximum - minimum) * bins)) : 0;
                counts[0][bin]++;
                counts[1][bin] += filter.isFilteredBesides(row, dimension) ? 0 : 1;
            }
        }
        return counts;
    }

    private void paintHistogram(Graphics g) {
        ColorTheme<Color> theme = getColorTheme().getValue();
        int length = vertical() ? getWidth() : getHeight();
        labels = LABELS;
        for (int bin = 0; !vertical() && bin < bins; bin++) {
            labels = Math.max(labels, g.getFontMetrics().stringWidth(getLabel(bin)) + 4);
        }
        int depth = (vertical() ? getHeight() : getWidth()) - labels;
        g.setColor(theme.getBackground().getNativeColor());
        g.fillRect(0, 0, getWidth(), getHeight());
        int[][] counts = getCounts();
        int max = 1;
        int total = 0;
        for (int count : counts[0]) {
            max = Math.max(max, count);
            total += count;
        }
        double scale = getProportional().getValue() ? Math.max(1, total) : max;
        int cumulative = 0;
        int previous = depth;
        for (int bin = 0; bin < bins; bin++) {
            int start = bin * length / bins;
            int size = (bin + 1) * length / bins - start - 1;
            for (int part = 0; part < 2; part++) {
                int bar = (int) Math.round(counts[part][bin] / scale * depth);
                g.setColor((part == 0 ? theme.getGhostedPalette() : theme.getVisiblePalette()).getColor(1).getNativeColor());
                fill(g, start, depth - bar, size, bar);
            }
            g.setColor(theme.getForeground().getNativeColor());
            if (vertical()) {
                g.drawString(getLabel(bin), start + 2, getHeight() - 4);
            } else {
                g.drawString(getLabel(bin), getWidth() - labels + 2, start + 12);
            }
            if (getShowCumulative().getValue()) {
                cumulative += counts[0][bin];
                int level = depth - (int) Math.round(cumulative / (double) Math.max(1, total) * depth);
                line(g, start, previous, start + size, level);
                previous = level;
            }
        }
        if (getShowAxis().getValue()) {
            line(g, 0, depth, length, depth);
        }
        if (!Double.isNaN(low)) {
            g.setColor(new Color(theme.getSelection().getNativeColor().getRGB() & 0xffffff | 0x40000000, true));
            int from = (int) ((low - minimum) / (maximum - minimum) * length);
            int to = (int) ((high - minimum) / (maximum - minimum) * length);
            fill(g, from, 0, to - from, depth);
        }
    }

    /**
     * Fills a rectangle given along the bins and across them, the bars' base at depth: when
     * Horizontal the bars grow rightwards from the left edge.
     */
    private void fill(Graphics g, int along, int across, int alongSize, int acrossSize) {
        int depth = getWidth() - labels;
        if (vertical()) {
            g.fillRect(along, across, alongSize, acrossSize);
        } else {
            g.fillRect(depth - across - acrossSize, along, acrossSize, alongSize);
        }
    }

    private void line(Graphics g, int along1, int across1, int along2, int across2) {
        int depth = getWidth() - labels;
        if (vertical()) {
            g.drawLine(along1, across1, along2, across2);
        } else {
            g.drawLine(depth - across1, along1, depth - across2, along2);
        }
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
        return canvas;
    }
}
