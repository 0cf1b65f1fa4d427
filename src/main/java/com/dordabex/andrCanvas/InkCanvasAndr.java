/*
 * Wraps an Android Canvas so the engine's IInkCanvas calls can draw on it. Before each call it
 * turns IInkPaint and IInkTextPaint into platform paints by casting to InkPaint and InkTextPaint,
 * and turns IInkBitmap into its Bitmap. Transforms, clips and save/restore calls pass straight
 * through, so callers must pair save or saveLayer with restore or restoreToCount just as on a
 * plain Canvas. The single mCanvas field can be swapped with setCanvas, pointed at a new bitmap
 * with setBitmap, or dropped by recycle. Apart from recycle and setBitmap, methods use mCanvas
 * without a null check.
 */
package com.dordabex.andrCanvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkPaint;
import com.dordabex.GDII.IInkTextPaint;
import com.dordabex.InkPaint;
import com.dordabex.InkTextPaint;
import com.dordabex.paintview.utils.GloabalConfig;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.widget.DrawManager;

public class InkCanvasAndr implements IInkCanvas {
  /**
   * Target of every call; set by the constructors and setCanvas, and set to null by recycle.
   */
  private Canvas mCanvas;

  /**
   * Creates a canvas with no bitmap behind it, so drawing reaches no pixels until setBitmap
   * attaches one.
   */
  public InkCanvasAndr() {
    mCanvas = new Canvas();
  }

  public InkCanvasAndr(Canvas canvas) {
    mCanvas = canvas;
  }

  /**
   * b must not be null, and its Bitmap must be mutable, because Android's Canvas(Bitmap)
   * constructor rejects immutable bitmaps.
   */
  public InkCanvasAndr(IInkBitmap b) {
    mCanvas = new Canvas(b.getBitmap());
  }

  @Override
  public Canvas getCanvas() {
    return mCanvas;
  }

  /**
   * Has no effect here; the drawable area comes from the attached bitmap or from the canvas passed
   * in.
   */
  @Override
  public void setSize(int width, int height) {
  }

  public void setCanvas(Canvas canvas) {
    mCanvas = canvas;
  }

  @Override
  public void drawOval(RectF oval, IInkPaint paint) {
    // A null IInkPaint is passed to Android as a null Paint. A non-null paint must be an InkPaint,
    // or the cast throws ClassCastException.
    Paint pt = null;
    if (paint != null) {
      pt = ((InkPaint) paint).getPaint();
    }
    mCanvas.drawOval(oval, pt);
  }

  @Override
  public void drawLine(float startX, float startY, float stopX, float stopY, IInkPaint paint) {
    Paint p = null;
    if (paint != null) {
      p = ((InkPaint) paint).getPaint();
    }
    mCanvas.drawLine(startX, startY, stopX, stopY, p);
  }

  @Override
  public void drawPath(Path path, IInkPaint paint) {
    // Unlike its siblings, this method dereferences paint with no null check, so callers must pass
    // a non-null InkPaint.
    Paint ptt = ((InkPaint) paint).getPaint();
    mCanvas.drawPath(path, ptt);
  }

  @Override
  public void rotate(float degrees, float px, float py) {
    mCanvas.rotate(degrees, px, py);
  }

  @Override
  public void rotate(float degrees) {
    mCanvas.rotate(degrees);
  }

  @Override
  public void clipPath(Path path) {
    mCanvas.clipPath(path);
  }

  @Override
  public void clipOutPath(Path path) {
    mCanvas.clipOutPath(path);
  }

  @Override
  public void scale(float sx, float sy) {
    mCanvas.scale(sx, sy);
  }

  @Override
  public void scale(float sx, float sy, float px, float py) {
    mCanvas.scale(sx, sy, px, py);
  }

  @Override
  public void clipRect(RectF rect) {
    mCanvas.clipRect(rect);
  }

  @Override
  public void clipRect(float left, float top, float right, float bottom) {
    mCanvas.clipRect(left, top, right, bottom);
  }

  @Override
  public void drawBitmap(IInkBitmap bitmap, float left, float top, IInkPaint paint) {
    // Paint and bitmap may each be null. A null Paint makes Android draw the bitmap with default
    // settings.
    Paint p = null;
    if (paint != null) {
      p = ((InkPaint) paint).getPaint();
    }
    Bitmap b = null;
    if (bitmap != null) {
      b = bitmap.getBitmap();
    }
    mCanvas.drawBitmap(b, left, top, p != null ? p : null);
  }

