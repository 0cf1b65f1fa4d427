/*
 * Wires the audio recording and transcription controls of an already inflated layout without being
 * a view itself: it looks up the buttons under the given root, gives them touch and hover effects,
 * and sends each click it listens for to one OnTransClickListener. The mode picker has two layouts
 * chosen from the ScreenSpec type: a compact mode group with a detail label, or a large row with
 * separate single and meeting buttons. updateMode must lay out before it sets the mode text,
 * because updateModeText decides what to change from the visibility that updateView has just set.
 * The wave methods pass straight to the RecordingWaveView.
 */
package com.miui.notes.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.view.RecordingWaveView;
import com.miui.notes.R;

import miuix.responsive.map.ScreenSpec;

public class NoteEditAudioTransGroup implements View.OnClickListener  {
    private Context mContext;
    private View mRootView;
    /**
     * The spec the current layout was built from; updateScreenStatus compares incoming specs
     * against it.
     */
    private ScreenSpec mScreenSpec;
    private ConstraintLayout mAudioTransTools;
    private FrameLayout mModeGroup;
    private View mMode;
    private TextView mModeDetail;
    private LinearLayout mModeLarge;
    private TextView mModeSingle;
    private TextView mModeMeeting;
    /**
     * Single receiver for every click this class listens for; while it is null, clicks are
     * dropped.
     */
    private OnTransClickListener mSetOnTransListener;

    private LinearLayout mAudioTrans;
    private TextView mStop;
    private TextView mFlag;
    private TextView mTranslation;
    private RecordingWaveView mRecordingWaveView;

    public NoteEditAudioTransGroup(Context context, View rootView, ScreenSpec screenSpec, boolean singleMode, boolean enable) {
        mContext = context;
        mRootView = rootView;
        mScreenSpec = screenSpec;
        init(singleMode, enable);
    }

    private void init(boolean singleMode, boolean enable) {
        mAudioTrans = mRootView.findViewById(R.id.audio_trans);
        mAudioTransTools = mAudioTrans.findViewById(R.id.audio_trans_tools);

        mStop = mRootView.findViewById(R.id.stop);
        UIUtils.setFolmeCommonTouchEffect(mStop);
        UIUtils.setFolmeHoverEffect(mStop);
        mFlag = mRootView.findViewById(R.id.flag);
        UIUtils.setFolmeCommonTouchEffect(mFlag);
        UIUtils.setFolmeHoverEffect(mFlag);
        mTranslation = mRootView.findViewById(R.id.translation);
        UIUtils.setFolmeCommonTouchEffect(mTranslation);
        UIUtils.setFolmeHoverEffect(mTranslation);

        mModeGroup = mRootView.findViewById(R.id.mode_group);
        mMode = mRootView.findViewById(R.id.mode);
        UIUtils.setFolmeCommonTouchEffect(mMode);
        UIUtils.setFolmeHoverEffect(mMode);
        mModeDetail = mRootView.findViewById(R.id.mode_detail);
        mModeLarge = mRootView.findViewById(R.id.mode_large);
        mModeSingle = mRootView.findViewById(R.id.mode_single);
        UIUtils.setFolmeCommonTouchEffect(mModeSingle);
        UIUtils.setFolmeHoverEffect(mModeSingle);
        mModeMeeting = mRootView.findViewById(R.id.mode_meeting);
        UIUtils.setFolmeCommonTouchEffect(mModeMeeting);
        UIUtils.setFolmeHoverEffect(mModeMeeting);

        // Passing a null spec makes updateMode lay out from the constructor's spec, so the first
        // layout always happens. The wave view is looked up after this call, which is fine because
        // updateMode never touches it.
        updateMode(singleMode, enable, null);

        mRecordingWaveView = mRootView.findViewById(R.id.record_wave);

        mStop.setOnClickListener(this);
        mFlag.setOnClickListener(this);
        mTranslation.setOnClickListener(this);
    }

    public void updateMode(boolean singleMode, boolean enable, ScreenSpec screenSpec) {
        // If the root holds no audio_trans view, the call leaves everything unchanged.
        if (mAudioTrans == null) {
            return;
        }

        // A given spec relays out only when it differs from the stored one, while a null spec
        // always relays out with the stored spec.
        if (screenSpec != null) {
            updateScreenStatus(screenSpec);
        } else {
            updateView(mScreenSpec);
        }

        updateModeText(singleMode);
        updateTrans(enable);
    }

