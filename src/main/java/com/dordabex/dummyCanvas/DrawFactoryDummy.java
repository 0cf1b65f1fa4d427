/*
 * Hands out placeholder drawing objects: bitmaps and canvases from this package that hold no
 * pixels and draw nothing, a pen tool from IInkPenDrawToolDummy, and real InkPaint and
 * InkTextPaint instances. The pen color interface and the UI runner are only stored by their
 * setters and handed back by their getters, so each getter returns null until its setter has run.
 */
package com.dordabex.dummyCanvas;

import android.graphics.Bitmap;

import com.dordabex.GDII.IDrawFactory;
import com.dordabex.GDII.IInkBitmap;
import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkPaint;
import com.dordabex.GDII.IInkPenDrawTool;
import com.dordabex.GDII.IInkTextPaint;
import com.dordabex.GDII.IUIRunner;
import com.dordabex.InkPaint;
import com.dordabex.InkTextPaint;
import com.dordabex.paintview.interfaces.PenColorInterface;

import java.io.InputStream;

public class DrawFactoryDummy implements IDrawFactory {

	private PenColorInterface penColorInterface;
	private IUIRunner iuiRunner;

	@Override
	public void setPenColorInterface(PenColorInterface penColorInterface) {
		this.penColorInterface = penColorInterface;
	}
	
	@Override
	public PenColorInterface getPenColorInterface() {
		return this.penColorInterface;
	}



	/**
	 * The requested size is not kept; the returned bitmap reports 0 for both width and height.
	 */
	@Override
	public IInkBitmap createBitmap(int w, int h) {
		InkBitmapDummy bitmap = new InkBitmapDummy(w, h);
		return bitmap;
	}

	@Override
	public IInkBitmap createBitmap(InputStream is) {
		InkBitmapDummy bitmap = new InkBitmapDummy(is);
		return bitmap;
	}

	@Override
	public IInkBitmap createBitmap(IInkBitmap src) {
		InkBitmapDummy bitmap = new InkBitmapDummy(src);
		return bitmap;
	}

	@Override
	public IInkBitmap createBitmap(Bitmap src) {
		InkBitmapDummy bitmap = new InkBitmapDummy(src);
		return bitmap;
	}

	/**
	 * src must be an InkBitmapDummy, otherwise the cast throws ClassCastException before any
	 * bitmap is made.
	 */
	@Override
	public IInkBitmap createBitmap(IInkBitmap src, int x, int y, int width, int height) {
		InkBitmapDummy bitmap = new InkBitmapDummy((InkBitmapDummy)src, x, y, width, height);
		return bitmap;
	}

	@Override
	public IInkCanvas createCanvas() {
		InkCanvasDummy canvasDummy = new InkCanvasDummy();
		return canvasDummy;
	}

	@Override
	public IInkCanvas createCanvas(IInkBitmap bitmap) {
		InkCanvasDummy canvasDummy = new InkCanvasDummy(bitmap);
		return canvasDummy;
	}

	@Override
	public void setUIRunner(IUIRunner iuiRunner) {
		this.iuiRunner = iuiRunner;
	}

	/**
	 * Unlike bitmaps and canvases, paints come from the shared InkPaint and InkTextPaint classes
	 * rather than from a dummy.
	 */
	@Override
	public IInkPaint createPaint() {
		InkPaint paint = new InkPaint();
		return paint;
	}

	@Override
	public IInkTextPaint createTextPaint() {
		InkTextPaint textpaint = new InkTextPaint();
		return textpaint;
	}

	@Override
	public IInkPenDrawTool createPenDrawTool(int penType, int penShape,
			int color, float width, float widthOnSurface, float alpha,
			boolean isHighdPenColor) {
		// The arguments are forwarded to createInstance in the same order, and penShape is dropped
		// there.
		IInkPenDrawTool penDrawTool = IInkPenDrawToolDummy.createInstance(penType, penShape, color, width, widthOnSurface, alpha, isHighdPenColor);
		return penDrawTool;
	}

	/**
	 * Fixed at false for this factory; it does not depend on the stored UI runner.
	 */
	@Override
	public boolean getDrawInUIThreadOnly() {
		return false;
	}

	@Override
	public IUIRunner getUIRunner() {
		return iuiRunner;
	}

}
