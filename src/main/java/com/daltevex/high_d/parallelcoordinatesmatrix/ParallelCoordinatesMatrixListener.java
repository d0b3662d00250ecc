package com.daltevex.high_d.parallelcoordinatesmatrix;

/**
 * Told of changes of a parallel coordinates matrix model.
 */
public interface ParallelCoordinatesMatrixListener {
}