  @Override
  public void drawBitmap(IInkBitmap bitmap, Rect src, RectF dst, IInkPaint paint) {
    Paint p = null;
    if (paint != null) {
      p = ((InkPaint) paint).getPaint();
    }
    Bitmap b = null;
    if (bitmap != null) {
      b = bitmap.getBitmap();
    }
    mCanvas.drawBitmap(b, src, dst, p != null ? p : null);
  }

  @Override
  public void drawBitmap(IInkBitmap bitmap, Matrix mx, IInkPaint paint) {
    Paint p = null;
    if (paint != null) {
      p = ((InkPaint) paint).getPaint();
    }
    Bitmap b = null;
    if (bitmap != null) {
      b = bitmap.getBitmap();
    }
    mCanvas.drawBitmap(b, mx, p != null ? p : null);
  }

  @Override
  public void drawRoundBitmap(IInkBitmap bitmap, float rx, float ry, Rect src, RectF dst) {
    // Clips the bitmap to a rounded rectangle: it draws the rounded rect as a mask in an offscreen
    // layer, composites the bitmap over it with SRC_IN, merges the layer back, then strokes a
    // border on top.
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setDither(true);
    paint.setStrokeWidth(1);

    // The layer is bounded by dst, so SRC_IN only sees the mask. Without the layer, the bitmap
    // would be kept wherever the canvas's existing content is opaque.
    int layerId = mCanvas.saveLayer(dst, null, Canvas.ALL_SAVE_FLAG);
    mCanvas.drawRoundRect(dst, rx, ry, paint);
    Paint bitmapPaint = new Paint();
    bitmapPaint.setAntiAlias(true);
    bitmapPaint.setDither(true);
    // SRC_IN keeps bitmap pixels only where the mask has alpha, which trims the corners outside
    // the radius.
    bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    Bitmap b = null;
    if (bitmap != null) {
      b = bitmap.getBitmap();
    }
    mCanvas.drawBitmap(b, src, dst, bitmapPaint);
    mCanvas.restoreToCount(layerId);

    // Border width and colour come from the pen colour settings. Any exception while fetching them
    // or drawing is logged, and the clipped bitmap stays drawn without a border.
    try {
      int strokeWidth = DrawManager.getDrawFactory().getPenColorInterface().getBitmapRoundPix();
      int roundColor = DrawManager.getDrawFactory().getPenColorInterface().getBitmapRoundColor();
      Paint borderPaint = new Paint();
      borderPaint.setAntiAlias(true);
      borderPaint.setDither(true);
      borderPaint.setStrokeWidth(strokeWidth);
      borderPaint.setColor(roundColor);
      // A stroke is centred on the shape's edge, so half the border width lies outside dst.
      borderPaint.setStyle(Paint.Style.STROKE);
      mCanvas.drawRoundRect(dst, rx, ry, borderPaint);
    } catch (Exception e) {
      if (LogUtil.canLogE()) {
        LogUtil.e("InkCanvasAndr", "drawRoundBitmap " + e.getMessage());
      }
    }
  }

  @Override
  public void translate(float dx, float dy) {
    mCanvas.translate(dx, dy);
  }

  @Override
  public int save() {
    return mCanvas.save();
  }

  @Override
  public int saveLayer(RectF bounds, IInkPaint paint, int saveFlags) {
    Paint p = null;
    if (paint != null) {
      p = ((InkPaint) paint).getPaint();
    }
    return mCanvas.saveLayer(bounds, p, saveFlags);
  }

  @Override
  public void restore() {
    mCanvas.restore();
  }

  @Override
  public void restoreToCount(int saveCount) {
    mCanvas.restoreToCount(saveCount);
  }

  /**
   * setBitmap is only called on software canvases, because Android does not allow it on
   * hardware-accelerated ones. Afterwards this wrapper needs setCanvas before it can be used
   * again.
   */
  @Override
  public void recycle() {
    if (mCanvas != null) {
      if (!mCanvas.isHardwareAccelerated()) {
        mCanvas.setBitmap(null);
      }
    }
    mCanvas = null;
  }

  @Override
  public void setMatrix(Matrix matrix) {
    mCanvas.setMatrix(matrix);
  }

  @Override
  public void setBitmap(IInkBitmap bitmap) {
    // Does nothing after recycle or on a hardware-accelerated canvas. A null bitmap detaches the
    // current one.
    if (mCanvas != null) {
      if (!mCanvas.isHardwareAccelerated()) {
        mCanvas.setBitmap(bitmap != null ? bitmap.getBitmap() : null);
      }
    }
  }

