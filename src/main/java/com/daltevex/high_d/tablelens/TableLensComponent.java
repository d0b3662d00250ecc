package com.daltevex.high_d.tablelens;

import com.daltevex.crossplatform.CPInteractiveComponent;
import com.daltevex.igraphics.Rectangle2D;

import java.util.List;

/**
 * The drawing of a table lens, with its hit tests.
 */
public interface TableLensComponent<Component, Color, Row, C> extends CPInteractiveComponent<Component> {
    void setModel(TableLensModel<Color, Row, C> model);

    /**
     * Builds the canvas layers again.
     */
    void createOverplots();

    /**
     * Paints again soon; several calls in a row paint once.
     */
    void scheduleUpdate();

    Row getClosestRow(int x, int y);

    List<Row> getRows(Rectangle2D rectangle);
}
