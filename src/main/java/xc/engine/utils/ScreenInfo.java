/*
 * Reads the display metrics once in the constructor and derives final per-device constants from
 * them: the smaller dpi per tenth of a millimetre, millimetres per 10 pixels, the pixel size and
 * density, and diagonal pixels per millimetre. The conversion methods only read these values.
 */
package xc.engine.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ScreenInfo {
  /**
   * 当前设备属性信息
   * */
  public final float mDensity; // 较小dpi除以254得到的像素密度
  public final float mPhysicalSize; // 10个像素对应的物理尺寸 - 单位 mm
  public final int mWidthPixels;
  public final int mHeightPixels;
  public final float mDiagonalLength; // 对角线方向每毫米的像素数
  private final float mDisplayDensity; // 每 dp 的像素数
  /**
   * 刻度绘制相关属性
   * */
  public final float INCH_TO_MM = 25.4f;

  /**
   * 当前笔刷尺寸刻度缩放比例，需要控制默认大小，缩放比例用于动态调整刻度尺缩放值
   * */
  public final float DEFAULT_SCAL = 1.5f;

  public ScreenInfo(Context ctx) {
    final DisplayMetrics xdm = new DisplayMetrics();
    DisplayMetrics dm = xdm;
    dm.setTo(ctx.getResources().getDisplayMetrics());
    // Dividing by 254 gives pixels per tenth of a millimetre. Example: 254 dpi gives 1.0.
    mDensity = Math.min(xdm.xdpi, xdm.ydpi) / (INCH_TO_MM * 10);
    // 计算刻度尺的移动物理尺寸
    mPhysicalSize = (INCH_TO_MM / xdm.xdpi) * 10;
    mWidthPixels = dm.widthPixels; //  屏幕的宽度  像素点
    mHeightPixels = dm.heightPixels; //  屏幕的长度  像素点
    mDisplayDensity = dm.density;
    // 使用屏幕的横向与竖向像素点密度作为对角线计算
    float widthInches = mWidthPixels / xdm.xdpi;
    float heightInches = mHeightPixels / xdm.ydpi;
    double diagonalLengthInches = Math.sqrt(
        widthInches * widthInches + heightInches * heightInches); // 单位：英寸
    // 对角线像素数 / 对角线英寸数 / 25.4 = 每毫米像素数
    double mDiagonalLengthPixels = Math.sqrt(mWidthPixels * mWidthPixels + mHeightPixels * mHeightPixels);
    // The result is rounded HALF_UP to two decimals. Example: 15.748 becomes 15.75.
    mDiagonalLength = roundToDecimalPlaces(mDiagonalLengthPixels / diagonalLengthInches /
          INCH_TO_MM, 2);
  }

  /**
   * dp 转像素，结果不小于 minPx。Example: 1.5 dp at density 2.3 gives 3.45, at density 1 gives 3.0.
   */
  public float dpToPx(float dp, float minPx) {
    return Math.max(dp * mDisplayDensity, minPx);
  }

  public float toPhysicalSize(float pixels, float scal) {
    // pixels / mDensity gives a length in tenths of a millimetre, which is then multiplied by
    // scal. Example: 50 px at mDensity 1.0 and scal 1.5 gives 75.
    return (pixels / mDensity) * scal;
  }

  // 根据当前计算出的刻度尺屏幕物理对角线长度，计算实际展示的刻度间隔尺寸
  public float getScaleInterval(int unit) {
    // Example: unit 5 at 15.75 px per mm gives 78.75 px.
    return unit * mDiagonalLength;
  }

  public final float roundToDecimalPlaces(double num, int decimalPlaces) {
    return new BigDecimal(num).setScale(decimalPlaces, RoundingMode.HALF_UP).floatValue();
  }
}
