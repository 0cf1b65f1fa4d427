// Stand-in for miuix.animation.property.ValueProperty (MIUI's Folme animation library): a named value
// animated on any object; unless a subclass reads and writes it, the value is kept per target.
package miuix.animation.property;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.HashMap;

public class ValueProperty<T> extends FloatProperty<T> {
    private static final Map<Object, Map<String, Float>> VALUES = new WeakHashMap<>();
    private final float mMinVisibleChange;

    public ValueProperty(String name) {
        this(name, 0.002f);
    }

    public ValueProperty(String name, float minVisibleChange) {
        super(name);
        mMinVisibleChange = minVisibleChange;
    }

    public float getMinVisibleChange() {
        return mMinVisibleChange;
    }

    @Override
    public float getValue(T object) {
        synchronized (VALUES) {
            Map<String, Float> map = VALUES.get(object);
            Float v = map == null ? null : map.get(getName());
            return v == null ? 0f : v;
        }
    }

    @Override
    public void setValue(T object, float value) {
        synchronized (VALUES) {
            Map<String, Float> map = VALUES.get(object);
            if (map == null) {
                map = new HashMap<>();
                VALUES.put(object, map);
            }
            map.put(getName(), value);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueProperty && getName().equals(((ValueProperty<?>) o).getName());
    }

    @Override
    public int hashCode() {
        return getName().hashCode();
    }
}
