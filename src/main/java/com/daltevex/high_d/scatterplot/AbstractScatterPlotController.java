/*
 * Turns keyboard and mouse input on a scatter plot view into selection, probing, zooming and
 * panning. The key listener switches a shared mode while a mode key is held and restores the
 * earlier mode on release; the mouse listener reads that mode while dragging. Zooming and panning
 * both compute a new window per axis and keep it inside the world bounds taken from the view's
 * range models. The window is applied through view.zoom only when both axes are non-empty. Binding
 * a view attaches the key listener and one mouse listener object that handles button, motion and
 * wheel events.
 */
package com.daltevex.high_d.scatterplot;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.igraphics.Point;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;

import java.util.List;

public abstract class AbstractScatterPlotController<Component, Row, Column> implements ScatterPlotController<Component, Row, Column> {
    private ScatterPlotView<Component, ?, Row, Column> view;

    public static enum Mode {
        Selection,
        Zooming,
        Panning
    }

    /**
     * Starts in Selection and is changed only by the key listener while a key is held.
     */
    private Mode mode = Mode.Selection;

    private final DefaultMouseListener mouseListener = new DefaultMouseListener();
    private final CPCanvas.KeyListener keyListener = new CPCanvas.KeyListener() {

        // Holds the mode in force before the first mode key of a press sequence; later mode keys
        // do not overwrite it, so pressing S then Z and releasing restores the original mode, not
        // Selection.
        Mode previousMode;

        @Override
        public void keyTyped(CPCanvas.KeyEvent keyEvent) {
        }

        @Override
        public void keyPressed(CPCanvas.KeyEvent keyEvent) {
            // 83 = 'S'
            if (keyEvent.getKeyCode() == 83) {
                if (previousMode == null) {
                    previousMode = mode;
                }
                mode = Mode.Selection;
            }
            // 90 = 'Z', 16 = Shift
            if (keyEvent.getKeyCode() == 90 || keyEvent.getKeyCode() == 16) {
                if (previousMode == null) {
                    previousMode = mode;
                }
                mode = Mode.Zooming;
            }
            // 80 = 'P', 32 = Space
            if (keyEvent.getKeyCode() == 80 || keyEvent.getKeyCode() == 32) {
                if (previousMode == null) {
                    previousMode = mode;
                }
                mode = Mode.Panning;
            }
        }

        @Override
        public void keyReleased(CPCanvas.KeyEvent keyEvent) {
            // The release of any key, not only a mode key, restores the stored mode and clears it
            // for the next press sequence.
            if (previousMode != null) {
                mode = previousMode;
                previousMode = null;
            }
        }
    };

    public AbstractScatterPlotController(ScatterPlotView<Component, ?, Row, Column> scatterPlotView) {
        setView(scatterPlotView);
    }

    @Override
    public void setView(ScatterPlotView<Component, ?, Row, Column> scatterPlotView) {
        // The constructor binds the view already; binding it again would add every listener twice.
        if (scatterPlotView == this.view) {
            return;
        }
        if (this.view != null) {
        }

        this.view = scatterPlotView;

        if (scatterPlotView != null) {
            scatterPlotView.addKeyListener(keyListener);
            scatterPlotView.addMouseListener(mouseListener);
            scatterPlotView.addMouseMotionListener(mouseListener);
            scatterPlotView.addMouseWheelListener(mouseListener);
        }
    }

    /**
     * Zooms both axes by the same relative amount around an anchor given in world coordinates;
     * delta is the fraction by which each extent grows, so positive values zoom out and negative
     * values zoom in.
     */
    private void zoomBy(double delta, Double anchorX, Double anchorY) {
        final Rectangle2D viewport = getViewport();
        final Rectangle2D world = getWorld();

        final Range rangeX = new Range(delta,
                anchorX,
                viewport.getMinX(),
                viewport.getWidth(),
                world.getMinX(),
                world.getMaxX(),
                view.getXRangeModel().getMaximumExtent()).invoke();
        double xStart = rangeX.getMin();
        double xEnd = rangeX.getMax();
        final Range rangeY = new Range(delta,
                anchorY,
                viewport.getMinY(),
                viewport.getHeight(),
                world.getMinY(),
                world.getMaxY(),
                view.getYRangeModel().getMaximumExtent()).invoke();
        double yStart = rangeY.getMin();
        double yEnd = rangeY.getMax();

        // A window that was clipped to zero or negative size on either axis is dropped rather than
        // passed to the view.
        if (xStart < xEnd && yStart < yEnd) {
            view.zoom(false, xStart, xEnd, yStart, yEnd);
        }
    }

