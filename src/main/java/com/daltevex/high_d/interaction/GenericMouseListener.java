/*
 * Turns canvas mouse events into changes to a row selection, a probing (hover) selection and a
 * filter. The subclass supplies the mode, the models and two geometry lookups: the row closest to
 * a point, and the rows inside a rectangle. A press acts on the closest row according to the
 * InteractionMode, and a drag in Selection mode either sweeps rows into the selection or, with Alt
 * or Shift, stretches a rubber band from the press point. The press point, last drag point,
 * pending row and adding flag are shared between press, drag and release, so a drag relies on a
 * preceding press.
 */
package com.daltevex.high_d.interaction;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.filter.MutableFilter;
import com.daltevex.igraphics.Point;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.rubberband.RubberBand;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;

import java.util.Collection;

public abstract class GenericMouseListener<Row> implements CPCanvas.MouseListener, CPCanvas.MouseMotionListener {

  /**
   * Rubber band whose rectangle changes reach the selection through the listener added in the
   * constructor.
   */
  private final RubberBand rubberBand;

  /**
   * The current selection mode (true=selection, false=deselection).
   */
  private boolean selectionMode = true;

  /**
   * The last point.
   */
  private Point.Integer lastPoint;
  /**
   * Row dragged over while already selected; a later left-button release in Selection or Toggle
   * mode makes it the only selected row.
   */
  private Row pendingRow = null;
  private Point.Integer pendingPoint = null;
  private Point.Integer anchorPoint = null;
  /**
   * Set on every press; the rubber band is anchored here, so mouseDragged needs mousePressed to
   * have run first.
   */
  private Point.Integer pressPoint = null;
  /**
   * Whether the rubber band of this drag adds to the selection (multiple-selection key held).
   */
  private boolean addingRubberBand = false;

  public GenericMouseListener(RubberBand rubberBand) {
    this.rubberBand = rubberBand;

    // Any change to the rubber band rectangle is reflected in the selection. A rectangle with
    // positive width and height selects the rows inside its screen bounds, added to the selection
    // while the multiple-selection key is held; otherwise a null or zero-area rectangle clears the
    // selection.
    rubberBand.getRubberBand().addSingleSelectionListener(new SingleSelectionListener<Rectangle2D>() {

      @Override
      public void selectionChanged(SingleSelectionEvent<Rectangle2D> event) {
        if (event.getCurrentSelection() != null && event.getCurrentSelection().getWidth() > 0 && event.getCurrentSelection().getHeight() > 0) {
          // The screen rectangle is used rather than the event's value, so rows are matched in
          // screen coordinates; a null rectangle leaves the selection untouched.
          Rectangle2D rect = getRubberBand().getRubberBandScreen();

          if (rect != null) {
            Collection<Row> rows = getRows(rect);
            if (addingRubberBand) {
              addToSelection(rows);
            } else {
              getSelection().setSelectedElements(rows);
            }
          }
        } else if (!addingRubberBand) {
          // While adding, a collapsed rectangle keeps the selection that was built up.
          getSelection().clearSelection();
        }
      }
    });

  }

  /**
   * Read on every press, drag and release to pick the behaviour.
   */
  protected abstract InteractionMode getMode();

  protected abstract void setMode(InteractionMode mode);

  public boolean isSelectionMode() {
    return selectionMode;
  }

  public void setSelectionMode(boolean selectionMode) {
    this.selectionMode = selectionMode;
  }

  protected abstract MutableSingleSelection<Row> getProbing();

  protected abstract MutableSelection<Row> getSelection();

  protected abstract MutableFilter<Row> getFilter();

  /**
   * May return null when no row is near; callers in mousePressed check for it.
   */
  protected abstract Row getClosestRow(int x, int y);

  protected abstract Collection<Row> getRows(Rectangle2D rect);

  protected RubberBand getRubberBand() {
    return rubberBand;
  }

  public void mouseClicked(CPCanvas.MouseEvent e) {
  }

  /**
   * Records the press point, then acts on the closest row; e.g. in Selection mode with the
   * multiple-selection key held, pressing an already selected row switches to deselection mode and
   * removes that row.
   */
  public void mousePressed(CPCanvas.MouseEvent e) {
    pressPoint = new Point.Integer(e.getX(), e.getY());

    Row selectedRow = getClosestRow(e.getX(), e.getY());
    switch (getMode()) {
      case Selection:
        if (selectedRow != null) {
          if (!e.isMultipleSelectionKey()) {
            // A plain press on the row that is already the only selection changes nothing;
            // otherwise the selection becomes just that row.
            if (getSelection().isSelected(selectedRow) && getSelection().getSelectedCount() <= 1) {
              // Already the only selected row
            } else {
              getSelection().clearSelection();
              getSelection().setSelected(selectedRow);

              // Records whether the row actually ended up selected.
              setSelectionMode(getSelection().isSelected(selectedRow));
            }
          } else {
            // The key flips the row: an unselected row turns on selection mode and is added, a
            // selected one turns on deselection mode and is removed.
            setSelectionMode(!getSelection().isSelected(selectedRow));

            if (isSelectionMode()) {
              getSelection().setSelected(selectedRow, true);
            }
            else {
              getSelection().setSelected(selectedRow, false);
            }
          }
        } else {
          // Pressing empty space in Selection mode clears the selection.
          getSelection().clearSelection();
        }
        break;
      case Toggle:
        // As in Selection mode, a press with no closest row toggles nothing.
        if (selectedRow != null) {
          boolean selected = getSelection().isSelected(selectedRow);
          getSelection().setSelected(selectedRow, !selected);
        }
        break;
      case Filter:
        if (selectedRow != null) {
          // The filter state is read and written with this listener as the source.
          boolean filtered = getFilter().isFiltered(selectedRow, this);
          getFilter().setFiltered(selectedRow, !filtered, this);
        }
        break;
    }
  }

