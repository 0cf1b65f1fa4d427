/*
 * Phone note editor screen that plugs the phone action bar, the multi-theme small-screen toolbar
 * and the phone_note_edit layout into the shared native editor. It also adds steps around the
 * inherited theme update. Before a switch starts, the toolbar is locked and pending animated-theme
 * loads are dropped. An AnimTheme's background view is requested before its resources are cached,
 * and the annotation controller is restyled after the switch.
 */
package com.miui.notes.ui;

import android.view.View;

import com.miui.notes.R;
import com.miui.notes.component.noteedit.IBaseNoteEditToolbarController;
import com.miui.notes.feature.noteedit.MultiThemesSmallScreenNoteEditToolbarController;
import com.miui.notes.feature.noteedit.PhoneNativeNoteEditFragment;
import com.miui.notes.theme.AnimTheme;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.richeditor.theme.Theme;

public class PhoneNoteEditFragment extends PhoneNativeNoteEditFragment {
    private static final String TAG = "PhoneNoteEditFragment";

    @Override
    protected BaseActionBarController createHeaderBarController(View actionBarView) {
        return new PhoneActionBarController(this, this);
    }

    @Override
    protected IBaseNoteEditToolbarController createToolBarController(View view) {
        return new MultiThemesSmallScreenNoteEditToolbarController(getActivity(), view, mEditorView);
    }

    @Override
    protected void updateNoteTheme(Theme newTheme, boolean initialized) {
        mEditToolbarController.lock();
        // Clearing this RxJava CompositeDisposable disposes any animated-theme loads still running
        // before the new theme is applied.
        mAnimThemeLoadDisposables.clear();
        super.updateNoteTheme(newTheme, initialized);
    }

    @Override
    protected NoteThemeResCache loadNoteThemeResToCache(Theme theme) {
        if (theme instanceof AnimTheme) {
            ((AnimTheme) theme).getBackgroundView(getContext());
        }
        return super.loadNoteThemeResToCache(theme);
    }

    @Override
    protected void onPostUpdateNoteTheme(Theme newTheme, NoteThemeResCache resCache, boolean initialized) {
        super.onPostUpdateNoteTheme(newTheme, resCache, initialized);
        if (mAnnotationController != null) {
            mAnnotationController.updateStyle(newTheme);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.phone_note_edit;
    }
}
