/*
 * Image span for a contact entry. It keeps the name and phone from the parsed ContactElement, uses
 * the editor's text font metrics as its line metrics, and forwards clicks with the touch point to
 * the editor context.
 */
package com.miui.richeditor.style;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.schema.HtmlParser;

public class ContactSpan extends BaseImageSpan {
   private final String mContactName;
    private final String mPhoneNumber;

    public ContactSpan(IEditorContext context, Bitmap bmp, HtmlParser.ContactElement element) {
        super(context, bmp, element);
        this.mContactName = element.getName();
        this.mPhoneNumber = element.getPhone();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width comes from the base class. fm is overwritten only when it is non-null and the
        // editor is alive, so the line takes the editor paint's metrics instead of whatever the
        // base class set.
        int size = super.getSize(paint, text, start, end, fm);
        IEditorContext iEditorContext = this.mIEditorContextWeakReference == null ? null : (IEditorContext)this.mIEditorContextWeakReference.get();
        if (fm != null && iEditorContext != null) {
            Paint.FontMetricsInt fontMetricsInt = iEditorContext.getView().getPaint().getFontMetricsInt();
            fm.top = fontMetricsInt.top;
            fm.ascent = fontMetricsInt.ascent;
            fm.bottom = fontMetricsInt.bottom;
            fm.descent = fontMetricsInt.descent;
        }

        return size;
    }

    @Override
    public void onClick(int touchPointX, int touchPointY) {
        // If the editor context has been cleared, the click is ignored.
        IEditorContext iEditorContext = this.mIEditorContextWeakReference == null ? null : (IEditorContext)this.mIEditorContextWeakReference.get();
        if (iEditorContext != null) {
            iEditorContext.onContactClick(this, new int[]{touchPointX, touchPointY});
        }
    }

    public String getContactName() {
        return this.mContactName;
    }

    public String getPhoneNumber() {
        return this.mPhoneNumber;
    }
}
