/*
 * A pop-up menu for picking one of two record modes, laid over the action bar overlay layout found
 * from the anchor. show() attaches a full-size transparent root, waits for layout, places the
 * inner content box above the anchor inside the window, and then fades the root in. Picking an
 * item or tapping the root starts a fade-out. When the fade-out completes, the root is detached
 * and the listener is told. The listener gets onShow after the fade-in, onItemSelected with 0 for
 * single or 1 for meeting, and onDismiss after removal.
 */
package com.miui.pad.feature.notes.commonedit;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.IPopMenu;
import com.miui.notes.R;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

public class RecordModeChooserMenu implements IPopMenu {
    private View mMeeting;
    private View mRootView = null;
    private View mSingle;
    /**
     * Set when a fade-out starts and cleared by show(), so repeated dismiss calls start only one
     * fade-out animation.
     */
    private boolean mIsDismissing = false;

    private View.OnClickListener mItemClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the index before the fade-out begins. Any other id is
                    // ignored.
                    switch (v.getId()) {
                        case R.id.mode_single:
                            if (mOnMenuListener != null) {
                                mOnMenuListener.onItemSelected(v, 0);
                            }
                            dismiss();
                            break;
                        case R.id.mode_meeting:
                            if (mOnMenuListener != null) {
                                mOnMenuListener.onItemSelected(v, 1);
                            }
                            dismiss();
                            break;
                    }
                }
            };
    private OnMenuListener mOnMenuListener = null;
    private TransitionListener mShowListener =
            new TransitionListener() {
                @Override
                public void onComplete(Object toTag) {
                    super.onComplete(toTag);
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onShow();
                    }
                }
            };
    private TransitionListener mDismissListener =
            new TransitionListener() {
                @Override
                public void onComplete(Object toTag) {
                    super.onComplete(toTag);
                    // Detaching waits for the fade to reach zero alpha so the menu stays visible
                    // while it fades.
                    if (mRootView != null) {
                        Log.d("ImageChooserMenu", "removeView");
                        ((ViewGroup) mRootView.getParent()).removeView(mRootView);
                    }
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onDismiss();
                    }
                }
            };

    public RecordModeChooserMenu(Context context) {
        super();
        mRootView =
                LayoutInflater.from(context)
                        .inflate(R.layout.pad_record_mode_chooser_menu, null, false);
        // The root fills its parent, so a tap anywhere outside the item views dismisses the menu.
        mRootView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        initView(mRootView);
    }

    private void initView(View rootView) {
        mSingle = rootView.findViewById(R.id.mode_single);
        mSingle.setOnClickListener(mItemClickListener);
        mMeeting = rootView.findViewById(R.id.mode_meeting);
        mMeeting.setOnClickListener(mItemClickListener);
    }

    @Override
    public void show(final View anchor, int[] offset) {
        if (anchor == null) {
            return;
        }

        ViewGroup contentView = (ViewGroup) UIUtils.getActionBarOverlayLayout(anchor);

        // Starts fully transparent, so the content is not seen at its old or default place before
        // it is positioned.
        mRootView.setAlpha(0f);
        mIsDismissing = false;

        // Detaches the root from any earlier parent, such as when it is shown again before a
        // fade-out has removed it. A view cannot be added to a second parent.
        if (mRootView.getParent() != null) {
            ((ViewGroup) (mRootView.getParent())).removeView(mRootView);
        }

        contentView.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Positioning is posted so the content box has been laid out and reports a real width and
        // height.
        mRootView.post(
                new Runnable() {
                    public void run() {
                        Rect rectF = new Rect();
                        Rect sysRect = new Rect();
                        anchor.getGlobalVisibleRect(rectF);
                        anchor.getLocalVisibleRect(sysRect);
                        //modfiy menu x
                        int menuWidth = mRootView.findViewById(miuix.media.R.id.content).getWidth();
                        int menuHeight = mRootView.findViewById(miuix.media.R.id.content).getHeight();
                        int x;
                        // In right-to-left layouts the menu's left edge lines up with the anchor's
                        // left edge; otherwise its right edge lines up with the anchor's right
                        // edge. Example: anchor right 900, menu width 300 gives x = 600.
                        if (Utils.isRTL()) {
                            x = rectF.left;
                        } else {
                            x = rectF.right - menuWidth;
                        }
                        // Keeps the menu at least 100 px from the left edge.
                        if (x < 100) {
                            x = 100;
                        }
                        //+menuWidth可能会超出屏幕长度
                        int width = mRootView.getRootView().getWidth();
                        int height = mRootView.getRootView().getHeight();
                        // Pulls the menu back so its right edge sits 10dp inside the window.
                        // Example: x 1700, width 300, window 1920 gives 1700 − 80 = 1620, then
                        // minus 10dp.
                        if (x + menuWidth > width) {
                            //x需要纠正一下
                            x = x - (x + menuWidth - width) - UIUtils.dip2px(mRootView.getContext(), 10);
                        }

                        mRootView.findViewById(miuix.media.R.id.content).setX(x);

                        // Places the menu 10dp above the anchor's top, but never higher than 50 px
                        // from the top.
                        int y = rectF.top - menuHeight - UIUtils.dip2px(mRootView.getContext(), 10);
                        if (y < 50) {
                            y = 50;
                        }

                        // If the bottom would pass the window's bottom, the menu is lifted so its
                        // bottom sits 60dp above it.
                        if (y + menuHeight > height) {
                            y = y - (y + menuHeight - height) - UIUtils.dip2px(mRootView.getContext(), 60);
                        }

                        mRootView.findViewById(miuix.media.R.id.content).setY(y);

                        // Fades in. mShowListener reports onShow only once the animation
                        // completes.
                        Folme.useAt(mRootView)
                                .state()
                                .to(
                                        ViewProperty.ALPHA,
                                        1f,
                                        new AnimConfig().addListeners(mShowListener));
                    }
                });
    }

    @Override
    public void dismiss() {
        // Ignores calls while a fade-out is already running.
        if (!mIsDismissing) {
            Log.d("RecordModeChooserMenu", "dismiss");
            mIsDismissing = true;
            Folme.useAt(mRootView)
                    .state()
                    .to(
                            ViewProperty.ALPHA,
                            0f,
                            new AnimConfig().addListeners(mDismissListener));
        }
    }

    @Override
    public void setOnMenuListener(OnMenuListener listener) {
        mOnMenuListener = listener;
    }

}
