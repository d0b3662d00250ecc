package com.daltevex.high_d.tablelens;

import javax.swing.JComponent;
import java.awt.Color;

/**
 * Swing table lens controller: the input handling of its parent, bound to a view by the table
 * lens.
 */
public class SwingTableLensController<Row, Column> extends AbstractTableLensController<JComponent, Color, Row, Column> {
}
