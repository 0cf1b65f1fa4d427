// Stand-in for miuix.animation.controller.AnimState (MIUI's Folme animation library): a named set of
// target values, one per property (or per value name).
package miuix.animation.controller;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import miuix.animation.base.AnimConfig;
import miuix.animation.property.FloatProperty;
import miuix.animation.property.ValueProperty;

public class AnimState {
    private static int sId;
    private final Object mTag;
    private final Map<FloatProperty, Double> mValues = new LinkedHashMap<>();
    private final Map<FloatProperty, Long> mFlags = new LinkedHashMap<>();
    private final AnimConfig mConfig = new AnimConfig();

    public AnimState() {
        this(null);
    }

    public AnimState(Object tag) {
        mTag = tag != null ? tag : "TAG_" + (++sId);
    }

    public AnimState add(FloatProperty property, double value, long... flags) {
        mValues.put(property, value);
        if (flags.length > 0) {
            mFlags.put(property, flags[0]);
        }
        return this;
    }

    public AnimState add(FloatProperty property, float value, long... flags) {
        return add(property, (double) value, flags);
    }

    public AnimState add(FloatProperty property, int value, long... flags) {
        return add(property, (double) value, flags);
    }

    public AnimState add(String name, double value, long... flags) {
        return add(new ValueProperty<>(name), value, flags);
    }

    public AnimState add(String name, float value, long... flags) {
        return add(new ValueProperty<>(name), (double) value, flags);
    }

    public AnimState add(String name, int value, long... flags) {
        return add(new ValueProperty<>(name), (double) value, flags);
    }

    public Object getTag() {
        return mTag;
    }

    public AnimConfig getConfig() {
        return mConfig;
    }

    public Set<FloatProperty> keySet() {
        return mValues.keySet();
    }

    public boolean contains(FloatProperty property) {
        return mValues.containsKey(property);
    }

    public double get(FloatProperty property) {
        Double v = mValues.get(property);
        return v == null ? 0 : v;
    }

    public float getFloat(FloatProperty property) {
        return (float) get(property);
    }

    public int getInt(FloatProperty property) {
        return (int) Math.round(get(property));
    }

    public long getFlags(FloatProperty property) {
        Long f = mFlags.get(property);
        return f == null ? 0 : f;
    }

    public AnimState remove(FloatProperty property) {
        mValues.remove(property);
        mFlags.remove(property);
        return this;
    }

    public void clear() {
        mValues.clear();
        mFlags.clear();
    }

    public boolean isEmpty() {
        return mValues.isEmpty();
    }

    @Override
    public String toString() {
        return "AnimState{" + mTag + ", " + mValues + '}';
    }
}
