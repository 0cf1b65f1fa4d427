/*
 * Wraps a shared GLES30Draw engine behind the IInkCanvas drawing interface. Bitmap, clip, color
 * and point draws go either to the framebuffer of an attached InkBitmapGL or to the default
 * framebuffer (id 0). Most calls hand their GL work to the UI runner from DrawManager's draw
 * factory, while the transform and glPrepare methods call the engine directly on the calling
 * thread. A draw into the attached buffer binds that buffer's framebuffer id, issues the draw,
 * then resets the id to 0. Clip state set by enableClipRect is captured by save and applied again
 * by restore.
 */
package com.dordabex.glcanvas;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Spanned;
import android.util.Log;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkPaint;
import com.dordabex.GDII.IInkTextPaint;
import com.dordabex.glcanvas.glEngine.GLES30Draw;
import com.dordabex.paintview.widget.DrawManager;

import java.nio.FloatBuffer;

public class InkCanvasGL implements IInkCanvas {
    static String TAG = "InkCanvasGL";
    /**
     * Counter shared by all canvases: each constructor task increments it and copies it into
     * canvasGLID, and recycle decrements it. Starting at -1 makes the first canvas id 0.
     */
    private static int idIndex = -1;
    /**
     * Assigned inside the runner task queued by the constructor, so it stays null until that task
     * has run; the methods that test for null skip or log instead of drawing.
     */
    private GLES30Draw gles30Draw;
    private float[]color = new float[]{0,0,0,0};
    /**
     * Bitmap whose framebuffer receives draws; null means draws go to framebuffer 0.
     */
    private InkBitmapGL drawBuffer = null;
    private int canvasGLID = 0;


    /**
     * enableClip tracks whether the engine clip is on, saveClipEnable is the copy taken by save,
     * and lastClipRectF is the rectangle that restore applies again.
     */
    private boolean enableClip = false;
    private boolean saveClipEnable =false;
    private RectF lastClipRectF = null;

    /**
     * Vertex buffer that draw reuses when the new rectangle equals lastDrawRectF, so the engine is
     * not asked to build a new one.
     */
    private FloatBuffer lastVertexBuffer = null;
    //记录上次绘制Rect
    private RectF lastDrawRectF = new RectF();

    public InkCanvasGL() {
        //通过DrawManager的Runner执行GL初始化
        DrawManager.getDrawFactory().getUIRunner().run(new Runnable() {
            @Override
            public void run() {
                gles30Draw =GLES30Draw.getInstance();

                // Counter and id are set in the same task, so each canvas takes the counter value
                // current at its own initialization.
                idIndex++;
                canvasGLID =idIndex;
            }
        });
    }


    public InkCanvasGL(int width, int height) {
        // Chaining to this() queues the engine lookup before the size change is queued.
        this();
        setSize(width, height);
    }

    public InkCanvasGL(IInkBitmap bitmap) {
        this();
        // setBitmap also sizes the canvas to the bitmap and binds its framebuffer, so a
        // bitmap-backed canvas needs no separate setSize call.
        setBitmap(bitmap);
    }

    public void setSize(final int width, final int height) {
        DrawManager.getDrawFactory().getUIRunner().run(new Runnable() {
            public void run() {
                // Without the engine the size change is dropped and only logged with this canvas
                // id.
                if (gles30Draw != null)
                    gles30Draw.onSurfaceChange(width, height);
                else {
                    Log.e(TAG,"can not setSize before on null object canvasGLID: "+canvasGLID);
                }
            }
        });
    }

    //释放资源
    public void recycle() {
        DrawManager.getDrawFactory().getUIRunner().run(new Runnable() {
            public void run() {
                gles30Draw.recycle();
                // Skips a missing or already recycled buffer, so recycle is not called on it a
                // second time.
                if (drawBuffer != null && !drawBuffer.isRecycled()) {
                    drawBuffer.recycle();
                }
                idIndex--;
            }
        });
    }

    /**
     * 启用GL裁切
     * @param rectF  the  clip
     */
    public void enableClipRect(final RectF rectF){
        DrawManager.getDrawFactory().getUIRunner().run(new Runnable() {
            public void run() {
                // The rectangle and flag are stored after enabling, so save and restore can later
                // apply the same clip again.
                gles30Draw.enableDrawCilp(rectF);
                lastClipRectF = rectF;
                enableClip = true;
            }
        });
    }

    /**
     * 禁用GLClip
     */
    public void disableGLClip(){
        DrawManager.getDrawFactory().getUIRunner().run(new Runnable() {
            public void run() {
                gles30Draw.disableDrawCilp();
                enableClip = false;
            }
        });
    }

