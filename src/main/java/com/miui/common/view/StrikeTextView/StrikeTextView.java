/*
 * A text view that first draws its text normally and then draws strikes over it, one for each
 * active StrikeItem in strikeItems. For each item, the target width is totalWidth times progress.
 * That width is spread over the item's line rectangles in order. Each line before the one where
 * the running width reaches the target is drawn with a width argument of -1, and that last line
 * gets what is left over.
 */
package com.miui.common.view.StrikeTextView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import strike.StrikeItem;

import java.util.ArrayList;
import java.util.Iterator;

public class StrikeTextView extends AppCompatTextView {
    /**
     * Holds StrikeItem objects as a raw list. It is null after construction, and while it is null
     * or empty onDraw draws only the text.
     */
    public ArrayList strikeItems;

    public StrikeTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, android.R.attr.textViewStyle);
        this.strikeItems = null;
    }

    @Override // androidx.appcompat.widget.AppCompatTextView, android.view.View
    public final void onDraw(Canvas canvas) {
        // A null canvas returns before super.onDraw, so not even the text is drawn.
        if (canvas == null) {
            return;
        }
        super.onDraw(canvas);
        ArrayList items = this.strikeItems;
        if (items == null || items.size() == 0) {
            return;
        }
        Iterator it = this.strikeItems.iterator();
        while (it.hasNext()) {
            StrikeItem strikeItem = (StrikeItem) it.next();
            // Skips items that are inactive, fully transparent (alpha 0) or have no line
            // rectangles.
            if (strikeItem.active && strikeItem.alpha != 0.0f && strikeItem.lineRects != null) {
                // Each item's drawing sits between save and restore, so canvas changes made by
                // drawStrike do not carry over to the next item.
                canvas.save();
                // For example, totalWidth 300 and progress 0.5 give a target of 150.
                float targetWidth = strikeItem.totalWidth * strikeItem.progress;
                ArrayList lineRects = strikeItem.lineRects;
                // 找到累计宽度达到目标宽度的那一行
                int lastIndex = -1;
                if (lineRects != null) {
                    float accumulated = 0.0f;
                    int index = 0;
                    while (true) {
                        if (index >= strikeItem.lineRects.size()) {
                            break;
                        }
                        accumulated += ((Rect) strikeItem.lineRects.get(index)).width();
                        if (accumulated >= targetWidth) {
                            lastIndex = index;
                            break;
                        }
                        index++;
                    }
                }
                if (lastIndex >= 0) {
                    // 之前各行画满，最后一行只画剩余宽度
                    float drawnWidth = 0.0f;
                    // drawnWidth adds up what drawStrike returns for each full line.
                    for (int line = 0; line < lastIndex; line++) {
                        drawnWidth += strikeItem.drawStrike(canvas, line, -1.0f);
                    }
                    strikeItem.drawStrike(canvas, lastIndex, targetWidth - drawnWidth);
                }
                canvas.restore();
            }
        }
    }
}
