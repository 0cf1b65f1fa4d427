/*
 * Lite phone note editor that renders with theme 0 from ResourceManager whatever theme is passed
 * in. It can take a root view and a toolbar view prepared ahead of time through the static
 * rootView and toolBarView fields. It inflates fresh views when either is missing or already
 * attached. Theme application runs once per fragment: updateNoteTheme returns early as soon as
 * mCurrentTheme is set, and onPostUpdateNoteTheme sets it on the first pass.
 */
package com.miui.notes.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.component.noteedit.IBaseNoteEditToolbarController;
import com.miui.notes.component.noteedit.LiteSmallScreenNoteEditToolBarController;
import com.miui.notes.editor.ReadOnlyActionListener;
import com.miui.notes.feature.noteedit.PhoneNativeNoteEditFragment;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.richeditor.theme.Theme;

public class PhoneNoteLiteEditFragment extends PhoneNativeNoteEditFragment {
    /**
     * Shared across instances and reused only while detached; onDestroy clears it, so the next
     * screen inflates a fresh toolbar.
     */
    public static View toolBarView;
    public static View rootView;

    /**
     * Takes the root that AsyncInflate inflated ahead of time, once; without one (or while it is
     * still attached elsewhere) the screen inflates its own.
     */
    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View view = rootView;
        // The static is cleared before the check, so a prepared root is handed out at most once,
        // even when it is rejected for already having a parent.
        rootView = null;
        if (view != null && view.getParent() == null) {
            return view;
        }
        return super.onInflateView(inflater, container, b);
    }

    @Override
    protected BaseActionBarController createHeaderBarController(View view) {
        return new PhoneLiteActionBarController(this, this);
    }

    @Override
    protected IBaseNoteEditToolbarController createToolBarController(View view) {
        return new LiteSmallScreenNoteEditToolBarController(getActivity(), view, mEditorView);
    }

    @Override
    protected void initToolbarController(View view) {
        FrameLayout toolbarContainer = (FrameLayout) view.findViewById(R.id.toolbar_container);

        if (toolBarView == null || toolBarView.getParent() != null) {
            // Inflated from the application instance with no parent, so the view can outlive this
            // fragment in the static field.
            toolBarView = LayoutInflater.from((NoteApp.getInstance()))
                    .inflate(R.layout.phone_lite_note_edit_tool_group, null);
        }
        // With more than one child present, the child at index 0 is removed and the toolbar
        // inserted there, so two children stay two.
        if (toolbarContainer.getChildCount() > 1) {
            toolbarContainer.removeViewAt(0);
        }
        toolbarContainer.addView(toolBarView, 0);

        mEditToolbarController = createToolBarController(toolBarView);
        mEditToolbarController.updateNavigationHeight(mNavigationBarHeight);
        mEditToolbarController.setReadOnlyActionListener(new ReadOnlyActionListener() {
            @Override
            public void onConfirmEdit(Runnable continueEditing) {
                // The callback given to confirmEditAnyway turns read-only off before running the
                // caller's continuation, so editing resumes only through confirmation.
                confirmEditAnyway((d, w) -> {
                    setReadonly(false);
                    continueEditing.run();
                });
            }
        });
        mEditToolbarController.setExternalClickListener(mToolbarClickListener);
        mEditToolbarController.setOnThemeChosenListener(mThemeChosenListener);
        mTitleEditor.clearFocus();
        mEditorView.clearFocus();
    }

    @Override
    protected void updateNoteTheme(Theme newTheme, boolean initialized) {
        if (mCurrentTheme != null) {
            return;
        }
        // The requested theme is discarded; theme 0 is used instead.
        newTheme = ResourceManager.getTheme(0);
        if (mIsChangingTheme) {
            return;
        }
        mEditToolbarController.lock();
        super.updateNoteTheme(newTheme, initialized);
    }

    @Override
    protected NoteThemeResCache loadNoteThemeResToCache(Theme theme) {
        theme = ResourceManager.getTheme(0);
        return super.loadNoteThemeResToCache(theme);
    }

    @Override
    protected void onPostUpdateNoteTheme(Theme newTheme, NoteThemeResCache resCache, boolean initialized) {
        // Does not call super, so every post-update step is done here: editor, status bar flag,
        // action bar, window, content background, editor theme, toolbar, annotation and share
        // popup.
        mEditorView.onThemeChanged(newTheme);

        // mIsForceDark is true only when the theme's status bar style value equals 2;
        // updateWindowStatus below consumes it.
        mIsForceDark = newTheme.getStatusBarStyle(getActivity()).mStatusBar == 2;

        getActionBarController().updateStyle(newTheme, resCache);
        updateWindowStatus(mIsForceDark);
        updateEditContentBgStyle(newTheme, initialized);
        updateEditorTheme(newTheme, initialized);

        if (mCurrentTheme == null || !mCurrentTheme.equals(newTheme)) {
            mCurrentTheme = newTheme;
        }
        mEditToolbarController.updateTheme(newTheme, resCache);
        if (mAnnotationController != null) {
            mAnnotationController.updateStyle(newTheme);
        }

        if (mSharePopupWindow != null) {
            mSharePopupWindow.updateStyle(newTheme);
        }
    }

    @Override
    protected void updateEditorTheme(Theme theme, Boolean initialized) {
        // Any non-zero theme id is swapped for theme 0 before the shared editor styling runs.
        if (theme.getId() != 0) {
            theme = ResourceManager.getTheme(0);
        }
        super.updateEditorTheme(theme, initialized);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        toolBarView = null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.phone_lite_note_edit;
    }
}
