/*
 * Each create method returns a new object backed by android.graphics. The only state is the pen
 * colour source and the UI runner, both null until set and returned as stored. Paint and text
 * paint come from the shared InkPaint and InkTextPaint classes. Pen tools come from
 * IInkPenDrawToolAndr.createInstance, with every argument passed on unchanged.
 */
package com.dordabex.andrCanvas;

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
import com.dordabex.andrCanvas.drawTool.IInkPenDrawToolAndr;
import com.dordabex.paintview.interfaces.PenColorInterface;

import java.io.InputStream;

/**
 * The Android Canvas backend: bitmaps, canvases, paints and pen tools drawn with android.graphics.
 */
public class DrawFactoryAndr implements IDrawFactory {
    /**
     * Stored for callers; nothing in this class reads it.
     */
    private PenColorInterface penColorInterface;

    private IUIRunner runner;

    @Override
    public void setPenColorInterface(PenColorInterface penColorInterface) {
        this.penColorInterface = penColorInterface;
    }

    @Override
    public PenColorInterface getPenColorInterface() {
        return penColorInterface;
    }

    @Override
    public IInkBitmap createBitmap(int w, int h) {
        return new InkBitmapAndr(w, h);
    }

    @Override
    public IInkBitmap createBitmap(InputStream is) {
        return new InkBitmapAndr(is);
    }

    @Override
    public IInkBitmap createBitmap(IInkBitmap src) {
        // Builds from src's Android Bitmap, so any IInkBitmap can serve as the source, not only an
        // InkBitmapAndr.
        return new InkBitmapAndr(src.getBitmap());
    }

    @Override
    public IInkBitmap createBitmap(Bitmap src) {
        return new InkBitmapAndr(src);
    }

    @Override
    public IInkBitmap createBitmap(IInkBitmap src, int x, int y, int width, int height) {
        // Unlike the one-argument form, this passes the IInkBitmap itself to InkBitmapAndr
        // together with the region.
        return new InkBitmapAndr(src, x, y, width, height);
    }

    @Override
    public IInkCanvas createCanvas() {
        return new InkCanvasAndr();
    }

    @Override
    public IInkCanvas createCanvas(IInkBitmap bitmap) {
        return new InkCanvasAndr(bitmap);
    }

    @Override
    public void setUIRunner(IUIRunner iuiRunner) {
        // Kept only for getUIRunner to return; with getDrawInUIThreadOnly false, this backend does
        // not ask callers to route drawing through it.
        this.runner = iuiRunner;
    }

    @Override
    public IUIRunner getUIRunner() {
        return runner;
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
    public IInkPenDrawTool createPenDrawTool(int penType, int penShape, int color, float width,
            float widthOnSurface, float alpha, boolean isHighdPenColor) {
        return IInkPenDrawToolAndr.createInstance(penType, penShape, color, width, widthOnSurface, alpha,
                isHighdPenColor);
    }

    /**
     * Canvas drawing may run on any thread.
     */
    @Override
    public boolean getDrawInUIThreadOnly() {
        return false;
    }
}
