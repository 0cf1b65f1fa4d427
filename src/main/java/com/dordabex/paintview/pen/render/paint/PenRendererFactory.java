/*
 * Maps a pen's internal type number to the renderer that will draw its points, and supplies the
 * static helper that decodes texture images from classpath resources for the texture-based
 * renderers. Each create call builds a new renderer over the given canvas, paint, pen properties
 * and scale. A null result from loadBitmap means the image could not be found or decoded.
 */
package com.dordabex.paintview.pen.render.paint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 画笔的类型 画笔的工厂
 */
public class PenRendererFactory {
	
	/**
	 * Loads an bitmap from assets.
	 * 
	 * @param assetPath
	 * @return Bitmap
	 */
	protected static Bitmap loadBitmap(String assetPath) {
		
        // Class.getResourceAsStream resolves the path on the classpath, and the leading slash in
        // the callers' paths makes it absolute. A null stream means no such resource; returning
        // null lets the caller mark its texture set as incomplete.
        InputStream is = PenRendererFactory.class.getResourceAsStream(assetPath);
        if(is == null){
        	if(LogUtil.canLogE()){
        		LogUtil.e("DrawToolFactory", "can not get file asset for pen bitmap res");
        	}
        	
        	return null;
        }
       
        Bitmap mBitmap;
        try {
        	mBitmap = BitmapFactory.decodeStream(is);
        } finally {
        	try {
        		is.close();
        	} catch (IOException e) {
        		// nothing more to do once the bitmap is decoded
        	}
        }
        // decodeStream returns null for data it cannot decode, which is reported the same way as a
        // missing resource.
        if(mBitmap == null){
        	if(LogUtil.canLogE()){
        		LogUtil.e("DrawToolFactory", "mBitmap == null, can not get file asset for pen bitmap res");
        	}
        	return null;
        }
       
        return mBitmap;
   }

	/**
	 * Types 4 and 8 share BitmapRenderer. Every other value, including unknown ones, falls to
	 * RadialRenderer, so the result is never null.
	 */
	public static BaseRenderer create(Canvas canvas, Paint ajdPaint, PenProp penProp, float scale) {

		int type = penProp.getInternalPenType();
		BaseRenderer renderer;

		switch (type) {
		case 7:
			renderer = new PencilRenderer(canvas, ajdPaint, penProp, scale);
			break;

		case 9:
			renderer = new Mark4Renderer(canvas, ajdPaint, penProp, scale);
			break;
			
		case 3:
			renderer = new TiltPencilRenderer(canvas, ajdPaint, penProp, scale);
			break;
			
		case 4:
		case 8:
			renderer = new BitmapRenderer(canvas, ajdPaint, penProp, scale);
			break;
			
		case 2:
			renderer = new GradientRenderer(canvas, ajdPaint, penProp, scale);
			break;
			
		case 10:
			renderer = new TiltGradientRenderer(canvas, ajdPaint, penProp, scale);
			break;
	
		default:
			renderer = new RadialRenderer(canvas, ajdPaint, penProp, scale);
			break;
		}

		return renderer;
	}

}
