/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.rubberband;

import com.daltevex.igraphics.AbstractIDrawing;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.igraphics.IGraphics;
import com.daltevex.igraphics.Point;
import com.daltevex.igraphics.Rectangle;
import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.properties.Property;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SingleSelectionEvent;

/**
 * Draws the open rubber band: a translucent fill in the theme's selection colour and an outline.
 */
public abstract class RubberbandDrawing<Color> extends AbstractIDrawing<Color, Object> {
    private final CPColorFactory<Color> colorFactory;
    private final RubberBand band;

    public RubberbandDrawing(CPColorFactory<Color> colorFactory, RubberBand band) {
        this.colorFactory = colorFactory;
        this.band = band;
        band.getRubberBand().addSingleSelectionListener(new SingleSelectionListener<Rectangle2D>() {
            public void selectionChanged(SingleSelectionEvent<Rectangle2D> event) {
                notifyIDrawingChanged();
            }
        });
    }

    protected abstract Property<ColorTheme<Color>> getColorTheme();

    @Override
    public boolean isActive() {
        return band.getRubberBand().isActive();
    }

    @Override
    public void draw(IGraphics<Color, Object> graphics, Point origin, double width, double height, Rectangle clip) {
        Rectangle2D screen = band.getRubberBandScreen();
        if (screen != null) {
            graphics.setColor(colorFactory.createColor(128, 128, 128, 48));
            graphics.fillRectange(screen);
            graphics.setColor(getColorTheme().getValue().getForeground());
            graphics.drawRectange((int) screen.getX(), (int) screen.getY(), (int) screen.getWidth(), (int) screen.getHeight());
        }
    }
}
