/*
 * Drives an annotation editing panel made of a root overlay view, holding a text field and a done
 * button, plus a placeholder view that is shown and hidden along with it. show() loads the stored
 * annotation into the field, fades the root in with Folme and focuses the field once the fade
 * completes. hide() fades it out, and the hide listener then sets both views GONE. Results go out
 * through EditListener: the done button, and a tap on the root while showing, pass the field's
 * current text to onCompete. Text past 1000 characters is cut back and reported with onOverLength.
 * mIsShow records the last show or hide call, and the root's tap handler branches on it.
 */
package com.miui.notes.ui.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.common.tool.BlurHelper;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.richeditor.theme.Theme;

import miuix.animation.Folme;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;

public class AnnotationEditController {
    private View mRootView;
    private View mPlaceHolder;
    private ClearableEditText mEditText = null;
    private TextView mDone = null;
    /**
     * Text copied into the field on the next show(); it stays non-null because setAnnotation maps
     * null to "".
     */
    private String mAnnotation = "";
    private EditListener mEditListener = null;
    /**
     * Focus is requested only after the fade-in finishes, not when show() is called.
     */
    private TransitionListener mShowListener = new TransitionListener() {
        @Override
        public void onComplete(Object o, UpdateInfo updateInfo) {
            super.onComplete(o, updateInfo);
            mEditText.requestFocus();
        }
    };
    /**
     * Both views are hidden only after the fade-out completes, so the panel stays on screen while
     * it fades.
     */
    private TransitionListener mHideListener = new TransitionListener() {
        @Override
        public void onComplete(Object o, UpdateInfo updateInfo) {
            mRootView.setVisibility(View.GONE);
            mPlaceHolder.setVisibility(View.GONE);
        }
    };
    /**
     * Set by show() and cleared by hide() and hideWithSoftInput() at call time, not when the
     * animation ends.
     */
    private boolean mIsShow = false;
    private TextWatcher mTextWatcher = new TextWatcher() {
        final int  maxLength = 1000;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();

            // Example: pasting text that brings the field to 1005 characters notifies the
            // listener, keeps the first 1000 and moves the caret to the end.
            if (length > maxLength) {
                if (mEditListener != null) {
                    mEditListener.onOverLength();
                }
                // The watcher is detached around setText so the replacement does not re-enter
                // afterTextChanged; it is attached again afterwards.
                mEditText.removeTextChangedListener(this);
                mEditText.setText(s.subSequence(0, maxLength));
                mEditText.setSelection(mEditText.getText().toString().length());
                mEditText.addTextChangedListener(this);
            }
        }
    };

    /**
     * The root must contain an edit_content ClearableEditText and a done TextView. The placeholder
     * is assigned after the click listener is set, but the listener reads it only when clicked.
     */
    public AnnotationEditController(View root, View placeHolder) {
        this.mRootView = root;
        this.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While showing, a root tap reports the current text and fades out. Otherwise both
                // views are hidden at once without animation.
                if (isShowing()) {
                    if (mEditListener != null) {
                        mEditListener.onCompete(getAnnotation());
                    }
                    hide();
                } else {
                    mRootView.setVisibility(View.GONE);
                    mPlaceHolder.setVisibility(View.GONE);
                }
            }
        });

        this.mPlaceHolder = placeHolder;

        mEditText = (ClearableEditText) this.mRootView.findViewById(R.id.edit_content);

        mEditText.addTextChangedListener(mTextWatcher);

        int cursorColor = mRootView.getResources().getColor(R.color.v8_text_appearance_list_section_text_color, null);
        CompatUtils.invokeCursorColor(mEditText, cursorColor, cursorColor);

        mDone = (TextView) this.mRootView.findViewById(R.id.done);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The done button only reports the text; it does not hide the panel.
                if (mEditListener != null) {
                    mEditListener.onCompete(getAnnotation());
                }
            }
        });
    }

    /**
     * Sets the bottom margin of annotate_group. It becomes 0 when not in full-window gesture mode
     * and either pad mode or multi-window is active, and bottomMargin otherwise. A null activity
     * leaves the margin unchanged.
     */
    public void updatePanelMarginBottom(Activity activity, int bottomMargin){
        if(activity == null) return;
        View balloon = mRootView.findViewById(R.id.annotate_group);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) balloon.getLayoutParams();
        if(!UIUtils.isInFullWindowGestureMode(activity) && (RomUtils.isPadMode() || UIUtils.isInMultiWindowMode(activity))){
            params.bottomMargin = 0;
        } else {
            params.bottomMargin = bottomMargin;
        }
        balloon.setLayoutParams(params);
    }

    /**
     * Stored only; the field picks it up on the next show().
     */
    public void setAnnotation(String annotation) {
        if (annotation == null) {
            mAnnotation = "";
        } else {
            mAnnotation = annotation;
        }
    }

    public void updateStyle(Theme theme) {
        Theme.EditorStyle editorStyle = theme.getEditorStyle(mRootView.getContext());
        BlurHelper.setBlurBackground(mRootView.findViewById(R.id.annotate_group), null, editorStyle.mBlurMixColor, editorStyle.mBlurMixColor2);
        int textColor = mRootView.getContext().getColor(editorStyle.mTextColor);
        // hint uses the text color at 40% alpha
        int fakeHintColor = (textColor & 0xffffff) | 0x66000000;
        mEditText.setTextColor(textColor);
        mEditText.setHintTextColor(fakeHintColor);
        Drawable bg = mRootView.getContext().getDrawable(R.drawable.edit_layout_bg);
        bg.setTint(mRootView.getContext().getColor(editorStyle.mEditInputBgColor));
        mEditText.setBackground(bg);
        Drawable drawable = mRootView.getContext().getDrawable(R.drawable.edit_text_clear_btn_light);
        // The dark status bar check is tested first, so it wins over theme id 0. Any other theme
        // keeps the light clear icon.
        if (theme.getStatusBarStyle(mRootView.getContext()) == Theme.STATUS_BAR_STYLE_DARK) {
            drawable = mRootView.getContext().getDrawable(R.drawable.edit_text_clear_btn_dark);
        } else if (theme.getId() == 0) {
            drawable = mRootView.getContext().getDrawable(R.drawable.edit_text_clear_btn);
        }
        // setCompoundDrawablesRelative uses the drawable's existing bounds, so they are set to its
        // intrinsic size here.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mEditText.setCompoundDrawablesRelative(null, null, drawable, null);
        mDone.setEnabled(true);

        // Themes 0 and 8 use a fixed done color; every other theme reuses the text color.
        if (theme.getId() == 0 || theme.getId() == 8) {
            mDone.setTextColor(mRootView.getContext().getColor(R.color.todo_edit_done_a_color));
        } else {
            mDone.setTextColor(textColor);
        }

    }

    public void show() {
        if (mRootView == null) {
            return;
        }

        // setText runs the length watcher, so an over-long stored annotation is truncated here and
        // onOverLength fires.
        mEditText.setText(mAnnotation);
        mEditText.setSelection(mEditText.getText().toString().length());

        mIsShow = true;

        mRootView.setVisibility(View.VISIBLE);
        mRootView.setAlpha(0);
        // INVISIBLE rather than GONE keeps the placeholder's space in the layout while the panel
        // is up.
        mPlaceHolder.setVisibility(View.INVISIBLE);
        // Cancelling the running fade and swapping listeners stops a pending hide listener from
        // setting the views GONE after this show.
        Folme.useAt(mRootView).state().cancel();
        Folme.useAt(mRootView).state().removeListener(mHideListener).removeListener(mShowListener).addListener(mShowListener)
                .to(ViewProperty.ALPHA, 1.0f);

        Utils.showSoftInput(mEditText);
        mEditText.setCursorVisible(true);
    }

    public void hide() {
        if (mRootView == null) {
            return;
        }

        Utils.hideSoftInput(mEditText);

        mIsShow = false;

        mEditText.clearFocus();
        // After this, focusing the field no longer opens the keyboard by itself; show() opens it
        // explicitly through Utils.showSoftInput.
        mEditText.setShowSoftInputOnFocus(false);

        Folme.useAt(mRootView).state().cancel();
        Folme.useAt(mRootView).state().removeListener(mShowListener).removeListener(mHideListener).addListener(mHideListener)
                .to(ViewProperty.ALPHA, 0.0f);
    }

    /**
     * Sets both views GONE immediately instead of waiting for the fade. The fade is still started,
     * and its hide listener repeats the GONE calls on completion. Unlike hide(), it does not close
     * the soft input.
     */
    public void hideWithSoftInput() {
        if (mRootView == null || mPlaceHolder == null) {
            return;
        }

        mIsShow = false;
        mEditText.clearFocus();

        Folme.useAt(mRootView).state().cancel();
        Folme.useAt(mRootView).state().removeListener(mShowListener).removeListener(mHideListener).addListener(mHideListener)
                .to(ViewProperty.ALPHA, 0.0f);

        mRootView.setVisibility(View.GONE);
        mPlaceHolder.setVisibility(View.GONE);
    }

    /**
     * Simulates a root tap: reports the text and fades out if showing, and otherwise just hides
     * both views.
     */
    public void cancel() {
        mRootView.performClick();
    }

    public void setEditListener(EditListener editListener) {
        this.mEditListener = editListener;
    }

    /**
     * Returns the field's live text, not mAnnotation; "" only when there is no root view.
     */
    public String getAnnotation() {
        if (mRootView == null) {
            return "";
        }
        return mEditText.getText().toString();
    }

    public boolean isShowing() {
        return mIsShow;
    }

    public interface EditListener {
        void onCompete(String annotation);
        void onOverLength();
    }
}
