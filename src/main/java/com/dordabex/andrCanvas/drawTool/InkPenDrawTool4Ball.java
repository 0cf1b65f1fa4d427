/*
 * Textured ball-pen stamp tool for small sizes. createInstance builds this class only when base
 * size plus diff, divided by drawRatio unless redrawing, is under 5.5; otherwise it builds a
 * gradient ink tool. Textures live in static fields shared by all instances and are loaded under
 * one lock, and only when the object is exactly this class. Each stroke's init then picks a
 * texture and antialiasing setting from the stroke size.
 */
package com.dordabex.andrCanvas.drawTool;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.drawToolBase.IInkPenDrawToolBase;
import com.dordabex.paintview.view.SerPath;

public class InkPenDrawTool4Ball extends IInkPenDrawToolAndr {
  private static final String TAG = "InkPenDrawTool4BallViaPic";
  private static String mPenResPathSize[];
  private static boolean isLoadFilterBitmap = false;
  private static volatile IInkBitmap filterBitmap;
  private static IInkBitmap[] filterBitmapSize;
  private static IInkBitmap filterBitmapBigSize;
  private static final Object lock = new Object();
  private static float BALL_PEN_MIDIAN_PEN_SIZE_SETTING = 5.5f;
  private static float BALL_PEN_BIG_PEN_SIZE_SETTING = 15f;

  private static int SIZE_BITMAP_VARIERTY_COUNT = 8;
  private static int SIZE_BITMAP_VARIERTY_SIZE_START = 3;

  protected InkPenDrawTool4Ball(
          int internalType, int finalColor,
          float penBaseSize, float finalPenSizeDiff,
          float drawRatio, boolean is4Redraw) {
    super(internalType, finalColor, penBaseSize, finalPenSizeDiff, drawRatio, is4Redraw);
    // Only an object of exactly this class loads and sets textures here; a subclass gets no
    // texture from this block.
    if (InkPenDrawTool4Ball.class.equals(getClass())) {
      // Double-checked loading of the eight size textures. If any of them loads as null, the flag
      // stays false and the next construction reloads all eight.
      if (!isLoadFilterBitmap) {
        synchronized (lock) {
          if (!isLoadFilterBitmap) {
            setFilterBitmapRes();
            boolean hasLoaded = true;
            filterBitmapSize = new IInkBitmap[SIZE_BITMAP_VARIERTY_COUNT];
            for (int i = 0; i < SIZE_BITMAP_VARIERTY_COUNT; i++) {
              filterBitmapSize[i] = initFilterBitmap(mPenResPathSize[i]);
              if (filterBitmapSize[i] == null) {
                hasLoaded = false;
                break;
              }
            }
            if (hasLoaded) {
              isLoadFilterBitmap = true;
            }
          }
        }
      }
      // filterBitmapBigSize is assigned before the volatile filterBitmap. A thread that sees
      // filterBitmap non-null outside the lock therefore also sees the big-size texture.
      if (filterBitmap == null) {
        synchronized (lock) {
          if (filterBitmap == null) {
            filterBitmapBigSize = initFilterBitmap(getFilterBitmapResBigSize());
            filterBitmap = initFilterBitmap(getFilterBitmapRes());
          }
        }
      }
      setFileBitmap(filterBitmap);
    }
    mPressurePaint.setDither(false);
    mPressurePaint.setAntiAlias(true);
    enableFilterBitmap(true);
  }

  @Override
  public void init(SerPath penPath) {
    super.init(penPath);
    // This size is multiplied by the draw ratio. Base 2 + diff 1.5 with ratio 1 gives ceil(3.5) =
    // 4, which picks a small-size texture with antialiasing. Sizes 6 to 14 use filterBitmap, and
    // 15 or more use the big texture, both without antialiasing.
    int sizeF = (int) Math.ceil((uniformPenBaseSize + uniformFinalPenSizeDiff) * uniformDrawRatio);
    if (sizeF < BALL_PEN_MIDIAN_PEN_SIZE_SETTING) {
      chooseFilterBitmap(sizeF);
      mPressurePaint.setDither(false);
      mPressurePaint.setAntiAlias(true);
    } else if (sizeF < BALL_PEN_BIG_PEN_SIZE_SETTING) {
      setFileBitmap(filterBitmap);
      mPressurePaint.setDither(false);
      mPressurePaint.setAntiAlias(false);
    } else {
      setFileBitmap(filterBitmapBigSize);
      mPressurePaint.setDither(false);
      mPressurePaint.setAntiAlias(false);
    }
  }

  private void chooseFilterBitmap(int sizeF) {
    // Maps size to an index: 3→0, 4→1, 8→5. Sizes above 8 clamp to 5 and sizes below 3 to 0, so
    // the index stays within 0..5.
    int startIndex = sizeF - SIZE_BITMAP_VARIERTY_SIZE_START;
    if (sizeF > SIZE_BITMAP_VARIERTY_COUNT) {
      startIndex = SIZE_BITMAP_VARIERTY_COUNT - SIZE_BITMAP_VARIERTY_SIZE_START;
    } else if (sizeF < SIZE_BITMAP_VARIERTY_SIZE_START) {
      startIndex = 0;
    }
    setFileBitmap(filterBitmapSize[startIndex]);
  }

  public static IInkPenDrawToolBase createInstance(
          int internalType, int finalColor,
          float penBaseSize, float finalPenSizeDiff,
          float drawRatio, boolean is4Redraw) {
    // Example: base 4 + diff 3 = 7 with drawRatio 2 and no redraw gives 3.5, so the ball tool is
    // built. When redrawing, 7 is kept and the gradient tool is built.
    float finalPenSize = penBaseSize + finalPenSizeDiff;
    if (!is4Redraw) {
      finalPenSize /= drawRatio;
    }
    if (finalPenSize < BALL_PEN_MIDIAN_PEN_SIZE_SETTING) {
      return new InkPenDrawTool4Ball(internalType, finalColor, penBaseSize, finalPenSizeDiff, drawRatio, is4Redraw);
    }
    return new InkPenDrawTool4InkViaGradient(internalType, finalColor, penBaseSize, finalPenSizeDiff, drawRatio, is4Redraw);
  }

  /**
   * Writes the shared static path array, which chooseFilterBitmap indexes by size minus 3. The
   * constructor calls it under the lock.
   */
  public void setFilterBitmapRes() {
    mPenResPathSize = new String[SIZE_BITMAP_VARIERTY_COUNT];
    mPenResPathSize[0] = "/assets/penBall5/3A.png";
    mPenResPathSize[1] = "/assets/penBall5/4A.png";
    mPenResPathSize[2] = "/assets/penBall4/5A.png";
    mPenResPathSize[3] = "/assets/penBall4/6A.png";
    mPenResPathSize[4] = "/assets/penBall4/7A.png";
    mPenResPathSize[5] = "/assets/penBall4/8A.png";
    mPenResPathSize[6] = "/assets/penBall4/10A.png";
    mPenResPathSize[7] = "/assets/penBall4/10A.png";
  }

  public String getFilterBitmapRes() {
    return "/assets/brush_pen_big.png";
  }
  public String getFilterBitmapResBigSize() { return "/assets/brush_pen_big.png"; }
}
