/*
 * Reads free-form (floating window) state from a vendor framework class that is loaded by name
 * through reflection, so the code still runs where that class is absent. A stack id is looked up
 * to get a stack-info object, and its fields supply bounds, scale, package names and rotation.
 * isHostInFreeMode then uses scaleBounds to turn the stored bounds into the size actually drawn.
 * Each reflective method catches every exception and reports failure as null or -1, so callers
 * must handle those values. isFreeFormScreen needs no reflection and only inspects a
 * Configuration's string form.
 */
package com.miui.notes.ai.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;

import com.miui.notes.base.utils.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class FreeModeUtils {

    private static final String TAG = "FreeModeUtils";

    /**
     * Returns the scaled on-screen rectangle of the given free-form stack. It returns null when
     * the lookup yields nothing or when any reflective step throws, such as a missing class,
     * method or field, or a field of the wrong type.
     */
    public static Rect isHostInFreeMode(int pid) {
        try {
            Class<?> clazz = Class.forName("miui.app.MiuiFreeFormManager");
            Method method = clazz.getMethod("getFreeFormStackInfoByStackId", Integer.TYPE);
            method.setAccessible(true);
            // The method is static, hence the null receiver; the int argument is boxed for invoke.
            Object object = method.invoke(null, pid);
            if (object == null) {
                return null;
            }
            clazz = Class.forName("miui.app.MiuiFreeFormManager$MiuiFreeFormStackInfo");
            Field anotherField = clazz.getDeclaredField("packageName");
            anotherField.setAccessible(true);
            String packageName = (String) anotherField.get(object);
            anotherField = clazz.getDeclaredField("bounds");
            anotherField.setAccessible(true);
            Rect bounds = (Rect) anotherField.get(object);
            anotherField = clazz.getDeclaredField("freeFormScale");
            anotherField.setAccessible(true);
            float freeFormScale = anotherField.getFloat(object);
            // The top-left corner stays fixed and only the size shrinks or grows by freeFormScale.
            Rect rect = scaleBounds(bounds, freeFormScale);
            return rect;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the package name of each free-form stack on the context's display. Null means the
     * call failed or returned null; an empty list means there are no stacks or the result is not a
     * List.
     */
    public static List<String> getAllPackageInFreeMode(Context context) {
        try {
            Class<?> clazz = Class.forName("miui.app.MiuiFreeFormManager");
            Method method = clazz.getMethod("getAllFreeFormStackInfosOnDisplay", Integer.TYPE);
            method.setAccessible(true);
            // Context.getDisplay exists only from API 30 (R). Below that, or when it returns null,
            // display 0 is queried.
            Object result = method.invoke(null, Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && context.getDisplay() != null
                    ? context.getDisplay().getDisplayId() : 0);
            if (result == null) return null;
            List<String> packageList = new ArrayList<>();
            if (result instanceof List) {
                Class<?> MiuiFreeFormStackInfo = Class.forName("miui.app.MiuiFreeFormManager$MiuiFreeFormStackInfo");
                List<?> resultList = (List<?>) result;
                if (!resultList.isEmpty()) {
                    for (int i = 0; i < resultList.size(); i++) {
                        Object object = resultList.get(i);
                        // The field is looked up again on every pass. A null entry makes Field.get
                        // throw, and the whole method then returns null rather than a partial
                        // list.
                        Field anotherField = MiuiFreeFormStackInfo.getDeclaredField("packageName");
                        anotherField.setAccessible(true);
                        String pkgName = (String) anotherField.get(object);
                        Logger.INSTANCE.i(TAG, " in free mode package is " + pkgName);
                        packageList.add(pkgName);
                    }
                }
            }
            return packageList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // get rotation in free mode
    public static int getRotationFreeMode(int pid) {
        // Follows the stack info to its Configuration, then to the hidden windowConfiguration and
        // its mRotation field. Returns -1 when the stack is not found or any step throws.
        try {
            Class<?> clazz = Class.forName("miui.app.MiuiFreeFormManager");
            Method method = clazz.getMethod("getFreeFormStackInfoByStackId", Integer.TYPE);
            method.setAccessible(true);
            Object object = method.invoke(null, pid);
            if (object == null) {
                Logger.INSTANCE.i(TAG, "checkHostFreeMode get null");
                return -1;
            }
            clazz = Class.forName("miui.app.MiuiFreeFormManager$MiuiFreeFormStackInfo");
            Field anotherField = clazz.getDeclaredField("configuration");
            anotherField.setAccessible(true);
            Configuration configuration = (Configuration) anotherField.get(object);
            Field rotationField = configuration.getClass().getDeclaredField("windowConfiguration");
            rotationField.setAccessible(true);
            Object windowConfiguration = rotationField.get(configuration);
            rotationField = windowConfiguration.getClass().getDeclaredField("mRotation");
            rotationField.setAccessible(true);
            // Field.get boxes the int, so this cast unboxes an Integer.
            int rotation = (int) rotationField.get(windowConfiguration);
            Logger.INSTANCE.i(TAG, " now rotate is " + rotation);
            return rotation;
        } catch (Exception e) {
            Logger.INSTANCE.i(TAG, "checkHostFreeMode exception");
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Keeps left and top, multiplies width and height by scale and truncates toward zero. For
     * example, 100,200,500,600 at scale 0.75 has width 300 and height 300, giving 100,200,400,500.
     * The result is a new Rect and the input is left unchanged.
     */
    public static Rect scaleBounds(Rect rect, float scale) {
        Rect result = new Rect(rect);
        int left = rect.left;
        int top = rect.top;
        int scaledWidth = (int) (rect.width() * scale);
        int scaledHeight = (int) (rect.height() * scale);
        result.set(left, top, scaledWidth + left, scaledHeight + top);
        return result;
    }

    /**
     * True only when the string form of the Configuration contains the freeform windowing-mode
     * text. A null config gives false.
     */
    public static boolean isFreeFormScreen(Configuration config) {
        if (config != null) {
            return config.toString().contains("mWindowingMode=freeform");
        }
        return false;
    }

}
