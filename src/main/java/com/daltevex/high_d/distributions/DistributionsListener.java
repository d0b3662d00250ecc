package com.daltevex.high_d.distributions;

/**
 * Told when a distributions model changes.
 */
public interface DistributionsListener {
    void distributionsChanged();
}
