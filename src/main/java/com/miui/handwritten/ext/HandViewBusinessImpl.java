/*
 * Exposes the preview handwriting views through the IHandViewBusiness interface and forwards
 * application lifecycle calls to the HandWritingPreviewApplication singleton. The add methods
 * build a single-page or multi-page preview view from the parent's context, attach it to the
 * parent and return it as the interface type. The order of lifecycle calls matters:
 * attachBaseContext must run before applicationOnCreate, because onCreate reads the Application
 * that attachBaseContext stores.
 */
package com.miui.handwritten.ext;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.miui.handwritecommon.api.IHandViewBusiness;
import com.miui.handwritecommon.api.callback.SinglePageRecListener;
import com.miui.handwritecommon.api.multipage.IMultiPageHandView;
import com.miui.handwritecommon.api.multipage.MultiPageRecListener;
import com.miui.handwritecommon.api.singlepage.ISinglePageHandView;
import com.miui.handwrittenpreview.HandWritingPreviewApplication;
import com.miui.handwrittenpreview.multipage.view.PreviewMultiPageHandWritingView;
import com.miui.handwrittenpreview.singelpage.PreviewSinglePageHandWritingView;

public class HandViewBusinessImpl implements IHandViewBusiness {
    public static final String TAG = "HandViewBusinessImpl";

    @Override
    public ISinglePageHandView addSinglePageView(ViewGroup parent, int bgType, boolean readonly, boolean cacheEnable) {
        PreviewSinglePageHandWritingView view = new PreviewSinglePageHandWritingView(parent.getContext(), bgType, readonly, cacheEnable);
        // Index 0 makes the new view the parent's first child, so in default drawing order it is
        // drawn behind any children already present.
        parent.addView(view, 0);
        return view;
    }


    @Override
    public void setBaseContext(Application application) {

    }



    @Override
    public void attachBaseContext(Application application) {
        // Stores the Application statically; AuthVerifyManager and the skin setup later read it
        // from there.
        HandWritingPreviewApplication.getSingleTon().attachBaseContext(application);
    }

    @Override
    public void applicationOnCreate(Context mContext) {
        HandWritingPreviewApplication.getSingleTon().onCreate(mContext);
    }

    @Override
    public void initRecognizedEngine(Context mContext) {
        HandWritingPreviewApplication.getSingleTon().initRecognizedEngine(mContext);
    }

    /**
     * The three background getters return the fixed, distinct codes 0, 1 and 2.
     */
    @Override
    public int getSinglePageDotBg() {
        return 0;
    }

    @Override
    public int getSinglePageWhiteBg() {
        return 1;
    }

    @Override
    public int getSinglePageBlackBg() {
        return 2;
    }



    @Override
    public IMultiPageHandView addMultiPageView(ViewGroup parent) {
        PreviewMultiPageHandWritingView view = new PreviewMultiPageHandWritingView(parent.getContext());
        parent.addView(view, 0);
        return view;
    }

    @Override
    public void multiPageWholeRecognize(long msgId, String handImagePath, MultiPageRecListener listener) {
    }

    @Override
    public void singlePageWholeRecognize(String handImagePath, SinglePageRecListener listener) {
    }
}
