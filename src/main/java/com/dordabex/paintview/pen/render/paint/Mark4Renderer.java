/*
 * Bitmap mark renderer that differs only in the asset path it reports for loading the shared mark
 * bitmap.
 */
package com.dordabex.paintview.pen.render.paint;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dordabex.paintview.painttools.PenProp;

public class Mark4Renderer extends BitmapRenderer {
    public Mark4Renderer(Canvas canvas, Paint paint, PenProp prop, float scale) {
        super(canvas, paint, prop, scale);
    }

    @Override
    public String getAssetPath(){
        return "/assets/brush_mark_4.png";
    }
}
