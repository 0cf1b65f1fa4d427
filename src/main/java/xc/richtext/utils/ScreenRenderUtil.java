/*
 * Keeps two process-wide static hooks for rendering: a ScreenRenderProvider and an optional
 * supplier of the tool view height. getToolViewHeight asks the supplier on every call and returns
 * 0 while none is set. release clears both, after which getProvider returns null until setProvider
 * is called again.
 */
package xc.richtext.utils;

import java.util.function.IntSupplier;

import xc.richtext.api.ScreenRenderProvider;

public class ScreenRenderUtil {
    private static ScreenRenderProvider provider;

    public static ScreenRenderProvider getProvider() {
        return provider;
    }

    public static void setProvider(ScreenRenderProvider provider) {
        ScreenRenderUtil.provider = provider;
    }

    public static void release(){
        provider = null;
        getToolViewHeightFn = null;
    }

    private static IntSupplier getToolViewHeightFn;

    public static int getToolViewHeight() {
        if (getToolViewHeightFn != null) {
            return getToolViewHeightFn.getAsInt();
        }
        return 0;
    }

    public static void setGetToolViewHeight(IntSupplier getToolViewHeightFn) {
        ScreenRenderUtil.getToolViewHeightFn = getToolViewHeightFn;
    }
}