    public void updateScreenStatus(ScreenSpec screenSpec) {
        // Only screenMode and type are compared. If both match, the stored spec is kept and no
        // relayout happens, even if other fields differ.
        if (mScreenSpec.screenMode != screenSpec.screenMode || mScreenSpec.type != screenSpec.type) {
            mScreenSpec = screenSpec;
            updateView(mScreenSpec);
        }
    }

    private void updateView(ScreenSpec screenSpec) {
        // The default side padding. In the type 1 layout, a fold device swaps it for the narrow
        // dimension.
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.pad_audio_content_margin);

        // Type 1 uses the compact group with mMode as its click target. Any other type uses the
        // large row, where the single and meeting buttons are clicked directly.
        if (screenSpec.type == 1) {
            mModeLarge.setVisibility(View.GONE);
            if (mModeGroup.getVisibility() == View.GONE) {
                mModeGroup.setVisibility(View.VISIBLE);
            }
            mMode.setOnClickListener(this);
            if (RomUtils.isFoldDevice()) {
                margin = mContext.getResources().getDimensionPixelSize(R.dimen.pad_audio_content_margin_narrow);
            }
            mAudioTransTools.setPadding(margin, 0, margin, 0);
        } else {
            mModeLarge.setVisibility(View.VISIBLE);
            mModeGroup.setVisibility(View.GONE);
            mModeSingle.setOnClickListener(this);
            mModeMeeting.setOnClickListener(this);
            mAudioTransTools.setPadding(margin, 0, margin, 0);
        }
    }

    /**
     * Returns the compact group even in the large layout, where that group is GONE.
     */
    public View getModeMenuAnchorView() {
        return mModeGroup;
    }

    /**
     * Picks what to change from the current visibility. If neither layout is visible, nothing
     * changes. For example, singleMode true in the large layout gives the single button the
     * highlight colour and background and clears the meeting button's background.
     */
    public void updateModeText(boolean singleMode) {
        if (mModeGroup.getVisibility() == View.VISIBLE) {
            mModeDetail.setText(singleMode ? R.string.audio_btn_mode_single : R.string.audio_btn_mode_meeting);
        } else if (mModeLarge.getVisibility() == View.VISIBLE) {
            if (singleMode) {
                mModeSingle.setTextColor(mContext.getColor(R.color.pad_note_audio_mode_item_text_color_s));
                mModeSingle.setBackgroundResource(R.drawable.pad_note_audio_mode_item_bg_s);
                mModeMeeting.setTextColor(mContext.getColor(R.color.pad_note_edit_header_info));
                mModeMeeting.setBackground(null);
            } else {
                mModeMeeting.setTextColor(mContext.getColor(R.color.pad_note_audio_mode_item_text_color_s));
                mModeMeeting.setBackgroundResource(R.drawable.pad_note_audio_mode_item_bg_s);
                mModeSingle.setTextColor(mContext.getColor(R.color.pad_note_edit_header_info));
                mModeSingle.setBackground(null);
            }
        }
    }

    public void updateTrans(boolean enable) {
        // The translation button's selected state mirrors the enable flag.
        mTranslation.setSelected(enable);
    }

    public void updateWave(double volume) {
        mRecordingWaveView.addVolumes(volume);
    }

    public void reset() {
        mRecordingWaveView.reset();
    }

    public void startWaveAnim() {
        mRecordingWaveView.startDraw();
    }

    public void stopWaveAnim() {
        mRecordingWaveView.stopDraw();
    }

    public void setOnTransListener(OnTransClickListener listener) {
        mSetOnTransListener = listener;
    }

    /**
     * v can be stop, flag, translation, mode, mode_single or mode_meeting, and the listener tells
     * them apart by the view it receives.
     */
    @Override
    public void onClick(View v) {
        if (mSetOnTransListener != null) {
            mSetOnTransListener.onViewClick(v);
        }
    }

    public interface OnTransClickListener{
        void onViewClick(View view);
    }
}
