/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.molap.dataframe;

public final class DataFrameHelper {
    /**
     * The smallest and largest number of a column; both null when it holds none.
     */
    public static class ColumnStatistics {
        private final Number min;
        private final Number max;

        ColumnStatistics(Number min, Number max) {
            this.min = min;
            this.max = max;
        }

        public Number getMin() {
            return min;
        }

        public Number getMax() {
            return max;
        }
    }

    private DataFrameHelper() {
    }

    public static <R, C> ColumnStatistics getColumnStatistics(DataFrame<R, C, ?> dataFrame, C column) {
        Number min = null;
        Number max = null;
        for (R row : dataFrame.rows()) {
            Object value = dataFrame.getValueAt(row, column);
            if (value instanceof java.util.Date) {
                value = ((java.util.Date) value).getTime();
            }
            if (value instanceof Number) {
                Number number = (Number) value;
                if (min == null || number.doubleValue() < min.doubleValue()) {
                    min = number;
                }
                if (max == null || number.doubleValue() > max.doubleValue()) {
                    max = number;
                }
            }
        }
        return new ColumnStatistics(min, max);
    }
}
