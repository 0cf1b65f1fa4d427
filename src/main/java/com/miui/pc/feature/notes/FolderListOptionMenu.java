/*
 * Shows a small overlay menu with create, rename and delete actions. show attaches the inflated
 * layout, full-screen, to the anchor's root view, places its content at the given event
 * coordinates and fades it in with Folme. Clicking an action reports it through OnMenuListener and
 * then dismisses the menu, which fades out and detaches. updateFolderId enables rename and delete
 * only for custom folders.
 */
package com.miui.pc.feature.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.common.view.IPopMenu;
import com.miui.notes.R;
import com.miui.notes.model.FolderModel;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

public class FolderListOptionMenu implements IPopMenu {
    private View mRootView = null;
    /**
     * Only stored; the click handler does not read it.
     */
    private long mFolderId;
    private TextView mRename;
    private TextView mCreate;
    private TextView mDelete;
    /**
     * Create and rename both report index 0, so a listener has to tell them apart by the clicked
     * view's id; delete reports 1.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.create_folder) {
                if (mOnMenuListener != null) {
                    mOnMenuListener.onItemSelected(view, 0);
                }
                dismiss();
            } else if (id == R.id.rename_folder) {
                if (mOnMenuListener != null) {
                    mOnMenuListener.onItemSelected(view, 0);
                }
                dismiss();

            } else if (id == R.id.delete_folder) {
                if (mOnMenuListener != null) {
                    mOnMenuListener.onItemSelected(view, 1);
                }
                dismiss();

            }
        }
    };


    private OnMenuListener mOnMenuListener = null;


    public FolderListOptionMenu(Context context) {
        // Inflated with no parent so show can attach it to whichever root view the anchor belongs
        // to; a click on the background outside the items dismisses the menu.
        mRootView = LayoutInflater.from(context).inflate(
                R.layout.pc_folder_list_option_menu, null, false);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        initView(mRootView);
    }

    private void initView(View view) {
        mCreate = (TextView)view.findViewById(R.id.create_folder);
        mCreate.setOnClickListener(mItemClickListener);
        mRename = (TextView)view.findViewById(R.id.rename_folder);
        mRename.setOnClickListener(mItemClickListener);
        mDelete = (TextView)view.findViewById(R.id.delete_folder);
        mDelete.setOnClickListener(mItemClickListener);

    }

    /**
     * Must run after construction, since it uses the item views found in initView.
     */
    public void updateFolderId(long id) {
        mFolderId = id;
        if (FolderModel.isCustomFolder(mFolderId)) {
            mRename.setEnabled(true);
            mDelete.setEnabled(true);
        }else {
            mRename.setEnabled(false);
            mDelete.setEnabled(false);
        }
    }


    @Override
    public void show(View anchor,final int[] eventPos) {
        final ViewGroup container = (ViewGroup) anchor.getRootView();
        mRootView.setAlpha(0f);
        if (mRootView.getParent() != null) {
            ((ViewGroup)mRootView.getParent()).removeView(mRootView);
        }
        container.addView(mRootView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        container.post(new Runnable() {
            @Override
            public void run() {
                mRootView.findViewById(miuix.media.R.id.content).setX(eventPos[0]);
                mRootView.findViewById(miuix.media.R.id.content).setY(eventPos[1]);
                Folme.useAt(mRootView).state()
                        .to(ViewProperty.ALPHA, 1f, new AnimConfig().addListeners(mShowListener));
            }
        });
    }

    /**
     * OnMenuListener.onShow is called only once the fade-in finishes.
     */
    private TransitionListener mShowListener = new TransitionListener() {
        @Override
        public void onComplete(Object toTag) {
            super.onComplete(toTag);
            if (mOnMenuListener != null) {
                mOnMenuListener.onShow();
            }
        }
    };
    /**
     * After the fade-out finishes, the view is removed from its parent, and only then is onDismiss
     * reported.
     */
    private TransitionListener mDismissListener = new TransitionListener() {
        @Override
        public void onComplete(Object toTag) {
            super.onComplete(toTag);
            if (mRootView != null) {
                ViewGroup parent = (ViewGroup) mRootView.getParent();
                if (parent != null) {
                    parent.removeView(mRootView);
                }
            }

            if (mOnMenuListener != null) {
                mOnMenuListener.onDismiss();
            }
        }
    };

    @Override
    public void dismiss() {
        if (mRootView.getAlpha() == 0) {
            try {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Folme.useAt(mRootView).state()
                    .to(ViewProperty.ALPHA, 0f, new AnimConfig().addListeners(mDismissListener));
        }
    }

    @Override
    public void setOnMenuListener(OnMenuListener listener) {
        mOnMenuListener = listener;
    }
}
