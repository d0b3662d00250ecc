/*
 * Turns mouse input on a distributions view into probing, filtering or row selection on the
 * distribution dimension under the pointer. setView moves one shared listener object from the old
 * view to the new one. Its events call probe, which points the view's probing selection at the
 * nearest dimension and bin, and select, which acts on press and drag. select keeps the last
 * dimension and bin between calls, so a drag that stays over one bin changes it once. The view
 * must be set before any event arrives, since every handler reads it.
 */
package com.daltevex.high_d.distributions;

import com.daltevex.crossplatform.CPCanvas;
import com.daltevex.high_d.interaction.InteractionMode;
import com.daltevex.molap.subset.BinningDimension;
import com.daltevex.molap.subset.DistributionDimension;

import java.util.AbstractMap;

/**
 * Abstract distributions view controller.
 *
 * @param <Component> the widget type, e.g. JComponent, or Scene.
 * @param <Color> color type.
 * @param <Row> row type.
 * @param <Column> column type.
 * @param <Value> value type.
 * @param <Bin> bin type.
 */
public class AbstractDistributionsController<Component, Color, Row, Column, Value, Bin> implements DistributionsController<Component, Color, Row, Column, Value, Bin> {

    private DistributionsView<Component, Color, Row, Column, Value, Bin> view;

    /**
     * One instance serves as both the mouse listener and the motion listener, so setView can
     * remove the same object from the old view that it added.
     */
    private final DefaultMouseListener mouseListener = new DefaultMouseListener();

    /**
     * The bin the last press or drag event was over, so a drag flips a bin once, when it gets there.
     */
    private DistributionDimension<Row, Value, Bin> lastDistribution;
    private Bin lastBin;

    @Override
    public void setView(DistributionsView<Component, Color, Row, Column, Value, Bin> view) {
        // Detaches from the previous view first, so its events stop reaching this controller;
        // passing null only detaches.
        if (this.view != null) {
            this.view.removeMouseListener(mouseListener);
            this.view.removeMouseMotionListener(mouseListener);
        }

        this.view = view;

        if (view != null) {
            view.addMouseListener(mouseListener);
            view.addMouseMotionListener(mouseListener);
        }
    }

    /*
     * Mouse listeners
     */

    public class DefaultMouseListener implements CPCanvas.MouseListener, CPCanvas.MouseMotionListener {
        public void mouseClicked(CPCanvas.MouseEvent e) {
        }

        public void mousePressed(CPCanvas.MouseEvent e) {
            select(e, false);
        }

        public void mouseReleased(CPCanvas.MouseEvent e) {
        }

        public void mouseEntered(CPCanvas.MouseEvent e) {
            probe(e, true);
        }

        public void mouseExited(CPCanvas.MouseEvent e) {
            // Leaving the view clears probing, so no bin stays probed after the pointer is gone.
            view.getProbing().clearSelection();
        }

        public void mouseDragged(CPCanvas.MouseEvent e) {
            probe(e, true);
            select(e, true);
        }

        public void mouseMoved(CPCanvas.MouseEvent e) {
            probe(e, true);
        }
    }

    public void select(final CPCanvas.MouseEvent e, final boolean isDragging) {
        final DistributionDimension<Row, Value, Bin> distribution = view.getClosestDistribution(e.getX(), e.getY());
        Bin bin = view.getClosestBin(e.getX(), e.getY());
        // True only while dragging over the same dimension object, compared by reference, and an
        // equal non-null bin; a press always counts as a new bin.
        final boolean sameBin = isDragging && distribution == lastDistribution && bin != null && bin.equals(lastBin);
        // Recorded before the density check, so moving over an empty bin or a gap still ends the
        // current run, and the next bin entered is flipped.
        lastDistribution = distribution;
        lastBin = bin;

        // Only bins that hold active rows are acted on; a null bin or a bin with zero active
        // density leaves selection and filter as they are.
        if (bin != null && distribution.getActiveDensity(bin) > 0) {
            InteractionMode interactionMode = view.getInteractionMode().getValue();
            // Alt swaps the mode for this event only: Selection and Toggle act as Filter, and
            // Filter acts as Selection when the dimension has a selection, else as Toggle. The
            // stored property keeps its value.
            if (e.isAltKeyDown()) {
                switch (interactionMode) {
                    case Selection:
                        interactionMode = InteractionMode.Filter;
                        break;
                    case Toggle:
                        interactionMode = InteractionMode.Filter;
                        break;
                    case Filter:
                        interactionMode = distribution.getSelection() != null ? InteractionMode.Selection : InteractionMode.Toggle;
                        break;
                }
            }

            if (interactionMode == InteractionMode.Selection) {
                if (distribution.getSelection() != null) {
                    // With the menu shortcut key the bin's rows are added to the current
                    // selection; without it they replace it.
                    if (e.isMenuShortcutKeyDown())
                        distribution.getSelection().setSelected(distribution.getRows(bin), true);
                    else
                        distribution.getSelection().setSelectedElements(distribution.getRows(bin));
                }
            } else if (!isDragging && distribution.getFilterExact().isSelected(bin) && distribution.getFilterExact().getSelectedCount() == 1) {
                // A press, not a drag, on the one bin the exact filter holds calls filterAll
                // rather than filtering to that same bin again.
                distribution.filterAll();
            } else if (interactionMode == InteractionMode.Filter && !e.isMenuShortcutKeyDown() ||
                    interactionMode == InteractionMode.Toggle && e.isMenuShortcutKeyDown()) {
                // Filter mode without the shortcut key, or Toggle mode with it, filters to exactly
                // this bin.
                distribution.filterExact(bin);
            } else if (!distribution.getFilterExact().isActive()) {
                // Reached with the filter inactive and either Filter mode with the shortcut key or
                // Toggle mode without it.
                if (interactionMode == InteractionMode.Filter) {
                    // Filter plus shortcut excludes the bin: every active bin is selected, then
                    // this one is taken out. Example: active bins a, b and c and a press on b
                    // leave the filter holding a and c.
                    distribution.getFilterExact().setSelectedElements(distribution.getActiveBins());
                    distribution.getFilterExact().setSelected(bin, false);
                } else {
                    distribution.filterExact(bin);
                }
            } else if (!sameBin) {
                // The filter is already active, so flip this bin's membership. During a drag only
                // the first event over the bin flips it.
                boolean selected = distribution.getFilterExact().isSelected(bin);
                // Example: the filter holds a and c; a shortcut press on c leaves only a, and
                // dragging on within c flips nothing more.
                distribution.getFilterExact().setSelected(bin, !selected);
            }
        }
    }

    public void probe(CPCanvas.MouseEvent e, boolean probeRows) {
        DistributionDimension<Row, Value, Bin> distribution = view.getClosestDistribution(e.getX(), e.getY());

        Bin bin = view.getClosestBin(e.getX(), e.getY());

        // Probing needs both a dimension and a bin; otherwise it is cleared so no earlier pair is
        // left behind.
        if (distribution != null && bin != null) {
            view.getProbing().setSelected(new AbstractMap.SimpleImmutableEntry<BinningDimension<Row, Bin>, Bin>(distribution, bin));
        } else {
            view.getProbing().clearSelection();
        }
    }
}
