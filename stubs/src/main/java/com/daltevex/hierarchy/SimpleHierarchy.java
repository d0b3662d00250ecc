/* Stand-in for the unavailable framework library: holds only the members this project calls. */
package com.daltevex.hierarchy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleHierarchy<T> implements MutableHierarchy<T> {
    private final T root;
    private final Map<T, T> parents = new HashMap<T, T>();
    private final Map<T, List<T>> children = new HashMap<T, List<T>>();

    public SimpleHierarchy(T root) {
        this.root = root;
    }

    public T getRoot() {
        return root;
    }

    public boolean isRoot(T element) {
        return root == element;
    }

    public T getParent(T element) {
        return parents.get(element);
    }

    public int getDepth() {
        int depth = 0;
        for (T element : breadthFirstIterator()) {
            depth = Math.max(depth, getLevel(element));
        }
        return depth;
    }

    public int getLevel(T element) {
        int level = 0;
        for (T parent = getParent(element); parent != null; parent = getParent(parent)) {
            level++;
        }
        return level;
    }

    public void addChild(T parent, T child) {
        parents.put(child, parent);
        getChildren(parent).add(child);
    }

    private List<T> getChildren(T element) {
        List<T> list = children.get(element);
        if (list == null) {
            list = new ArrayList<T>();
            children.put(element, list);
        }
        return list;
    }

    public Iterable<T> leavesIterator() {
        List<T> leaves = new ArrayList<T>();
        for (T element : breadthFirstIterator()) {
            if (getChildren(element).isEmpty()) {
                leaves.add(element);
            }
        }
        return leaves;
    }

    public Iterable<T> depthFirstIterator() {
        List<T> result = new ArrayList<T>();
        addPostOrder(root, result);
        return result;
    }

    private void addPostOrder(T element, List<T> result) {
        for (T child : getChildren(element)) {
            addPostOrder(child, result);
        }
        result.add(element);
    }

    public Iterable<T> breadthFirstIterator() {
        List<T> result = new ArrayList<T>();
        result.add(root);
        for (int i = 0; i < result.size(); i++) {
            result.addAll(getChildren(result.get(i)));
        }
        return result;
    }
}
