/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.aggregates.cube;

import com.daltevex.molap.series.Series;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Statistics of the numbers a column holds for the given rows; other values are skipped. Without
 * numbers the mean, percentiles and sum are null.
 */
public class UnivariateStatistics {
    private final List<Double> values = new ArrayList<Double>();
    private double sum;

    public <R> UnivariateStatistics(Iterable<R> rows, Series column) {
        for (R row : rows) {
            Object value = column.get(row);
            if (value instanceof Number) {
                values.add(((Number) value).doubleValue());
                sum += ((Number) value).doubleValue();
            }
        }
        Collections.sort(values);
    }

    public Double getMean() {
        return values.isEmpty() ? null : sum / values.size();
    }

    /**
     * Interpolates linearly between the two nearest ranks.
     *
     * @param percent 0 for the minimum to 100 for the maximum
     */
    public Double getPercentile(double percent) {
        if (values.isEmpty()) {
            return null;
        }
        double position = percent / 100.0 * (values.size() - 1);
        int lower = (int) Math.floor(position);
        int upper = (int) Math.ceil(position);
        return values.get(lower) + (position - lower) * (values.get(upper) - values.get(lower));
    }

    public Double getSum() {
        return values.isEmpty() ? null : sum;
    }

    public Integer getN() {
        return values.size();
    }
}
