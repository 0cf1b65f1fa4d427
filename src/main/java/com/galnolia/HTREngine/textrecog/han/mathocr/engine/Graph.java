/*
 * Stores a graph whose edges are objects of their own: edgeEndpoints gives each edge its source
 * and target, adjacency gives each vertex its touching edges, and vertices lists the vertices.
 * Builders must put the endpoint pair and call addIncidence for both ends.
 */
package com.galnolia.HTREngine.textrecog.han.mathocr.engine;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Graph<V, E> {
    public final Map<E, Edge<V, V>> edgeEndpoints = new HashMap<>();

    public final Map<V, Set<E>> adjacency = new HashMap<>();

    public final Set<V> vertices = new HashSet<>();

    public static <V, E> Set<V> verticesOf(Graph<V, E> graph) {
        return graph.vertices;
    }

    /**
     * Mean width weighted by each link's point count, rounded half up: width 2 over 10 points and
     * 5 over 30 give 170/40 = 4.25, so 4; no points gives 1.
     */
    public static int averageStrokeWidth(Graph<Node2, Link> graph) {
        double weightedSum = 0.0;
        int totalPoints = 0;
        for (Link link : graph.edgeEndpoints.keySet()) {
            int pointCount = link.node.getPoints().size();
            weightedSum += (double) (link.width * pointCount);
            totalPoints += pointCount;
        }
        return (totalPoints > 0) ? (int) (weightedSum / totalPoints + 0.5D) : 1;
    }

    @Override
    public Graph<V, E> clone() {
        Graph<V, E> clone = new Graph<>();
        clone.vertices.addAll(this.vertices);
        clone.edgeEndpoints.putAll(this.edgeEndpoints);
        for (Map.Entry<V, Set<E>> entry : this.adjacency.entrySet()) {
            V key = entry.getKey();
            Set<E> value = entry.getValue();
            clone.adjacency.put(key, new HashSet<>(value));
        }
        return clone;
    }

    public Set<E> edgesOf(V v) {
        // The live set, or null for a vertex never given an incidence.
        return this.adjacency.get(v);
    }

    /**
     * edgeEndpoints is not touched, so getSource and getTarget need the pair put separately.
     */
    public final void addIncidence(V v, E e) {
        if (!this.adjacency.containsKey(v))
            this.adjacency.put(v, new HashSet<>());
        if (!this.vertices.contains(v))
            this.vertices.add(v);
        this.adjacency.get(v).add(e);
    }

    public V getTarget(E e) {
        return this.edgeEndpoints.get(e).second;
    }

    public V getSource(E e) {
        return this.edgeEndpoints.get(e).first;
    }

    /**
     * The edge must be present; its vertices stay, possibly with empty adjacency sets.
     */
    public void removeEdge(E e) {
        Edge<V, V> e2 = this.edgeEndpoints.remove(e);
        this.adjacency.get(e2.first).remove(e);
        this.adjacency.get(e2.second).remove(e);
    }

    @Override
    public String toString() {
        return "|V|=" + this.vertices.size() + ",|E|=" + this.edgeEndpoints.keySet().size();
    }
}
