/*
 * An action bar layout whose inflated children with the platform ids button1, title and button2
 * are bound in onFinishInflate. Clicks on button1 and button2 go to the callback's onLeftClick and
 * onRightClick. The text setters and getters only work after inflation has finished, because the
 * fields stay null until then.
 */
package com.miui.notes.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SnsActionBar extends LinearLayout {
    private SnsActionBarCallback mCallback;

    private Button mLeft;
    private TextView mTitle;
    private Button mRight;

    /**
     * One listener shared by both buttons, which sends each click on by view id. If no callback is
     * set, the click is dropped.
     */
    private View.OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case android.R.id.button1:
                    if (mCallback != null) {
                        mCallback.onLeftClick();
                    }
                    break;
                case android.R.id.button2:
                    if (mCallback != null) {
                        mCallback.onRightClick();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public SnsActionBar(Context context) {
        super(context);
    }

    public SnsActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnsActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Each lookup expects the child to exist with the given type. A missing button makes
        // setOnClickListener throw a NullPointerException.
        mLeft = (Button) findViewById(android.R.id.button1);
        mLeft.setOnClickListener(mOnClickListener);
        mTitle = (TextView) findViewById(android.R.id.title);
        mRight = (Button) findViewById(android.R.id.button2);
        mRight.setOnClickListener(mOnClickListener);
    }

    /**
     * Takes a string resource id, not plain text.
     */
    public void setLeftText(int resId) {
        mLeft.setText(resId);
    }

    public void setTitleText(int resId) {
        mTitle.setText(resId);
    }

    public void setRightText(int resId) {
        mRight.setText(resId);
    }

    public void setCallback(SnsActionBarCallback callback) {
        mCallback = callback;
    }

    /**
     * Gives callers the button itself, so they can change it beyond its text.
     */
    public Button getmLeft() {
        return mLeft;
    }

    public Button getmRight() {
        return mRight;
    }

    public interface SnsActionBarCallback {
        void onLeftClick();
        void onRightClick();
    }
}
