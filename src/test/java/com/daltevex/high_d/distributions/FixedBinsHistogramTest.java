/*
 * Feeds six values into a FixedBinsHistogram of four bins over 0 to 8, then checks total and
 * active counts per bin, the out-of-range tallies and bin starts; row b is filtered, so it counts
 * toward density but not toward active density.
 */
package com.daltevex.high_d.distributions;

import com.daltevex.filter.implementation.SimpleFilter;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class FixedBinsHistogramTest {
    @Test
    void countsRowsPerBinAndKeepsTheActiveOnes() {
        SimpleFilter<String> filter = new SimpleFilter<String>();
        filter.setFiltered("b", true, this);
        // Bins are 2 wide: 0 and 1.5 fall in bin 0, 3 in bin 1 and the top value 8 in bin 3, while
        // -1 and 9 go to underflow and overflow.
        FixedBinsHistogram<String> histogram = new FixedBinsHistogram<String>(4, 0, 8, filter);
        histogram.addValue("a", 0);
        histogram.addValue("b", 1.5);
        histogram.addValue("c", 3);
        histogram.addValue("d", 8);
        histogram.addValue("e", -1);
        histogram.addValue("f", 9);
        assertEquals(2, histogram.getDensity(0));
        assertEquals(1, histogram.getActiveDensity(0));
        assertEquals("a", histogram.getActiveRowAtBin(0, 0));
        assertEquals(1, histogram.getDensity(1));
        assertEquals(0, histogram.getDensity(2));
        assertEquals(1, histogram.getDensity(3));
        assertEquals(1, histogram.getUnderflowBin());
        assertEquals(1, histogram.getOverflowBin());
        assertEquals(2, histogram.getMaxDensity());
        assertEquals(2.0, histogram.getBinStartValue(1), 0.001);
    }
}
