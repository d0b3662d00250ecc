/*
 * Draws a parallel coordinates chart in a layered pane, with one SwingCanvas per layout level on
 * the default layer and, on the palette layer, a header and an axis slider for each axis. relayout
 * does the central work: it matches the axis widgets to the axes in the groups' orders, waits
 * until the pane has a size, resizes the list of level components to the layout's level count,
 * then places and refreshes everything. Hit tests find the level under a pane point, move y into
 * that level's coordinates and measure against the level component's row shapes.
 */
package com.daltevex.high_d.parallelcoordinates;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.swing.SwingCanvas;
import com.daltevex.high_d.axis.AxisHeaderView;
import com.daltevex.high_d.axis.AxisListener;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.AxisView;
import com.daltevex.high_d.axis.SwingAxisView;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.axis.group.AxisGroupView;
import com.daltevex.high_d.parallelcoordinates.geometry.Geometry;
import com.daltevex.high_d.parallelcoordinates.layout.DefaultParallelCoordinatesLayoutEngine;
import com.daltevex.high_d.parallelcoordinates.layout.ParallelCoordinatesLayout;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.license.LicenseModel;
import com.daltevex.order.OrderEvent;
import com.daltevex.order.OrderListener;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.PropertiesListener;
import com.daltevex.properties.PropertyEvent;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Swing parallel coordinates: a layered pane with one canvas per hierarchy level and, above them,
 * a header and a range slider per visible axis. The layout is computed again on resize, on a
 * change of the axis order or visibility, and on a change of the settings.
 */
public class SwingParallelCoordinatesView<Row, Column> extends AbstractParallelCoordinatesView<JComponent, Color, Row, Column> {
    /**
     * The width passed to the layout engine for each axis.
     */
    private static final int AXIS_WIDTH = 16;
    /**
     * TRACK_GAP is passed twice, both to the layout engine and to each axis view.
     */
    private static final int TRACK_GAP = 7;
    /**
     * How far, in pixels, a line may be from the pointer to be hit.
     */
    private static final double HIT_DISTANCE = 5;

    private final CPFactory<JComponent, ?, ?, Color> factory;
    private final JLayeredPane pane = new JLayeredPane();
    private final DefaultParallelCoordinatesLayoutEngine engine = new DefaultParallelCoordinatesLayoutEngine(this);
    /**
     * Indexed by level. After a relayout on a sized pane, the list holds exactly as many entries
     * as the layout has levels.
     */
    private final List<SwingParallelCoordinatesComponent<Row, Column>> components = new ArrayList<SwingParallelCoordinatesComponent<Row, Column>>();
    /**
     * Kept in step with headers: both maps have an entry for an axis, or neither does.
     */
    private final Map<AxisModel, SwingAxisView<Row, Column>> axisViews = new HashMap<AxisModel, SwingAxisView<Row, Column>>();
    private final Map<AxisModel, AxisHeaderView> headers = new HashMap<AxisModel, AxisHeaderView>();
    /**
     * The registered listeners are remembered so that canvases created later by relayout receive
     * them too.
     */
    private final List<CPCanvas.MouseListener> mouseListeners = new ArrayList<CPCanvas.MouseListener>();
    private final List<CPCanvas.MouseMotionListener> motionListeners = new ArrayList<CPCanvas.MouseMotionListener>();
    /**
     * The groups of the current model in breadth-first order. Their listeners are detached by the
     * next setModel.
     */
    private final List<AxisGroupModel> groups = new ArrayList<AxisGroupModel>();
    private ParallelCoordinatesModel<Color, Row, Column> model;
    /**
     * Stays null until relayout first runs with a non-zero pane size.
     */
    private ParallelCoordinatesLayout layout;
    private LicenseModel licenseModel;
    private boolean selectionMode;

    /**
     * Every kind of order event, including a visibility change, lays the chart out again.
     */
    private final OrderListener orderListener = new OrderListener() {
        public void orderChanged(OrderEvent event) {
            relayout();
        }

        public void orderVisibility(OrderEvent event) {
            relayout();
        }

        public void orderAdded(OrderEvent event) {
            relayout();
        }

        public void orderRemoved(OrderEvent event) {
            relayout();
        }
    };

    /**
     * A change of an axis, such as its range, moves the lines: the shapes are built again.
     */
    private final AxisListener axisListener = new AxisListener() {
        public void axisChanged() {
            for (SwingParallelCoordinatesComponent<Row, Column> component : components) {
                // The cache is cleared before the refresh; otherwise the canvas would redraw the
                // old line shapes.
                component.clearCache();
                component.getCanvas().refresh();
            }
        }
    };

