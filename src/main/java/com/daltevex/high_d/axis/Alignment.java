/*
 * Gives the range of positions, as fractions from 0 to 1, that axes may take; Left and Right each
 * give up one axis width, 1 divided by the visible axis count, at one end.
 */
package com.daltevex.high_d.axis;

import com.daltevex.high_d.axis.group.AxisGroupModel;

/**
 * Alignment of axes within the displayed space.
 */
public enum Alignment {
    Left {
        public double getMinimumPosition(AxisGroupModel axisGroup) {
            return 0;
        }

        public double getMaximumPosition(AxisGroupModel axisGroup) {
            // With 4 visible axes the maximum is 0.75; with 0 the division gives Infinity, so the
            // result is negative infinity.
            return 1.0 - 1.0 / axisGroup.getVisibleAxisCount();
        }
    },
    Center {
        public double getMinimumPosition(AxisGroupModel axisGroup) {
            return 0;
        }

        public double getMaximumPosition(AxisGroupModel axisGroup) {
            return 1.0;
        }
    },
    Fill {
        public double getMinimumPosition(AxisGroupModel axisGroup) {
            return 0;
        }

        public double getMaximumPosition(AxisGroupModel axisGroup) {
            return 1.0;
        }
    },
    Right {
        public double getMinimumPosition(AxisGroupModel axisGroup) {
            return 1.0 / axisGroup.getVisibleAxisCount();
        }

        public double getMaximumPosition(AxisGroupModel axisGroup) {
            return 1.0;
        }
    };

    public abstract double getMinimumPosition(AxisGroupModel axisGroup);

    public abstract double getMaximumPosition(AxisGroupModel axisGroup);
}