    public void glPrepareDrawLineAndBindTexture(IInkBitmap brushBitmap){
        //绑定画笔纹理
        int textureId = ((InkBitmapGL) brushBitmap).getGLTextureID();

        // Casts to InkBitmapGL, so any other IInkBitmap type throws ClassCastException here; this
        // runs on the calling thread, not through the runner.
        gles30Draw.lineBindActiveTexture(textureId);

    }
    public void glPrepareDrawPoint(float size){
        gles30Draw.prepareDrawPoint(size);
    }
    public void prepareGLDraw(){
        DrawManager.getDrawFactory().getUIRunner().run(new Runnable() {
            public void run() {
                if (gles30Draw != null) {
                    gles30Draw.clearBuffer();
                }
            }
        });
    }

    public GLES30Draw getGles30Draw() {
        return gles30Draw;
    }


    //clip
    public void clipRect(final RectF rect) {
        DrawManager.getDrawFactory().getUIRunner().run(new Runnable() {
            public void run() {
                // The clip applies to the attached buffer's framebuffer, then the id goes back to
                // 0 so later engine calls target the screen by default.
                gles30Draw.setFramebufferID(getBitmapIndexID());
                gles30Draw.drawCilp(rect);
                gles30Draw.setFramebufferID( 0);
            }
        });
    }

    public void clipRect(final float left, final float top, final float right, final float bottom) {
        DrawManager.getDrawFactory().getUIRunner().run(new Runnable() {
            public void run() {
                gles30Draw.setFramebufferID(getBitmapIndexID());
                gles30Draw.drawCilp(new RectF(left,top,right,bottom));
                gles30Draw.setFramebufferID( 0);
            }
        });
    }


    private void draw(float x,float y,float width,float height,int alpha,IInkBitmap bitmap){

        // The rectangle is built from x, y and the bitmap size as passed, and is used only for
        // comparison. An equal rectangle skips asking the engine for a new vertex buffer.
        RectF rectF = new RectF(x,y,width,height);
        if(!lastDrawRectF.equals(rectF)){
            lastVertexBuffer = gles30Draw.getFloatBuffer(x,y,width,height);
        }
        drawBitmapGL(bitmap,lastVertexBuffer);
    }



    protected void drawBitmapGL( IInkBitmap bitmap,FloatBuffer vertexBuffer){
        // A null buffer, when no vertex data exists yet, makes the draw do nothing.
        if(vertexBuffer==null){
            return;
        }

        int textureId = ((InkBitmapGL) bitmap).getGLTextureID();
        // Binds the target framebuffer for this one texture draw, then resets to 0 so later engine
        // calls do not keep writing into the bitmap.
        gles30Draw.setFramebufferID(getBitmapIndexID()) ;
        gles30Draw.drawBufferTexture(textureId,vertexBuffer);
        gles30Draw.setFramebufferID( 0);
    }



    public void drawBitmap( final IInkBitmap bitmap,final float left, final float top, final IInkPaint paint) {
        DrawManager.getDrawFactory().getUIRunner().run(new Runnable() {
            public void run() {
                // Uses full opacity unless a paint supplies its own alpha.
                int alpha = 255;
                if (paint != null) {
                    alpha = paint.getAlpha();
                }
                draw( left, top, bitmap.getWidth(),bitmap.getHeight(), alpha, bitmap);

            }
        });
    }
    public void drawBitmap(IInkBitmap bitmap, Rect src, RectF dst, IInkPaint paint) {

    }

    public void drawBitmap(IInkBitmap bitmap, Matrix matrix, IInkPaint paint) {
       drawBitmap(bitmap,2,5,paint);

    }

    public void translate(final float dx, final float dy) {
        // Runs on the calling thread. Until the engine is set, transforms are dropped without a
        // log.
        if(gles30Draw==null) {
            return;
        }
        gles30Draw.translate(dx,dy) ;
    }

    public void rotate(final float degrees, final float px, final float py) {
        if(gles30Draw==null) {
            return;
        }
        gles30Draw.rotate(degrees,px,py);
    }

    public void rotate(final float degrees) {
        // Rotates about the origin (0, 0).
        rotate(degrees, 0,0);
    }

    public void scale(final float sx, final float sy) {
        if(gles30Draw==null) {
            return;
        }
        gles30Draw.scale(sx,sy);
    }

    public void scale(float sx, float sy, float px, float py) {
    }




    public int save() {
        // Only whether the clip is enabled is recorded, and the returned count is always 1.
        saveClipEnable = enableClip;
        return 1;
    }

    public void restore() {
        // Applies the last clip rectangle again through the runner when the clip was on at save. A
        // clip that was off at save is not turned off here.
        if(saveClipEnable){
            enableClipRect(lastClipRectF);
        }
    }