  @Override
  public void drawColor(int color) {
    mCanvas.drawColor(color);
  }

  @Override
  public void drawColor(int color, PorterDuff.Mode mode) {
    mCanvas.drawColor(color, mode);
  }

  @Override
  public void drawRect(RectF rect, IInkPaint paint) {
    // With a null paint, the drawRect and drawCircle methods draw nothing, whereas drawOval,
    // drawLine and drawText pass the null on to Android.
    Paint pt = null;
    if (paint != null) {
      pt = ((InkPaint) paint).getPaint();
    }
    if (pt != null) {
      mCanvas.drawRect(rect, pt);
    }
  }

  @Override
  public void drawRect(Rect rect, IInkPaint paint) {
    Paint pt = null;
    if (paint != null) {
      pt = ((InkPaint) paint).getPaint();
    }
    if (pt != null) {
      mCanvas.drawRect(rect, pt);
    }
  }

  @Override
  public void drawRect(float left, float top, float right, float bottom, IInkPaint paint) {
    Paint pt = null;
    if (paint != null) {
      pt = ((InkPaint) paint).getPaint();
    }
    if (pt != null) {
      mCanvas.drawRect(left, top, right, bottom, pt);
    }
  }

  @Override
  public void drawRect(int left, int top, int right, int bottom, IInkPaint paint) {
    Paint pt = null;
    if (paint != null) {
      pt = ((InkPaint) paint).getPaint();
    }
    if (pt != null) {
      mCanvas.drawRect(left, top, right, bottom, pt);
    }
  }

  @Override
  public void drawCircle(float cx, float cy, float radius, IInkPaint paint) {
    Paint pt = null;
    if (paint != null) {
      pt = ((InkPaint) paint).getPaint();
    }
    if (pt != null) {
      mCanvas.drawCircle(cx, cy, radius, pt);
    }
  }

  @Override
  public void drawText(String text, float x, float y, IInkPaint paint) {
    Paint p = null;
    if (paint != null) {
      p = ((InkPaint) paint).getPaint();
    }
    mCanvas.drawText(text, x, y, p);
  }

  @Override
  public void drawTextByLayout(Spanned text, RectF rectF, IInkTextPaint inkPaint) {
    // Draws wrapped, styled text inside rectF. Text that overflows the rect's height is clipped
    // away.
    android.text.TextPaint textPaint = null;
    if (inkPaint != null) {
      textPaint = ((InkTextPaint) inkPaint).getPaint();
    }
    // Works on a copy, so turning on antialiasing does not change the caller's InkTextPaint.
    android.text.TextPaint tp = textPaint != null ? new android.text.TextPaint(textPaint) : new android.text.TextPaint();
    tp.setAntiAlias(true);
    mCanvas.save();
    // The clip is applied before the translate so it uses rectF's canvas coordinates. For rect
    // (10,20,110,70), the layout draws at its origin, which maps to (10,20) and is clipped to the
    // same rect. Swapping the two steps would shift the clip by (10,20).
    mCanvas.clipRect(rectF);
    mCanvas.translate(rectF.left, rectF.top);
    if (text != null) {
      // Wrap width is the rect width truncated to an int, so 99.7 wraps at 99 px. Line spacing
      // adds 0 and multiplies by 1.
      StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(),
              tp, (int) rectF.width());
      builder.setLineSpacing(0, 1.0f).setUseLineSpacingFromFallbacks(true);
      StaticLayout staticLayout = builder.build();
      staticLayout.draw(mCanvas);
    }
    // Runs even when text is null, undoing the clip and translate made above.
    mCanvas.restore();
  }

  /**
   * Renders text into a new bitmap sized to rectF (each side truncated), using a default TextPaint
   * with no padding, and returns it to the caller. A width or height that truncates to 0 makes
   * Bitmap.createBitmap throw IllegalArgumentException.
   */
  private Bitmap drawTextBitmap(Spanned text, RectF rectF) {
    Bitmap bitmap = Bitmap.createBitmap((int) rectF.width(), (int) rectF.height(), GloabalConfig.CONFIG);
    Canvas canvas = new Canvas(bitmap);
    canvas.save();
    android.text.TextPaint tp = new android.text.TextPaint();
    tp.setAntiAlias(true);
    StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), tp, (int) rectF.width());
    builder.setIncludePad(false).setUseLineSpacingFromFallbacks(true);
    StaticLayout staticLayout = builder.build();

    staticLayout.draw(canvas);
    canvas.restore();
    return bitmap;
  }
}
