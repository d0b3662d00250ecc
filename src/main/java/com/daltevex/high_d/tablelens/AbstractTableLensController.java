/*
 * Turns mouse input on a table lens view into changes of the model's selection, filter and probe,
 * according to the current mode. setView moves one shared DefaultMouseListener onto the new view,
 * and each handler reaches the model through getView; press, release and drag do nothing when no
 * view is attached. A press makes the immediate selection or filter change. A drag either grows a
 * rubber band or probes and selects the row under the cursor. A release applies a deferred row
 * selection and ends the rubber band. The listener keeps the press point, the last drag point and
 * a pending row between these calls, so it relies on the press, drag, release order.
 */
package com.daltevex.high_d.tablelens;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.filter.MutableFilter;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;

import java.util.List;

/**
 * Abstract controller.
 *
 */
public abstract class AbstractTableLensController<Component, Color, Row, Column> implements TableLensController<Component, Color, Row, Column> {

    /**
     * The view whose mouse events drive this controller. It is null until setView is called, and
     * while it is null the press, release and drag handlers return early.
     */
    private TableLensView<Component, Color, Row, Column> view;

    /**
     * The interaction mode, starting in Selection. Each mouse handler switches on it to choose
     * between selecting, toggling or filtering rows.
     */
    private Mode mode = Mode.Selection;

    @Override
    public void setView(TableLensView<Component, Color, Row, Column> view) {
        // The listeners leave the previous view, so it no longer drives this controller.
        if (this.view != null) {
            this.view.removeMouseListener(mouseListener);
            this.view.removeMouseMotionListener(mouseListener);
        }

        this.view = view;
        // A null view is accepted and simply leaves the controller with no view.
        if (view != null) {
            view.addMouseListener(mouseListener);
            view.addMouseMotionListener(mouseListener);
        }
    }

