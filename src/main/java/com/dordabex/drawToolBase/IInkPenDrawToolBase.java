/*
 * Base for texture-based pens. It holds the normal, predicted and current paints, the current
 * texture and its cached size, and the per-point size, angle and alpha calculations. Subclasses
 * call enableFilterBitmap to choose between a colour-masked texture and a plain fill. They swap
 * textures through setFileBitmap, and their drawing code reads getFilterBitmap and the texture
 * dimensions. Textures are loaded from classpath resources.
 */
package com.dordabex.drawToolBase;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.GDII.IInkPaint;
import com.dordabex.GDII.IInkPenDrawTool;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.AsaDrawEngine;
import com.dordabex.paintview.widget.DrawManager;

import java.io.IOException;
import java.io.InputStream;

public abstract class IInkPenDrawToolBase extends IInkPenDrawTool{
	private String TAG = "IInkPenDrawToolBase";

	/////////////画像能取的最大幂值/////////////
	protected final int MAX_PEN_SIZE_POW = 2;

    /////////////画像的最大值与笔的选中尺寸的比例/////////////
	protected final float MAX_PEN_SIZE_FACTOR = 1.5f;  
    
    /////////////普通画笔对象/////////////
    protected IInkPaint mPressurePaint;
    /////////////预测点的笔画对象/////////////
    protected IInkPaint mPredictedPaint;
    /////////////当前所用画笔/////////////
    protected IInkPaint mCurrentPaint;
	/////////////是否允许跑笔画像制作/////////////
    private boolean enableFilterBitmap = false;

    /////////////跑笔用的画像宽/////////////
	private float filterBitmapWidth = 0;
    /////////////跑笔用的画像高/////////////
	private float filterBitmapHeight = 0;

	/**
	 * The last non-null texture passed to setFileBitmap; its width and height are cached with it.
	 */
	private IInkBitmap filterBitmap;
	
    /**
     * Pen draw class
     * @param drawInputType 绘制画笔类型
     * @param uniformPenColor 画笔颜色
     * @param uniformPenBaseSize 画笔尺寸
     * @param uniformFinalPenSizeDiff 画笔笔锋大小
     * @param uniformDrawRatio 绘制比率
     * @param uniformIs4Redraw 是否正在笔迹绘制重建中
     */
    protected IInkPenDrawToolBase(int drawInputType, int uniformPenColor, 
    		float uniformPenBaseSize,
    		float uniformFinalPenSizeDiff,
    		float uniformDrawRatio, 
    		boolean uniformIs4Redraw){
    	super(drawInputType, uniformPenColor, uniformPenBaseSize, uniformFinalPenSizeDiff, uniformDrawRatio, uniformIs4Redraw);

        mPressurePaint = DrawManager.getDrawFactory().createPaint();
    	mPressurePaint.setAlpha(this.getPenAlpha());
    	mPressurePaint.setDither(true);
    	mPressurePaint.setAntiAlias(true);
    	mPressurePaint.setStyle(IInkPaint.Style.FILL);
    	
    	// Outside this case the predicted paint is the same object as the pressure paint, which is
    	// why later code compares the two references before styling the predicted paint red.
    	if (AsaDrawEngine.SHOW_PREDICTED_POINT_SUPPORT && uniformIs4Redraw == false) {
    	    mPredictedPaint = DrawManager.getDrawFactory().createPaint();
    	    mPredictedPaint.setAlpha(this.getPenAlpha());
    	    mPredictedPaint.setDither(true);
            mPredictedPaint.setAntiAlias(true);
    	} else {
    	    mPredictedPaint = mPressurePaint;
    	}
	}

    /**
     * Types 1, 5 and 7 scale with pressure, for example (4 + 6×0.5) × 1 = 7. Type 3 also scales
     * with tilt: above π/4 the size is multiplied by 1 + 2·sin(2(tilt - π/4)), which is ×3 at tilt
     * π/2. Any other type uses the full size, ignoring pressure. Every result is at least
     * uniformMinPenSize.
     */
    private float calFinalPenSize(float pressure, float uniformDrawRatio, float tilt) {
		float drawPenSize;

		switch (internalPenType) {
			case 1:
			case 7:
			case 5: {
				drawPenSize = (uniformPenBaseSize + uniformFinalPenSizeDiff * pressure) * uniformDrawRatio;
				break;
			}
			case 3: {
                float tiltOffset = 0;
                if (tilt >= (Math.PI/4)){
                    tiltOffset = 2 * (float)(tilt - (Math.PI/4));
                } 
                double angleAddon = Math.sin(tiltOffset);
                drawPenSize = (float) ((uniformPenBaseSize + uniformFinalPenSizeDiff * pressure) * (1 + 2 * angleAddon) * uniformDrawRatio);
                return Math.max(uniformMinPenSize, drawPenSize);
            }
			default: {
				drawPenSize = (uniformPenBaseSize + uniformFinalPenSizeDiff) * uniformDrawRatio;
				break;
			}
		}

		return Math.max(uniformMinPenSize, drawPenSize);
    }

