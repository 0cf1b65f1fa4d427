/*
 * Shared state for import strategies: the host activity, its application context, a result
 * callback and a page ink model, each set by a chainable setter returning this. bindActivity
 * stores the activity and takes the context from it, so the activity must be non-null, and
 * getContext returns null until bindActivity has run.
 */
package com.miui.handwriting.common.filemanager.base;

import android.content.Context;

import com.miui.handwriting.common.engine.export.ImportStrategy;
import com.miui.handwriting.common.model.IMiuiHandWritingCommonModel;

import miuix.appcompat.app.AppCompatActivity;

public abstract class BaseImport implements ImportStrategy {
    protected Context mContext;
    protected AppCompatActivity mActivity;

    protected ImportCallback mImportCallback;
    protected IMiuiHandWritingCommonModel mPageInkModel;

    public BaseImport setImportCallback(ImportCallback importCallback) {
        mImportCallback = importCallback;
        return this;
    }

    public ImportCallback getImportCallback() {
        return mImportCallback;
    }

    public BaseImport bindActivity(AppCompatActivity activity) {
        mActivity = activity;
        mContext = activity.getApplicationContext();
        return this;
    }

    public AppCompatActivity getActivity() {
        return mActivity;
    }

    public BaseImport setPageInkFunc(IMiuiHandWritingCommonModel pageInkModel) {
        mPageInkModel = pageInkModel;
        return this;
    }

    public Context getContext() {
        return mContext;
    }
}
