/*
 * Declares the operations an edit toolbar exposes to the note editor: showing and hiding it,
 * switching between content, title and view modes, locking, theme and navigation-bar updates,
 * audio input start and stop, popup dismissal and layout refresh. Both controllers in this
 * document implement it through NoteEditToolbarController and override parts of it, such as show,
 * updateTheme, updateLayout and the audio methods.
 */
package com.miui.notes.component.noteedit;

import android.content.Context;
import android.view.View;

import com.miui.notes.editor.ReadOnlyActionListener;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.richeditor.theme.Theme;

/**
 * 扩展特性封装
 */
public interface INoteEditExtraFeature {

    View.OnClickListener getViewClickListener();

    void show();

    void show(boolean scrollToCursor, boolean autoMove);

    void hide();

    void hideWithoutAnim();

    void isNeedLock(boolean show);

    void onEditContentMode();

    void onEditContentMode(boolean autoScroll, boolean switchPanel);

    void onEditTitleMode();

    void hideToolbarAndShowInput();

    void onViewMode();

    void onViewMode(boolean animation);

    void onDestroy();

    boolean onBackPressed();

    void updateTheme(Theme theme, NoteThemeResCache cache);

    void updateNavigationHeight(int navigationBarHeight);

    Context getContext();

    void setReadOnlyActionListener(ReadOnlyActionListener readOnlyActionListener);

    void startAudioInput();

    void stopAudioInput();

    void onConfigChanged();

    void dismissPopupWindow();

    void lock();

    void removeShowSoftInputTask();

    void unlock();

    void updateLayout();

    void onFocusAble(boolean canFocus);

    void setExternalClickListener(View.OnClickListener externalClickListener);

    void onFirstEditContentMode(boolean autoScroll, boolean switchPanel);

}