    /**
     * Returns the current viewport in world coordinates.
     *
     * @return the current viewport in world coordinates
     */
    public Rectangle2D getViewport() {
        // Built from each axis range model's start and extent, so the rectangle's minimum corner
        // is the visible start and its size is the visible span.
        return new Rectangle2D.Double(view.getXRangeModel().getStart(),
                view.getYRangeModel().getStart(),
                view.getXRangeModel().getExtent(),
                view.getYRangeModel().getExtent());
    }

    /**
     * Returns the bounding box in world coordinates.
     *
     * @return the bounding box in world coordinates
     */
    public Rectangle2D getWorld() {
        // Spans each range model's minimum to its maximum; zooming and panning keep the viewport
        // inside this box.
        return new Rectangle2D.Double(view.getXRangeModel().getMinimum(),
                view.getYRangeModel().getMinimum(),
                view.getXRangeModel().getMaximum() - view.getXRangeModel().getMinimum(),
                view.getYRangeModel().getMaximum() - view.getYRangeModel().getMinimum());
    }

    /**
     * Computes the zoomed window for one axis from the current start and extent, the world limits
     * and the largest allowed extent; invoke must run before getMin and getMax return meaningful
     * values.
     */
    private class Range {
        private final double delta;
        private final Double anchor;
        private final double start;
        private final double extent;
        private final double worldMin;
        private final double worldMax;
        private double rangeMin;
        private double rangeMax;
        private final double maxExtent;

        public Range(double delta, Double anchor, double start, double extent, double worldMin, double worldMax, double maxExtent) {
            this.delta = delta;
            this.anchor = anchor;
            this.start = start;
            this.extent = extent;
            this.worldMin = worldMin;
            this.worldMax = worldMax;
            this.maxExtent = maxExtent;
        }

        public double getMin() {
            return rangeMin;
        }

        public double getMax() {
            return rangeMax;
        }

        public Range invoke() {
            // The new extent is the old one scaled by 1 + delta and capped at maxExtent; with
            // extent 10 and delta 0.5 it becomes 15.
            double newExtent = Math.min(maxExtent, extent + extent * delta);
            // With an anchor, the anchor keeps its relative position in the window: start 0 and
            // extent 10 put anchor 2 at 20 percent, so extent 15 gives -1 to 14. Without an
            // anchor, the window grows from the current start.
            if (anchor != null) {
                rangeMin = anchor - newExtent * ((anchor - start) / extent);
                rangeMax = anchor + newExtent * ((start + extent - anchor) / extent);
            } else {
                rangeMin = start;
                rangeMax = start + newExtent;
            }

            // A window past one world edge is shifted back inside with its width kept: -1 to 14 in
            // a world of 0 to 12 first becomes 0 to 15, and then -3 to 12.
            if (rangeMin < worldMin) {
                rangeMax += worldMin - rangeMin;
                rangeMin = worldMin;
            }

            if (rangeMax > worldMax) {
                rangeMin -= rangeMax - worldMax;
                rangeMax = worldMax;
            }

            // A window wider than the world cannot be fitted by shifting, so both ends are
            // clipped; the example above ends as 0 to 12.
            rangeMin = Math.max(worldMin, rangeMin);
            rangeMax = Math.min(worldMax, rangeMax);

            return this;
        }
    }

    /**
     * One instance serves the bound view's button, motion and wheel events, so its fields carry
     * state across the events of a single press, drag and release gesture.
     */
    public class DefaultMouseListener implements CPCanvas.MouseListener, CPCanvas.MouseMotionListener, CPCanvas.MouseWheelListener {
        /**
         * The previous drag event of the current gesture; it is null at the start of a gesture, so
         * the first drag event only records itself and movement is measured from the second one
         * on.
         */
        private CPCanvas.MouseEvent lastEvent;
        /**
         * A row that was already selected when dragged over; narrowing the selection to it waits
         * for a left-button release, so pressing on one member of a multi-row selection does not
         * drop the others at once.
         */
        private Object dragRow = null;
        private Point.Integer anchor = null;
        private Point.Integer lastPoint = null;

        /**
         * Screen point of the latest press, used as the fixed corner of a rubber band that begins
         * later during the drag.
         */
        private Point.Integer pressPoint = null;

