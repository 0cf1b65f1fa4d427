/*
 * Phone variant of the note editing fragment. It creates the header controller, attaches a
 * touch-delete gesture to the activity's content view when that view is a GestureFrameLayout, and
 * keeps the gesture active only in VIEW mode. Its transition animator runs between 0 and the
 * screen width. The enter animation also holds back the editor: the editor's wait blocks on
 * mEnterAnimLatch until the animation ends, and the action mode from the launching intent is
 * applied after that.
 */
package com.miui.notes.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.notes.R;
import com.miui.notes.component.GestureFrameLayout;
import com.miui.notes.component.TouchDeleteOperation;
import com.miui.notes.editor.AudioNoteImp;
import com.miui.notes.editor.NoteEditor;
import com.miui.notes.theme.Theme;

public abstract class PhoneEditFragment extends BaseEditFragment {
    public final static String TAG = "PhoneEditFragment";

    private PhoneHeaderController mHeaderController;
    private GestureFrameLayout gestureFrameLayout;
    private TouchDeleteOperation mOperation;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        initGestureOperation();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.NoteTheme_Edit);
        mHeaderController = new PhoneHeaderController(this, this);
    }

    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.note_edit, container, false);
    }

    @Override
    public void updateActionMode(NoteEditor.ActionMode actionMode, boolean fromSwitchTheme) {
        super.updateActionMode(actionMode, fromSwitchTheme);
        // The quick-delete gesture is attached only in VIEW mode and removed in every other mode.
        if (actionMode == NoteEditor.ActionMode.VIEW) {
            if (gestureFrameLayout != null) {
                gestureFrameLayout.setOperation(mOperation);
            }
        } else {
            if (gestureFrameLayout != null) {
                gestureFrameLayout.setOperation(null);
            }
        }
    }

    @Override
    protected void updateNoteTheme(Theme theme, boolean changeNormalText) {
        super.updateNoteTheme(theme, changeNormalText);
        // mOperation stays null when the content view was not a GestureFrameLayout.
        if (mOperation != null) {
            mOperation.setTouchDeleteForegroundColorRes(theme.getTouchDeleteForegroundColorRes());
        }
    }
    @Override
    protected void hideAllDialogOrPanel() {
        if (mHeaderController != null) {
            mHeaderController.dismissDialog();
        }
    }

    private void initGestureOperation() {
        View content = getActivity().findViewById(miui.R.id.content);
        // For any other content view type no gesture is installed and both fields stay null, which
        // the null checks elsewhere handle.
        if (content instanceof GestureFrameLayout) {
            gestureFrameLayout = (GestureFrameLayout) content;
            mOperation = new TouchDeleteOperation(gestureFrameLayout);
            mOperation.setOperationListener(new TouchDeleteOperation.OperationListener() {
                @Override
                public void onOperationStart() {
                }

                @Override
                public void onOperationComplete() {
                    // A finished gesture deletes the note through onQuickDelete; start and cancel
                    // need no action.
                    onQuickDelete();
                }

                @Override
                public void onOperationCancel() {
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            // Clearing the operation removes the layout's hold on this fragment's listener, which
            // would otherwise still call onQuickDelete after destruction.
            View content = getActivity().findViewById(miui.R.id.content);
            if (content instanceof GestureFrameLayout) {
                ((GestureFrameLayout) content).setOperation(null);
            }
        }
        super.onDestroy();
    }

    @Override
    public BaseHeaderController getHeaderController() {
        return mHeaderController;
    }

    @Override
    protected void deleteCurrentNote() {
        super.deleteCurrentNote();
        mHeaderController.onNavigationUp();
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // A zero resource means no custom animation; returning null leaves the transition to the
        // framework.
        if (nextAnim == 0) {
            return null;
        }

        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        final int targetWidth = outMetrics.widthPixels;
        // The resource must define an ObjectAnimator. Its float values are replaced below with the
        // screen width; on a 1080 px wide screen, enter runs from 1080 to 0 and exit from 0 to
        // 1080.
        ObjectAnimator animator = (ObjectAnimator) AnimatorInflater.loadAnimator(getActivity(), nextAnim);
        if (enter) {
            if (mEditor == null) {
                mEditor = (AudioNoteImp) getView().findViewById(R.id.rich_editor);
            }

            // Each beginWait call from the editor blocks until the enter animation's end counts
            // the latch down; an interrupt prints the stack trace and ends the wait.
            mEditor.setWaitAfterAnimEnded(new NoteEditor.WaitAfterAnimEnd() {
                @Override
                public void beginWait() {
                    try {
                        mEnterAnimLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            animator.setFloatValues(targetWidth, 0);
            animator.addListener(new DisableTouchAnimatorListener(getActivity()) {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The latch is released first, so a waiting editor goes on even when the
                    // fragment is no longer added.
                    mEnterAnimLatch.countDown();
                    // Nothing more runs if the fragment was removed or a pending edit task ran;
                    // otherwise the action mode stored under KEY_ACTION_MODE in the activity's
                    // intent is applied, with true passed as fromSwitchTheme.
                    if (!isAdded() || isDetached() || executePendingEditTask()) {
                        return;
                    }
                    Intent intent = getActivity().getIntent();
                    NoteEditor.ActionMode actionMode = (NoteEditor.ActionMode) intent.getSerializableExtra(KEY_ACTION_MODE);
                    updateActionMode(actionMode, true);
                }
            });
        } else {
            animator.setFloatValues(0, targetWidth);
            animator.addListener(new DisableTouchAnimatorListener(getActivity()));
        }
        return animator;
    }
}
