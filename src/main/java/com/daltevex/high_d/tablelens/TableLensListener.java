package com.daltevex.high_d.tablelens;

/**
 * Told when a table lens model changes.
 */
public interface TableLensListener {
    void tableLensChanged();
}
