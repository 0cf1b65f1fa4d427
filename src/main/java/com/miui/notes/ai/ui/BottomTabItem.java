/*
 * Builds a tab cell in code: after inflation it appends an icon and a centered label taken from
 * XML attributes, then applies its enabled look. Only the two-argument constructor reads the
 * attributes; the others leave icon and text empty.
 */
package com.miui.notes.ai.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.common.tool.DisplayUtils;
import com.miui.notes.R;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

public class BottomTabItem extends LinearLayout {
    private Drawable imageDrawable;
    private String text;
    private ImageView icon;
    private TextView label;

    public BottomTabItem(Context context) {
        super(context);
    }

    public BottomTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by position, so indexes 0 and 1 follow the order of attributes
        // declared in the BottomTabItem styleable; recycle returns the array for reuse.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomTabItem);
        imageDrawable = typedArray.getDrawable(0);
        text = typedArray.getString(1);
        typedArray.recycle();
    }

    public BottomTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BottomTabItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Icon and label are added after any children declared in XML.
        icon = new ImageView(getContext());
        icon.setImageDrawable(imageDrawable);

        LayoutParams lp = new LayoutParams((int) this.getResources().getDimension(R.dimen.ai_dialog_bottom_tab_icon_size),
                (int) getResources().getDimension(R.dimen.ai_dialog_bottom_tab_icon_size));
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(icon, lp);

        label = new TextView(getContext());
        label.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL_FAST);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setText(text);
        label.setTextSize(DisplayUtils.getXmlDef(getContext(), R.dimen.ai_dialog_bottom_label_size));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(label, lp);

        setEnabled(true);
    }

    /**
     * Clears touch effects the animation library attached earlier before adding press feedback
     * (alpha 0.6 on down, 1.0 on up), so repeated calls do not stack. The view's own enabled flag
     * is never updated: disabling works only through the dimmed alpha and a touch listener that
     * returns true, which consumes each event so clicks never fire. Enabled items return false and
     * pass touches on.
     */
    @Override
    public void setEnabled(final boolean enabled) {
        Folme.clean(this);
        if (enabled) {
            Folme.useAt(this).touch().setScale(1.0F, ITouchStyle.TouchType.DOWN).setScale(1.0F, ITouchStyle.TouchType.UP)
                    .setAlpha(0.6F, ITouchStyle.TouchType.DOWN).setAlpha(1.0F, ITouchStyle.TouchType.UP).handleTouchOf(this);
        }
        this.setAlpha(enabled ? 1 : 0.6F);
        // consume touches while disabled
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !enabled;
            }
        });
    }
}