    /**
     * 重新绑定到屏幕
     */
    public void reBindBuffer2Screen(){
        bindBufferGL(0);//切换到在屏幕展示
    }
    private void bindBufferGL(int bindFrameBufferID) {
        gles30Draw.bindFrameBuffer(bindFrameBufferID);
    }
    public void setBitmap(final IInkBitmap bitmap) {
        DrawManager.getDrawFactory().getUIRunner().run(new Runnable() {
            public void run() {
                // The cast comes before the null test, so null passes through and a non-GL bitmap
                // throws ClassCastException.
                drawBuffer = (InkBitmapGL) bitmap;

                // A bitmap with framebuffer id 0 has no offscreen target and is treated like null,
                // so draws go to the screen. Otherwise the size change is queued as its own runner
                // task and the bitmap's framebuffer is bound.
                if(drawBuffer!=null && drawBuffer.getGLFrameBufferID()!=0) {
                    setSize(drawBuffer.getWidth(),drawBuffer.getHeight());
                    bindBufferGL(drawBuffer.getGLFrameBufferID());//切换到绑定到Buffer
                }
                else{
                    bindBufferGL(0);//切换到屏幕
                }
            }
        });
    }
    public void drawColor(int color) {

        DrawManager.getDrawFactory().getUIRunner().run(new Runnable() {
            public void run() {
                gles30Draw.drawColor(color);
            }
        });
    }

    public void drawColor(int color, PorterDuff.Mode mode) {
        drawColor(color);
    }

    public void drawRect(Rect r, IInkPaint paint) {

    }

    public void drawRect(RectF rect, IInkPaint paint) {

    }

    public void drawRect(float left, float top, float right, float bottom, IInkPaint paint) {
        drawRect(new RectF(left,top, right, bottom),paint);
    }

    public void drawRect(int left, int top, int right, int bottom, IInkPaint paint) {
        drawRect(new Rect(left,top, right, bottom),paint);
    }
    public void drawText(String text, float x, float y, IInkPaint paint) {

    }

    public void drawTextByLayout(Spanned spanned, RectF r, IInkTextPaint textPaint) {

    }

    public void drawLine(float startX, float startY, float stopX, float stopY, IInkPaint paint) {

    }

    private int getBitmapIndexID() {
        // Returns 0, the default framebuffer, when no bitmap is attached.
        if(drawBuffer==null) return 0;
        else
        return drawBuffer.getGLFrameBufferID();
    }

    public void drawPoint(FloatBuffer vertexCoords, FloatBuffer textureCoords, int len, int vertexPointSize, IInkBitmap brushBitmap) {
        // Only GL-backed bitmaps carry a texture id. For any other type the call logs the brush
        // and this canvas id and draws nothing.
        if(brushBitmap instanceof InkBitmapGL) {
            InkBitmapGL brush = (InkBitmapGL) brushBitmap;

            if(gles30Draw ==null) {
                return;
            }

            // len is read as a packed ARGB color and turned into normalized RGBA floats. The
            // unsigned >>> keeps alpha in 0–255 even for negative ints; for example, 0x80FF0000
            // gives {1, 0, 0, 128/255 ≈ 0.502}.
            float[] colorA = {((len&0x00ff0000)>>16)/255f , ((len&0x0000ff00)>>8)/255f,(len&0x000000ff)/255f,((len&0xff000000)>>>24)/255f };
            gles30Draw.drawPoint(vertexCoords,textureCoords,brush.getGLTextureID(),vertexPointSize,colorA);

            //切换回默认帧缓冲
            gles30Draw.setFramebufferID(0);
        }
        else{
            Log.e(TAG, "Error: bitmap is not type of InkBitmapGL:" + brushBitmap + " canvasGLID:" + canvasGLID);
        }

    }

    public int checkGLError() {
        if(gles30Draw !=null)
            return gles30Draw.checkError();
        // Returns -1 when the engine is not set yet.
        Log.e(TAG,"can not checkError before on null object canvasGLID: "+canvasGLID);
        return -1;
    }

    public Canvas getCanvas() {
        return null;
    }

    public void clipPath(Path path) {

    }

    public void clipOutPath(Path path) {

    }



    public void drawOval(RectF oval, IInkPaint paint) {

    }

    public void drawPath(Path path, IInkPaint paint) {
    }

    public void drawCircle(float cx, float cy, float radius, IInkPaint paint) {
    }

    public int saveLayer(RectF bounds, IInkPaint paint, int saveFlags) {
        return 0;
    }



    public void restoreToCount(int saveCount) {

    }

    public void drawRoundBitmap(IInkBitmap bitmap, float cx, float cy, Rect src, RectF dst) {
    }

    public void setMatrix(Matrix matrix) {
    }
}