        @Override
        public void mouseClicked(CPCanvas.MouseEvent mouseEvent) {
        }

        @Override
        public void mousePressed(CPCanvas.MouseEvent event) {
            if (view == null) return;

            pressPoint = new Point.Integer(event.getX(), event.getY());

            final Object closestRow = view.getClosestRow(event.getX(), event.getY());
            if (closestRow != null) {
                // With the multiple-selection key, the row's selection is toggled, and the view's
                // selection mode records whether the row ended up selected.
                if (event.isMultipleSelectionKey()) {
                    view.setSelectionMode(!view.getModel().getSelection().isSelected(closestRow));
                    if (view.isSelectionMode()) {
                        view.getModel().getSelection().setSelected(closestRow, true);
                    } else {
                        view.getModel().getSelection().setSelected(closestRow, false);
                    }
                } else if (view.getModel().getSelection().isSelected(closestRow) && view.getModel().getSelection().getSelectedCount() <= 1) {
                    // Do nothing
                } else {
                    // Reached unless the row is already the only selected row, which is left as it
                    // is; the selection becomes exactly this row.
                    view.getModel().getSelection().clearSelection();
                    view.getModel().getSelection().setSelected(closestRow);
                    view.setSelectionMode(view.getModel().getSelection().isSelected(closestRow));
                }
            } else {
                // Pressing where no row is found clears the selection.
                view.getModel().getSelection().clearSelection();
            }
        }

        @Override
        public void mouseReleased(CPCanvas.MouseEvent mouseEvent) {
            if (view == null) return;

            // A popup-trigger release leaves the deferred row and the rubber band as they are.
            if (!mouseEvent.isPopupTrigger()) {
                // Completes the deferred choice from a drag that started on a selected row: the
                // selection shrinks to that row alone.
                if (dragRow != null && mouseEvent.isLeftMouseButton()) {
                    view.getModel().getSelection().clearSelection();
                    select(dragRow);
                    dragRow = null;
                }
                if (anchor != null) {
                    if (mouseEvent.isLeftMouseButton()) {
                    }
                    anchor = null;
                }
                view.getRubberBand().stopRubberBand();
            }

            // Clearing the last event ends the gesture, so the next drag does not measure movement
            // from this one.
            lastEvent = null;
        }

        @Override
        public void mouseEntered(CPCanvas.MouseEvent mouseEvent) {
            if (view != null &&
                    view.getModel() != null)
            {
                // Entering the canvas probes the row under the pointer, as mouseMoved does
                // afterwards.
                view.getModel().getProbing().setSelected(view.getClosestRow(mouseEvent.getX(), mouseEvent.getY()));
            }
        }

        @Override
        public void mouseExited(CPCanvas.MouseEvent mouseEvent) {
            if (view != null &&
                    view.getModel() != null)
            {
                view.getModel().getProbing().clearSelection();
            }
        }

