/*
 * Small-screen toolbar controller that, after collapsing its panel, asks ResourceManager to free
 * theme animation views when the theme chooser had been open.
 */
package com.miui.notes.feature.noteedit;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;

import com.miui.notes.basefeature.noteedit.INoteRichEditor;
import com.miui.notes.component.noteedit.SmallScreenNoteEditToolbarController;
import com.miui.notes.theme.util.ResourceManager;

public class MultiThemesSmallScreenNoteEditToolbarController extends SmallScreenNoteEditToolbarController {
    public MultiThemesSmallScreenNoteEditToolbarController(Activity activity, View base, INoteRichEditor editor) {
        super(activity, base, editor);
    }

    @Override
    public void collapsePanel(Animator.AnimatorListener listener, boolean immediately) {
        // Read before the collapse so the check sees the chooser state as it was when the call
        // began; the current theme id, or -1 without a theme, is handed to ResourceManager.
        boolean isShowThemeChooser = mIsShowThemeChooser;
        super.collapsePanel(listener, immediately);

        if (isShowThemeChooser) {
            if (mNoteTheme != null) {
                ResourceManager.destroyUnusedAnimThemeView(mNoteTheme.getId(), mActivity);
            } else {
                ResourceManager.destroyUnusedAnimThemeView(-1, mActivity);
            }
        }
    }
}
