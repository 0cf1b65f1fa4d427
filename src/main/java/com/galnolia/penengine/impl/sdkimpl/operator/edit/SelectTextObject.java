/*
 * Forwards text editing on a selected object to native calls and converts text between caller
 * units and engine units with engineScale; startEdit and endEdit pass only the handle.
 */
package com.galnolia.penengine.impl.sdkimpl.operator.edit;

import android.graphics.RectF;

import com.galnolia.penengine.impl.natives.operate.edit.SelectTextObjectNativeImpl;
import com.galnolia.penengine.sdk.data.SimpleTextData;
import com.galnolia.penengine.sdk.local.o;
import com.galnolia.penengine.sdk.operate.edit.ISelectTextObject;

public class SelectTextObject extends SelectObject implements ISelectTextObject {
    @Override
    public void endEdit() {
        SelectTextObjectNativeImpl.endEdit(pSelectObject);
    }

    @Override
    public SimpleTextData getText() {
        // Adjusts the native result in place; at engineScale 2, a native size of 72 comes back as
        // 36.
        SimpleTextData simpleTextData = SelectTextObjectNativeImpl.getTextData(pSelectObject);
        RectF rectF = o.a(this.engineScale, simpleTextData.contentRectF);
        simpleTextData.contentRectF.set(rectF);
        simpleTextData.setTextSize(simpleTextData.getTextSize() / engineScale);

        return simpleTextData;
    }

    @Override
    public void modifyText(SimpleTextData textData) {
        // Alters the caller's object in place, so afterwards textData holds engine-unit values; at
        // engineScale 2, a size of 36 is sent as 72.
        RectF rectF = o.b(this.engineScale, textData.contentRectF);
        textData.contentRectF.set(rectF);
        textData.setTextSize(textData.getTextSize() * engineScale);
        SelectTextObjectNativeImpl.modifyTextData(pSelectObject, textData);
    }

    @Override
    public void startEdit() {
        SelectTextObjectNativeImpl.startEdit(pSelectObject);
    }
}
