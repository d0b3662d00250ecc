/*
 * Turns mouse input on a scatter plot matrix view into changes to the view model's selection,
 * filter and probing state. setView moves one DefaultMouseListener from the old view to the new
 * one, so only the current view sends it events. The listener reads the current Mode on every
 * event to decide between click selection, filter toggling and selection toggling. A press records
 * the press point and acts on the closest row. Later drags either stretch a rubber band or probe
 * and select the rows under the pointer. A release commits any deferred selection and stops the
 * rubber band, with the listener's fields carrying state from press through drag to release.
 */
package com.daltevex.high_d.scatterplotmatrix;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.filter.MutableFilter;
import com.daltevex.igraphics.Point;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;

import java.util.List;

/**
 * Abstract implementation of the ScatterPlotMatrixController.
 *
 * @param <Component> Component of a graphics framework
 * @param <Color> Color of a graphics framework
 * @param <R> Row Type
 * @param <C> Column Type
 */
public abstract class AbstractScatterPlotMatrixController<Component, Color, R, C> implements ScatterPlotMatrixController<Component, Color, R, C> {

    private ScatterPlotMatrixView<Component, Color, R, C> view;

    /**
     * Fixed at true, so the selectionEnabled checks in the Selection branches always pass.
     */
    private final boolean selectionEnabled = true;

    /**
     * Starts in Selection mode; handlers call getMode() on every event, so a setMode call takes
     * effect on the next press, drag or release.
     */
    private Mode mode = Mode.Selection;

    /**
     * One listener instance for the controller's whole lifetime; setView adds and removes this
     * same object, so the remove calls match what the add calls registered.
     */
    private final DefaultMouseListener mouseListener = new DefaultMouseListener();

    /**
     * Creates a new default controller.
     */
    public AbstractScatterPlotMatrixController() {
    }

    /**
     * Creates a new default controller with the specified plot.
     *
     * @param view the plot to be based upon
     */
    public AbstractScatterPlotMatrixController(ScatterPlotMatrixView<Component, Color, R, C> view) {
        // Runs the no-argument constructor first, then attaches the listener to the given view.
        this();
        setView(view);
    }

    public void setView(ScatterPlotMatrixView<Component, Color, R, C> view) {
        // Detaches from the previous view first, so that view no longer sends events to this
        // listener after a switch.
        if (this.view != null) {
            this.view.removeMouseListener(mouseListener);
            this.view.removeMouseMotionListener(mouseListener);
        }
        this.view = view;
        // A null view leaves the controller detached; mousePressed, mouseReleased and mouseDragged
        // return early when getView() is null.
        if (view != null) {
            view.addMouseListener(mouseListener);
            view.addMouseMotionListener(mouseListener);
        }
    }

