/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.rubberband;

import com.daltevex.igraphics.Rectangle2D;
import com.daltevex.selection.MutableSingleSelection;

/**
 * A rectangle dragged open from a start point. While it is open, getRubberBand holds it.
 */
public interface RubberBand {
    MutableSingleSelection<Rectangle2D> getRubberBand();

    void startRubberBand(int x, int y);

    void stretchRubberBand(int x, int y);

    /**
     * Closes the band: the selection becomes empty.
     */
    void stopRubberBand();

    /**
     * The open band in screen pixels, or null.
     */
    Rectangle2D getRubberBandScreen();
}
