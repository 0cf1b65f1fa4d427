/*
 * Stands in for a bitmap without pixel storage: each constructor ignores its arguments, the size
 * reads as 0 by 0, getBitmap returns null, and recycle leaves isRecycled false.
 */
package com.dordabex.dummyCanvas;

import android.graphics.Bitmap;

import com.dordabex.GDII.IInkBitmap;

import java.io.InputStream;

public class InkBitmapDummy implements IInkBitmap {
	
	public InkBitmapDummy(int width, int height ) {
	}
	
	public InkBitmapDummy(InputStream inputStream ) {
	}
	
	public InkBitmapDummy(IInkBitmap src ) {
	}
	
	public InkBitmapDummy(Bitmap src ) {
	}
	
	/**
	 * Ignores the crop rectangle as well as src.
	 */
	public InkBitmapDummy(InkBitmapDummy src, int x, int y, int width, int height ) {
	}
	
	@Override
	public Bitmap getBitmap() {
		return null;
	}

	@Override
	public int getWidth() {
		return 0;
	}

	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public void recycle() {
	}

	@Override
	public boolean isRecycled() {
		return false;
	}

}
