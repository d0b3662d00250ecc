/*
 * Keeps the table lens listeners of a model and tells each one, in registration order, when a
 * subclass in this package calls fireTableLensChanged.
 */
package com.daltevex.high_d.tablelens;

import java.util.ArrayList;
import java.util.List;

/**
 * Table lens model.
 *
 */
public abstract class AbstractTableLensModel<Color, R, C> implements TableLensModel<Color, R, C> {

    private final List<TableLensListener> listeners = new ArrayList<TableLensListener>();

    @Override
    public void addTableLensListener(TableLensListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeTableLensListener(TableLensListener listener) {
        listeners.remove(listener);
    }

    void fireTableLensChanged() {
        for (TableLensListener listener : listeners) {
            listener.tableLensChanged();
        }
    }

}
