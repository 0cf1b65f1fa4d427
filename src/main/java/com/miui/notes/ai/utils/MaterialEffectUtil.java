/*
 * Applies vendor view effects by calling View methods the public SDK lacks, looked up by name
 * through reflection on every call. The effects are window blur pass-through, background and view
 * blur, blend colors, self blur, mix effect and shadow. A missing method or a failure inside one
 * is logged and ignored, so callers keep working on devices without these methods; only
 * setPassWindowBlurEnabled reports success. The clear helpers call the setters with 0 or null.
 * clipToRoundRect uses public outline APIs, and supportMiShadow reads a system property.
 */
package com.miui.notes.ai.utils;

import android.graphics.Outline;
import android.graphics.Point;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;

import com.miui.notes.base.utils.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import miuix.core.util.SystemProperties;

/**
 * for miui extends material setting
 */
public class MaterialEffectUtil {
    private static final String TAG = "MaterialEffectUtil";

    /**
     * @param view  view
     * @param isKey isKey
     * @return true for success
     */
    public static boolean setPassWindowBlurEnabled(View view, boolean isKey) {
        // Stays false unless the invoked method returns normally. The second catch covers other
        // exceptions, such as a NullPointerException or ClassCastException when the returned value
        // is unboxed.
        Boolean isSetSuccess = false;
        try {
            Class<?> viewClassForName = Class.forName("android.view.View");
            Method setPassWindowBlurEnabledMethod = viewClassForName.getMethod("setPassWindowBlurEnabled", boolean.class);
            isSetSuccess = (boolean) setPassWindowBlurEnabledMethod.invoke(view, isKey);
            return (isSetSuccess);
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException |
                 IllegalAccessException exception) {
            Logger.INSTANCE.e(TAG, "setPassWindowBlurEnabled" + exception);
        } catch (Exception finalException) {
            Logger.INSTANCE.e(TAG, "setPassWindowBlurEnabled final" + finalException);
        }
        return isSetSuccess;
    }

    /**
     * Sets the background blur mode of the view; 0 clears it.
     *
     * @param view        target view
     * @param blurProcess blur mode
     */
    public static void setMiBackgroundBlurMode(View view, int blurProcess) {
        // No Method is cached, so each call repeats the lookup. On a device without the effect,
        // getMethod throws NoSuchMethodException, which is only logged.
        try {
            Class<?> viewClassForName = Class.forName("android.view.View");
            Method setMiBackgroundBlurModeMethod = viewClassForName.getMethod("setMiBackgroundBlurMode", int.class);
            // Runtime exceptions outside the four caught types still reach the caller. For
            // example, a null view makes invoke throw a NullPointerException.
            setMiBackgroundBlurModeMethod.invoke(view, blurProcess);
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException |
                 IllegalAccessException exception) {
            Logger.INSTANCE.e(TAG, "setMiBackgroundBlurMode" + exception);
        }
    }

    /**
     * Blur radius, used together with setMiBackgroundBlurMode
     *
     * @param view       target view
     * @param blurRadius blur radius
     */
    public static void setMiBackgroundBlurRadius(View view, int blurRadius) {
        // Only sets the radius. The visible result depends on the mode set through
        // setMiBackgroundBlurMode.
        try {
            Class<?> viewClassForName = Class.forName("android.view.View");
            Method setMiBackgroundBlurRadiusMethod = viewClassForName.getMethod("setMiBackgroundBlurRadius", int.class);
            setMiBackgroundBlurRadiusMethod.invoke(view, blurRadius);
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException |
                 IllegalAccessException exception) {
            Logger.INSTANCE.e(TAG, "setMiBackgroundBlurRadius" + exception);
        }
    }

    /**
     * Sets the view blur mode of the view; 0 clears it.
     *
     * @param view        target view
     * @param blurProcess blur mode
     */
    public static void setMiViewBlurMode(View view, int blurProcess) {
        try {
            Class<?> viewClassForName = Class.forName("android.view.View");
            Method setMiViewBlurModeMethod = viewClassForName.getMethod("setMiViewBlurMode", int.class);
            setMiViewBlurModeMethod.invoke(view, blurProcess);
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException |
                 IllegalAccessException exception) {
            Logger.INSTANCE.e(TAG, "setMiViewBlurMode" + exception);
        }
    }

