/*
 * Static entry point that forwards each handwriting call to one IHandViewBusiness implementation,
 * which it finds by class name at run time. getBusiness loads that implementation on first use and
 * caches it. Each public method fetches it, and if it is absent returns early with null, 0 or
 * nothing, so callers can check isAvailable first. Two flags record whether application setup and
 * recognition-engine setup have run, so repeated calls after success do nothing. Setup, view
 * creation and recognition all share the one cached instance.
 */
package com.miui.handwritecommon.api;

import android.app.Application;
import android.util.Log;
import android.view.ViewGroup;

import com.miui.handwritecommon.api.callback.SinglePageRecListener;
import com.miui.handwritecommon.api.multipage.IMultiPageHandView;
import com.miui.handwritecommon.api.multipage.MultiPageRecListener;
import com.miui.handwritecommon.api.singlepage.ISinglePageHandView;

import java.util.concurrent.atomic.AtomicBoolean;

public class HandViewProvider {
    private static final String TAG = "HandViewProvider";

    /**
     * Becomes true only after an implementation is found, so init keeps retrying while none is
     * present; after that, later init calls return at once.
     */
    public static final AtomicBoolean init = new AtomicBoolean(false);
    /**
     * The same kind of guard, but for initRecognizedEngine, and independent of init.
     */
    public static final AtomicBoolean initEngine = new AtomicBoolean(false);


    public static void init(Application baseContext) {
        if (init.get()) {
            return;
        }
        IHandViewBusiness business = getBusiness();
        if (business == null) {
            return;
        }
        // The flag is set before the business calls run, so if they throw, init still counts as
        // done and is not rerun.
        init.set(true);
        Log.d(TAG, "handwrite init ..");
        // attachBaseContext runs before applicationOnCreate, and both get the same Application.
        business.attachBaseContext(baseContext);
        business.applicationOnCreate(baseContext);
        Log.d(TAG, "handwrite init finished");
    }

    public static void initRecognizedEngine(Application context) {
        // The new Throwable makes the log include the caller's stack trace, which shows who
        // triggered engine setup.
        Log.d(TAG, "initRecognizedEngine initEngine.get(): " + initEngine.get(), new Throwable());
        if (!initEngine.get()) {
            IHandViewBusiness business = getBusiness();
            if (business == null) {
                return;
            }
            initEngine.set(true);
            Log.d(TAG, "handwrite init recognize engine..");
            business.initRecognizedEngine(context);
        } else {
            Log.d(TAG, "initRecognizedEngine is already done");
        }
    }

    /**
     * Unlike init, this has no flag guarding it, so each call passes the context on again.
     */
    public static void bindContext(Application context) {
        IHandViewBusiness business = getBusiness();
        if (business == null) {
            return;
        }
        business.setBaseContext(context);
    }

    /**
     * Returns null when no implementation is present, so callers must check the result.
     */
    public static ISinglePageHandView addSinglePageView(ViewGroup parentView, int layoutMode, boolean isScrollLayout, boolean canScrollVertical) {
        IHandViewBusiness business = getBusiness();
        if (business == null) {
            return null;
        }
        return business.addSinglePageView(parentView, layoutMode, isScrollLayout, canScrollVertical);
    }

    public static IMultiPageHandView addMultiPageView(ViewGroup parentView) {
        IHandViewBusiness business = getBusiness();
        if (business == null) {
            return null;
        }
        return business.addMultiPageView(parentView);
    }

    /**
     * Returns 0 when no implementation is present; the white and dot variants below follow the
     * same rule.
     */
    public static int getSinglePageBlackBg() {
        IHandViewBusiness business = getBusiness();
        if (business == null) {
            return 0;
        }
        return business.getSinglePageBlackBg();
    }

    public static int getSinglePageWhiteBg() {
        IHandViewBusiness business = getBusiness();
        if (business == null) {
            return 0;
        }
        return business.getSinglePageWhiteBg();
    }

    public static int getSinglePageDotBg() {
        IHandViewBusiness business = getBusiness();
        if (business == null) {
            return 0;
        }
        return business.getSinglePageDotBg();
    }

    /**
     * With no implementation this returns without ever calling the listener, so a caller waiting
     * on it gets no result.
     */
    public static void singlePageWholeRecognize(String path, SinglePageRecListener listener) {
        IHandViewBusiness business = getBusiness();
        if (business == null) {
            return;
        }
        business.singlePageWholeRecognize(path, listener);
    }

    /**
     * Forwards to multiPageWholeRecognize and passes the order value through unchanged.
     */
    public static void multiPageRecognize(long order, String path, MultiPageRecListener listener) {
        IHandViewBusiness business = getBusiness();
        if (business == null) {
            return;
        }
        business.multiPageWholeRecognize(order, path, listener);
    }


    /**
     * Calling this runs the reflective lookup if it has not succeeded yet.
     */
    public static boolean isAvailable() {
        return getBusiness() != null;
    }

    /**
     * Written once under the class lock and read without it; volatile makes the fully built
     * instance visible to other threads.
     */
    private static volatile IHandViewBusiness handViewBusiness;

    // Loads the implementation reflectively; returns null when it is not present.
    private static IHandViewBusiness getBusiness() {
        // Double-checked locking: the outer test skips the lock once the instance is loaded, and
        // the inner test stops two threads that both saw null from each creating an instance.
        if (handViewBusiness == null) {
            synchronized (HandViewProvider.class) {
                if (handViewBusiness == null) {
                    try {
                        Class<?> clazz = Class.forName("com.miui.handwritten.ext.HandViewBusinessImpl");
                        Log.d(TAG, "getBusiness className" + clazz.getName());
                        // newInstance needs an accessible no-argument constructor, and the cast
                        // below fails with ClassCastException if the class does not implement
                        // IHandViewBusiness.
                        Object instance = clazz.newInstance();
                        handViewBusiness = (IHandViewBusiness) instance;
                    } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
                        Log.e(TAG, "HandViewBusinessImpl unavailable, handwriting feature disabled", e);
                        // Nothing is cached on failure, so each later call tries the lookup again
                        // and logs the error again.
                        return null;
                    }
                }
            }
        }
        return handViewBusiness;
    }


}