    public SwingParallelCoordinatesView(CPFactory<JComponent, ?, ?, Color> factory) {
        super(factory);
        this.factory = factory;
        pane.setPreferredSize(new Dimension(800, 500));
        // relayout returns early while the pane has no size, so the first full layout happens
        // through this listener once the pane is sized.
        pane.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                relayout();
            }
        });
        properties.addPropertiesListener(new PropertiesListener<PropertyType>() {
            public void propertyChanged(PropertyType key, PropertyEvent event) {
                // A rendering change rebuilds each canvas's layers before the relayout. Every
                // other property change only lays out again.
                if (key == PropertyType.Rendering) {
                    for (SwingParallelCoordinatesComponent<Row, Column> component : components) {
                        component.createOverplots();
                    }
                }
                relayout();
            }
        });
    }

    public JComponent getNativeComponent() {
        return pane;
    }

    public int getWidth() {
        return pane.getWidth();
    }

    public int getHeight() {
        return pane.getHeight();
    }

    public ParallelCoordinatesModel getModel() {
        return model;
    }

    public void setModel(ParallelCoordinatesModel model) {
        // The old groups are detached before the list is cleared; after that they can no longer be
        // reached.
        for (AxisGroupModel group : groups) {
            group.getAxisOrder().removeOrderListener(orderListener);
            group.removeAxisListener(axisListener);
        }
        groups.clear();
        this.model = model;
        for (SwingParallelCoordinatesComponent<Row, Column> component : components) {
            component.setModel(model);
        }
        if (model != null) {
            // Each group in the hierarchy is listened to for order changes and axis changes.
            for (Object group : model.getAxisHierarchy().getAxisGroupHierarchy().breadthFirstIterator()) {
                groups.add((AxisGroupModel) group);
                ((AxisGroupModel) group).getAxisOrder().addOrderListener(orderListener);
                ((AxisGroupModel) group).addAxisListener(axisListener);
            }
        }
        // With a null model, this relayout removes every widget and canvas.
        relayout();
    }

    /**
     * Lays out the level canvases, headers and sliders, and draws the lines again.
     */
    private void relayout() {
        if (model == null) {
            pane.removeAll();
            components.clear();
            headers.clear();
            axisViews.clear();
            return;
        }
        // The visible set is the union of the axes in all the groups' orders. Widgets are created
        // only for axes that have none yet, so existing headers keep their drag handlers.
        Set<AxisModel> visible = new HashSet<AxisModel>();
        for (AxisGroupModel group : groups) {
            for (AxisModel axis : (Iterable<AxisModel>) group.getAxisOrder()) {
                visible.add(axis);
                if (!headers.containsKey(axis)) {
                    addAxisWidgets(axis);
                }
            }
        }
        // The keys are copied because the loop removes entries from headers.
        for (AxisModel axis : new ArrayList<AxisModel>(headers.keySet())) {
            if (!visible.contains(axis)) {
                pane.remove(headers.remove(axis));
                pane.remove(axisViews.remove(axis).getNativeComponent());
            }
        }
        // Widgets may exist at this point but stay unplaced until the pane has a size.
        if (pane.getWidth() <= 0 || pane.getHeight() <= 0) {
            return;
        }
        layout = engine.doLayout(AXIS_WIDTH, TRACK_GAP, TRACK_GAP);
        // A new canvas gets every registered listener. Its level is the list size before the add,
        // so the indices stay 0 to n-1.
        while (components.size() < layout.getLevelCount()) {
            SwingCanvas canvas = new SwingCanvas();
            for (CPCanvas.MouseListener listener : mouseListeners) {
                canvas.addMouseListener(listener);
            }
            for (CPCanvas.MouseMotionListener listener : motionListeners) {
                canvas.addMouseMotionListener(listener);
            }
            SwingParallelCoordinatesComponent<Row, Column> component = new SwingParallelCoordinatesComponent<Row, Column>(this, canvas, factory, components.size());
            components.add(component);
            pane.add(canvas, DEFAULT_LAYER);
            component.setModel(model);
        }
        while (components.size() > layout.getLevelCount()) {
            SwingParallelCoordinatesComponent<Row, Column> component = components.remove(components.size() - 1);
            // Removed components are detached from the model before their canvas leaves the pane.
            component.setModel(null);
            pane.remove(component.getCanvas());
        }
        for (int level = 0; level < components.size(); level++) {
            SwingCanvas canvas = components.get(level).getCanvas();
            Rectangle2D bounds = layout.getLevelBounds(level);
            // Each canvas spans the full pane width and its level's vertical band. The event
            // offset is the band's top, which getClosestRow and getRows also subtract from pane y.
            canvas.setBounds(0, (int) bounds.getY(), pane.getWidth(), (int) bounds.getHeight());
            canvas.setEventOffset(0, (int) bounds.getY());
            canvas.setAntialiasing(getAntialiasing().getValue());
            // A new size moves the lines, so cached shapes are dropped.
            components.get(level).clearCache();
            canvas.refresh();
        }
        for (AxisGroupModel group : groups) {
            for (AxisModel axis : (Iterable<AxisModel>) group.getAxisOrder()) {
                // Lookups cannot miss here, because every axis in the orders got widgets earlier
                // in this call.
                headers.get(axis).setBounds(layout.getHeaderBounds(group, axis).getBounds());
                axisViews.get(axis).getNativeComponent().setBounds(layout.getSliderBounds(group, axis).getBounds());
            }
        }
        pane.repaint();
    }

    /**
     * A header, whose drag moves the axis and whose click selects it, and a slider.
     */
    private void addAxisWidgets(AxisModel axis) {
        final SwingAxisView<Row, Column> axisView = new SwingAxisView<Row, Column>(axis, TRACK_GAP, TRACK_GAP);
        final AxisHeaderView header = new AxisHeaderView(axis);
        // A drag starts only after the pointer moves more than 3 pixels in x. A press at x=10 that
        // reaches 13 is still a click; reaching 14 starts the drag.
        MouseAdapter drag = new MouseAdapter() {
            private int pressX;
            private boolean dragging;

            public void mousePressed(MouseEvent e) {
                pressX = e.getX();
                dragging = false;
            }

            public void mouseDragged(MouseEvent e) {
                if (!dragging && Math.abs(e.getX() - pressX) > 3) {
                    dragging = true;
                    startDragging(axisView);
                }
                if (dragging) {
                    // The x is converted to pane coordinates, because the header itself moves
                    // while it is being dragged.
                    dragAxisTo(axisView, SwingUtilities.convertPoint(header, e.getPoint(), pane).x);
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (dragging) {
                    stopDragging(axisView);
                } else if (header.contains(e.getPoint())) {
                    headerSelected(axisView, SwingUtilities.convertPoint(header, e.getPoint(), pane).x);
                }
            }
        };
        header.addMouseListener(drag);
        header.addMouseMotionListener(drag);
        headers.put(axis, header);
        axisViews.put(axis, axisView);
        pane.add(header, PALETTE_LAYER);
        pane.add(axisView.getNativeComponent(), PALETTE_LAYER);
    }

    @Override
    public void startDragging(AxisView axisView) {
        // Each drag step lays the chart out again, so the headers and lines follow the axis.
        super.startDragging(axisView);
        relayout();
    }

    @Override
    public void dragAxisTo(AxisView axisView, int x) {
        super.dragAxisTo(axisView, x);
        relayout();
    }

    @Override
    public void stopDragging(AxisView axisView) {
        super.stopDragging(axisView);
        relayout();
    }

    public ParallelCoordinatesLayout getParallelCoordinatesLayout() {
        return layout;
    }

    public int getAxisX(AxisGroupModel axisGroupModel, AxisModel axisModel) {
        return (int) layout.getTrackBounds(axisGroupModel, axisModel).getX();
    }

    public int getHeaderAxisGroupMaximumHeight() {
        return 0;
    }

    public int getHeaderAxisMaximumHeight() {
        // The tallest preferred header height, or 0 when there are no headers.
        int height = 0;
        for (AxisHeaderView header : headers.values()) {
            height = Math.max(height, header.getPreferredSize().height);
        }
        return height;
    }

    public AxisGroupView getAxisGroupView(AxisGroupModel model) {
        return null;
    }

    public AxisView getAxisView(AxisModel model) {
        return axisViews.get(model);
    }

    /**
     * The level under y, or -1.
     */
    private int getLevel(double y) {
        // Level bands are half-open, [minY, maxY). The result is -1 when no layout exists yet or y
        // is outside every band.
        for (int level = 0; layout != null && level < components.size(); level++) {
            Rectangle2D bounds = layout.getLevelBounds(level);
            if (y >= bounds.getMinY() && y < bounds.getMaxY()) {
                return level;
            }
        }
        return -1;
    }

    /**
     * The rows that may be hit: those the filter keeps, and the filtered ones too with
     * ProbeFiltered.
     */
    private List<Row> getHittableRows() {
        List<Row> rows = new ArrayList<Row>();
        for (int i = 0; model != null && i < model.getObjectCount(); i++) {
            Row row = model.getObject(i);
            // Filtered rows count only while ProbeFiltered is on.
            if (getProbeFiltered().getValue() || !model.getFilter().isFiltered(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * The segments of a line, curves flattened.
     */
    private static List<Line2D> getSegments(Shape shape) {
        List<Line2D> segments = new ArrayList<Line2D>();
        double[] point = new double[6];
        double x = 0;
        double y = 0;
        // The flatness of 1.0 turns curves into line segments. x and y track the previous end
        // point, so each LINETO becomes one segment starting from it.
        for (PathIterator iterator = shape.getPathIterator(null, 1.0); !iterator.isDone(); iterator.next()) {
            if (iterator.currentSegment(point) == PathIterator.SEG_LINETO) {
                segments.add(new Line2D.Double(x, y, point[0], point[1]));
            }
            x = point[0];
            y = point[1];
        }
        return segments;
    }

    public Row getClosestRow(int x, int y) {
        int level = getLevel(y);
        if (level < 0) {
            return null;
        }
        // Row shapes use y measured from the top of their level, so the pane y is shifted by the
        // band's top.
        double levelY = y - layout.getLevelBounds(level).getY();
        Row closest = null;
        // Starting at HIT_DISTANCE means only lines strictly closer than 5 pixels count. Among
        // rows at distances 4 and 2, the row at 2 wins; on a tie, the first row found is kept.
        double closestDistance = HIT_DISTANCE;
        for (Row row : getHittableRows()) {
            Shape shape = components.get(level).getRowShape(row);
            if (shape != null) {
                for (Line2D segment : getSegments(shape)) {
                    double distance = segment.ptSegDist(x, levelY);
                    if (distance < closestDistance) {
                        closestDistance = distance;
                        closest = row;
                    }
                }
            }
        }
        return closest;
    }

    public Collection<Row> getRows(Rectangle2D r) {
        List<Row> rows = new ArrayList<Row>();
        // The level is chosen by the rectangle's centre, and only that level's lines are tested.
        int level = getLevel(r.getCenterY());
        if (level < 0) {
            return rows;
        }
        java.awt.geom.Rectangle2D levelRectangle = new java.awt.geom.Rectangle2D.Double(r.getX(), r.getY() - layout.getLevelBounds(level).getY(), r.getWidth(), r.getHeight());
        for (Row row : getHittableRows()) {
            Shape shape = components.get(level).getRowShape(row);
            if (shape != null) {
                for (Line2D segment : getSegments(shape)) {
                    if (segment.intersects(levelRectangle)) {
                        rows.add(row);
                        // The break adds each row at most once, however many of its segments cross
                        // the rectangle.
                        break;
                    }
                }
            }
        }
        return rows;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public boolean isShowTiming() {
        return (Boolean) properties.getProperty(PropertyType.ShowTiming).getValue();
    }

    public void setShowTiming(boolean showTiming) {
        properties.getProperty(PropertyType.ShowTiming).setValue(showTiming);
    }

    public void setLicenseModel(LicenseModel licenseModel) {
        this.licenseModel = licenseModel;
    }

    public void waitUntilReady() {
        // Off the event thread, an empty task waits until the events queued before it have run. On
        // the event thread the method returns at once, because invokeAndWait may not be called
        // there.
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                    }
                });
            } catch (Exception e) {
                // An interrupt or a failure while waiting is rethrown as an unchecked exception.
                throw new IllegalStateException(e);
            }
        }
    }

    public void setShowFiltered(MutableProperty<Boolean> showFiltered) {
        properties.replaceProperty(PropertyType.ShowFiltered, showFiltered);
    }

    public void setRendering(MutableProperty<CPCanvas.Rendering> rendering) {
        properties.replaceProperty(PropertyType.Rendering, rendering);
    }

    public void setAntialiasing(MutableProperty<Boolean> antialiasing) {
        properties.replaceProperty(PropertyType.Antialiasing, antialiasing);
    }

    public void setGeometry(MutableProperty<Geometry> geometry) {
        properties.replaceProperty(PropertyType.Geometry, geometry);
    }

    public void addMouseListener(CPCanvas.MouseListener listener) {
        // The listener is recorded for future canvases and attached to the existing ones. The
        // remove methods below undo both steps in the same way.
        mouseListeners.add(listener);
        for (SwingParallelCoordinatesComponent<Row, Column> component : components) {
            component.getCanvas().addMouseListener(listener);
        }
    }

    public void removeMouseListener(CPCanvas.MouseListener listener) {
        mouseListeners.remove(listener);
        for (SwingParallelCoordinatesComponent<Row, Column> component : components) {
            component.getCanvas().removeMouseListener(listener);
        }
    }

    public void addMouseMotionListener(CPCanvas.MouseMotionListener listener) {
        motionListeners.add(listener);
        for (SwingParallelCoordinatesComponent<Row, Column> component : components) {
            component.getCanvas().addMouseMotionListener(listener);
        }
    }

    public void removeMouseMotionListener(CPCanvas.MouseMotionListener listener) {
        motionListeners.remove(listener);
        for (SwingParallelCoordinatesComponent<Row, Column> component : components) {
            component.getCanvas().removeMouseMotionListener(listener);
        }
    }
}
