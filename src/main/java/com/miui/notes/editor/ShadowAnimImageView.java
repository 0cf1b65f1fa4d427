/*
 * Clips the image view's content to the shape of its own background drawable. The image is drawn
 * into an offscreen layer, then a rectangle painted with a bitmap of the background under DST_IN
 * keeps only the image pixels where that bitmap has alpha. The background itself is still drawn by
 * the view before onDraw.
 */
package com.miui.notes.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;

public class ShadowAnimImageView extends androidx.appcompat.widget.AppCompatImageView {
  /**
   * Size the mask shader was last built for; both start at 0.
   */
  private int mViewWidth, mViewHeight;
  private Paint mShaderPaint = new Paint();

  public ShadowAnimImageView(Context context) {
    super(context);
    this.initBg();
  }

  public ShadowAnimImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.initBg();
  }

  public ShadowAnimImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.initBg();
  }

  private void initBg() {
    // DST_IN keeps existing layer pixels scaled by the painted source's alpha, so the background
    // bitmap acts as a mask.
    mShaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    mShaderPaint.setAntiAlias(true);
    setBackgroundResource(R.drawable.shadow_anim_image_view_bg);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The mask bitmap is rebuilt only when the view's size changes, not on every frame.
    if (mViewWidth != getWidth() || mViewHeight != getHeight()) {
      mViewWidth = getWidth();
      mViewHeight = getHeight();
      Bitmap mask = UIUtils.drawableToBitmap(getBackground(), mViewWidth, mViewHeight);
      Shader shader = new BitmapShader(mask, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
      mShaderPaint.setShader(shader);
    }
    // The separate layer confines DST_IN to the image, so pixels already on the canvas, such as
    // the background, are not masked away.
    int saveId = canvas.saveLayer(0, 0, mViewWidth, mViewHeight, null);
    super.onDraw(canvas);
    canvas.drawRect(0, 0, mViewWidth, mViewHeight, mShaderPaint);
    canvas.restoreToCount(saveId);
  }
}
