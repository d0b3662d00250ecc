/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.visual;

import com.daltevex.colormapping.MutableColorMapping;
import com.daltevex.coloring.MutableColoring;
import com.daltevex.coloring.implementation.SimpleColoring;
import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.daltevex.filter.MutableFilter;
import com.daltevex.filter.implementation.SimpleFilter;
import com.daltevex.selection.MutableSelection;
import com.daltevex.selection.MutableSingleSelection;
import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.implementation.SimpleSelection;
import com.daltevex.selection.implementation.SimpleSingleSelection;
import com.daltevex.selection.implementation.SingleSelectionEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Owns its probing, selection, filter and colouring. Each layer is worked out from them when
 * first read after a change, and every change of them is reported to the listeners of all layers,
 * which are held weakly.
 */
public class SimpleVisual<Color, O, C> implements Visual<Color, O, C> {
    private final VisualObjects<O> objects;
    private final MutableColorMapping<Color, O, C> colorMapping;
    private final MutableSingleSelection<O> probing = new SimpleSingleSelection<O>();
    private final MutableSelection<O> selection;
    private final MutableFilter<O> filter = new SimpleFilter<O>();
    private final MutableColoring<Color, O> coloring = new SimpleColoring<Color, O>();
    private final MutableSelection<Object> annotationProbing = new SimpleSelection<Object>();
    private final MutableSelection<Object> annotationSelection = new SimpleSelection<Object>();
    private final List<WeakReference<VisualListener>> listeners = new CopyOnWriteArrayList<WeakReference<VisualListener>>();
    /**
     * Counts the changes, so a layer knows when its objects must be worked out again.
     */
    private int version;

    public SimpleVisual(VisualObjects<O> objects, MutableColorMapping<Color, O, C> colorMapping) {
        this(objects, null, new SimpleSelection<O>(), colorMapping);
    }

    /**
     * A visual whose selection is the given one and whose probed object is also held in the
     * given probing selection, such as the annotation probing and selection of another visual.
     */
    public SimpleVisual(VisualObjects<O> objects, final MutableSelection probedSelection, MutableSelection selection, MutableColorMapping<Color, O, C> colorMapping) {
        this.objects = objects;
        this.colorMapping = colorMapping;
        this.selection = selection;
        if (probedSelection != null) {
            probing.addSingleSelectionListener(new SingleSelectionListener<O>() {
                public void selectionChanged(SingleSelectionEvent<O> event) {
                    probedSelection.setSelectedElements(event.getCurrentSelection() != null ? Collections.singletonList(event.getCurrentSelection()) : Collections.emptyList());
                }
            });
        }
        probing.addSingleSelectionListener(new SingleSelectionListener<O>() {
            public void selectionChanged(SingleSelectionEvent<O> event) {
                fireVisualChanged();
            }
        });
        selection.addSelectionListener(new SelectionListener<O>() {
            public void selectionChanged(SelectionEvent<O> event) {
                fireVisualChanged();
            }
        });
        filter.addFilterListener(new FilterListener<O>() {
            public void filterChanged(FilterEvent<O> event) {
                fireVisualChanged();
            }
        });
    }

    private void fireVisualChanged() {
        version++;
        for (WeakReference<VisualListener> reference : listeners) {
            VisualListener listener = reference.get();
            if (listener != null) {
                listener.visualChanged();
            } else {
                listeners.remove(reference);
            }
        }
    }

    public MutableSingleSelection<O> getProbing() {
        return probing;
    }

    public MutableSelection<O> getSelection() {
        return selection;
    }

    public MutableFilter<O> getFilter() {
        return filter;
    }

    public MutableColorMapping<Color, O, C> getColorMapping() {
        return colorMapping;
    }

    public MutableColoring<Color, O> getColoring() {
        return coloring;
    }

    public MutableSelection<Object> getAnnotationProbing() {
        return annotationProbing;
    }

    public MutableSelection<Object> getAnnotationSelection() {
        return annotationSelection;
    }

    public VisualLayer<O> getFiltered() {
        return new Layer() {
            boolean contains(O object) {
                return filter.isFiltered(object);
            }
        };
    }

    public VisualLayer<O> getVisible() {
        return new Layer() {
            boolean contains(O object) {
                return !filter.isFiltered(object);
            }
        };
    }

    public VisualLayer<O> getActive() {
        return getVisible();
    }

    public VisualLayer<O> getColorMapped() {
        return new Layer() {
            boolean contains(O object) {
                return !filter.isFiltered(object) && colorMapping.getColor(object) != null;
            }
        };
    }

    public VisualLayer<O> getColored() {
        return new Layer() {
            boolean contains(O object) {
                return !filter.isFiltered(object) && coloring.getColor(object) != null;
            }
        };
    }

    public VisualLayer<O> getMultipleSelected() {
        return new Layer() {
            boolean contains(O object) {
                return selection.getSelectedCount() > 1 && selection.isSelected(object);
            }
        };
    }

    public VisualLayer<O> getSingleSelected() {
        return new Layer() {
            boolean contains(O object) {
                return selection.getSelectedCount() == 1 && selection.isSelected(object);
            }
        };
    }

    public VisualLayer<O> getProbed() {
        return new Layer() {
            boolean contains(O object) {
                return probing.isSelected(object);
            }
        };
    }

    /**
     * The objects for which contains holds, in object order, worked out again after a change.
     */
    private abstract class Layer implements VisualLayer<O> {
        abstract boolean contains(O object);

        private List<O> list;
        private int listVersion;

        private List<O> list() {
            if (list == null || listVersion != version) {
                list = new ArrayList<O>();
                listVersion = version;
                for (int i = 0; i < objects.getObjectCount(); i++) {
                    O object = objects.getObject(i);
                    if (contains(object)) {
                        list.add(object);
                    }
                }
            }
            return list;
        }

        public boolean isActive() {
            return getObjectCount() > 0;
        }

        public int getObjectCount() {
            return list().size();
        }

        public Iterable<O> iterable(int first, int last) {
            return Collections.unmodifiableList(list().subList(first, last + 1));
        }

        public Iterator<O> iterator() {
            return Collections.unmodifiableList(list()).iterator();
        }

        public void addWeakVisualListener(VisualListener listener) {
            listeners.add(new WeakReference<VisualListener>(listener));
        }
    }
}
