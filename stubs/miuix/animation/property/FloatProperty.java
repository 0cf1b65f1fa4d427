// Stand-in for miuix.animation.property.FloatProperty (MIUI's Folme animation library): a named float
// property of a target object, built on android.util.Property.
package miuix.animation.property;

public abstract class FloatProperty<T> extends android.util.Property<T, Float> {
    final String mPropertyName;

    public FloatProperty(String name) {
        super(Float.class, name);
        mPropertyName = name;
    }

    public abstract float getValue(T object);

    public abstract void setValue(T object, float value);

    @Override
    public Float get(T object) {
        return getValue(object);
    }

    @Override
    public void set(T object, Float value) {
        setValue(object, value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name='" + mPropertyName + "'}";
    }
}
