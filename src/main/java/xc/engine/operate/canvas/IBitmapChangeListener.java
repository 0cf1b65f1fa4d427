/*
 * Supplies a current bitmap and bitmap list; CanvasOperator stores one and clears it on shutdown.
 */
package xc.engine.operate.canvas;

import android.graphics.Bitmap;

import java.util.List;

import xc.richtext.data.bean.BitmapBean;

public interface IBitmapChangeListener {
  Bitmap getBitmap();
  List<BitmapBean> getBitmapList();
}