        @Override
        public void mouseDragged(CPCanvas.MouseEvent event) {
            if (view == null ||
                    view.getModel() == null)
            {
                return;
            }

            if (lastEvent != null) {
                switch (mode) {
                case Selection:
                    if (event.isLeftMouseButton()) {
                        // Alt or Shift with the left button drags a rubber band instead of picking
                        // single rows, and probing is cleared while the band is in use.
                        if (event.isAltKeyDown() || event.isShiftKeyDown()) {
                            view.getModel().getProbing().clearSelection();

                            // Create new rubber band
                            if (!view.getRubberBand().getRubberBand().isActive()) {
                                // The band starts at the press point rather than the current
                                // point, so its first stretch already covers the whole movement
                                // since the press.
                                view.getRubberBand().startRubberBand(pressPoint.x, pressPoint.y);
                            }

                            view.getRubberBand().stretchRubberBand(event.getX(), event.getY());

                            final Rectangle2D bounds = view.getRubberBand().getRubberBandScreen();

                            if (bounds != null) {
                                // Rows inside the band are added to the selection when the
                                // multiple-selection key is down, and otherwise become the whole
                                // selection; the band is re-evaluated on every drag step.
                                final List rows = view.getRows(bounds);

                                if (event.isMultipleSelectionKey()) {
                                    view.getModel().getSelection().setSelected(rows, true);
                                } else {
                                    view.getModel().getSelection().setSelectedElements(rows);
                                }

                                dragRow = null;
                            }
                        } else {
                            // Without a modifier, the row under the pointer is probed. With the
                            // menu shortcut key it is added to the selection. Otherwise an
                            // unselected row replaces the selection, and a selected row is held in
                            // dragRow until release.
                            final Object closestRow = view.getClosestRow(event.getX(), event.getY());
                            view.getModel().getProbing().setSelected(closestRow);

                            dragRow = null;
                            final boolean isSelected = view.getModel().getSelection() != null && view.getModel().getSelection().isSelected(closestRow);
                            if (!isSelected && !event.isMenuShortcutKeyDown()) {
                                view.getModel().getSelection().clearSelection();
                            }
                            if (event.isMenuShortcutKeyDown()) {
                                select(closestRow);
                            } else {
                                if (isSelected) {
                                    dragRow = closestRow;
                                } else {
                                    select(closestRow);
                                }
                            }
                        }
                    }
                    break;

                case Zooming:
                    if (event.isMiddleMouseButton()) {
                        // Each vertical pixel of a middle-button drag changes the extent by one
                        // percent around the world point under the pointer; dragging down 10
                        // pixels gives delta 0.1 and widens both axes by 10 percent.
                        zoomBy((event.getY() - lastEvent.getY()) / 100.0, view.getScreenTransform().getX().screenToWorld(event.getX()), view.getScreenTransform().getY().screenToWorld(event.getY()));
                        anchor = null;
                    }
                    break;

                case Panning:
                    if (event.isLeftMouseButton()) {
                        final Rectangle2D viewport = getViewport();
                        final Rectangle2D world = getWorld();

                        // The viewport shifts by the world distance between the previous and
                        // current pointer positions, taken as previous minus current, so the
                        // viewport moves opposite to the pointer's world movement.
                        double xOffset = view.getScreenTransform().getX().screenToWorld(lastEvent.getX())- view.getScreenTransform().getX().screenToWorld(event.getX());
                        double xStart = viewport.getMinX() + xOffset;
                        double xEnd = viewport.getMaxX() + xOffset;

                        double yOffset = view.getScreenTransform().getY().screenToWorld(lastEvent.getY())-view.getScreenTransform().getY().screenToWorld(event.getY());
                        double yStart = viewport.getMinY() + yOffset;
                        double yEnd = viewport.getMaxY() + yOffset;

                        // The same shift-then-clip as in Range.invoke keeps the window inside the
                        // world, and keeps its width unless it is wider than the world.
                        if (xStart < world.getMinX()) {
                            xEnd += world.getMinX() - xStart;
                            xStart = world.getMinX();
                        }

                        if (xEnd > world.getMaxX()) {
                            xStart -= xEnd - world.getMaxX();
                            xEnd = world.getMaxX();
                        }

                        xStart = Math.max(world.getMinX(), xStart);
                        xEnd = Math.min(world.getMaxX(), xEnd);

                        if (yStart < world.getMinY()) {
                            yEnd += world.getMinY() - yStart;
                            yStart = world.getMinY();
                        }

                        if (yEnd > world.getMaxY()) {
                            yStart -= yEnd - world.getMaxY();
                            yEnd = world.getMaxY();
                        }

                        yStart = Math.max(world.getMinY(), yStart);
                        yEnd = Math.min(world.getMaxY(), yEnd);

                        if (xStart < xEnd && yStart < yEnd) {
                            view.zoom(false, xStart, xEnd, yStart, yEnd);
                        }
                    }
                    break;
                }
            }

            lastEvent = event;
        }

        @Override
        public void mouseMoved(CPCanvas.MouseEvent event) {
            final Object closestRow = view.getClosestRow(event.getX(), event.getY());
            view.getModel().getProbing().setSelected(closestRow);
        }

        @Override
        public void mouseWheelMoved(CPCanvas.MouseWheelEvent event) {
            if (view == null) return;

            final int wheelRotation = event.getWheelRotation();
            // One wheel notch gives delta 0.05, so a positive rotation widens each axis by 5
            // percent and a negative one narrows it, around the world point under the cursor.
            zoomBy(wheelRotation / 20.0, view.getScreenTransform().getX().screenToWorld(event.getX()), view.getScreenTransform().getY().screenToWorld(event.getY()));
        }

        /**
         * Adds the row without clearing others; callers that want a single row clear the selection
         * first.
         */
        private void select(Object closestRow) {
            view.getModel().getSelection().setSelected(closestRow, true);
        }
    }
}
