/*
 * Contract for a note editing toolbar. It covers view, content-edit and title-edit modes, some of
 * them animated, plus locking, audio input control, click listeners, and applying a theme with its
 * resource cache.
 */
package com.miui.notes.editor;

import android.content.Context;
import android.view.View;

import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.richeditor.theme.Theme;

public interface INoteEditToolBar {

    Context getContext();

    void setReadOnlyActionListener(ReadOnlyActionListener listener);

    void setExternalClickListener(View.OnClickListener listener);

    void onViewMode();

    void onViewMode(boolean animate);

    void onEditContentMode();

    void onEditContentMode(boolean animate);

    void onEditTitleMode();

    void lock();

    void unlock();

    void startAudioInput();

    void stopAudioInput();

    View.OnClickListener getViewClickListener();

    void updateTheme(Theme theme, NoteThemeResCache cache);
}
