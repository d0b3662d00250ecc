/* Stand-in for the unavailable framework library: the Swing platform, holding only the members this project calls. */
package com.daltevex.crossplatform.swing;

import com.daltevex.slider.RangeSliderListener;
import com.daltevex.slider.RangeSliderModel;
import com.daltevex.slider.RangeSliderView;

import javax.swing.JComponent;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A vertical slider with two thumbs, start and end, the minimum at the bottom. Values lie on the
 * track between the top and bottom insets. Dragging a thumb moves it, dragging between them moves
 * both, pressing elsewhere opens a new range, and a double click restores the full range.
 */
public class SwingRangeSlider extends JComponent implements RangeSliderView<JComponent> {
    private static final int GRIP = 6;
    private final int topInset;
    private final int bottomInset;
    private RangeSliderModel model;
    private final RangeSliderListener repainter = new RangeSliderListener() {
        public void rangeSliderChanged() {
            repaint();
        }
    };

    public SwingRangeSlider(int topInset, int bottomInset) {
        this.topInset = topInset;
        this.bottomInset = bottomInset;
        MouseAdapter mouse = new MouseAdapter() {
            private int dragged;
            private double pressValue;
            private double pressStart;
            private double pressEnd;

            public void mousePressed(MouseEvent e) {
                if (model == null) {
                    return;
                }
                pressValue = toValue(e.getY());
                pressStart = model.getStart();
                pressEnd = model.getEnd();
                dragged = Math.abs(e.getY() - toY(pressStart)) <= GRIP ? 1
                        : Math.abs(e.getY() - toY(pressEnd)) <= GRIP ? 2
                        : e.getY() > Math.min(toY(pressStart), toY(pressEnd)) && e.getY() < Math.max(toY(pressStart), toY(pressEnd)) ? 3 : 4;
            }

            public void mouseDragged(MouseEvent e) {
                if (model == null) {
                    return;
                }
                double value = toValue(e.getY());
                double shift = value - pressValue;
                switch (dragged) {
                    case 1:
                        model.setStartEnd(value, pressEnd);
                        break;
                    case 2:
                        model.setStartEnd(pressStart, value);
                        break;
                    case 3:
                        model.setStartEnd(pressStart + shift, pressEnd + shift);
                        break;
                    default:
                        boolean ascending = model.getMaximum() >= model.getMinimum();
                        model.setStartEnd(ascending ? Math.min(pressValue, value) : Math.max(pressValue, value), ascending ? Math.max(pressValue, value) : Math.min(pressValue, value));
                }
            }

            public void mouseClicked(MouseEvent e) {
                if (model != null && e.getClickCount() == 2) {
                    model.setStartEnd(model.getMinimum(), model.getMaximum());
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public JComponent getNativeComponent() {
        return this;
    }

    public void setModel(RangeSliderModel model) {
        this.model = model;
        model.addRangeSliderListener(repainter);
        repaint();
    }

    /**
     * The y of a value; the minimum sits one pixel above the track bottom, as the plot's lines do.
     */
    int toY(double value) {
        double span = model.getMaximum() - model.getMinimum();
        double fraction = span != 0 ? (value - model.getMinimum()) / span : 0.5;
        return (int) Math.round(getHeight() - 1 - bottomInset - (getHeight() - topInset - bottomInset - 1) * fraction);
    }

    double toValue(int y) {
        double fraction = (getHeight() - 1 - bottomInset - y) / (double) Math.max(1, getHeight() - topInset - bottomInset - 1);
        fraction = Math.max(0, Math.min(1, fraction));
        return model.getMinimum() + fraction * (model.getMaximum() - model.getMinimum());
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (model == null) {
            return;
        }
        int start = toY(model.getStart());
        int end = toY(model.getEnd());
        int middle = getWidth() / 2;
        g.setColor(new Color(120, 120, 200, 60));
        g.fillRect(middle - 4, Math.min(start, end), 9, Math.abs(end - start));
        g.setColor(new Color(60, 60, 140));
        g.fillPolygon(new int[]{middle - GRIP, middle + GRIP, middle}, new int[]{start + GRIP, start + GRIP, start}, 3);
        g.fillPolygon(new int[]{middle - GRIP, middle + GRIP, middle}, new int[]{end - GRIP, end - GRIP, end}, 3);
    }
}