    /**
     * Returns the associated plot. A new plot can be set using the
     * {@link #setView(ScatterPlotMatrixView)} method.
     *
     * @return  view the scatter plot to be based upon
     */
    public ScatterPlotMatrixView<Component, Color, R, C> getView() {
        return view;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * This class responds to mouse events on the scatter plot matrix.
     */
    public class DefaultMouseListener implements com.daltevex.crossplatform.CPCanvas.MouseListener, CPCanvas.MouseMotionListener {

        /**
         * Null until a drag event has been seen since the last release; mouseDragged acts only
         * when it is set, so the first drag event after a press only records the position.
         */
        private Point.Integer previousPoint;
        /**
         * A row that was already selected when dragged over without the menu shortcut key; a
         * left-button release then makes it the only selected row.
         */
        private Object pendingSelection = null;
        private Point.Integer anchorPoint = null;
        private Point.Integer releasePoint = null;
        /**
         * Set on every press; the rubber band is anchored here, so the rectangle spans from where
         * the button went down rather than from the first drag position.
         */
        private Point.Integer pressPoint = null;

        public void mouseClicked(CPCanvas.MouseEvent e) {
        }

        public void mousePressed(CPCanvas.MouseEvent e) {
            final ScatterPlotMatrixView<Component, Color, R, C> view = getView();
            if (view == null) {
                return;
            }

            pressPoint = new Point.Integer(e.getX(), e.getY());

            // May be null when no row is near the pointer, which Selection mode treats as a click
            // on empty space.
            final R closestRow = getView().getClosestRow(e.getX(), e.getY());
            switch (getMode()) {
                case Selection:
                    if (selectionEnabled) {
                        final MutableSelection selection = getView().getModel().getSelection();
                        if (closestRow != null) {
                            // With the multiple-selection key the click flips the row: selection
                            // mode becomes true if the row was unselected, and the row is then set
                            // to match. Example: clicking a selected row sets selection mode to
                            // false and deselects it.
                            if (e.isMultipleSelectionKey()) {
                                getView().setSelectionMode(!selection.isSelected(closestRow));
                                if (getView().isSelectionMode()) {
                                    selection.setSelected(closestRow, true);
                                } else {
                                    selection.setSelected(closestRow, false);
                                }
                            } else {
                                // Without the key, a click makes this row the only selected one
                                // unless it already is. With A and B selected, clicking A leaves
                                // only A; with only A selected, clicking A changes nothing.
                                if (!selection.isSelected(closestRow) || selection.getSelectedCount() > 1) {
                                    getView().getModel().getSelection().clearSelection();
                                    selection.setSelected(closestRow);
                                    getView().setSelectionMode(selection.isSelected(closestRow));
                                }
                            }
                        } else {
                            // A click that lands near no row clears the whole selection.
                            getView().getModel().getSelection().clearSelection();
                        }
                    }
                    break;
                case Filter:
                    // filter
                    final MutableFilter filter = getView().getModel().getFilter();
                    // Flips the row's filtered state and passes this listener as the source of the
                    // change.
                    boolean filtered = filter.isFiltered(closestRow, this);
                    filter.setFiltered(closestRow, !filtered, this);
                    break;
                case Toggle:
                    final MutableSelection selection = getView().getModel().getSelection();
                    // Toggle mode flips only this row's selection and leaves the other rows as
                    // they are.
                    boolean selected = selection.isSelected(closestRow);
                    selection.setSelected(closestRow, !selected);
                    break;
                default:
                    break;
            }
        }

        public void mouseReleased(CPCanvas.MouseEvent e) {
            if (getView() == null) {
                return;
            }
            // Popup-trigger releases change no selection here, but previousPoint is still reset
            // below.
            if (!e.isPopupTrigger()) {
                switch (getMode()) {
                    case Selection:
                        // Commits a selection deferred during the drag by clearing the selection
                        // and selecting only that row, but only on a left-button release; on any
                        // other button it stays pending.
                        if (pendingSelection != null) {
                            if (e.isLeftMouseButton()) {
                                getView().getModel().getSelection().clearSelection();
                                addToSelection(pendingSelection);
                                pendingSelection = null;
                            }
                        }
                        if (anchorPoint != null) {
                            if (e.isLeftMouseButton()) {
                            }
                            anchorPoint = null;
                        }
                        // Stops the rubber band on every non-popup release in this mode, whether
                        // or not a band was started.
                        getView().getRubberBand().stopRubberBand();
                        break;
                    // Toggle releases are handled exactly as Selection releases.
                    case Toggle:
                        if (pendingSelection != null) {
                            if (e.isLeftMouseButton()) {
                                getView().getModel().getSelection().clearSelection();
                                addToSelection(pendingSelection);
                                pendingSelection = null;
                            }
                        }
                        if (anchorPoint != null) {
                            if (e.isLeftMouseButton()) {
                            }
                            anchorPoint = null;
                        }
                        getView().getRubberBand().stopRubberBand();
                        break;
                    default:
                        break;
                }
            }
            // Reset so that the next drag after a new press begins without a previous point.
            previousPoint = null;
        }

        public void mouseEntered(CPCanvas.MouseEvent e) {
        }

        public void mouseExited(CPCanvas.MouseEvent e) {
            // Leaving the component clears the probed row.
            getView().getModel().getProbing().clearSelection();
        }

        public void mouseDragged(CPCanvas.MouseEvent e) {
            final ScatterPlotMatrixView<Component, Color, R, C> view = getView();
            if (view == null) {
                return;
            }

            // Drags need a model for probing and selection, so nothing happens without one.
            if (getView().getModel() == null) {
                return;
            }

            final int x = e.getX();
            final int y = e.getY();
            final Point.Integer point = new Point.Integer(x, y);

            if (previousPoint != null) {
                switch (getMode()) {
                    case Selection:
                        if (selectionEnabled) {
                            if (e.isLeftMouseButton()) {

                                // Alt or Shift during a left-button drag draws a rubber band
                                // instead of probing rows.
                                if (e.isAltKeyDown() || e.isShiftKeyDown()) {
                                    getView().getModel().getProbing().clearSelection();
                                    // The band is started once per drag at the press point, then
                                    // stretched to the current pointer on every drag event.
                                    if (!getView().getRubberBand().getRubberBand().isActive()) {
                                        getView().getRubberBand().startRubberBand(pressPoint.x, pressPoint.y);
                                    }
                                    getView().getRubberBand().stretchRubberBand(e.getX(), e.getY());
                                    final Rectangle2D rectangle2D = getView().getRubberBand().getRubberBandScreen();
                                    if (rectangle2D != null) {
                                        final List<R> rows = getView().getRows(rectangle2D);
                                        // With the multiple-selection key, rows inside the
                                        // rectangle are added to the selection, and rows added
                                        // earlier in the same drag stay selected even if the band
                                        // shrinks. Without it, the selection is replaced by
                                        // exactly the rows now inside.
                                        if (e.isMultipleSelectionKey()) {
                                            if (rows != null) {
                                                for (R row : rows) {
                                                    addToSelection(row);
                                                }
                                            }
                                        } else {
                                            getView().getModel().getSelection().setSelectedElements(rows);
                                        }
                                        // A rubber-band drag drops any deferred single-row
                                        // selection.
                                        pendingSelection = null;
                                    }
                                } else {
                                    // Without Alt or Shift, the drag probes the row nearest the
                                    // pointer and selects it.
                                    final R closestRow = getView().getClosestRow(point.x, point.y);

                                    final MutableSingleSelection probing = getView().getModel().getProbing();
                                    probing.setSelected(closestRow);
                                    pendingSelection = null;

                                    // A missing selection counts as not selected.
                                    final boolean alreadySelected = (getView().getModel().getSelection() != null && getView().getModel().getSelection().isSelected(closestRow));
                                    // Reaching an unselected row without the menu shortcut key
                                    // clears the selection first. Example: dragging over A, then
                                    // onto an unselected B, leaves only B selected.
                                    if (!alreadySelected) {
                                        if (!e.isMenuShortcutKeyDown()) {
                                            getView().getModel().getSelection().clearSelection();
                                        }
                                    }
                                    // With the menu shortcut key the row is added to the
                                    // selection. Without it, an already selected row is deferred
                                    // until release, and an unselected row, just cleared for, is
                                    // added on its own.
                                    if (e.isMenuShortcutKeyDown()) {
                                        addToSelection(closestRow);
                                    } else if (alreadySelected) {
                                        this.pendingSelection = closestRow;
                                    } else {
                                        addToSelection(closestRow);
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            previousPoint = new Point.Integer(e.getX(), e.getY());
        }

        public void mouseMoved(CPCanvas.MouseEvent e) {
            // Moving the pointer without a button pressed sets probing to the row nearest the
            // pointer.
            final R closestRow = getView().getClosestRow(e.getX(), e.getY());
            final MutableSingleSelection probing = getView().getModel().getProbing();
            probing.setSelected(closestRow);
        }
    }

    /**
     * Adds one row to the view model's selection without clearing others; it needs a view that has
     * a model.
     */
    private void addToSelection(Object row) {
        final MutableSelection selection = getView().getModel().getSelection();
        selection.setSelected(row, true);
    }
}
