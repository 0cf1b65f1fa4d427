/*
 * Holds an ink bitmap alongside the pen event handling from PenEventHolder and reports the fixed
 * label "BitmapRect". A null bitmap is still stored, after an error is logged when error logging
 * is enabled.
 */
package com.dordabex.paintview.shape;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.paintview.interfaces.PayloadListener;
import com.dordabex.paintview.utils.LogUtil;

public class BitmapRectShape extends PenEventHolder {
    private IInkBitmap bitmap;

    public BitmapRectShape(PayloadListener listener, IInkBitmap bitmap) {
        super(listener);
        if (bitmap == null && LogUtil.canLogE()) {
            LogUtil.e("BitmapRect", "bitmap.size:" + 0);
        }
        this.bitmap = bitmap;
    }

    @Override
    public String toString() {
        return "BitmapRect";
    }
}
