/*
 * Turns canvas mouse events into selection, filter and probing changes on the model of the view
 * that getView() returns. The inner listener keeps the press point, the last drag point and a
 * deferred row across press, drag and release. The mode chooses what each event does. The
 * reordering and reversing flags live both in fields and in a shared properties bag, and the
 * setters keep the two in step.
 */
package com.daltevex.high_d.parallelcoordinates;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.high_d.interaction.InteractionMode;
import com.daltevex.igraphics.Point;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.properties.MutableProperties;
import com.daltevex.properties.MutableProperty;
import com.daltevex.properties.implementation.SimpleProperties;

import java.util.Collection;

public abstract class AbstractParallelCoordinatesController<Component, Row, Column> implements ParallelCoordinatesController<Component, Row, Column> {

  protected final DefaultMouseListener mouseListener = new DefaultMouseListener();

  private final MutableProperties properties = new SimpleProperties();
  
  /**
   * Defaults to true and is registered under the same name that setReordering later replaces, so
   * the field and the bag start as the same object.
   */
  protected MutableProperty<Boolean> reordering = properties.addProperty("reordering", Boolean.TRUE);
  
  protected MutableProperty<Boolean> reversing = properties.addProperty("reversing", Boolean.TRUE);

  /**
   * Starts in Selection, and mousePressed, mouseReleased and mouseDragged all switch on this
   * value.
   */
  private InteractionMode mode = InteractionMode.Selection;
  /**
   * Defaults to this controller and is only stored and returned here.
   */
  private Object locksmith = this;

  @Override
  public MutableProperty<Boolean> getReordering() {
    return reordering;
  }

  @Override
  public void setReordering(MutableProperty<Boolean> reordering) {
    // Both the field and the bag entry are replaced, because updating only one would let the bag
    // hand out a stale property.
    this.reordering = reordering;
    this.properties.replaceProperty("reordering", reordering);
  }

  @Override
  public MutableProperty<Boolean> getReversing() {
    return reversing;
  }

  @Override
  public void setReversing(MutableProperty<Boolean> reversing) {
    this.reversing = reversing;
    this.properties.replaceProperty("reversing", reversing);
  }

  public InteractionMode getMode() {
    return mode;
  }

  public void setMode(InteractionMode mode) {
    this.mode = mode;
  }

  public Object getLocksmith() {
    return locksmith;
  }

  public void setLocksmith(Object locksmith) {
    this.locksmith = locksmith;
  }

  /**
   * Its state spans one gesture. pressPoint anchors a rubber band, lastDragPoint is null until the
   * first drag event, and pendingRow holds a row whose selection change waits for the release.
   */
  public class DefaultMouseListener implements CPCanvas.MouseListener, CPCanvas.MouseMotionListener {
    private Object pendingRow = null;
    private Point.Integer lastDragPoint;
    private Point.Integer pendingPoint = null;
    private Point.Integer clickPoint = null;
    private Point.Integer pressPoint = null;

    public void mouseClicked(CPCanvas.MouseEvent e) {
    }

    public void mousePressed(CPCanvas.MouseEvent e) {
      if (getView() != null) {
        // The press point is recorded even when no row is near, because a later rubber band starts
        // from it.
        pressPoint = new Point.Integer(e.getX(), e.getY());
        final Object row = getView().getClosestRow(e.getX(), e.getY());
        switch(getMode()) {
          case Selection:
            if (row != null) {
              if (!e.isMultipleSelectionKey()) {
                // Without the multiple-selection key, selection resets to the pressed row unless
                // that row is already the only one selected. For example, with A and B selected,
                // pressing A gives a count of 2, so the selection becomes {A}. Pressing A again
                // leaves it unchanged.
                if (!getView().getModel().getSelection().isSelected(row) || (getView().getModel().getSelection().getSelectedCount() > 1)) {
                  getView().getModel().getSelection().clearSelection();
                  getView().getModel().getSelection().setSelected(row);
                  getView().setSelectionMode(getView().getModel().getSelection().isSelected(row));
                }
              } else {
                // With the key held, the mode becomes the opposite of the row's current state, so
                // pressing a selected row deselects it and pressing an unselected one adds it.
                getView().setSelectionMode(!getView().getModel().getSelection().isSelected(row));
                if (getView().isSelectionMode()) {
                  getView().getModel().getSelection().setSelected(row, true);
                } else {
                  getView().getModel().getSelection().setSelected(row, false);
                }
              }
            } else {
              // Pressing away from every row clears the selection.
              getView().getModel().getSelection().clearSelection();
            }
            break;
          case Toggle:
            // Toggle flips the pressed row's selection whatever keys are held.
            final boolean selected = getView().getModel().getSelection().isSelected(row);
            getView().getModel().getSelection().setSelected(row, !selected);
            break;
          case Filter:
            // Filter flips the row's filtered state, passing this listener as the extra argument
            // to both the query and the update.
            final boolean filtered = getView().getModel().getFilter().isFiltered(row, this);
            getView().getModel().getFilter().setFiltered(row, !filtered, this);
            break;
          default:
            break;
        }

      }
    }

