/*
 * OpenGL-backed IDrawFactory. Bitmap and canvas requests produce InkBitmapGL and InkCanvasGL
 * objects, pen tools come from InkPenDrawToolGL, and paints use the shared InkPaint and
 * InkTextPaint. It also stores the PenColorInterface and IUIRunner set on it. InkBitmapGL posts
 * its GL work to the runner of DrawManager's current factory, so when that factory is this one,
 * setUIRunner must be called before any GL bitmap is made, as GdiBuilder does right after
 * construction.
 */
package com.dordabex.glcanvas;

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
import com.dordabex.glcanvas.drawTool.InkPenDrawToolGL;
import com.dordabex.paintview.interfaces.PenColorInterface;

import java.io.InputStream;

public class DrawFactoryGL implements IDrawFactory {
    private PenColorInterface penColorInterface;
      

	@Override
	public void setPenColorInterface(PenColorInterface penColorInterface) {
        // Stored as given and returned unchanged by the getter; null until set.
        this.penColorInterface=penColorInterface;
	}

	@Override
	public PenColorInterface getPenColorInterface() {
		return penColorInterface;
	}
	@Override
	public IInkBitmap createBitmap(int w, int h) {
		return new InkBitmapGL(w, h);
	}

	@Override
	public IInkBitmap createBitmap(InputStream inputStream) {
		return new InkBitmapGL(inputStream);
	}

	@Override
	public IInkBitmap createBitmap(IInkBitmap source) {
		return new InkBitmapGL(source);
	}

	@Override
	public IInkBitmap createBitmap(Bitmap source) {
		return new InkBitmapGL(source);
	}

	@Override
	public IInkBitmap createBitmap(IInkBitmap source, int x, int y, int width,
			int height) {
		return new InkBitmapGL(source, x, y, width, height);
	}

	@Override
	public IInkCanvas createCanvas() {
		return new InkCanvasGL();
	}

	@Override
	public IInkCanvas createCanvas(IInkBitmap bmp) {
		return new InkCanvasGL(bmp);
	}

    public IInkCanvas createCanvas(int width, int height) {
        return new InkCanvasGL(width, height);
    }

	@Override
	public IInkPaint createPaint() {
		return new InkPaint();
	}

	@Override
	public IInkTextPaint createTextPaint() {
		return new InkTextPaint();
	}

	@Override
	public IInkPenDrawTool createPenDrawTool(int penType, int penMode,
			int brushSize, float x, float y, float width, boolean dynamicWidth) {
		// All seven arguments pass straight through to the GL pen tool's static factory.
		return InkPenDrawToolGL.createInstance(penType, penMode, brushSize, x,
				y, width, dynamicWidth);
	}

	/**
	 * Null until setUIRunner is called.
	 */
	private IUIRunner runner = null;
	@Override
	public void setUIRunner(IUIRunner runner) {
		this.runner = runner;
	}

	@Override
	public IUIRunner getUIRunner() {
		return runner;
	}

	/**
	 * 默认情况下，GL绘制均在UI线程中完成
	 */
	@Override
	public boolean getDrawInUIThreadOnly() { return true; }
}
