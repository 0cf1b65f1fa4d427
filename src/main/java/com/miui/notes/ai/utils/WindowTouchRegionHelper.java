/*
 * Limits which part of a window accepts touches by hooking the framework's insets computation on a
 * root view. A framework listener interface, looked up by name, is implemented with a dynamic
 * proxy. Its invocation handler sends each call on to OnComputeInternalInsetsListenerImpl, which
 * sets the touchable-insets mode to region and copies mTouchRegion into the framework's
 * touchableRegion. Callers register and unregister the proxy on the root view's ViewTreeObserver
 * and reshape mTouchRegion through the update methods. Changes take effect the next time insets
 * are computed.
 */
package com.miui.notes.ai.utils;

import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class WindowTouchRegionHelper {
    private final String TAG = "WindowTouchRegionHelper";
    /**
     * This reflects only the last register or unregister call made with a non-null root view, not
     * whether the reflective call itself succeeded.
     */
    private boolean isRegistered = false;
    private final Object mOnComputeInternalInsetsListener;
    private View mRootView;
    /**
     * 触摸区域
     */
    private Region mTouchRegion = new Region();

    public WindowTouchRegionHelper(View rootView) {
        // The same proxy instance is kept for the helper's lifetime, so unregistering passes
        // exactly the object that was added.
        mOnComputeInternalInsetsListener = Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[]{ReflectUtils.getClass("android.view.ViewTreeObserver$OnComputeInternalInsetsListener")},
                        new OnComputeInternalInsetsListenerInvokeHandler(new OnComputeInternalInsetsListenerImpl()));
        this.mRootView = rootView;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    /**
     * 注册触摸区域更新监听器
     */
    public void registerOnComputeInternalInsetsListener() {
        // Without a root view nothing happens, and isRegistered keeps its previous value.
        if (mRootView == null) {
            return;
        }

        isRegistered = true;

        // The observer method is looked up with the listener interface as its parameter type, and
        // the proxy is passed as the argument.
        ReflectUtils.callMethod(mRootView.getViewTreeObserver(), "addOnComputeInternalInsetsListener",
                        new Class[]{ReflectUtils.getClass("android.view.ViewTreeObserver$OnComputeInternalInsetsListener")},
                        mOnComputeInternalInsetsListener);
    }

    /**
     * 取消注册触摸区域更新监听器
     */
    public void unRegisterOnComputeInternalInsetsListener() {
        if (mRootView == null) {
            return;
        }

        isRegistered = false;

        ReflectUtils.callMethod(mRootView.getViewTreeObserver(), "removeOnComputeInternalInsetsListener",
                        new Class[]{ReflectUtils.getClass("android.view.ViewTreeObserver$OnComputeInternalInsetsListener")},
                        mOnComputeInternalInsetsListener);
    }

    public class OnComputeInternalInsetsListenerInvokeHandler implements InvocationHandler {
        private final OnComputeInternalInsetsListenerImpl mOnComputeInternalInsetsListener;

        public OnComputeInternalInsetsListenerInvokeHandler(OnComputeInternalInsetsListenerImpl onComputeInternalInsetsListener) {
            this.mOnComputeInternalInsetsListener = onComputeInternalInsetsListener;
        }

        /**
         * Every parameter type is replaced by Object so that the lookup matches the implementation
         * method, whose parameter is declared as Object; for example, a single InternalInsetsInfo
         * parameter becomes {Object.class}.
         */
        private Class<?>[] getType(Class<?>[] parameterTypes) {
            Class[] types = new Class[parameterTypes.length];
            for (int i = 0; i < parameterTypes.length; i++) {
                types[i] = Object.class;
            }
            return types;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // equals and hashCode are answered by identity here, so the proxy equals only itself
            // and can be matched when the observer removes it.
            if ("equals".equals(method.getName()) && args != null && args.length == 1) {
                return proxy == args[0];
            }
            if ("hashCode".equals(method.getName()) && (args == null || args.length == 0)) {
                return System.identityHashCode(proxy);
            }
            // Any other call, such as onComputeInternalInsets, is invoked by name on the
            // implementation, and an empty result is returned as null.
            return ReflectUtils.callMethod(OnComputeInternalInsetsListenerImpl.class, mOnComputeInternalInsetsListener,
                            method.getName(), getType(method.getParameterTypes()), args).orElse(null);
        }
    }

    public class OnComputeInternalInsetsListenerImpl {
        private static final int TOUCHABLE_INSETS_REGION = 3;

        private OnComputeInternalInsetsListenerImpl() {
        }

        /**
         * Both steps run on each computation: the mode tells the framework to use touchableRegion,
         * and the region is then filled in.
         */
        public void onComputeInternalInsets(Object insetsInfo) {
            // 设置可触摸区域为指定区域
            ReflectUtils.callMethod(ReflectUtils.getClass("android.view.ViewTreeObserver$InternalInsetsInfo"), insetsInfo, "setTouchableInsets",
                            new Class[]{int.class},
                            TOUCHABLE_INSETS_REGION);
            // 设置指定的可触摸区域的Region
            ReflectUtils.getFieldValue(ReflectUtils.getClass("android.view.ViewTreeObserver$InternalInsetsInfo"), insetsInfo, "touchableRegion",
                            Region.class)
                            .ifPresent(touchableRegion -> {
                                // Region.set copies the shape, so later changes to mTouchRegion
                                // apply only at the next computation.
                                touchableRegion.set(mTouchRegion);
                            });

        }

    }

    /**
     * 设置触摸区域<br>
     * 
     * @param rect 触摸区域
     */
    public void updateTouchAreaRect(Rect rect) {
        // This replaces the whole region rather than adding to it.
        mTouchRegion.set(rect);
    }

    /**
     * 设置触摸区域<br>
     * 
     * @param region 触摸区域
     */
    public void updateTouchAreaRegion(Region region) {
        mTouchRegion.set(region);
    }

    /**
     * 在现有区域基础上更新区域<br>
     * 
     * @param rect 增量区域
     */
    public void updateTouchUnionRect(Rect rect) {
        // This adds to the current region; for example, (0,0,100,100) followed by (50,50,150,150)
        // covers both squares, not their bounding rectangle.
        mTouchRegion.union(rect);
    }
}
