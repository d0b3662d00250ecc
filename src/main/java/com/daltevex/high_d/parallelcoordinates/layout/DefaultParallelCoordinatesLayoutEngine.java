/*
 * Computes the screen rectangles of a parallel-coordinates view from its axis-group hierarchy.
 * doLayout builds four snapshots: a full-width vertical band per hierarchy level, a full-height
 * horizontal span per group sized by visible axis counts, the groups of each level, and each
 * level's band. It returns an anonymous layout that captures them. That layout derives group,
 * axis, header, slider and track rectangles on demand, each built from the previous one, and reads
 * the view's alignment and header heights at call time. Because the maps are fixed when doLayout
 * runs, a change in view size needs a new doLayout call.
 */
package com.daltevex.high_d.parallelcoordinates.layout;

import com.daltevex.hierarchy.Hierarchy;
import com.daltevex.high_d.axis.Alignment;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.parallelcoordinates.ParallelCoordinatesView;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.Rectangle2D;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Default layout engine.
 *
 */
public class DefaultParallelCoordinatesLayoutEngine implements ParallelCoordinatesLayoutEngine {

    /**
     * Supplies the model hierarchy, size, alignment and header heights, both while building the
     * maps and later inside the returned layout.
     */
    private final ParallelCoordinatesView<?, CPColor, ?, ?> view;

    public DefaultParallelCoordinatesLayoutEngine(ParallelCoordinatesView view) {
        this.view = view;
    }

