/*
 * Shows an empty-state placeholder of one image and one title, inflated from a layout into this
 * LinearLayout. Callers toggle it with onDataEmpty and swap the image, title text and title
 * padding. The title text is copied into this view's content description at creation and on each
 * title change, so accessibility reads the current title.
 */
package com.miui.pad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.notes.R;

public class CommonBlankView extends LinearLayout {
    private ImageView mImage;
    private TextView mTvTitle;

    public CommonBlankView(Context context) {
        super(context);
        initView(context);
    }

    public CommonBlankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's children children of this view. The two
     * lookups that follow depend on that and on the layout holding views with these ids; otherwise
     * the fields stay null and every later call throws.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_blank_layout, this, true);
        this.mTvTitle = findViewById(miuix.media.R.id.content);
        this.mImage = findViewById(miuix.media.R.id.image);
        setContentDescription(this.mTvTitle.getText());
    }

    /**
     * The whole view and its title are hidden together with GONE, so the placeholder takes no
     * space when there is data. The image's own visibility is left as setImageVisible set it.
     */
    public void onDataEmpty(boolean isEmpty) {
        if (isEmpty) {
            setVisibility(VISIBLE);
            this.mTvTitle.setVisibility(VISIBLE);
            return;
        }
        setVisibility(GONE);
        this.mTvTitle.setVisibility(GONE);
    }

    public void updateImage(int resId) {
        this.mImage.setImageResource(resId);
    }

    public void updateTitle(int resId) {
        this.mTvTitle.setText(resId);
        setContentDescription(this.mTvTitle.getText());
    }

    public void updatePadding(int sidePadding) {
        this.mTvTitle.setPadding(sidePadding, 0, sidePadding, 0);
    }

    /**
     * INVISIBLE rather than GONE keeps the image's space, so hiding it does not shift the title.
     */
    public void setImageVisible(boolean visible) {
        if (visible) {
            this.mImage.setVisibility(View.VISIBLE);
        } else {
            this.mImage.setVisibility(View.INVISIBLE);
        }
    }
}
