/*
 * Bullet span for the PC editor. After the base constructor it sets scale 1 and end margin 10,
 * whether or not a parsed BulletElement is given, and it draws the bullet at a fixed size.
 */
package com.miui.pc.richeditor.style;

import android.content.Context;

import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.style.EditorBulletSpan;

public class PcEditorBulletSpan extends EditorBulletSpan {
    public PcEditorBulletSpan(IEditorContext editorContext) {
        this(editorContext.getContext(), editorContext);
    }

    public PcEditorBulletSpan(Context context, IEditorContext editorContext) {
        super(editorContext);
        mSpScale = 1f;
        mMarginEnd = 10;
    }

    public PcEditorBulletSpan(IEditorContext editorContext, HtmlParser.BulletElement bulletElement) {
        this(editorContext.getContext(), editorContext, bulletElement);
    }

    public PcEditorBulletSpan(Context context, IEditorContext editorContext, HtmlParser.BulletElement bulletElement) {
        super(editorContext, bulletElement);
        mSpScale = 1f;
        mMarginEnd = 10;
    }

    @Override
    protected int getImageSize(int lineTop) {
        return (int) (24f * mSpScale);
    }
}
