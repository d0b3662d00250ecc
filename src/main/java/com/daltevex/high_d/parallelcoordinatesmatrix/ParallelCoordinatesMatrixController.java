package com.daltevex.high_d.parallelcoordinatesmatrix;

/**
 * Controller of a parallel coordinates matrix; the inner plot's controller handles the input.
 */
public interface ParallelCoordinatesMatrixController {
}
