package com.daltevex.high_d.axis;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * This class is an alternate for JLabel to set the transparency.
 */
public class AlphaJLabel extends JLabel {

    /**
     * Alpha Composite used for the background. The default is
     * 50% transparent.
     */
    private AlphaComposite alpha = AlphaComposite.getInstance(
            AlphaComposite.SRC_OVER, .5f);

    /**
     * Create an AlphaJLabel. The given text is not displayed.
     * @param str String passed on creation
     */
    public AlphaJLabel(String str) {
        // The text argument is ignored, so the label starts empty, and it never takes focus.
        setFocusable(false);

    }

    /**
     * Set new alpha to render.
     * @param alpha The alpha to set
     */
    public void setAlpha(final AlphaComposite alpha) {
        this.alpha = alpha;
        repaint();
    }

    /**
     * {@inheritDoc}
     * Renders a label, paying attention to alpha.
     *
     */
    @Override
    public void paintComponent(final Graphics g) {
        // The background is drawn first so the text lands on top of it.
        paintBackground((Graphics2D) g);
        super.paintComponent(g);
    }

    /**
     * Paint the background of the label.
     * @param g Graphics context
     */
    private void paintBackground(final Graphics2D g) {

        // Only a non-opaque label gets the alpha background; for an opaque one Swing paints the
        // solid background itself.
        if (!isOpaque()) {

            // if alpha, draw a non-opaque display
            final Composite saveComposite = g.getComposite();

            // draw a square background
            g.setComposite(alpha);
            g.setColor(getBackground());
            final Rectangle r = new Rectangle(0, 0, getWidth(),
                    getHeight());

            g.fill(r);

            // Restores the composite so the text and later painting are not blended.
            g.setComposite(saveComposite);
        }
    }

    /**
     * Implements support for printing with non-opaque colors.
     * {@inheritDoc}
     */
    @Override
    protected void printComponent(final Graphics g) {
        // Printing uses the same translucent background followed by normal painting.
        paintBackground((Graphics2D) g);
        super.paintComponent(g);
    }
}
