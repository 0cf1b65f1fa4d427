/*
 * Task built with RxJava's io scheduler and Android's main-thread scheduler. It loads a theme's
 * editor style, action bar and toolbar resources, and for an AnimTheme its background view. It
 * then publishes the filled cache through the static ResourceManager.pPreLoadResCache. onPost
 * drops the context once the result arrives.
 */
package com.miui.notes.ui;

import android.content.Context;

import com.miui.common.tool.RxStandardAsyncTask;
import com.miui.notes.theme.AnimTheme;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.richeditor.theme.Theme;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 预加载笔记主题资源，并保存到 ResourceManager 的预加载缓存
 */
public class PreLoadNoteThemeResTask extends RxStandardAsyncTask<NoteThemeResCache> {

    protected Context mContext;
    protected int mPreLoadThemeId;

    public PreLoadNoteThemeResTask(CompositeDisposable disposable, int themeId, Context context) {
        super(disposable, Schedulers.io(), AndroidSchedulers.mainThread());
        mContext = context;
        mPreLoadThemeId = themeId;
    }

    @Override
    protected NoteThemeResCache doInBackground() {
        Theme theme = ResourceManager.getTheme(mPreLoadThemeId);
        NoteThemeResCache resCache = new NoteThemeResCache(mPreLoadThemeId);
        if (theme != null) {
            // The return value is discarded; the call is made only for its side effects on the
            // theme.
            theme.getEditorStyle(mContext);
            resCache.loadActionBarRes(theme, mContext);
            resCache.loadToolBarRes(theme, mContext);
            if (theme instanceof AnimTheme) {
                ((AnimTheme) theme).getBackgroundView(mContext);
            }
            // Only a found theme replaces the shared cache; a null theme leaves whatever cache was
            // there before.
            ResourceManager.pPreLoadResCache = resCache;
        }
        return resCache;
    }

    @Override
    protected void onPost(NoteThemeResCache value) {
        // release context
        mContext = null;
    }
}
