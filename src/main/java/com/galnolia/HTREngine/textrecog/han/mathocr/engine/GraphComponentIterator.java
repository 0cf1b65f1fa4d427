/*
 * Splits a graph into connected components by depth-first search, following each edge from both
 * ends regardless of direction. next seeds from any vertex still in remaining, copies every
 * reached edge and vertex into a fresh Graph, then drops them from remaining, so each vertex lands
 * in one component.
 */
package com.galnolia.HTREngine.textrecog.han.mathocr.engine;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Yields the connected components of the graph one by one, each as a new Graph. remaining is a
 * copy, so the source graph is not changed.
 */
public class GraphComponentIterator<V, E> implements Iterator<Graph<V, E>> {
    public final HashSet<V> remaining;

    public final Graph<V, E> graph;

    @Override
    public Graph<V, E> next() {
        // A vertex is pushed only while absent from component.vertices, and addIncidence adds both
        // ends right after, so each vertex is popped once; repeated edges are absorbed by the map
        // put and set add. A vertex with an empty adjacency set becomes a one-vertex component.
        Graph<V, E> component = new Graph<>();
        LinkedList<V> stack = new LinkedList<>();
        // With remaining empty this throws NoSuchElementException, so check hasNext first.
        V newNode = this.remaining.iterator().next();
        stack.push(newNode);
        component.vertices.add(newNode);
        while (!stack.isEmpty()) {
            V node = stack.pop();
            for (E e : this.graph.edgesOf(node)) {
                V source = this.graph.getSource(e);
                V target = this.graph.getTarget(e);
                if (!component.vertices.contains(source))
                    stack.push(source);
                if (!component.vertices.contains(target))
                    stack.push(target);
                component.edgeEndpoints.put(e, new Edge<>(source, target));
                component.addIncidence(source, e);
                component.addIncidence(target, e);
            }
        }
        this.remaining.removeAll(component.vertices);
        return component;
    }

    public GraphComponentIterator(Graph<V, E> graph) {
        this.graph = graph;
        this.remaining = new HashSet<>(Graph.verticesOf(graph));
    }

    @Override
    public boolean hasNext() {
        return !this.remaining.isEmpty();
    }
}
