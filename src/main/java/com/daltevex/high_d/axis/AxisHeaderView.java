package com.daltevex.high_d.axis;

import java.awt.Font;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.plaf.basic.BasicToggleButtonUI;

/**
 * Axes header view.
 */
public class AxisHeaderView extends JButton {
    /**
     * Fixed insets: 4 at the top, 3 at the bottom, none at the sides. Both getInsets overloads
     * return this shared instance, so callers must not modify it.
     */
    private static final Insets INSETS = new Insets(4, 0, 3, 0);

    public AxisHeaderView(final AxisModel axisModel) {
        this(axisModel, false);
    }

    public AxisHeaderView(final AxisModel axisModel, final boolean wordWrap) {
        super(wordWrap ? "<html><center>" + axisModel.getName() + "</center></html>" : axisModel.getName());
        setToolTipText(axisModel.getName());
        setInheritsPopupMenu(true);
    }

    @Override
    public Insets getInsets() {
        return INSETS;
    }

    @Override
    public Insets getInsets(Insets insets) {
        return getInsets();
    }

    /**
     * Resets the font, the segment position and the font size of the header button.
     */
    @Override
    public void updateUI() {
        // Clearing the font lets the new look and feel supply its default, so repeated updateUI
        // calls reduce the size by one point only once.
        setFont(null);
        super.updateUI();
        // No segment position for toggle button or Aqua UIs
        if (getUI() instanceof BasicToggleButtonUI ||
                getUI().getClass().getSimpleName().startsWith("Aqua")) {
            // Aqua and toggle-button UIs get no segment position; others are drawn as a middle
            // segment.
            putClientProperty("JButton.segmentPosition", null);
        } else {
            putClientProperty("JButton.segmentPosition", "middle");
        }
        // set the label size a point size smaller than the default font
        // size.
        Font font = getFont();
        setFont(font.deriveFont(font.getSize2D() - 1));
    }

    public String getToolTipText() {
        // Before layout the size says nothing, so the tooltip is always given.
        if (!isValid()) {
            return super.getToolTipText();
        }
        if (getSize().width < getPreferredSize().width) {
            return super.getToolTipText();
        }
        return null;
    }

}
