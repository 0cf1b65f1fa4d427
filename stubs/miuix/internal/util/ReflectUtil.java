// Stand-in for miuix.internal.util.ReflectUtil (MIUI's miuix library): reflection helpers that answer
// null where the class or member is missing.
package miuix.internal.util;

import java.lang.reflect.Method;

public class ReflectUtil {
    public static final String TAG = "ReflectUtil";

    public static Class<?> getClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T callStaticObjectMethod(Class<?> clazz, Class<T> returnType, String name, Class<?>[] types, Object... args) {
        if (clazz == null) {
            return null;
        }
        try {
            Method m = clazz.getDeclaredMethod(name, types);
            m.setAccessible(true);
            return (T) m.invoke(null, args);
        } catch (Exception e) {
            return null;
        }
    }
}