	@Override
	public float calFinalPenSize(float pressure, float tilt) {
		float f;
		// The draw ratio is applied only when redrawing; live drawing uses 1.0.
		if (uniformIs4Redraw) {
			f = uniformDrawRatio;
		} else {
			f = 1.0f;
		}
        return calFinalPenSize(pressure, f, tilt);
	}

	@Override
	public RectF calFinalTextureSize(float pressure, float uniformDrawRatio) {
		RectF result = new RectF();
		float drawPenSize;
		// Tilt 0 means type 3 gets no tilt enlargement here.
		drawPenSize = calFinalPenSize(pressure, 0);
        
        if (filterBitmap == null){
            result.bottom = drawPenSize;
            result.right = drawPenSize;
        } else {
		    // Scales the texture so its height matches the pen size, then doubles it; for example,
		    // size 8 with a 32×64 texture gives 8×16.
		    double textureRatio = (drawPenSize / filterBitmapHeight);
            result.right = filterBitmapWidth * (float) textureRatio * 2;
		
            result.bottom = filterBitmapHeight * (float) textureRatio * 2;
		
        }
		return result;
	}

    /**
     * Returns the distance to the stroke's down point (or to its first draw point if there is
     * none), scaled by 100π and truncated; an empty path gives 0. For example dx = 1, dy = 0 gives
     * 314.
     */
    private long getRandomValue(float x ,float y) {
        if(currentSerPath.getDrawPoints().size() == 0)
        	return 0;
        PointF downPoint = currentSerPath.downPoint;
        if(downPoint == null){
        	downPoint = new PointF();
            downPoint.x = currentSerPath.getDrawPoints().get(0).x;
            downPoint.y = currentSerPath.getDrawPoints().get(0).y;
        }

        float dx = downPoint.x - x;
        float dy = downPoint.y - y;
        double distance = Math.sqrt((Math.PI * dx * 100) * (Math.PI * dx * 100) + (Math.PI * dy * 100) * (Math.PI * dy * 100));
        return (long) distance;
    }
    
    /**
     * Reduces a value to 1–313: (int)x % 313, with 0 or a negative result replaced by 313. For
     * example 314 gives 1 and 626 gives 313.
     */
    private long countFloat(float x) {
        int a = (int) x % 313;
        return (long) ((a > 0 ? a : 313) * 1.0f );
    }

    public long calRandomFactor(float x ,float y) {
    	return countFloat(getRandomValue(x , y));
    }

    /**
     * 计算绘制点的参数
     */
	@Override
    public DrawParam calDrawPointParams(float x, float y, float pressure, float tilt) {
		DrawParam r = new DrawParam();
		r.x = x;
		r.y = y;
		r.size = calFinalPenSize(pressure, tilt);
		// Only types 7 and 3 get an angle.
		if(this.internalPenType == 7 || this.internalPenType == 3 )
		    r.angle = (int)(getDegrees(x, y) % 360);
        r.alpha = getCalAlpha(pressure);
		return r;
    }

    private long getDegrees(float x ,float y){
    	long randomFactor = getRandomValue(x , y);
    	// For example, a distance of 400 gives 40.
    	long degrees = randomFactor % 360;
        return degrees;
    } 

    /**
     * Switch between drawing with the filter bitmap texture and plain fill
     * 
     * @param enableFilterBitmap
     *            whether to draw with the filter bitmap
     */
    protected void enableFilterBitmap(boolean enableFilterBitmap) {
        this.enableFilterBitmap = enableFilterBitmap;
    	// Without textures, shapes are filled and stroked in the pen colour, and the predicted
    	// paint is red. With textures, the SRC_IN filter paints the colour only where the texture
    	// has alpha, and bitmap filtering smooths the scaled stamps.
    	if(!enableFilterBitmap){
        	mPressurePaint.setStyle(IInkPaint.Style.FILL_AND_STROKE);
        	mPressurePaint.setColor(uniformPenColor);
        	if (mPredictedPaint != mPressurePaint) {
        	    mPredictedPaint.setStyle(IInkPaint.Style.FILL_AND_STROKE);
        	    mPredictedPaint.setColor(Color.RED);
        	}
        } else {
        	PorterDuffColorFilter filter = new PorterDuffColorFilter(uniformPenColor, PorterDuff.Mode.SRC_IN);
            mPressurePaint.setColorFilter(filter);
    		mPressurePaint.setFilterBitmap(true);
    		if (mPredictedPaint != mPressurePaint) {
    		    PorterDuffColorFilter filter2 = new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                mPredictedPaint.setColorFilter(filter2);
                mPredictedPaint.setFilterBitmap(true);
    		}
        }
    }

