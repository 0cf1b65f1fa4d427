/*
 * Contract that the reflectively loaded implementation must fulfil; HandViewProvider calls these
 * methods only after it has found an implementation, and passes its arguments through unchanged.
 */
package com.miui.handwritecommon.api;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.miui.handwritecommon.api.callback.SinglePageRecListener;
import com.miui.handwritecommon.api.multipage.IMultiPageHandView;
import com.miui.handwritecommon.api.multipage.MultiPageRecListener;
import com.miui.handwritecommon.api.singlepage.ISinglePageHandView;

public interface IHandViewBusiness {
    void attachBaseContext(Application baseContext);

    /**
     * HandViewProvider calls this right after attachBaseContext, with the same Application.
     */
    void applicationOnCreate(Context baseContext);

    void setBaseContext(Application context);

    void initRecognizedEngine(Context context);

    ISinglePageHandView addSinglePageView(ViewGroup parentView, int layoutMode, boolean isScrollLayout, boolean canScrollVertical);

    IMultiPageHandView addMultiPageView(ViewGroup parentView);

    int getSinglePageBlackBg();

    int getSinglePageWhiteBg();

    int getSinglePageDotBg();

    void singlePageWholeRecognize(String path, SinglePageRecListener listener);

    /**
     * Reached through HandViewProvider.multiPageRecognize, which uses a different name but keeps
     * the order, path and listener.
     */
    void multiPageWholeRecognize(long order, String path, MultiPageRecListener listener);


}
