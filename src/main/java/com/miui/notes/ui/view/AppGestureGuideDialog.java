/*
 * Shows a three-step gesture tutorial in a non-cancelable alert dialog, where each step pairs a
 * looping Lottie animation with a line of text. The constructor builds the view and the buttons.
 * show then rewires the positive button so that each press advances mGuideContentIndex instead of
 * closing the dialog, and the dialog dismisses itself after the third step. Animation files are
 * chosen by step number and by night mode.
 */
package com.miui.notes.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.miui.common.tool.HapticFeedbackTool;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;

import miuix.appcompat.app.AlertDialog;

public class AppGestureGuideDialog extends AlertDialog{
    LottieAnimationView mGuideView;
    TextView mGuideDes;
    private Button mNegBtn;
    private Button mPosBtn;
    /**
     * One-based step number, from 1 to 3 while the dialog is shown; the text array is read at this
     * index minus one.
     */
    private int mGuideContentIndex = 1;
    private String[] mGuideContent = new String[3];
    public AppGestureGuideDialog(Context context) {
        super(context);
        initialize();
        // The cast requires an Activity context; any other Context throws ClassCastException.
        setOwnerActivity((Activity) context);
    }

    private void initialize() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_user_guide_dialog_view, null);
        setView(view);
        setTitle(R.string.gesture_guide_title);
        mGuideContent[0] = getContext().getString(R.string.note_gesture_guide_step1);
        mGuideContent[1] = getContext().getString(R.string.note_gesture_guide_step2);
        mGuideContent[2] = getContext().getString(R.string.note_gesture_guide_step3);
        mGuideView = view.findViewById(R.id.guide_content);
        mGuideDes = view.findViewById(R.id.tv_guide_des);
        mGuideDes.setText(mGuideContent[0]);
        // INFINITE loops the animation until it is replaced.
        mGuideView.setRepeatCount(LottieDrawable.INFINITE);
        mGuideView.setAnimation(getAnimationByIndex(mGuideContentIndex));
        mGuideDes.setText(mGuideContent[mGuideContentIndex - 1]);
        setCancelable(false);
        // The listener is null at this point because the real handler is attached in show, and
        // getButton only returns the button once the dialog has been shown.
        setButton( DialogInterface.BUTTON_POSITIVE,getContext().getString(R.string.btn_next),(DialogInterface.OnClickListener) null);
        setButton(DialogInterface.BUTTON_NEGATIVE,getContext().getString(R.string.gesture_guide_cancel),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Replacing the button's own click listener stops the dialog's default dismiss-on-click,
        // so a press can advance the step instead.
        mPosBtn = getButton(DialogInterface.BUTTON_POSITIVE);
        mPosBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGuideContentIndex ++;
                HapticFeedbackTool.getInstance().performDialogButtonClick(view, true);
                // Example: a press on step 3 raises the index to 4, which ends the tutorial.
                if (mGuideContentIndex > 3) {
                    dismiss();
                } else {
                    mGuideDes.setText(mGuideContent[mGuideContentIndex - 1]);
                    mGuideView.setAnimation(getAnimationByIndex(mGuideContentIndex));
                    mGuideView.playAnimation();
                    if (mGuideContentIndex == 3) {
                        mPosBtn.setText(android.R.string.ok);
                    }
                }
            }
        });
    }


    /**
     * Builds names such as page2.json, or page2_dark.json in night mode, for the given step.
     */
    private String getAnimationByIndex(int index) {
        if (UIUtils.isNightMode(getContext())) {
            return "page" + index + "_dark.json";
        } else {
            return "page" + index + ".json";
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }
}
