package com.daltevex.high_d.parallelcoordinates;

/**
 * The default settings.
 */
public class DefaultParallelCoordinatesSettings implements ParallelCoordinatesSettings {
}
