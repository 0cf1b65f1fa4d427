/*
 * Editor mind-map entry drawable for pads, which draws the base class icon from the pad entrance
 * drawable resource.
 */
package com.miui.pad.richeditor;

import android.content.Context;
import android.graphics.Bitmap;

import com.miui.notes.R;
import com.miui.richeditor.MindDrawable;

public class PadMindDrawable extends MindDrawable {

    public PadMindDrawable(Context context, int width, int widthMode) {
        super(context, width, widthMode);
    }

    @Override
    protected Bitmap createMindIcon(int color) {
        // Always uses the pad mind entrance icon
        return super.createMindIcon(R.drawable.ic_note_mind_entrance);
    }

}
