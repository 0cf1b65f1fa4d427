/*
 * Shows a three-step gesture guide that cannot be cancelled. Each step pairs a string with a
 * looping Lottie animation, picked by step number and night mode. The positive button advances
 * mGuideContentIndex, swaps in the next text and animation, and relabels itself OK on the last
 * step. A click after that dismisses the dialog. The real click handler is attached in show(),
 * after super.show(), because getButton has no button to return until the dialog has been created.
 */
package com.miui.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;

public class AppGuideDialog extends AlertDialog {

    /**
     * One-based step number, so step n shows mGuideContent[n - 1] and animation page n.
     */
    private int mGuideContentIndex = 1;
    private String[] mGuideContent = new String[3];
    private Button mPosBtn;
    private Button mNegBtn;
    TextView mGuideDes;
    LottieAnimationView mGuideView;

    public AppGuideDialog(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_user_guide_dialog_view, null);
        setView(contentView);
        setTitle(R.string.gesture_guide_title);
        mGuideContent[0] = getContext().getString(R.string.note_gesture_guide_step1);
        mGuideContent[1] = getContext().getString(R.string.note_gesture_guide_step2);
        mGuideContent[2] = getContext().getString(R.string.note_gesture_guide_step3);

        mGuideView = contentView.findViewById(R.id.guide_content);
        mGuideDes = contentView.findViewById(R.id.tv_guide_des);
        mGuideDes.setText(mGuideContent[0]);
        // Each step's animation loops until it is replaced, not just once.
        mGuideView.setRepeatCount(LottieDrawable.INFINITE);
        mGuideView.setAnimation(getAnimationByIndex(mGuideContentIndex));
        mGuideDes.setText(mGuideContent[mGuideContentIndex - 1]);

        setCancelable(false);
        // The null listener only makes the button exist; show() then replaces its view click
        // handler so a press does not run AlertDialog's default dismiss.
        setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.btn_next), (DialogInterface.OnClickListener) null);
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.gesture_guide_cancel), (DialogInterface.OnClickListener) null);
    }

    public void show() {
        super.show();
        mPosBtn = getButton(DialogInterface.BUTTON_POSITIVE);
        mPosBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // next guide
                mGuideContentIndex++;

                // From step 3 a click raises the index to 4, which passes the limit, so the dialog
                // closes instead of indexing past the array.
                if (mGuideContentIndex > 3) {
                    dismiss();
                } else {
                    mGuideDes.setText(mGuideContent[mGuideContentIndex - 1]);
                    mGuideView.setAnimation(getAnimationByIndex(mGuideContentIndex));
                    mGuideView.playAnimation();

                    // Going from step 2 to 3 turns the button into OK, telling the user the next
                    // press finishes.
                    if (mGuideContentIndex == 3) {
                        mPosBtn.setText(android.R.string.ok);
                    }
                }
            }
        });
        // Runs after super.show() so the window it adjusts already exists.
        UIUtils.setDialogFullScreen(AppGuideDialog.this, UIUtils.getRealNavigationBarHeight(getWindow()));
    }

    /**
     * For example, index 2 gives "page2_dark.json" in night mode and "page2.json" otherwise.
     */
    private String getAnimationByIndex(int index) {
        if (UIUtils.isNightMode(getContext())) {
            return "page" + index + "_dark.json";
        } else {
            return "page" + index + ".json";
        }
    }
}
