// Stand-in for miui.reflect.Method (MIUI's reflection helper, which no registry serves): a method found by
// class, name and JVM signature such as "(Z)V", called through java.lang.reflect.
package miui.reflect;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class Method {
    private final java.lang.reflect.Method mMethod;

    private Method(java.lang.reflect.Method method) {
        mMethod = method;
        mMethod.setAccessible(true);
    }

    public static Method of(Class<?> owner, String name, String signature) {
        Class<?>[] params = parameterTypes(signature);
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            try {
                return new Method(c.getDeclaredMethod(name, params));
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("no method " + name + signature + " in " + owner.getName());
    }

    public Object invoke(Class<?> owner, Object target, Object... args) {
        try {
            return mMethod.invoke(target, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Class<?>[] parameterTypes(String signature) {
        List<Class<?>> types = new ArrayList<>();
        int i = signature.indexOf('(') + 1;
        int end = signature.indexOf(')');
        while (i < end) {
            int start = i;
            while (signature.charAt(i) == '[') {
                i++;
            }
            if (signature.charAt(i) == 'L') {
                i = signature.indexOf(';', i);
            }
            i++;
            types.add(type(signature.substring(start, i)));
        }
        return types.toArray(new Class<?>[0]);
    }

    private static Class<?> type(String d) {
        switch (d) {
            case "Z": return boolean.class;
            case "B": return byte.class;
            case "C": return char.class;
            case "S": return short.class;
            case "I": return int.class;
            case "J": return long.class;
            case "F": return float.class;
            case "D": return double.class;
            default:
                try {
                    String name = d.startsWith("L") ? d.substring(1, d.length() - 1) : d;
                    return Class.forName(name.replace('/', '.'));
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException(e);
                }
        }
    }
}
