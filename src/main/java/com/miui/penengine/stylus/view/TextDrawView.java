/*
 * Draws each unselected text object as a TextView placed at that object's location rect.
 * setObjectList stores the list and calls scaleText, which walks the list and reuses existing
 * children in order. It creates a new TextView when more are needed and removes leftover children
 * at the end. Every item is cast to DataObjectText, and selected items are skipped. onLayout reads
 * each child's tag rect, which setChild sets for every child.
 */
package com.miui.penengine.stylus.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telsario.penEngine.sdk.draw.DataObject;
import com.telsario.penEngine.sdk.draw.DataObjectText;
import com.telsario.penEngine.sdk.draw.SpannedData;
import com.miui.penengine.R;
import com.miui.penengine.stylus.MiuiPenEngineManager;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class TextDrawView extends FrameLayout {

    /**
     * Kept to create new TextViews in scaleText.
     */
    private Context context;

    private List<DataObject> objectList = new ArrayList<>();

    public TextDrawView(Context context) {
        super(context);
        this.context = context;
    }

    public TextDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TextDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Uses the rect's right and bottom directly as the child's edges, ignoring measured size. A
     * child with no tag would fail the cast here.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            RectF rectF = (RectF) child.getTag();
            int x = (int) rectF.left;
            int y = (int) rectF.top;
            int width = (int) rectF.right;
            int height = (int) rectF.bottom;
            child.layout(x, y, width, height);
        }
    }

    private void addDrawTextView(TextView textView) {
        addView(textView);
    }

    /**
     * Holds the given list itself. Passing null makes scaleText return early, so the existing
     * children remain.
     */
    public void setObjectList(List<DataObject> objectList) {
        this.objectList = objectList;
        scaleText();
        invalidate();
    }

    private void scaleText() {
        if (objectList == null) {
            return;
        }
        // cacheViewIndex counts only unselected objects, so child i shows the i-th unselected
        // object.
        int cacheViewSize = getChildCount();
        int cacheViewIndex = 0;
        for (DataObject dataObject : objectList) {
            DataObjectText objectText = (DataObjectText) dataObject;
            if (objectText.isSelected()) {
                continue;
            }
            if (cacheViewIndex < cacheViewSize) {
                TextView view = (TextView) getChildAt(cacheViewIndex);
                setChild(view, objectText);
            } else {
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.START);
                if (MiuiPenEngineManager.getInstance() != null && MiuiPenEngineManager.getInstance().getOpenBlackGroundEnable()) {
                    textView.setTextColor(SkinCompatResources.getColor(context, R.color.miui_penengine_title_edit_text));
                } else {
                    textView.setTextColor(Color.BLACK);
                }
                // Initial size is 20 saved units over the ratio; setChild then replaces it with
                // the span-based size.
                float textSize = 20f / objectText.getText().getRatioScreenToSave();
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                setChild(textView, objectText);
                addDrawTextView(textView);
            }
            cacheViewIndex++;
        }
        // removeViewAt shifts the later children down, so the index stays put until the count
        // drops to it.
        while (cacheViewIndex < getChildCount()) {
            removeViewAt(cacheViewIndex);
        }
    }

    /**
     * Layout params are replaced only when the size changes, which avoids needless relayouts.
     * Rotation is the object's rotate value negated.
     */
    private void setChild(TextView textView, DataObjectText textObject) {
        int width = (int) textObject.getLocation().width();
        int height = (int) textObject.getLocation().height();
        if (width != textView.getWidth() || height != textView.getHeight()) {
            LayoutParams childParams = new LayoutParams(width, height);
            textView.setLayoutParams(childParams);
        }

        if (Float.compare(-textObject.getRotate(), textView.getRotation()) != 0) {
            textView.setRotation(-textObject.getRotate());
        }
        textView.setTag(textObject.getLocation());
        SpannedData spannedData = textObject.getText();
        Spanned spanned = spannedData.getSpanned();
        // Span size divided by the ratio, e.g. a span of 30 with ratio 0.5 gives 60 px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getSpannedSize(spanned) / spannedData.getRatioScreenToSave());
        textView.setText(spanned.toString());
    }

    /**
     * Falls back to 20 when there is no size span; returns the raw stored size without scaling.
     */
    private float getSpannedSize(Spanned spanned) {
        AbsoluteSizeSpan[] absolutes = spanned.getSpans(0, spanned.length(), AbsoluteSizeSpan.class);
        if (absolutes == null || absolutes.length == 0 || absolutes[0] == null) {
            return 20f;
        }
        return absolutes[0].getSize();
    }
}
