/*
 * Connects a parallel coordinates view to the axis model through listeners attached in setView.
 * Header drags move an axis within its group's axis locations while reordering is on. The end of a
 * drag is always passed on, even when reordering is off. A header click flips the axis's boolean
 * button model.
 */
package com.daltevex.high_d.parallelcoordinates;

import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.AxisView;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.igraphics.Rectangle2D;

import javax.swing.JComponent;

/**
 * Binds the mouse handling to the view it is given. Header drags move the axis, while reordering
 * is on; a header click toggles the axis's header button.
 */
public class SwingParallelCoordinatesController<Row, Column> extends AbstractParallelCoordinatesController<JComponent, Row, Column> {
    private ParallelCoordinatesView<JComponent, ?, Row, Column> view;

    private final ParallelCoordinatesView.DragListener dragListener = new ParallelCoordinatesView.DragListener() {
        public void startDragging(AxisView axisView) {
        }

        public void stopDragging(AxisView axisView) {
            AxisModel axis = axisView.getModel();
            // The drag is ended on the locations of the group that owns the axis, whether or not
            // reordering is on.
            view.getModel().getAxisLocations(view.getModel().getAxisHierarchy().getAxisGroup(axis)).stopDragging();
        }

        public void dragAxisTo(AxisView axisView, int x) {
            if (reordering.getValue()) {
                AxisModel axis = axisView.getModel();
                AxisGroupModel group = view.getModel().getAxisHierarchy().getAxisGroup(axis);
                Rectangle2D bounds = view.getParallelCoordinatesLayout().getBounds(group);
                // The pointer x is turned into a fraction of the group's laid-out width. For
                // example, bounds at x=100 with width 400 and the pointer at 300 give
                // (300-100)/400 = 0.5.
                view.getModel().getAxisLocations(group).drag(view.getAlignment().getValue(), axis, (x - bounds.getX()) / bounds.getWidth());
            }
        }
    };

    private final ParallelCoordinatesView.HeaderListener headerListener = new ParallelCoordinatesView.HeaderListener() {
        public void headerSelected(AxisView axisView, int x) {
            AxisModel axis = axisView.getModel();
            // The button model holds a Boolean; each header click inverts it.
            axis.getButtonModel().setValue(!(Boolean) axis.getButtonModel().getValue());
        }
    };

    @Override
    public ParallelCoordinatesView<JComponent, ?, Row, Column> getView() {
        return view;
    }

    @Override
    public void setView(ParallelCoordinatesView<JComponent, ?, Row, Column> view) {
        // The listeners are detached from the previous view first, so one controller never drives
        // two views. The mouse listener and the reordering property come from the superclass.
        if (this.view != null) {
            this.view.removeMouseListener(mouseListener);
            this.view.removeMouseMotionListener(mouseListener);
            this.view.removeDragListener(dragListener);
            this.view.removeHeaderListener(headerListener);
        }
        this.view = view;
        if (view != null) {
            view.addMouseListener(mouseListener);
            view.addMouseMotionListener(mouseListener);
            view.addDragListener(dragListener);
            view.addHeaderListener(headerListener);
        }
    }
}
