package com.daltevex.high_d.distributions;

/**
 * Rows counted in numbered bins of equal value ranges.
 */
public interface Histogram<R> {
    int getNumberOfBins();

    int getBin(double value);

    double getMinValue();

    double getMaxValue();

    double getBinStartValue(int bin);

    double getBinEndValue(int bin);

    int getDensity(int bin);

    int getActiveDensity(int bin);

    R getActiveRowAtBin(int bin, int index);

    int getMaxDensity();

    int getMaxActiveDensity();
}
