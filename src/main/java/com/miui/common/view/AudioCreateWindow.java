/*
 * Shows an audio-recording panel as a full-size overlay added to the activity's content frame,
 * behind which a dim background fades in and out with Folme. show inflates the layout and builds a
 * new BaseAudioCreatePanel. It then lowers the fake button's bottom margin for some modes,
 * attaches the overlay, and on a posted run starts the fade-in and shows the panel. dismiss fades
 * the dim background to 0 and detaches the overlay only when that fade completes. The record calls
 * are forwarded to the panel, and prepareRecord and willCancelRecord set the flag that makes a tap
 * on the dim background or fake button either complete or cancel the recording.
 */
package com.miui.common.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miui.common.record.AudioInputListener;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

public class AudioCreateWindow implements IAudioCreatePanel {
    private static final String TAG = "AudioCreatePanel";

    /**
     * Rebuilt in initView on every show; every record method forwards to it.
     */
    private BaseAudioCreatePanel mAudioCreatePanel = null;
    private boolean mIsShow = false;

    // set when the recording is about to be cancelled
    private boolean mIsCanceling = false;

    // whether the window is shown in private mode; shifts the fake button position
    private boolean mIsInPrivate = false;

    private Activity mActivity;
    private String mAudioFileFolderName;
    private BaseAudioCreatePanel.StateCallback mStateCallback;
    private AudioInputListener mAudioInputListener;

    private FrameLayout mActivityContentView;
    private View mRootView;
    private View mDimBgView;
    private View mContentView;
    private View mFakeBtn;

    /**
     * Only stores its arguments; no views exist until show.
     */
    public AudioCreateWindow(Activity activity, String audioFileFolderName,
                             BaseAudioCreatePanel.StateCallback stateCallback, AudioInputListener audioInputListener, boolean isInPrivate) {
        mActivity = activity;
        mAudioFileFolderName = audioFileFolderName;
        mStateCallback = stateCallback;
        mAudioInputListener = audioInputListener;
        mIsInPrivate = isInPrivate;
    }

    public void show(Activity activity) {
        // The check uses the stored activity, while the layout and content frame come from the
        // activity passed in.
        if (mActivity.isFinishing()) {
            return;
        }
        mIsShow = true;

        mActivityContentView = activity.findViewById(android.R.id.content);
        // Inflated with a null parent; the match-parent params are supplied later by addView.
        mRootView = LayoutInflater.from(activity).inflate(R.layout.audio_create_group, null);
        mContentView = mRootView.findViewById(R.id.audio_create_panel);
        initView();

        // Both margin cuts can apply and add up: private mode or a system older than HyperOS
        // subtracts the private dimen, and non-gesture navigation or a hidden gesture line
        // subtracts the delta dimen. The cast requires the fake button's parent to be a
        // RelativeLayout.
        if (mIsInPrivate || !UIUtils.isHyperOsAndAbove()) {
            RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) mFakeBtn.getLayoutParams());
            // The float dimen is subtracted first and the result is truncated by the int cast.
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, (int) (layoutParams.bottomMargin - NoteApp.getInstance().getResources().getDimension(R.dimen.audio_create_panel_btn_margin_bottom_private)));
            mFakeBtn.setLayoutParams(layoutParams);
        }

        if (!UIUtils.isInFullWindowGestureMode(activity) || !DisplayUtils.isEnableGestureLine(activity)) {
            RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) mFakeBtn.getLayoutParams());
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, (int) (layoutParams.bottomMargin - NoteApp.getInstance().getResources().getDimension(R.dimen.audio_create_panel_btn_margin_bottom_delta)));
            mFakeBtn.setLayoutParams(layoutParams);
        }

        mActivityContentView.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Posted so that the fade and the panel show run after the overlay has been added to the
        // content frame.
        mActivityContentView.post(new Runnable() {
            @Override
            public void run() {
                startEnterAnim();
                mAudioCreatePanel.show();
            }
        });
    }

    /**
     * isShowing turns false at once, but the overlay stays attached until the exit fade
     * started in startExitAnim completes.
     */
    public void dismiss() {
        if (mActivity.isFinishing()) {
            return;
        }
        mIsShow = false;
        startExitAnim(null);
    }

    public boolean isShowing() {
        return mIsShow;
    }

    private void initView() {
        // The dim background and the fake button share one tap rule: cancel if a cancel is
        // pending, otherwise complete.
        mDimBgView = mRootView.findViewById(miuix.hybrid.R.id.dialog_dim_bg);
        mDimBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsCanceling) {
                    cancelRecord();
                } else {
                    completeRecord();
                }
            }
        });
        mAudioCreatePanel = new BaseAudioCreatePanel(mActivity, mRootView, mAudioFileFolderName, mStateCallback);
        mAudioCreatePanel.setAudioInputListener(mAudioInputListener);

        mFakeBtn = mRootView.findViewById(R.id.fake_menu_add);
        mFakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsCanceling) {
                    cancelRecord();
                } else {
                    completeRecord();
                }
            }
        });
    }

    public void updateLayout() {
        // Bottom padding equals the navigation bar height so the panel sits above it; horizontal
        // padding is set to 0.
        mContentView.setPadding(0, mContentView.getPaddingTop(), 0, UIUtils.getNavigationBarHeight(mActivity));
    }

    private TransitionListener mShowListener = new TransitionListener() {
        @Override
        public void onComplete(Object tag) {
            super.onComplete(tag);
        }
    };

    private void startEnterAnim() {
        // Fades the dim background from its current alpha to 0.3.
        Folme.useAt(mDimBgView).state().
                to(ViewProperty.ALPHA, 0.3f, new AnimConfig().addListeners(mShowListener));
    }

    private void startExitAnim(Runnable endAction) {
        // The overlay is captured in a local so the fade removes the view that was shown, even if
        // a later show replaces mRootView.
        final View rootView = mRootView;
        Folme.useAt(mDimBgView).state().
                to(ViewProperty.ALPHA, 0f, new AnimConfig().addListeners(new TransitionListener() {
                    @Override
                    public void onComplete(Object tag) {
                        super.onComplete(tag);
                        // Removal waits for the fade to complete, so the dim stays visible while
                        // it fades out.
                        if (rootView != null) {
                            ViewGroup parent = (ViewGroup) rootView.getParent();
                            if (parent != null) {
                                parent.removeView(rootView);
                            }
                        }
                    }
                }));
    }

    @Override
    public void prepareRecord() {
        // Clearing the flag here means a recording ends in completion unless willCancelRecord is
        // called later.
        mIsCanceling = false;
        mAudioCreatePanel.prepareRecord();
    }


    @Override
    public void willCancelRecord() {
        // From now on, a tap on the dim background or the fake button cancels the recording
        // instead of completing it.
        mIsCanceling = true;
        mAudioCreatePanel.willCancelRecord();
    }


    @Override
    public void completeRecord() {
        mAudioCreatePanel.completeRecord();
    }


    @Override
    public void cancelRecord() {
        mAudioCreatePanel.cancelRecord();
    }
}
