/*
 * Shows a full-screen overlay where the user picks a folder from a list, then confirms or cancels.
 * The overlay is inflated from a layout and attached to the root of a view passed to show. A
 * PadFolderPickerListAdapter built from the given items and current folder id drives the list.
 * Tapping a row stores that folder as the pending target and redraws the highlight. Confirm
 * reports the target to the ActionListener only if one was picked. Confirm, cancel and a backdrop
 * tap all fade the overlay out and detach it when the fade ends, so show has to run before
 * dismiss.
 */
package com.miui.pc.frame;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.notes.R;

import java.util.List;

import miuix.animation.Folme;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;
import miuix.recyclerview.widget.RecyclerView;

public class PadChangeFolderDialog {

    public List<FolderItem> mItems;
    private Context mContext;
    private View mRootView;
    private ActionListener mListener;
    private RecyclerView mPickerView;
    private View mBtnOk;
    private View mBtnCancel;
    /**
     * Given to the adapter only as the first highlighted row. Confirming without tapping a row
     * therefore sends nothing, even though a folder appears selected.
     */
    private long mCurrentFolderId;
    private long mTargetFolderId = -1;

    public PadChangeFolderDialog(Context context, ActionListener listener, List<FolderItem> items,long currentFolderId) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(R.layout.note_pad_change_folder_dialog, null);
        mListener = listener;
        mItems = items;
        mCurrentFolderId = currentFolderId;
        initView(mRootView);
    }

    /**
     * Shared by both buttons. Both paths dismiss whether or not a listener is set, so each button
     * closes the overlay exactly once per tap.
     */
    private View.OnClickListener mViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case android.R.id.button1:
                    if (mListener != null) {
                        // -1 means no target folder has been picked yet
                        if (mTargetFolderId != -1) {
                            mListener.onConfirm(mTargetFolderId);
                        }
                    }
                    // Runs even when no target was picked, so confirming with nothing picked
                    // closes the dialog without calling onConfirm.
                    dismiss();
                    break;
                case android.R.id.button2:
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private void initView(View rootView) {
        mPickerView = rootView.findViewById(R.id.picker_view);
        PadFolderPickerListAdapter adapter = new PadFolderPickerListAdapter(mItems,mCurrentFolderId);
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is in the adapter's filtered list, which drops some folders, so it
                // must be resolved through adapter.getItem and not through mItems.
                int position = mPickerView.getChildAdapterPosition(v);
                FolderItem item = adapter.getItem(position);
                mTargetFolderId = item.getFolderId();
                // setSelectedFolder only stores the id, which is why the full refresh below is
                // needed to move the highlight.
                adapter.setSelectedFolder(mTargetFolderId);
                adapter.notifyDataSetChanged();
            }
        });
        mPickerView.setAdapter(adapter);
        mPickerView.setLayoutManager(new LinearLayoutManager(mContext));

        // By default a tap on the backdrop counts as a cancel. setCanceledOnTouchOutside can
        // replace or remove this listener later.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }
                dismiss();
            }
        });

        // This empty listener consumes taps inside the dialog body, so they don't fall through to
        // the backdrop and cancel it.
        rootView.findViewById(com.miui.maml.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mBtnOk = rootView.findViewById(android.R.id.button1);
        if (mBtnOk != null) {
            mBtnOk.setOnClickListener(mViewClickListener);
        }
        mBtnCancel = rootView.findViewById(android.R.id.button2);
        if (mBtnCancel != null) {
            mBtnCancel.setOnClickListener(mViewClickListener);
        }
    }

    public void show(View view) {
        ViewGroup parent = (ViewGroup) view.getRootView();
        // Starting at alpha 0 lets the posted Folme animation fade from invisible to opaque once
        // the overlay is attached.
        mRootView.setAlpha(0.0f);
        // The overlay covers the whole root view.
        parent.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 1.0f);
            }
        });
    }

    /**
     * Detaches the overlay only after the fade-out finishes, so the view stays on screen for the
     * whole animation.
     */
    private TransitionListener mDismissListener = new TransitionListener() {
        @Override
        public void onComplete(Object toTag, UpdateInfo update) {
            super.onComplete(toTag, update);
            if (mRootView != null) {
                ((ViewGroup)(mRootView.getParent())).removeView(mRootView);
            }
        }
    };

    public void dismiss() {
        Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 0.0f, mDismissListener);
    }

    /**
     * Passing true restores the backdrop-cancel behaviour. Passing false clears the listener, so
     * backdrop taps no longer cancel or dismiss.
     */
    public void setCanceledOnTouchOutside(boolean canceled) {
        if (canceled) {
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                    dismiss();
                }
            });
        } else {
            mRootView.setOnClickListener(null);
        }
    }

    public View getView() {
        return mRootView;
    }

    /**
     * onConfirm receives the id of the folder the user tapped. onCancel is called for the cancel
     * button and for backdrop taps.
     */
    interface ActionListener {
        void onCancel();
        void onConfirm(long folderId);
    }
}
