package common;

/**
 * A value with the name it stands under, such as an action's entity and its field name.
 */
public class NamedValue<N, V> {
    public final V value;
    public final N name;

    public NamedValue(V value, N name) {
        this.value = value;
        this.name = name;
    }

    @Override
    public String toString() {
        return name + ":" + value;
    }
}
