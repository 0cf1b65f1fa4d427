package com.xiaomi.ai.api.intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import optional.OptionalValue;

public class Slot<V> {
    private List<V> values;
    private OptionalValue<List<Resolution>> resolution = (OptionalValue<List<Resolution>>) OptionalValue.EMPTY;
    private OptionalValue<ValueRelation> relation = (OptionalValue<ValueRelation>) OptionalValue.EMPTY;
    private OptionalValue<String> expression = (OptionalValue<String>) OptionalValue.EMPTY;
    private OptionalValue<List<Double>> scores = (OptionalValue<List<Double>>) OptionalValue.EMPTY;
    private OptionalValue<Integer> hits = (OptionalValue<Integer>) OptionalValue.EMPTY;

    public Slot() {
    }


    public Slot(List<V> vs) {
        this.values = vs;
    }

    /**
     * Only the first value is returned. This throws IndexOutOfBoundsException on an empty list,
     * and NullPointerException after the no-argument constructor, which leaves values null.
     */
    public V value() {
        return values.get(0);
    }
    public Slot<V> resolution(Resolution[] rs) {
        // The list is backed by the caller's array: later writes to rs show up here, and the list
        // is fixed-size.
        List<Resolution> ls = Arrays.asList(rs);
        this.resolution = new OptionalValue<>(ls);
        return this;
    }

    public OptionalValue<List<Resolution>> getResolution() {
        return resolution;
    }

    /**
     * Only the first score counts. When scores is absent, null is handed to OptionalValue.of. A
     * present but empty list throws.
     */
    public OptionalValue<Double> score() {
        Double v = null;
        boolean dv = this.scores.isPresent();
        if (dv) {
            v = this.scores.get().get(0);
        }
        return OptionalValue.of(v);
    }

    public void setResolution(OptionalValue<List<Resolution>> resolution) {
        this.resolution = resolution;
    }

    public OptionalValue<String> getExpression() {
        return expression;
    }

    public void setExpression(OptionalValue<String> expression) {
        this.expression = expression;
    }

    public OptionalValue<List<Double>> getScores() {
        return scores;
    }

    public void setScores(OptionalValue<List<Double>> scores) {
        this.scores = scores;
    }

    public OptionalValue<Integer> getHits() {
        return hits;
    }

    public void setHits(OptionalValue<Integer> hits) {
        this.hits = hits;
    }


    public OptionalValue<ValueRelation> getRelation() {
        return relation;
    }

    public void setRelation(OptionalValue<ValueRelation> relation) {
        this.relation = relation;
    }


    /**
     * value must not be null, since its toString becomes the expression.
     */
    public static <V> Slot<V> newInstance(V value) {
        List<V> vs = new ArrayList<>(1);
        vs.add(value);
        Slot<V> slot = new Slot<>(vs);
        slot.setExpression(OptionalValue.of(value.toString()));
        return slot;
    }

    public List<V> getValues() {
        return values;
    }

    public static <V> Slot<V> newInstance(V value, List<Resolution> resolutions) {
        Slot<V> res = newInstance(value);
        res.setResolution(new OptionalValue<>(resolutions));
        res.setExpression(OptionalValue.of(value.toString()));
        return res;
    }

    public static <V> Slot<V> newInstance(V value, Resolution resolution) {
        Slot<V> res = newInstance(value);
        // The single resolution goes into a one-element list.
        List<Resolution> resolutions = new ArrayList<>(1);
        resolutions.add(resolution);
        res.setResolution(new OptionalValue<>(resolutions));
        res.setExpression(OptionalValue.of(value.toString()));
        return res;
    }
}
