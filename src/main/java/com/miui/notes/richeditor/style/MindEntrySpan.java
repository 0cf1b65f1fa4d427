/*
 * Draws a drawable as an inline entry icon in the editor and sizes the text line around it.
 * getSize records where the icon sits in mBoundsInParent so that isTouchIn can hit-test taps
 * against it.
 */
package com.miui.notes.richeditor.style;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.style.EditorHintEntrySpan;

public class MindEntrySpan extends EditorHintEntrySpan {

    public MindEntrySpan(IEditorContext editorContext, Drawable drawable, int mindNoteId, int start, int end) {
        super(editorContext, drawable, mindNoteId, start, end);
    }

    @Override
    public boolean isTouchIn(int x, int y) {
        // All four edges count as inside. The result is cached in mIsTouchIn for getIsTouchIn.
        mIsTouchIn = y >= mBoundsInParent.top && y <= mBoundsInParent.bottom && x <= mBoundsInParent.right && x >= mBoundsInParent.left;
        return mIsTouchIn;
    }

    /**
     * Returns the result of the last isTouchIn call without testing again.
     */
    public boolean getIsTouchIn() {
        return mIsTouchIn;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect bounds = getDrawable().getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            int fontHeight = fontMetricsInt.bottom - fontMetricsInt.top;
            int drHeight = bounds.height();
            // Example: drawable height 40 and font height 32 give top = 20 + 8 = 28, so ascent and
            // top are -28 and descent and bottom are 12.
            int top = drHeight / 2 + fontHeight / 4;
            fm.ascent = fm.top = -top;
            fm.descent = fm.bottom = fm.top + drHeight;

            // offsetTo below moves the rectangle to y 0 but keeps this height.
            mBoundsInParent.bottom = mBoundsInParent.top + drHeight;

            if (editorContextWeakReference.get() != null) {
                // The x position is the span's left plus the view's left padding. This step is
                // skipped once the weakly held editor context is gone.
                int scroll = mSpanLeft + editorContextWeakReference.get().getView().getPaddingLeft();
                mBoundsInParent.offsetTo(scroll, 0);
            }
        }

        return bounds.right;
    }

    @Override
    public CharSequence getContentDescription() {
        return NoteApp.getInstance().getString(R.string.note_mindnote_entrance_icon_text_newversion);
    }
}
