/*
 * Axis header button with fixed insets, no rollover or focus painting, and a font whose size is
 * shifted by a fixed number of points whenever the UI is updated.
 */
package com.daltevex.high_d.axis;

import java.awt.Font;
import java.awt.Insets;

public class CompactAxisHeaderView extends AxisHeaderView {
    private Insets insets = new Insets(3, 0, 3, 0);

    private final float fontSizeDelta;

    public CompactAxisHeaderView(AxisModel axisModel) {
        this(axisModel, false);
    }

    public CompactAxisHeaderView(AxisModel axisModel, boolean wordWrap) {
        this(axisModel, wordWrap, new Insets(3, 0, 3, 0), -1);
    }

    public CompactAxisHeaderView(AxisModel axisModel, boolean wordWrap, Insets insets, float fontSizeDelta) {
        super(axisModel, wordWrap);
        this.insets = insets;
        this.fontSizeDelta = fontSizeDelta;
        setRolloverEnabled(false);
        setFocusPainted(false);
    }

    @Override
    public Insets getInsets() {
        return insets;
    }

    @Override
    public Insets getInsets(Insets insets) {
        // Ignores the passed object and returns the shared insets instance.
        return getInsets();
    }

    @Override
    public void updateUI() {
        super.updateUI();

        Font font = getFont();
        // Subtracts the delta, so the default of -1 turns a 12-point font into 13 points.
        setFont(font.deriveFont(font.getSize2D() - fontSizeDelta));
    }
}
