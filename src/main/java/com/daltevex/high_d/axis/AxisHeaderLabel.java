/*
 * Centered header label showing an axis name, optionally wrapped in HTML so long names can wrap,
 * with the name as a tooltip only when the text does not fit.
 */
package com.daltevex.high_d.axis;

import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * Axes header label.
 */
public class AxisHeaderLabel extends JLabel {

    public AxisHeaderLabel(final AxisModel axisModel) {
        this(axisModel, false);
    }

    public AxisHeaderLabel(final AxisModel axisModel, final boolean wordWrap) {
        super(wordWrap ? "<html><center>" + axisModel.getName() + "</center></html>" : axisModel.getName());
        setHorizontalAlignment(CENTER);
        setHorizontalTextPosition(CENTER);
        setToolTipText(axisModel.getName());
        setInheritsPopupMenu(true);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
    }

    public String getToolTipText() {
        // Returning null suppresses the tooltip, so it only appears when the label is narrower
        // than its preferred width, that is, when the name is cut off.
        if (getSize().width < getPreferredSize().width) {
            return super.getToolTipText();
        }
        return null;
    }

}
