/*
 * Implements every IInkCanvas call as a no-op, so drawing code can run without touching pixels.
 * Draws, clips and transforms are discarded, and nothing is kept between calls. The few methods
 * that return results give fixed values: 0 for save and saveLayer, and null for getCanvas.
 */
package com.dordabex.dummyCanvas;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Spanned;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkPaint;
import com.dordabex.GDII.IInkTextPaint;

public class InkCanvasDummy implements IInkCanvas {

	public InkCanvasDummy() {
	}
	
	/**
	 * The bitmap is not kept, and later setBitmap calls are discarded too.
	 */
	public InkCanvasDummy(IInkBitmap inableBitmap) {
	}

	@Override
	public void drawPath(Path path, IInkPaint paint) {
	}

	@Override
	public void drawOval(RectF rect, IInkPaint paint) {
	}

	/**
	 * Transform calls keep no matrix, so there is nothing for save and restore to bring back.
	 */
	@Override
	public void translate(float dx, float dy) {
	}

	@Override
	public void clipPath(Path ink) {
	}

	@Override
	public void drawBitmap(IInkBitmap inkBitmap, float left, float top, IInkPaint paint) {
	}

	@Override
	public void drawCircle(float cx, float cy, float radius, IInkPaint paint) {
	}

	@Override
	public void drawRect(float left, float top, float right, float bottom, IInkPaint paint) {
	}

	@Override
	public void drawRoundBitmap(IInkBitmap inkBitmap, float src_left,
			float src_top, Rect src, RectF dst) {
	}

	@Override
	public void clipRect(float left, float top, float right, float bottom) {
	}

	@Override
	public void clipOutPath(Path inkPath) {
	}

	@Override
	public void drawLine(float startX, float startY, float stopX, float stopY,
			IInkPaint paint) {
	}

	@Override
	public void drawTextByLayout(Spanned text, RectF rect, IInkTextPaint paint) {
	}

	@Override
	public void drawBitmap(IInkBitmap inkBitmap, Rect src, RectF dst, IInkPaint paint) {
	}

	/**
	 * Returns 0 on every call rather than a growing depth, so a caller that saves twice gets the
	 * same count both times.
	 */
	@Override
	public int save() {
		return 0;
	}

	@Override
	public void restore() {
	}

	@Override
	public void drawText(String text, float x, float y, IInkPaint paint) {
	}

	@Override
	public void drawColor(int color) {
	}

	@Override
	public void drawColor(int color, PorterDuff.Mode src_in) {
	}

	@Override
	public void setBitmap(IInkBitmap bitmap) {
	}

	/**
	 * Ignores saveCount, including the 0 handed out by save and saveLayer.
	 */
	@Override
	public void restoreToCount(int saveCount) {
	}

	@Override
	public void clipRect(RectF mClipRect) {
	}

	@Override
	public void drawRect(Rect rect, IInkPaint paint) {
	}

	@Override
	public void drawRect(RectF rect, IInkPaint paint) {
	}

	@Override
	public void scale(float sx, float sy) {
	}

	@Override
	public void scale(float sx, float sy, float px, float py) {
	}

	@Override
	public void rotate(float degrees) {
	}

	@Override
	public void rotate(float degrees, float px, float py) {
	}

	@Override
	public void drawRect(int left, int top, int right, int bottom, IInkPaint paint) {
	}

	@Override
	public void drawBitmap(IInkBitmap inkBitmap, Matrix matrix, IInkPaint paint) {
	}

	@Override
	public void recycle() {
	}

	@Override
	public void setMatrix(Matrix matrix) {
	}

	/**
	 * Returns 0 like save; the bounds, paint and flags are discarded and no layer is created.
	 */
	@Override
	public int saveLayer(RectF bounds, IInkPaint paint, int saveFlags) {
		return 0;
	}

	/**
	 * Width and height are discarded.
	 */
	@Override
	public void setSize(int width, int height) {
	}

	/**
	 * Returns null, so callers that need the Android Canvas get none from this class.
	 */
	@Override
	public Canvas getCanvas() {
		return null;
	}

}
