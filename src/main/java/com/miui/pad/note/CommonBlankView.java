/*
 * A custom LinearLayout that inflates the blank layout into itself and shows a title and an image
 * for an empty list. Callers toggle it through onDataEmpty, and the content description tracks the
 * title text so accessibility reads the current message.
 */
package com.miui.pad.note;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.notes.R;

public class CommonBlankView extends LinearLayout {
    private TextView mTvTitle;
    private ImageView mImage;

    public CommonBlankView(Context context) {
        super(context);
        initView(context);
    }

    public CommonBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Passing attach=true makes the inflated children belong to this view, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.common_blank_layout, this, true);
        mTvTitle = findViewById(miuix.media.R.id.content);
        mImage = findViewById(miuix.media.R.id.image);
        // The content description copies the title so accessibility services read the same text.
        setContentDescription(mTvTitle.getText());
    }

    /**
     * The whole view and its title are shown or hidden together; the image keeps its own
     * visibility.
     */
    public void onDataEmpty(boolean empty) {
        if (empty) {
            setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
        }
    }


    public void updateImage(int resId) {
        mImage.setImageResource(resId);
    }

    public void updateTitle(int id) {
        mTvTitle.setText(id);
        // The content description is updated again after each title change so it keeps matching
        // the title.
        setContentDescription(mTvTitle.getText());
    }

    public void setImageVisible(boolean show) {
        if (show) {
            mImage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the image's space, so the title does not shift.
            mImage.setVisibility(View.INVISIBLE);
        }
    }
}