    @Override
    public ParallelCoordinatesLayout doLayout(final int axisPreferredWidth, final int beforeTrackGap, final int afterTrackGap) {
        // The maps are computed once here and captured by the returned layout; later getters only
        // look them up.
        final Map<AxisGroupModel, Rectangle2D> verticalBounds = createVerticalBounds();
        final Map<AxisGroupModel, Rectangle2D> horizontalBounds = createHorizontalBounds();
        final List<List<AxisGroupModel>> levels = createLevels();
        final Map<Integer, Rectangle2D> levelBounds = createLevelBounds(levels, verticalBounds);

        return new ParallelCoordinatesLayout() {

            @Override
            public int getAxisPreferredWidth() {
                return axisPreferredWidth;
            }

            @Override
            public int getAxisBeforeTrackGap() {
                return beforeTrackGap;
            }

            @Override
            public int getAxisAfterTrackGap() {
                return afterTrackGap;
            }

            @Override
            public Rectangle2D getBounds(AxisGroupModel axisGroup) {
                // A group's cell is the overlap of its level band (full width) and its span (full
                // height); the group must be part of the hierarchy, or a lookup returns null.
                return verticalBounds.get(axisGroup).createIntersection(horizontalBounds.get(axisGroup));
            }

            @Override
            public Rectangle2D getBounds(AxisGroupModel axisGroup, AxisModel axis) {
                Rectangle2D bounds = getBounds(axisGroup);
                final double location = getAxisLocation(axisGroup, axis);

                // The location is a fraction of the group width, e.g. 0.5 in a group at x=100 of
                // width 300 puts the axis line at 250.
                double x = bounds.getX() + bounds.getWidth() * location;
                double width = 0;
                // The result width is the spacing between neighbouring axes; for Left, Center and
                // Right it is group width over visible axes, e.g. 400 / 4 = 100.
                switch (view.getAlignment().getValue()) {
                    case Left:
                        width = bounds.getWidth() / axisGroup.getVisibleAxisCount();
                        break;
                    case Center:
                        width = bounds.getWidth() / axisGroup.getVisibleAxisCount();
                        break;
                    case Fill:
                        // Fill puts the first and last axes on the group edges, so the gaps number
                        // one fewer than the axes. For example, 3 axes across 300 are 150 apart. A
                        // single axis gets the whole group.
                        width = bounds.getWidth() / Math.max(1, axisGroup.getVisibleAxisCount() - 1);
                        break;
                    case Right:
                        width = bounds.getWidth() / axisGroup.getVisibleAxisCount();
                        break;
                    default:
                        break;
                }

                return new Rectangle2D.Double(x, bounds.getY(), width, bounds.getHeight());
            }

            @Override
            public Rectangle2D getHeaderBounds(AxisGroupModel axisGroup) {
                final Rectangle2D bounds = getBounds(axisGroup);
                // Root groups and groups without a view get a zero-height header; others get the
                // view's maximum group header height.
                return new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(),
                        view.getAxisGroupView(axisGroup) == null ||
                                view.getModel().getAxisHierarchy().getAxisGroupHierarchy().isRoot(axisGroup) ?
                                0 :
                                view.getHeaderAxisGroupMaximumHeight());
            }

            @Override
            public Rectangle2D getHeaderBounds(AxisGroupModel axisGroup, AxisModel axis) {
                Rectangle2D axisGroupBounds = getHeaderBounds(axisGroup);
                Rectangle2D bounds = getBounds(axisGroup, axis);

                // Axis headers sit directly below the group header; alignment decides whether the
                // header starts at, centres on, or ends at the axis line.
                switch (view.getAlignment().getValue()) {
                    case Left:
                        return new Rectangle2D.Double(
                                bounds.getX(),
                                axisGroupBounds.getMaxY(),
                                bounds.getWidth(),
                                view.getHeaderAxisMaximumHeight());
                    case Center:
                        return new Rectangle2D.Double(
                                bounds.getX() - bounds.getWidth() / 2,
                                axisGroupBounds.getMaxY(),
                                bounds.getWidth(),
                                view.getHeaderAxisMaximumHeight());
                    case Fill: {
                        final double location = getAxisLocation(axisGroup, axis);
                        double x;
                        double width;
                        // The exact 0 and 1 locations mark the edge axes: the first header takes
                        // half a spacing to the right, the last takes half a spacing to the left,
                        // and inner ones take a full spacing centred on the line, e.g. spacing 150
                        // at x=250 gives x=175, width 150.
                        if (location == 0) {
                            x = 0;
                            width = bounds.getWidth() / 2;
                        } else if (location == 1) {
                            x = bounds.getWidth() / 2;
                            width = bounds.getWidth() / 2;
                        } else {
                            x = bounds.getWidth() / 2;
                            width = bounds.getWidth();
                        }
                        return new Rectangle2D.Double(
                                bounds.getX() - x,
                                axisGroupBounds.getMaxY(),
                                width,
                                view.getHeaderAxisMaximumHeight());
                    }
                    case Right:
                        return new Rectangle2D.Double(
                                bounds.getX() - bounds.getWidth(),
                                axisGroupBounds.getMaxY(),
                                bounds.getWidth(),
                                view.getHeaderAxisMaximumHeight());
                    default:
                        // Any alignment value not listed above gets no header bounds.
                        return null;
                }
            }

            @Override
            public Rectangle2D getSliderBounds(AxisGroupModel axisGroup, AxisModel axis) {
                Rectangle2D headerBounds = getHeaderBounds(axisGroup, axis);
                Rectangle2D bounds = getBounds(axisGroup, axis);

                switch (view.getAlignment().getValue()) {
                    case Left:
                        // Sliders run from the bottom of the axis header to the bottom of the
                        // group, e.g. group y=0 height 400 with header maxY 40 gives height 360,
                        // at the fixed preferred width.
                        return new Rectangle2D.Double(bounds.getX(), headerBounds.getMaxY(),
                                axisPreferredWidth, bounds.getHeight() - (headerBounds.getMaxY() - bounds.getY()));
                    case Center:
                        // Dividing by 2.0 keeps the half-width fractional for odd preferred
                        // widths.
                        return new Rectangle2D.Double(
                                bounds.getX() - axisPreferredWidth / 2.0,
                                headerBounds.getMaxY(),
                                axisPreferredWidth,
                                bounds.getHeight() - (headerBounds.getMaxY() - bounds.getY()));
                    case Fill: {
                        int x;
                        // As with the headers, the first axis of a group keeps its slider to the
                        // right of the line, inside the group; the others are drawn to its left.
                        if (getAxisLocation(axisGroup, axis) == 0) {
                            x = 0;
                        } else {
                            x = axisPreferredWidth;
                        }

                        return new Rectangle2D.Double(
                                bounds.getX() - x,
                                headerBounds.getMaxY(),
                                axisPreferredWidth,
                                bounds.getHeight() - (headerBounds.getMaxY() - bounds.getY()));
                    }
                    case Right:
                        return new Rectangle2D.Double(bounds.getX() - axisPreferredWidth, headerBounds.getMaxY(),
                                axisPreferredWidth, bounds.getHeight() - (headerBounds.getMaxY() - bounds.getY()));
                    default:
                        return null;
                }
            }

            @Override
            public Rectangle2D getTrackBounds(AxisGroupModel axisGroup, AxisModel axis) {
                // Track bounds depend on the full chain of slider, header and group bounds, so
                // they follow the alignment as well.
                Rectangle2D sliderBounds = getSliderBounds(axisGroup, axis);

                // The track is the slider trimmed by the two gaps, e.g. slider y=40 height 360
                // with gaps 5 and 10 gives y=45 height 345.
                return new Rectangle2D.Double(
                        sliderBounds.getX(),
                        sliderBounds.getY() + beforeTrackGap,
                        sliderBounds.getWidth(),
                        sliderBounds.getHeight() - beforeTrackGap - afterTrackGap);
            }

            @Override
            public Rectangle2D getLevelBounds(int level) {
                // Levels run from 0 (root) to the hierarchy depth; a level with no entry returns
                // null.
                return levelBounds.get(level);
            }

            @Override
            public int getLevelCount() {
                return levels.size();
            }

            @Override
            public List<AxisGroupModel> getAxisGroups(int level) {
                return levels.get(level);
            }
        };
    }

    /**
     * Leaves share the view width in proportion to their visible axes, e.g. width 600 and leaves
     * with 1, 2 and 3 axes get widths 100, 200 and 300 at x 0, 100 and 300; parents then take the
     * union of their children.
     */
    private Map<AxisGroupModel, Rectangle2D> createHorizontalBounds() {
        final Map<AxisGroupModel, Rectangle2D> map = new HashMap<AxisGroupModel, Rectangle2D>();
        final Hierarchy<AxisGroupModel> hierarchy = view.getModel().getAxisHierarchy().getAxisGroupHierarchy();

        int visibleAxisGroupTotal = 0;
        for (final AxisGroupModel axisGroup : hierarchy.leavesIterator()) {
            visibleAxisGroupTotal += axisGroup.getVisibleAxisCount();
        }

        double left = 0;
        for (final AxisGroupModel axisGroup : hierarchy.leavesIterator()) {
            double w = view.getWidth() * axisGroup.getVisibleAxisCount() / (double) visibleAxisGroupTotal;
            map.put(axisGroup, new Rectangle2D.Double(left, 0, w, view.getHeight()));
            left += w;
        }

        for (final AxisGroupModel axisGroup : hierarchy.depthFirstIterator()) {
            final AxisGroupModel parent = hierarchy.getParent(axisGroup);
            if (parent != null) {
                final Rectangle2D childBounds = map.get(axisGroup);
                // The first child seeds the parent's entry, and each further child widens it by
                // union.
                if (!map.containsKey(parent)) {
                    map.put(parent, childBounds);
                } else {
                    map.put(parent, map.get(parent).createUnion(childBounds));
                }
            }
        }

        return map;
    }

    /**
     * Delegates to the model's per-group axis locations for the current alignment; the result is
     * read as a fraction of the group width, and Fill treats exactly 0 and 1 as the group edges.
     */
    double getAxisLocation(AxisGroupModel axisGroup, AxisModel axis) {
        return view.getModel().getAxisLocations(axisGroup).getLocation(view.getAlignment().getValue(), axis);
    }

    /**
     * Gives each level one band: every non-root level reserves 18 pixels, and the remaining height
     * is split equally among levels that show axes. E.g. height 500 with depth 2 and axes only at
     * level 2 gives fixed 36 and extra 464, so the bands are level 0 (y 0, h 0), level 1 (y 0, h
     * 18) and level 2 (y 18, h 482).
     */
    private Map<AxisGroupModel, Rectangle2D> createVerticalBounds() {
        final Map<AxisGroupModel, Rectangle2D> map = new HashMap<AxisGroupModel, Rectangle2D>();
        final Hierarchy<AxisGroupModel> hierarchy = view.getModel().getAxisHierarchy().getAxisGroupHierarchy();

        final int depth = hierarchy.getDepth();
        // There are depth + 1 entries because levels are numbered 0 through depth.
        final List<VerticalLayoutSize> levels = new ArrayList<VerticalLayoutSize>(depth + 1);
        for (int i = 0; i < depth + 1; i++) {
            levels.add(new VerticalLayoutSize());
        }

        for (final AxisGroupModel axisGroup : hierarchy.breadthFirstIterator()) {
            final VerticalLayoutSize verticalLayoutSize = levels.get(getLevel(hierarchy, axisGroup));
            // A level is relative when any of its groups shows an axis.
            verticalLayoutSize.relative = Math.max(verticalLayoutSize.relative, axisGroup.getVisibleAxisCount() == 0 ? 0 : 1);
            // The root gets no fixed space, which matches the zero-height header getHeaderBounds
            // gives it.
            verticalLayoutSize.fixed = hierarchy.isRoot(axisGroup) ? 0 : Math.max(verticalLayoutSize.fixed, 18);
        }

        int fixed = 0;
        double relative = 0;

        for (final VerticalLayoutSize size : levels) {
            fixed += size.fixed;
            relative += size.relative;
        }
        final double extra = view.getHeight() - fixed;

        double top = 0;
        for (final VerticalLayoutSize size : levels) {
            size.y = top;
            // A level's relative weight is 0 or 1, so relative counts the levels that show axes
            // and the extra height is split evenly among them.
            size.height = size.fixed + extra * size.relative / relative;
            top += size.height;
        }

        for (final AxisGroupModel axisGroup : hierarchy.breadthFirstIterator()) {
            VerticalLayoutSize size = levels.get(getLevel(hierarchy, axisGroup));
            // All groups of a level share the same full-width band; their horizontal limits are
            // applied later by the intersection in getBounds.
            map.put(axisGroup, new Rectangle2D.Double(0, size.y, view.getWidth(), size.height));
        }

        return map;
    }

    /**
     * Groups are listed per level in breadth-first visiting order, which getAxisGroups returns
     * unchanged.
     */
    List<List<AxisGroupModel>> createLevels() {
        final Hierarchy<AxisGroupModel> hierarchy = view.getModel().getAxisHierarchy().getAxisGroupHierarchy();
        final int depth = hierarchy.getDepth();
        final List<List<AxisGroupModel>> levels = new ArrayList<List<AxisGroupModel>>(depth + 1);
        for (int i = 0; i < depth + 1; i++) {
            levels.add(new ArrayList<AxisGroupModel>());
        }

        for (final AxisGroupModel axisGroup : hierarchy.breadthFirstIterator()) {
            final List<AxisGroupModel> level = levels.get(getLevel(hierarchy, axisGroup));
            level.add(axisGroup);
        }

        return levels;
    }

    /**
     * Unions the vertical bands of each level's groups; since createVerticalBounds gives every
     * group of a level the same band, the union equals that band, and empty levels get no entry.
     */
    private Map<Integer, Rectangle2D> createLevelBounds(List<List<AxisGroupModel>> levels, Map<AxisGroupModel, Rectangle2D> verticalBounds) {
        final Map<Integer, Rectangle2D> bounds = new HashMap<Integer, Rectangle2D>();
        for (int l = 0; l < levels.size(); l++) {
            for (AxisGroupModel axisGroup : levels.get(l)) {
                if (bounds.containsKey(l)) {
                    final Rectangle2D union = bounds.get(l).createUnion(verticalBounds.get(axisGroup));
                    bounds.put(l, union);
                } else {
                    bounds.put(l, verticalBounds.get(axisGroup));
                }
            }
        }

        return bounds;
    }

    private int getLevel(Hierarchy<AxisGroupModel> hierarchy, AxisGroupModel node) {
        return hierarchy.getLevel(node);
    }

    /**
     * Per-level working values: fixed header pixels and a 0-or-1 axis weight, then the computed
     * top and height.
     */
    private class VerticalLayoutSize {
        public int fixed;
        public double relative;
        public double y;
        public double height;
    }

}