    /**
     * 获取是否需要加载图片
     * @return 是否需要加载图片
     */
    protected boolean getEnableFilterBitmap() {
        return this.enableFilterBitmap;
    }

	
    /**
     * 刷新图片
     * @param bitmap 刷新图片
     */
    protected void setFileBitmap(IInkBitmap bitmap){
    	// Null is rejected, so the previous texture and its cached size remain in use.
    	if(bitmap == null){
			if(LogUtil.canLogE()){
				LogUtil.e(TAG, "bitmap == null");
				Thread.dumpStack();
			}
    		return;
    	}
    	this.filterBitmap = bitmap;
        this.filterBitmapWidth = filterBitmap.getWidth();
        this.filterBitmapHeight = filterBitmap.getHeight();
        
    }
	
    /**
     * 获取画像
     * @return 画像
     */
    protected IInkBitmap getFilterBitmap() {
    	return this.filterBitmap;
    }

    /**
     * 获取画像宽
     * @return  画像宽
     */
    @Override
    public int getFilterBitmapWidth() {
    	if(!enableFilterBitmap){
    		// With textures disabled, the pen size truncated to an int stands in for both
    		// dimensions.
    		return (int)(this.uniformPenBaseSize + this.uniformFinalPenSizeDiff);
    	} else {
    		return (int) filterBitmapWidth;
    	}
    }

    public void setFilterBitmapWidth(float filterBitmapWidth){
        this.filterBitmapWidth=filterBitmapWidth;
    }
	
    /**
     * 获取画像高
     * @return  画像的高
     */
    @Override
    public int getFilterBitmapHeight() {
    	if(!enableFilterBitmap){
    		return (int)(this.uniformPenBaseSize + this.uniformFinalPenSizeDiff);
    	} else {
    		return (int) filterBitmapHeight;
    	}
    }

    public void setFilterBitmapHeight(float filterBitmapHeight){
        this.filterBitmapHeight=filterBitmapHeight;
    }

    /**
     * 根据图片路径获取画像Bitmap对象
     * @param filterBitmapPath 画像路径
     * @return 画像对象
     */
    protected IInkBitmap initFilterBitmap(String filterBitmapPath){
    	// A failed load is retried once before null is returned to the caller.
    	IInkBitmap r =  initFilterBitmapInner(filterBitmapPath);
    	if(r == null){
    		// 第一次加载失败时再尝试一次
    		r =  initFilterBitmapInner(filterBitmapPath);
    	}
    	return r;
    }
	
    /**
     * 根据图片路径获取画像Bitmap对象（内部使用方法）
     * @param filterBitmapPath 画像路径
     * @return 画像对象
     */
    private IInkBitmap initFilterBitmapInner(String filterBitmapPath){

    	IInkBitmap bitmap = null;
        String penRes = filterBitmapPath;
        if (penRes != null && !penRes.equals("")) {
            // The path is resolved through the class's loader; a leading "/" makes it absolute
            // from the classpath root.
            InputStream is = this.getClass().getResourceAsStream(penRes);
            
            if(is == null){
                if(LogUtil.canLogE()){
                    LogUtil.e(TAG, "penRes = " + penRes);
                    LogUtil.e(TAG, "is == null, can not get file asset for pen bitmap res");
                }
                return null;
            }
            
            try {
                // A decode failure leaves bitmap null; the stream is closed in either case.
                bitmap = DrawManager.getDrawFactory().createBitmap(is);
            } catch (IllegalArgumentException e) {
                // Not a decodable image: handled as a failed load below.
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    if(LogUtil.canLogE()){
                        LogUtil.e(TAG, "can not close pen bitmap res stream");
                    }
                }
            }
            if (bitmap == null) {
                if(LogUtil.canLogE()){
                    LogUtil.e(TAG, "mBitmap == null, can not get file asset for pen bitmap res");
                }
                return null;
            }
        }
        return bitmap;
    }
    
    @Override
    public void setPenAlpha(int alpha) {
        super.setPenAlpha(alpha);
        // -1 leaves the paints' alpha unchanged.
        if(alpha != -1){
        	mPressurePaint.setAlpha(alpha);
            if (mPredictedPaint != mPressurePaint) {
                mPredictedPaint.setAlpha(alpha);
            }
        }
    }

    /**
     * No-op hook; subclasses override it to pick a texture from a degree value.
     */
    protected void setFileBitmap(int degree) {}
    
}