    public void mouseReleased(CPCanvas.MouseEvent e) {
      if (getView() != null) {
        // A popup-trigger release skips the mode handling but still resets lastDragPoint below.
        if (!e.isPopupTrigger()) {
          switch(getMode()) {
            case Selection:
              // pendingRow is set while dragging over a row that was already selected. On a left
              // release the selection collapses to that row.
              if ((pendingRow != null) && (e.isLeftMouseButton())) {
                getView().getModel().getSelection().clearSelection();
                // This completes the deferral made in mouseDragged. With A and B selected,
                // dragging over B stores it, and the release leaves only {B}.
                selectRow(pendingRow);
                pendingRow = null;
              }
              if (pendingPoint != null) {
                if (e.isLeftMouseButton()) {
                }
                pendingPoint = null;
              }
              // This ends any rubber band that an alt or shift drag started.
              getView().getRubberBand().stopRubberBand();
              break;
            case Toggle:
              if ((pendingRow != null) && (e.isLeftMouseButton())) {
                getView().getModel().getSelection().clearSelection();
                selectRow(pendingRow);
                pendingRow = null;
              }
              if (pendingPoint != null) {
                if (e.isLeftMouseButton()) {
                }
                pendingPoint = null;
              }
              getView().getRubberBand().stopRubberBand();
              break;
          }
        }
        // Reset so that the first drag event of the next gesture only records a point.
        lastDragPoint = null;

      }
    }

    public void mouseEntered(CPCanvas.MouseEvent e) {
    }

    public void mouseExited(CPCanvas.MouseEvent e) {
      // Leaving the canvas clears the hover probe.
      getView().getModel().getProbing().clearSelection();
    }

    public void mouseDragged(CPCanvas.MouseEvent e) {
      if (getView() != null) {
        if (getView().getModel() != null) {
          final Point.Integer newPoint = new Point.Integer(e.getX(), e.getY());
          // The first drag event after a press only stores lastDragPoint, so selection changes
          // begin with the second event.
          if (lastDragPoint != null) {
            switch(getMode()) {
              case Selection:
                if (e.isLeftMouseButton()) {
                  // An alt or shift drag selects by rectangle, anchored at pressPoint and
                  // stretched to the cursor. With the multiple-selection key the rows inside are
                  // added to the selection, and otherwise they replace it.
                  if (e.isAltKeyDown() || e.isShiftKeyDown()) {
                    getView().getModel().getProbing().clearSelection();
                    if (!getView().getRubberBand().getRubberBand().isActive()) {
                      getView().getRubberBand().startRubberBand(pressPoint.x, pressPoint.y);
                    }
                    getView().getRubberBand().stretchRubberBand(e.getX(), e.getY());
                    final Rectangle2D rect = getView().getRubberBand().getRubberBandScreen();
                    if (rect != null) {
                      final Collection rows = getView().getRows(rect);
                      if (e.isMultipleSelectionKey()) {
                        getView().getModel().getSelection().setSelected(rows, true);
                      } else {
                        getView().getModel().getSelection().setSelectedElements(rows);
                      }
                      // A rectangle selection cancels any deferred row so that the release does
                      // not collapse the selection.
                      pendingRow = null;
                    }
                  } else {
                    // A plain drag probes the nearest row. An unselected row replaces the
                    // selection, or is added to it when the menu shortcut is held. A row that is
                    // already selected is deferred to the release.
                    final Object row = getView().getClosestRow(newPoint.x, newPoint.y);
                    getView().getModel().getProbing().setSelected(row);
                    pendingRow = null;
                    final boolean selected = (getView().getModel().getSelection() != null) && getView().getModel().getSelection().isSelected(row);
                    if ((!selected) && (!e.isMenuShortcutKeyDown())) {
                      getView().getModel().getSelection().clearSelection();
                    }
                    if (e.isMenuShortcutKeyDown()) {
                      selectRow(row);
                    } else if (selected) {
                      pendingRow = row;
                    } else {
                      selectRow(row);
                    }
                  }
                }
                break;
              default:
                break;
            }
          }
          // This is updated after every drag event, including the first, so the following events
          // take the mode branch.
          lastDragPoint = new Point.Integer(e.getX(), e.getY());
        }
      }
    }

    public void mouseMoved(CPCanvas.MouseEvent e) {
      // Hover only changes probing and never touches the selection.
      final Object row = getView().getClosestRow(e.getX(), e.getY());
      getView().getModel().getProbing().setSelected(row);
    }
  }

  /**
   * This adds the row without clearing the selection, so callers clear first when they want the
   * row alone.
   */
  private void selectRow(Object row) {
    getView().getModel().getSelection().setSelected(row, true);
  }

}
