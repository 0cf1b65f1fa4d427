/*
 * Lite variant of the theme preload that runs the same background steps as PreLoadNoteThemeResTask
 * but loads the lite toolbar resources. Unlike the parent, it does not store the result in
 * ResourceManager.pPreLoadResCache, so the cache only reaches the task's own result. When
 * ResourceManager.getTheme returns null, an empty NoteThemeResCache for that id is still returned.
 */
package com.miui.notes.ui;

import android.content.Context;

import com.miui.notes.theme.AnimTheme;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.richeditor.theme.Theme;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 预加载 lite 笔记主题资源
 */
public class PreLoadLiteNoteThemeResTask extends PreLoadNoteThemeResTask {

    public PreLoadLiteNoteThemeResTask(CompositeDisposable disposable, int themeId, Context context) {
        super(disposable, themeId, context);
    }

    @Override
    protected NoteThemeResCache doInBackground() {
        Theme theme = ResourceManager.getTheme(mPreLoadThemeId);
        NoteThemeResCache resCache = new NoteThemeResCache(mPreLoadThemeId);
        if (theme != null) {
            theme.getEditorStyle(mContext);
            resCache.loadActionBarRes(theme, mContext);
            resCache.loadToolBarResForLite(theme, mContext);

            if (theme instanceof AnimTheme) {
                ((AnimTheme) theme).getBackgroundView(mContext);
            }
        }
        return resCache;
    }
}
