/*
 * Shows a popup menu for a note list as a full-screen overlay that fades in and out with Folme. On
 * show, the overlay is attached to the anchor view's root, and the content panel is placed at the
 * event position, flipped upward if it would run past the bottom. Each item click reports a fixed
 * index to OnMenuListener and then dismisses; a tap on the overlay outside the items dismisses
 * too. updateFolderId chooses which items are visible from the folder id and from the folders of
 * the checked notes, and show relabels the stick item from the checked items' sticking state.
 */
package com.miui.pc.feature.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.common.view.IPopMenu;
import com.miui.notes.cache.CacheManager;
import com.miui.notes.cache.NoteCache;
import com.miui.pc.component.EditableNoteListWrapper;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.search.R;

public class NoteListOptionMenu implements IPopMenu {
    private View mRootView = null;

    /**
     * Stores the id last passed to updateFolderId; only that method reads it.
     */
    private long mFolderId;

    /**
     * Supplies the checked note ids and the all-sticking state used by updateFolderId and show.
     */
    private EditableNoteListWrapper mListWrapper;

    private TextView mMultiChoice;

    private TextView mNewNote;

    private TextView mStick;

    private TextView mRestore;

    private TextView mDelete;

    private TextView mMoveTo;

    // menu item ids: 0 multi choice, 1 new, 2 stick, 3 move, 4 restore, 5 delete
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The reported indices do not follow layout order: move reports 3 and restore reports
            // 4, so listeners must switch on the index. Every handled branch dismisses, even with
            // no listener set.
            switch (v.getId()) {
                case com.miui.notes.R.id.multi_choice:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 0);
                    }
                    dismiss();
                    break;
                case com.miui.notes.R.id.new_note:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 1);
                    }
                    dismiss();
                    break;
                case com.miui.notes.R.id.stick:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 2);
                    }
                    dismiss();
                    break;
                case com.miui.notes.R.id.restore:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 4);
                    }
                    dismiss();
                    break;
                case R.id.delete:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 5);
                    }
                    dismiss();
                    break;
                case com.miui.notes.R.id.move_to_folder:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 3);
                    }
                    dismiss();
                    break;
            }
        }
    };

    private OnMenuListener mOnMenuListener = null;

    /**
     * onShow fires only when the fade-in completes, not when show returns.
     */
    private TransitionListener mShowListener = new TransitionListener() {
        @Override
        public void onComplete(Object tag) {
            super.onComplete(tag);
            if (mOnMenuListener != null) {
                mOnMenuListener.onShow();
            }
        }
    };

    /**
     * After the fade-out completes, the overlay is detached from its parent if it still has one,
     * and then onDismiss is sent.
     */
    private TransitionListener mDismissListener = new TransitionListener() {
        @Override
        public void onComplete(Object tag) {
            super.onComplete(tag);
            if (mRootView != null) {
                ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(mRootView);
                }
            }
            if (mOnMenuListener != null) {
                mOnMenuListener.onDismiss();
            }
        }
    };

    public NoteListOptionMenu(Context context, EditableNoteListWrapper wrapper) {
        mListWrapper = wrapper;
        // The layout is inflated with no parent, so it stays detached until show adds it. The root
        // click listener below makes taps outside the items dismiss the menu.
        mRootView = LayoutInflater.from(context).inflate(com.miui.notes.R.layout.pc_note_list_option_menu, null, false);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initView(mRootView);
    }

    private void initView(View v) {
        mMultiChoice = (TextView) v.findViewById(com.miui.notes.R.id.multi_choice);
        mMultiChoice.setOnClickListener(mItemClickListener);
        mNewNote = (TextView) v.findViewById(com.miui.notes.R.id.new_note);
        mNewNote.setOnClickListener(mItemClickListener);
        mStick = (TextView) v.findViewById(com.miui.notes.R.id.stick);
        mStick.setOnClickListener(mItemClickListener);
        mRestore = (TextView) v.findViewById(com.miui.notes.R.id.restore);
        mRestore.setOnClickListener(mItemClickListener);
        mDelete = (TextView) v.findViewById(R.id.delete);
        mDelete.setOnClickListener(mItemClickListener);
        mMoveTo = (TextView) v.findViewById(com.miui.notes.R.id.move_to_folder);
        mMoveTo.setOnClickListener(mItemClickListener);
    }

    public void updateFolderId(long id) {
        mFolderId = id;
        // -3 is the trash folder; -2 and -5 are special folders without new note or move
        if (mFolderId == -3L) {
            mStick.setVisibility(View.GONE);
            mRestore.setVisibility(View.VISIBLE);
            mDelete.setText(com.miui.notes.R.string.menu_delete_forever);
            mNewNote.setVisibility(View.GONE);
            mMoveTo.setVisibility(View.GONE);
        } else if (mFolderId == -2L || mFolderId == -5L) {
            mStick.setVisibility(View.VISIBLE);
            mRestore.setVisibility(View.GONE);
            mDelete.setText(com.miui.notes.R.string.menu_delete);
            mNewNote.setVisibility(View.GONE);
            mMoveTo.setVisibility(View.GONE);
        } else if (checkedItemsInFolder(-2L) || checkedItemsInFolder(-5L)) {
            mStick.setVisibility(View.VISIBLE);
            mRestore.setVisibility(View.GONE);
            mDelete.setText(com.miui.notes.R.string.menu_delete);
            mNewNote.setVisibility(View.VISIBLE);
            mMoveTo.setVisibility(View.GONE);
        } else {
            mStick.setVisibility(View.VISIBLE);
            mRestore.setVisibility(View.GONE);
            mDelete.setText(com.miui.notes.R.string.menu_delete);
            mNewNote.setVisibility(View.VISIBLE);
            mMoveTo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true at the first checked note whose cached folder id equals folderId. An empty
     * selection, or one with no cached notes, returns false.
     */
    private boolean checkedItemsInFolder(long folderId) {
        // Checked ids with no cached note are skipped, and the scan goes on to later ids.
        for (long noteId : mListWrapper.getCheckedItemIds()) {
            NoteCache note = CacheManager.getDefault().getNote(noteId);
            if (note == null) {
                continue;
            }
            if (note.getNote().getFolderId() == folderId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void show(final View anchorView, final int[] eventPos) {
        // The stick label is set again on each show, because the selection may have changed since
        // the last one.
        if (mListWrapper.isAllCheckedItemSticking()) {
            mStick.setText(com.miui.notes.R.string.menu_unstick);
        } else {
            mStick.setText(com.miui.notes.R.string.menu_stick);
        }
        // The overlay goes into the root of the anchor's hierarchy and is sized MATCH_PARENT, so
        // it spans the whole window and catches outside taps.
        final ViewGroup viewGroup = (ViewGroup) anchorView.getRootView();
        // Alpha starts at 0 so the overlay stays invisible until it is placed. A dismiss before
        // the fade-in then removes it directly.
        mRootView.setAlpha(0.0f);
        // A view can have only one parent, so it is detached from any earlier parent before
        // addView.
        if (mRootView.getParent() != null) {
            ViewGroup rootGroup = (ViewGroup) mRootView.getParent();
            rootGroup.removeView(mRootView);
        }
        // The overlay covers the whole root.
        viewGroup.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Placement is posted so it runs after layout, when getHeight returns measured sizes.
        viewGroup.post(new Runnable() {
            @Override
            public void run() {
                View target = mRootView.findViewById(miuix.media.R.id.content);
                target.setX(eventPos[0]);
                // If the panel would run past the bottom, it opens upward. For example, with y
                // 900, panel height 300 and overlay height 1000, 1200 > 1000, so y becomes 600.
                if (eventPos[1] + target.getHeight() > mRootView.getHeight()) {
                    target.setY(eventPos[1] - target.getHeight());
                } else {
                    target.setY(eventPos[1]);
                }
                Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 1f, new AnimConfig().addListeners(mShowListener));
            }
        });
    }

    @Override
    public void dismiss() {
        // Alpha 0 means the menu was never faded in, so it is removed at once with no animation
        // and no onDismiss. A missing parent makes the cast view null, and the exception is caught
        // and logged.
        if (mRootView.getAlpha() == 0.0f) {
            try {
                ViewGroup parentView = (ViewGroup) mRootView.getParent();
                parentView.removeView(mRootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 0f, new AnimConfig().addListeners(mDismissListener));
        }
    }

    @Override
    public void setOnMenuListener(OnMenuListener listener) {
        // Passing null clears the listener; every callback checks for null before calling it.
        mOnMenuListener = listener;
    }
}