  /**
   * Popup-trigger releases leave the selection alone; Filter mode has no release action.
   */
  public void mouseReleased(CPCanvas.MouseEvent e) {
    if (e.isPopupTrigger()) {
    } else {
      switch (getMode()) {
        case Selection:
          // Only a left-button release commits the pending row, replacing the selection with it.
          if (pendingRow != null && e.isLeftMouseButton()) {
            getSelection().clearSelection();
            addToSelection(pendingRow);
            pendingRow = null;
          }

          if (pendingPoint != null) {
            if (e.isLeftMouseButton()) {
            }
            pendingPoint = null;
          }

          // Stops the rubber band
          getRubberBand().stopRubberBand();
          break;
        case Toggle:
          if (pendingRow != null && e.isLeftMouseButton()) {
            getSelection().clearSelection();
            addToSelection(pendingRow);
            pendingRow = null;
          }

          if (pendingPoint != null) {
            if (e.isLeftMouseButton()) {
            }
            pendingPoint = null;
          }

          // Stops the rubber band
          getRubberBand().stopRubberBand();
          break;
      }
    }

    // Reset on every release so the first drag event of the next gesture only records a point.
    lastPoint = null;
  }

  public void mouseEntered(CPCanvas.MouseEvent e) {
  }

  public void mouseExited(CPCanvas.MouseEvent e) {
    // Leaving the canvas removes the hover row.
    getProbing().clearSelection();
  }

  /**
   * Does nothing on the first drag event after a release, because lastPoint is then null; only
   * Selection mode with the left button reacts.
   */
  public void mouseDragged(CPCanvas.MouseEvent e) {
    Point.Integer point = new Point.Integer(e.getX(), e.getY());

    if (lastPoint != null) {
      switch (getMode()) {
        case Selection:
          if (e.isLeftMouseButton()) {
            if (e.isAltKeyDown() || e.isShiftKeyDown()) {
              // Alt or Shift turns the drag into a rubber band selection, and the hover row is
              // cleared for its duration.
              getProbing().clearSelection();
              addingRubberBand = e.isMultipleSelectionKey();

              // The band starts once per drag at the press point and is stretched to the pointer
              // on each event.
              if (!getRubberBand().getRubberBand().isActive()) {
               // Starts the rubber band
              getRubberBand().startRubberBand(pressPoint.x, pressPoint.y);
              }
              
              getRubberBand().stretchRubberBand(e.getX(), e.getY());
              Rectangle2D rect = getRubberBand().getRubberBandScreen();

              if (rect != null) {
                Collection<Row> rows = getRows(rect);

                // With the multiple-selection key, rows in the band are added; otherwise they
                // replace the selection.
                if (e.isMultipleSelectionKey()) {
                  addToSelection(rows);
                } else {
                  getSelection().setSelectedElements(rows);
                }

                pendingRow = null;
              }
            } else {
              // Without Alt or Shift, the drag sweeps rows: the closest row becomes the hover row
              // and joins the selection.
              Row row = getClosestRow(point.x, point.y);
              getProbing().setSelected(row);

              pendingRow = null;

              boolean isInSelection = getSelection() != null && getSelection().isSelected(row);
              // Dragging onto an unselected row without the menu-shortcut key clears first; e.g.
              // dragging from selected row A onto unselected row B leaves only B selected.
              if (!isInSelection && !e.isMenuShortcutKeyDown()) {
                getSelection().clearSelection();
              }

              if (e.isMenuShortcutKeyDown()) {
                addToSelection(row);
              } else {
                // A row already selected is held as pending instead, so releasing over it narrows
                // the selection to that row.
                if (isInSelection) {
                  pendingRow = row;
                } else {
                  addToSelection(row);
                }
              }
            }
          }

          break;
      }
    }

    // Remembered so later drag events of this gesture are handled.
    lastPoint = new Point.Integer(e.getX(), e.getY());
  }

  public void mouseMoved(CPCanvas.MouseEvent e) {
    // The hover row follows the pointer and may become null away from rows.
    Row selectedRow = getClosestRow(e.getX(), e.getY());
    getProbing().setSelected(selectedRow);
  }

  private void addToSelection(Row row) {
    getSelection().setSelected(row, true);
  }

  private void addToSelection(Collection<Row> rows) {
    getSelection().setSelected(rows, true);
  }

}
