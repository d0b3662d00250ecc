/*
 * Keeps a list of change listeners and notifies them in registration order. notifyListeners is
 * package-private, so only same-package code can fire it.
 */
package com.daltevex.high_d.parallelcoordinates;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractParallelCoordinatesModel<Color, O, C> implements ParallelCoordinatesModel<Color, O, C> {
  
  private final List<ParallelCoordinatesListener> listeners = new ArrayList<ParallelCoordinatesListener>();
  
  public void addParallelCoordinatesListener(ParallelCoordinatesListener listener) {
    listeners.add(listener);
  }

  public void removeParallelCoordinateListener(ParallelCoordinatesListener listener) {
    // List.remove drops only the first occurrence, so a listener added twice is still notified
    // once after a single removal.
    listeners.remove(listener);
  }

  void notifyListeners() {
    for (ParallelCoordinatesListener listener : listeners) {
      listener.pararallelCoordinatesChanged();
    }
  }
  
}