    public TableLensView<Component, Color, Row, Column> getView() {
        return view;
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * A single instance is used for every view, so setView can remove exactly the object it added
     * before.
     */
    private final DefaultMouseListener mouseListener = new DefaultMouseListener();

    /**
     * Keeps per-gesture state across press, drag and release events, and applies each event to the
     * model of the controller's current view.
     */
    public class DefaultMouseListener implements CPCanvas.MouseListener, CPCanvas.MouseMotionListener {

        /**
         * Position of the previous drag event. It is null after a release, so the first drag of a
         * new gesture only records its point and makes no selection change.
         */
        private com.daltevex.igraphics.Point.Integer lastPoint;
        /**
         * Row whose selection is deferred to the release. A drag over an already selected row sets
         * it, and a left-button release then clears the selection and selects only that row.
         */
        private Row pendingRow = null;
        private com.daltevex.igraphics.Point.Integer pendingPoint = null;
        private com.daltevex.igraphics.Point.Integer anchorPoint = null;

        /**
         * Where the last press happened; a modifier drag uses it as the fixed corner of the rubber
         * band.
         */
        private com.daltevex.igraphics.Point.Integer pressPoint = null;

        public void mouseClicked(CPCanvas.MouseEvent mouseEvent) {
        }

        /**
         * Records the press point, then changes the selection or filter of the nearest row at
         * once, depending on the mode.
         */
        public void mousePressed(CPCanvas.MouseEvent mouseEvent) {
            if (getView() != null) {
                pressPoint = new com.daltevex.igraphics.Point.Integer(mouseEvent.getX(), mouseEvent.getY());
            } else {
                return;
            }

            // Null when no row is close to the press; each mode handles that case separately.
            final Row closestRow = getView().getClosestRow(mouseEvent.getX(), mouseEvent.getY());

            switch (getMode()) {
                case Selection: {
                    if (closestRow != null) {
                        // Plain click: when the row is already selected and at most one row is
                        // selected, nothing changes. Otherwise the selection is replaced by this
                        // row alone, and the view's selection mode records whether the row ended
                        // up selected.
                        if (!mouseEvent.isMultipleSelectionKey()) {
                            if (getView().getModel().getSelection().isSelected(closestRow)
                                    && getView().getModel().getSelection().getSelectedCount() <= 1) {

                            } else {
                                getView().getModel().getSelection().clearSelection();
                                getView().getModel().getSelection().setSelected(closestRow);
                                getView().setSelectionMode(getView().getModel().getSelection().isSelected(closestRow));
                            }
                        } else {
                            // With the multiple-selection key the row's current state is inverted,
                            // and the new state is stored as the view's selection mode. For
                            // example, a selected row becomes deselected and the mode becomes
                            // false.
                            getView().setSelectionMode(!getView().getModel().getSelection().isSelected(closestRow));
                            if (getView().isSelectionMode()) {
                                getView().getModel().getSelection().setSelected(closestRow, true);
                            } else {
                                getView().getModel().getSelection().setSelected(closestRow, false);
                            }
                        }
                    } else {
                        // In Selection mode, a press on empty space clears the whole selection.
                        getView().getModel().getSelection().clearSelection();
                    }
                    break;
                }
                case Toggle: {
                    // As in Selection mode, a press away from every row toggles nothing.
                    if (closestRow != null) {
                        final boolean selected = getView().getModel().getSelection().isSelected(closestRow);
                        getView().getModel().getSelection().setSelected(closestRow, !selected);
                    }
                    break;
                }
                case Filter: {
                    if (closestRow != null) {
                        // The listener itself is passed as the source argument of both filter
                        // calls.
                        final boolean isFiltered = getView().getModel().getFilter().isFiltered(closestRow, this);
                        // Inverts the row's filtered state, so a visible row becomes filtered and
                        // a filtered row becomes visible again.
                        getView().getModel().getFilter().setFiltered(closestRow, !isFiltered, this);
                    }
                    break;
                }
            }

        }

        @SuppressWarnings({"MismatchedQueryAndUpdateOfCollection"})
        public void mouseReleased(CPCanvas.MouseEvent mouseEvent) {
            if (getView() == null) {
                return;
            }

            // on mouse release, apply a pending selection and stop the rubber band
            if (!mouseEvent.isPopupTrigger()) {
                switch (getMode()) {
                    case Selection: {
                        // Only a left-button release completes the deferred selection; after any
                        // other button, pendingRow stays set until a later left release.
                        if (pendingRow != null && mouseEvent.isLeftMouseButton()) {
                            getView().getModel().getSelection().clearSelection();
                            select(pendingRow);
                            pendingRow = null;
                        }
                        if (pendingPoint != null) {
                            if (mouseEvent.isLeftMouseButton()) {
                            }
                            pendingPoint = null;
                        }

                        // Runs on every non-popup release in this mode, whether or not a band was
                        // started.
                        getView().getRubberBand().stopRubberBand();
                        break;
                    }
                    case Toggle: {
                        if (pendingRow != null && mouseEvent.isLeftMouseButton()) {
                            getView().getModel().getSelection().clearSelection();
                            select(pendingRow);
                            pendingRow = null;
                        }
                        if (pendingPoint != null) {
                            if (mouseEvent.isLeftMouseButton()) {
                            }
                            pendingPoint = null;
                        }

                        getView().getRubberBand().stopRubberBand();
                        break;
                    }
                    // Filter mode has no release step, because its change already happened on
                    // press.
                    default:
                        break;
                }
            }

            // Clearing lastPoint makes the first drag of the next gesture a no-op that only
            // records its position.
            lastPoint = null;
        }

        public void mouseEntered(CPCanvas.MouseEvent mouseEvent) {
        }

        public void mouseExited(CPCanvas.MouseEvent mouseEvent) {
            // Leaving the view removes the probe highlight.
            getView().getModel().getProbing().clearSelection();
        }

        @SuppressWarnings({"MismatchedQueryAndUpdateOfCollection", "unchecked"})
        public void mouseDragged(CPCanvas.MouseEvent mouseEvent) {
            // Returns before lastPoint is updated, so the drag leaves no trace when there is no
            // view or model.
            if (getView() == null || getView().getModel() == null) {
                return;
            }

            final com.daltevex.igraphics.Point.Integer point = new com.daltevex.igraphics.Point.Integer(mouseEvent.getX(), mouseEvent.getY());
            // The first drag event after a release only stores lastPoint. Only Selection mode
            // reacts to drags.
            if (lastPoint != null) {
                switch (getMode()) {
                    case Selection: {
                        // if the left mouse button is pressed then select
                        if (mouseEvent.isLeftMouseButton()) {
                            // Alt or Shift turns the drag into a rubber-band selection, and the
                            // probe is cleared while the band is drawn.
                            if (mouseEvent.isAltKeyDown() || mouseEvent.isShiftKeyDown()) {
                                getView().getModel().getProbing().clearSelection();

                                // start the rubber band at the press point unless it is already active
                                if (!getView().getRubberBand().getRubberBand().isActive()) {
                                    getView().getRubberBand().startRubberBand(pressPoint.x, pressPoint.y);
                                }
                                getView().getRubberBand().stretchRubberBand(mouseEvent.getX(), mouseEvent.getY());
                                final Rectangle2D rect = getView().getRubberBand().getRubberBandScreen();

                                if (rect != null) {
                                    List<Row> rows = getView().getRows(rect);
                                    // With the multiple-selection key, rows inside the band are
                                    // added to the current selection. Otherwise the selection
                                    // becomes exactly those rows, so shrinking the band deselects
                                    // rows that leave it.
                                    if (mouseEvent.isMultipleSelectionKey()) {
                                        for (Row row : rows) {
                                            select(row);
                                        }
                                    } else {
                                        getView().getModel().getSelection().setSelectedElements(rows);
                                    }
                                    // A band selection cancels any deferred single-row selection.
                                    pendingRow = null;
                                }
                            } else {

                                // Without Alt or Shift, the row nearest the cursor becomes the
                                // probe; it may be null.
                                final Row r = getView().getClosestRow(point.x, point.y);
                                getView().getModel().getProbing().setSelected(r);

                                pendingRow = null;

                                // keep the selection if the mouse is over an already selected row
                                final boolean isObjectSelected = getView().getModel().getSelection() != null && getView().getModel().getSelection().isSelected(r);

                                // Over an unselected row without the menu shortcut key, the
                                // selection is cleared before that row is selected. The selection
                                // therefore follows the cursor as a single row.
                                if (!isObjectSelected && !mouseEvent.isMenuShortcutKeyDown()) {
                                    getView().getModel().getSelection().clearSelection();
                                }

                                // The menu shortcut key adds each row dragged over without
                                // clearing the others.
                                if (mouseEvent.isMenuShortcutKeyDown()) {
                                    select(r);
                                } else {
                                    if (isObjectSelected) {
                                        // Over a selected row the selection is kept and the row is
                                        // made pending; a left-button release then narrows the
                                        // selection to it.
                                        pendingRow = r;
                                    } else {

                                        select(r);
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }

            // Stored for every handled drag, including the first one of a gesture.
            lastPoint = new com.daltevex.igraphics.Point.Integer(mouseEvent.getX(), mouseEvent.getY());
        }

        public void mouseMoved(CPCanvas.MouseEvent mouseEvent) {
            // Hovering moves the probe to the nearest row, or to null when no row is close.
            final Row r = getView().getClosestRow(mouseEvent.getX(), mouseEvent.getY());
            getView().getModel().getProbing().setSelected(r);
        }
    }

    /**
     * Adds the row to the model's selection and leaves the other selected rows as they are.
     */
    private void select(Row r) {
        getView().getModel().getSelection().setSelected(r, true);
    }
}
