/*
 * Pops up a full-screen overlay offering image sources (this PC, the phone, camera, doodle) below
 * an anchor view. show fills in the device name, attaches the transparent overlay to the anchor's
 * window root, places the content panel under the anchor after layout, and fades in. When the
 * fade-in finishes it reports onShow. Choosing a source passes its index to the OnMenuListener and
 * dismisses, while a backdrop tap only dismisses. The fade-out's completion detaches the overlay
 * and reports onDismiss.
 */
package com.miui.pc.feature.notes;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.IPopMenu;
import com.miui.notes.R;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

public class PcInsertPictureMenu implements IPopMenu {
    private View mRootView = null;
    private View mPc;
    private View mPhone;
    private View mCamera;
    private View mDoodle;
    private TextView mPhoneName;
    /**
     * Indexes sent to onItemSelected are PC 0, phone 1, camera 2 and doodle 3. The listener hears
     * the choice before the fade-out begins.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.pick_from_pc:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(view, 0);
                    }
                    dismiss();
                    break;
                case R.id.pick_from_phone:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(view, 1);
                    }
                    dismiss();
                    break;
                case R.id.pick_from_camera:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(view, 2);
                    }
                    dismiss();
                    break;
                case R.id.pick_from_doodle:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(view, 3);
                    }
                    dismiss();
                    break;
            }
        }
    };
    private OnMenuListener mOnMenuListener = null;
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
     * Removal waits for the fade-out to finish so the overlay stays visible while fading.
     * Detaching here is what lets a later show add it to a window again.
     */
    private TransitionListener mDismissListener = new TransitionListener() {
        @Override
        public void onComplete(Object tag) {
            super.onComplete(tag);
            if (mRootView != null) {
                ViewGroup parentView = (ViewGroup) mRootView.getParent();
                if (parentView != null) {
                    parentView.removeView(mRootView);
                }
            }
            if (mOnMenuListener != null) {
                mOnMenuListener.onDismiss();
            }

        }
    };

    public PcInsertPictureMenu(Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.pc_note_insert_picture_menu, null, false);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        initView(mRootView);
    }

    /**
     * Only the four source items get the shared click listener; the phone-name label is kept so it
     * can be refreshed on each show.
     */
    private void initView(View rootView) {
        mPc = rootView.findViewById(R.id.pick_from_pc);
        mPc.setOnClickListener(mItemClickListener);
        mPhone = rootView.findViewById(R.id.pick_from_phone);
        mPhone.setOnClickListener(mItemClickListener);
        mCamera = rootView.findViewById(R.id.pick_from_camera);
        mCamera.setOnClickListener(mItemClickListener);
        mDoodle = rootView.findViewById(R.id.pick_from_doodle);
        mDoodle.setOnClickListener(mItemClickListener);
        mPhoneName = rootView.findViewById(R.id.tv_my_phone_name);
    }

    @Override
    public void show(final View anchor, final int[] eventPos) {
        // Refreshed on every show, so the label follows the current device name.
        mPhoneName.setText(Utils.getDeviceName(mPhoneName.getContext()));
        ViewGroup rootView = (ViewGroup) anchor.getRootView();
        // Kept invisible until the post-layout placement below has run.
        mRootView.setAlpha(0);
        rootView.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Posted so the content panel has real dimensions when its position is computed.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                anchor.getGlobalVisibleRect(rect);

                {
                    // The panel's left edge starts at the anchor's visible left on screen. If it
                    // would cross the real screen width, it shifts left so its right edge sits
                    // 60dp inside. For example, rw 1920, width 400 and x 1700 give an overflow of
                    // 180 and an x of 1520 minus 60dp.
                    int x = rect.left;
                    int width = mRootView.findViewById(miuix.media.R.id.content).getWidth();
                    int rw = UIUtils.getRealWidth(mRootView.getContext());

                    if (x + width > rw) {
                        x = x - (x + width - rw) - UIUtils.dip2px(mRootView.getContext(), 60);
                    }
                    mRootView.findViewById(miuix.media.R.id.content).setX(x);
                    // Vertically the panel sits 20dp below the anchor's visible bottom, with no
                    // check against the screen height.
                    mRootView.findViewById(miuix.media.R.id.content).setY(rect.bottom + UIUtils.dip2px(mRootView.getContext(), 20));
                }
                Folme.useAt(mRootView).state()
                        .to(ViewProperty.ALPHA, 1f, new AnimConfig().addListeners(mShowListener));
            }
        });
    }

    @Override
    public void dismiss() {
        Folme.useAt(mRootView).state()
                .to(ViewProperty.ALPHA, 0f, new AnimConfig().addListeners(mDismissListener));
    }

    @Override
    public void setOnMenuListener(OnMenuListener listener) {
        mOnMenuListener = listener;
    }
}
