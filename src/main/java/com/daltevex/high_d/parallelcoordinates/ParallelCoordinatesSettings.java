package com.daltevex.high_d.parallelcoordinates;

/**
 * Settings of a parallel coordinates model.
 */
public interface ParallelCoordinatesSettings {
}