    /**
     * Sets the background blend colors of the view; null clears them.
     *
     * @param view       target view
     * @param blurEffect blend colors
     */
    public static void setMiBackgroundBlendColors(View view, ArrayList<Point> blurEffect) {
        // A null list is passed through invoke as a null argument, and clearBackgroundBlendColors
        // relies on this.
        try {
            Class<?> viewClassForName = Class.forName("android.view.View");
            Method setMiBackgroundBlendColorsMethod = viewClassForName.getMethod("setMiBackgroundBlendColors", ArrayList.class);
            setMiBackgroundBlendColorsMethod.invoke(view, blurEffect);
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException |
                 IllegalAccessException exception) {
            Logger.INSTANCE.e(TAG, "setMiBackgroundBlendColors" + exception);
        }
    }

    /**
     * Sets the self blur of the view.
     *
     * @param view       target view
     * @param blurMethod blur mode
     * @param blurEffect blur parameters
     */
    public static void setMiSelfBlur(View view, int blurMethod, ArrayList<Point> blurEffect) {
        // The lookup matches on both parameter types, so the list must be declared as ArrayList,
        // not List.
        try {
            Class<?> viewClassForName = Class.forName("android.view.View");
            Method setMiSelfBlurMethod = viewClassForName.getMethod("setMiSelfBlur", int.class, ArrayList.class);
            setMiSelfBlurMethod.invoke(view, blurMethod, blurEffect);
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException |
                 IllegalAccessException exception) {
            Logger.INSTANCE.e(TAG, "setMiSelfBlur" + exception);
        }
    }

    /**
     * A thin wrapper with the same logging and error behaviour as the setter it calls.
     */
    public static void clearBackgroundBlurEffect(View view) {
        setMiBackgroundBlurMode(view, 0);
    }

    public static void clearViewBlurEffect(View view) {
        setMiViewBlurMode(view, 0);
    }

    public static void clearBackgroundBlendColors(View view) {
        setMiBackgroundBlendColors(view, null);
    }

    /**
     * Enables or disables the mix effect of the view.
     */
    public static void setMixEffectEnable(@NonNull View view, boolean mixEffectEnable) {
        // Same pattern as the blur setters: a missing method is logged, and the view is left as it
        // was.
        try {
            Class<?> viewClassForName = Class.forName("android.view.View");
            Method setMixEffectEnableMethod = viewClassForName.getMethod("setMixEffectEnable", boolean.class);
            setMixEffectEnableMethod.invoke(view, mixEffectEnable);
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException |
                 IllegalAccessException exception) {
            Logger.INSTANCE.e(TAG, "setMixEffectEnable" + exception);
        }
    }

    /**
     * 是否支持 MIUI 阴影
     */
    public static boolean supportMiShadow() {
        // Anything other than a case-insensitive true gives false, including the false default
        // used when the property is absent.
        return Boolean.parseBoolean(SystemProperties.get("persist.sys.mi_shadow_supported", "false"));
    }

    /**
     * MIUI 阴影
     *
     * @param view          View 本身
     * @param shadowType    shadow type
     * @param shadowSmall   shadowSmall
     * @param shadowBigX    shadowBigX
     * @param shadowBigY    shadowBigY
     * @param shadowOpacity shadowOpacity
     */
    public static void setMiShadow(View view, int shadowType, float shadowSmall,
                                   float shadowBigX, float shadowBigY, float shadowOpacity) {
        // The order of the parameter types must match objectArray, whose int and float values are
        // autoboxed for invoke.
        Class<?>[] clsArray = {int.class, float.class, float.class, float.class, float.class};
        Object[] objectArray = {shadowType, shadowSmall, shadowBigX, shadowBigY, shadowOpacity};
        try {
            // Unlike the other setters, the lookup uses the view's runtime class rather than View,
            // so a public method with this signature on a subclass also matches.
            view.getClass().getMethod("setMiShadow", clsArray).invoke(view, objectArray);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Logger.INSTANCE.e(TAG, "setMiShadow" + e);
        }
    }

    /**
     * Clips the view to a rounded rectangle inset by padding on each side. The outline is
     * recomputed from the current size whenever it is requested; for example, a 200x100 view with
     * padding 10 gets the outline 10,10,190,90.
     */
    public static void clipToRoundRect(View view, float cornerRadius, int padding) {
        view.setClipToOutline(true);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(padding, padding, view.getWidth() - padding, view.getHeight() - padding, cornerRadius);
            }
        });
    }
}
