/*
 * Specializes the phone hybrid note editor for the lite edition by swapping in lite header and
 * toolbar controllers and a lite layout, and it pins theming to theme id 0 in both the native
 * theme update and the resource-cache load. After a theme change, onPostUpdateNoteTheme passes the
 * theme to the editor, the action bar, the window, the content background, the toolbar and the
 * share popup.
 */
package com.miui.notes.feature.noteedit;

import android.view.View;

import com.miui.notes.R;
import com.miui.notes.component.noteedit.LiteSmallScreenNoteEditToolBarController;
import com.miui.notes.component.noteedit.NoteEditToolbarController;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.ui.BaseActionBarController;
import com.miui.notes.ui.PhoneLiteActionBarController;
import com.miui.richeditor.theme.Theme;

/**
 * 手机端精简版的便签编辑界面
 */
public class PhoneLiteHybridNoteEditFragment extends PhoneHybridNoteEditFragment {

    @Override
    protected BaseActionBarController createHeaderBarController(View rootView) {
        return new PhoneLiteActionBarController(this, this);
    }

    @Override
    protected NoteEditToolbarController createToolBarController(View rootView) {
        return new LiteSmallScreenNoteEditToolBarController(getActivity(),
                rootView.findViewById(R.id.editor_mode_tool_group), mEditor);
    }

    /**
     * 精简版始终使用默认主题（id 为 0），忽略传入的主题 id。
     */
    @Override
    protected void updateNoteThemeOnNative(int newThemeId, boolean fromUser, boolean needPostEvent) {
        super.updateNoteThemeOnNative(0, fromUser, needPostEvent);
    }

    /**
     * 主题变化后需要做的后续处理
     *
     * @param theme   变化后的主题
     * @param cache   变化后主题对应的资源缓存
     * @param outside 传给编辑区背景和编辑器主题更新的标志
     */
    @Override
    protected void onPostUpdateNoteTheme(Theme theme,
                                         NoteThemeResCache cache,
                                         boolean outside) {
        mEditor.onThemeChanged(theme, System.currentTimeMillis());

        // mIsForceDark is true only when the status bar style equals 2, and it must be set before
        // updateWindowStatus reads it on the next line.
        mIsForceDark = theme.getStatusBarStyle(getActivity()).mStatusBar == 2;

        getActionBarController().updateStyle(theme, cache);
        updateWindowStatus(mIsForceDark);
        updateEditContentBgStyle(theme, outside);
        updateEditorTheme(theme, outside);
        // The stored theme is replaced only when none is stored yet or the new one is not equal to
        // it.
        if (mCurrentTheme == null || !mCurrentTheme.equals(theme)) {
            mCurrentTheme = theme;
        }

        // The toolbar controller and the share popup may not exist yet, so each one is updated
        // only when it is non-null.
        if (mEditToolbarController != null) {
            mEditToolbarController.updateTheme(theme, cache);
        }
        if (mSharePopupWindow != null) {
            mSharePopupWindow.updateStyle(theme);
        }
    }

    @Override
    protected NoteThemeResCache loadNoteThemeResToCache(Theme theme) {
        // The given theme is ignored and resources are cached for ResourceManager.getTheme(0),
        // which matches the theme id pinned in updateNoteThemeOnNative.
        return super.loadNoteThemeResToCache(ResourceManager.getTheme(0));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.hybrid_note_edit_lite_layout;
    }
}
