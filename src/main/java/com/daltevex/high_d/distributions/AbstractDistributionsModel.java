/*
 * Keeps the distributions listeners in the order they were added and notifies each one on
 * fireDistributionsChanged, which subclasses call after a change such as moving an axis.
 */
package com.daltevex.high_d.distributions;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDistributionsModel<Color, Row, Column, Value, Bin> implements DistributionsModel<Color, Row, Column, Value, Bin> {
    private final List<DistributionsListener> listeners = new ArrayList<>();


    @Override
    public void addDistributionsListener(DistributionsListener distributionsListener) {
        // Duplicates are kept, so a listener added twice is notified twice, and one remove takes
        // out only one occurrence.
        this.listeners.add(distributionsListener);
    }

    @Override
    public void removeDistributionsListener(DistributionsListener distributionsListener) {
        this.listeners.remove(distributionsListener);
    }

    void fireDistributionsChanged() {
        for (DistributionsListener listener : listeners) {
            listener.distributionsChanged();
        }
    }
}
