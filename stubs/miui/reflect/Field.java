// Stand-in for miui.reflect.Field (MIUI's reflection helper, which no registry serves): a field found by
// class, name and type (a JVM descriptor or a Class), read through java.lang.reflect.
package miui.reflect;

public class Field {
    private final java.lang.reflect.Field mField;

    private Field(java.lang.reflect.Field field) {
        mField = field;
        mField.setAccessible(true);
    }

    public static Field of(Class<?> owner, String name, String type) {
        return find(owner, name);
    }

    public static Field of(Class<?> owner, String name, Class<?> type) {
        return find(owner, name);
    }

    public static Field of(String owner, String name, String type) {
        try {
            return find(Class.forName(owner), name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Field find(Class<?> owner, String name) {
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            try {
                return new Field(c.getDeclaredField(name));
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("no field " + name + " in " + owner.getName());
    }

    public Object get(Object target) {
        try {
            return mField.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public int getInt(Object target) {
        try {
            return mField.getInt(target);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
