/*
 * Holds one or more values of type V for an intent slot, plus optional resolutions, a value
 * relation, the source expression, scores and a hit count, each starting as Optional.EMPTY. The
 * static newInstance factories wrap a single value in a one-element list and record its toString()
 * as the expression; the resolution overloads then attach resolutions.
 */
package com.xiaomi.ai.api.intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.xiaomi.common.Optional;

public class Slot<V> {
    private List<V> values;
    private Optional<List<Resolution>> resolution = (Optional<List<Resolution>>) Optional.EMPTY;
    private Optional<ValueRelation> relation = (Optional<ValueRelation>) Optional.EMPTY;
    private Optional<String> expression = (Optional<String>) Optional.EMPTY;
    private Optional<List<Double>> scores = (Optional<List<Double>>) Optional.EMPTY;
    private Optional<Integer> hits = (Optional<Integer>) Optional.EMPTY;

    public Slot() {
    }


    public Slot(List<V> vs) {
        this.values = vs;
    }

    /**
     * Takes the first value; the list must be non-empty, and the no-arg constructor leaves it
     * null.
     */
    public V value() {
        return values.get(0);
    }
    public Slot<V> resolution(Resolution[] rs) {
        // Arrays.asList gives a fixed-size view backed by rs, so later writes to the array show in
        // the resolution list.
        List<Resolution> ls = Arrays.asList(rs);
        this.resolution = new Optional<>(ls);
        return this;
    }

    public Optional<List<Resolution>> getResolution() {
        return resolution;
    }

    /**
     * Only the first score counts. When scores is absent, null is handed to Optional.of. A
     * present but empty list throws.
     */
    public Optional<Double> score() {
        Double v = null;
        boolean dv = this.scores.isPresent();
        if (dv) {
            v = this.scores.get().get(0);
        }
        return Optional.of(v);
    }

    public void setResolution(Optional<List<Resolution>> resolution) {
        this.resolution = resolution;
    }

    public Optional<String> getExpression() {
        return expression;
    }

    public void setExpression(Optional<String> expression) {
        this.expression = expression;
    }

    public Optional<List<Double>> getScores() {
        return scores;
    }

    public void setScores(Optional<List<Double>> scores) {
        this.scores = scores;
    }

    public Optional<Integer> getHits() {
        return hits;
    }

    public void setHits(Optional<Integer> hits) {
        this.hits = hits;
    }


    public Optional<ValueRelation> getRelation() {
        return relation;
    }

    public void setRelation(Optional<ValueRelation> relation) {
        this.relation = relation;
    }


    public static <V> Slot<V> newInstance(V value) {
        List<V> vs = new ArrayList<>(1);
        vs.add(value);
        Slot<V> slot = new Slot<>(vs);
        // A null value throws NullPointerException here, from toString().
        slot.setExpression(Optional.of(value.toString()));
        return slot;
    }

    public List<V> getValues() {
        return values;
    }

    public static <V> Slot<V> newInstance(V value, List<Resolution> resolutions) {
        // Starts from the single-value slot, which already carries the expression, then sets
        // resolution to the given list as is.
        Slot<V> res = newInstance(value);
        res.setResolution(new Optional<>(resolutions));
        res.setExpression(Optional.of(value.toString()));
        return res;
    }

    public static <V> Slot<V> newInstance(V value, Resolution resolution) {
        Slot<V> res = newInstance(value);
        // Wraps the lone resolution in a mutable one-element list, e.g. newInstance(v, r) gives
        // resolution [r] and values [v].
        List<Resolution> resolutions = new ArrayList<>(1);
        resolutions.add(resolution);
        res.setResolution(new Optional<>(resolutions));
        res.setExpression(Optional.of(value.toString()));
        return res;
    }
}
