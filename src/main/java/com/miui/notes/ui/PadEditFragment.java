/*
 * Pad-layout note editor that inflates note_edit, applies the edit theme and hands out its
 * EditFragmentController through getEditController. setEnabled dims the fragment by fading a
 * lazily created black overlay in or out. onPauseFragment posts event type 2 for the note being
 * edited.
 */
package com.miui.notes.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import com.miui.notes.R;

public class PadEditFragment extends BaseEditFragment {

    public final static String TAG = "NoteEditFragment";

    /**
     * Starts true, so a first setEnabled(true) does nothing and builds no overlay.
     */
    private boolean mEnabled = true;

    private EditFragmentController mController;

    View mOverlay;

    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // attachToRoot is false, so the caller adds the returned view itself.
        return inflater.inflate(R.layout.note_edit, container, false);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setThemeRes(R.style.NoteTheme_Edit);
        mController = new EditFragmentController(getActivity(), this);
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        mListView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    public void setEnabled(boolean enabled) {
        if (mEnabled != enabled) {
            mEnabled = enabled;

            if (mOverlay == null) {
                createOverlay();
            }

            ViewPropertyAnimator animator = mOverlay.animate();
            // Cancelling first stops a fade that is still running from competing with the new one.
            animator.cancel();

            if (enabled) {
                // Enabling fades the overlay from alpha 0.1 to transparent over 500 ms, and
                // FadeOutListener runs when the fade ends.
                mOverlay.setAlpha(0.1f);
                animator.alpha(0)
                        .setDuration(500)
                        .setListener(new FadeOutListener(this, getActivity()))
                        .start();
            } else {
                // Disabling shows the overlay at alpha 0 and fades it up to 0.1. It clears any
                // listener left by an earlier enable.
                mOverlay.setVisibility(View.VISIBLE);
                mOverlay.setAlpha(0);
                animator.alpha(0.1f)
                        .setDuration(500)
                        .setListener(null)
                        .start();
            }
        }
    }

    // Dimming overlay that swallows touches while the fragment is disabled.
    private void createOverlay() {
        mOverlay = new View(getActivity());
        mOverlay.setBackgroundResource(android.R.color.black);
        mOverlay.setVisibility(View.GONE);

        // Being clickable, the overlay consumes touches instead of letting them reach the views
        // beneath.
        mOverlay.setClickable(true);

        // The root view must be a ViewGroup; the overlay is added last, so it draws on top.
        ViewGroup group = (ViewGroup) getView();
        group.addView(mOverlay);

        // Layout params exist only after addView, so they are read back here and widened to fill
        // the root.
        ViewGroup.LayoutParams lp = mOverlay.getLayoutParams();

        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public EditController getEditController() {
        return mController;
    }

    @Override
    public void onPauseFragment() {
        super.onPauseFragment();
        // Event type 2 carries the note id, a null title and the note's color id.
        NoteEventManager.getInstance().postEvent(
                2,
                mNote.getId(),
                null,
                mNote.getColorId());
    }

}
