/*
 * Bitmap for the GL canvas. Each instance owns either a framebuffer object made from a size, whose
 * color texture can be drawn into, or a texture uploaded from a private copy of an Android Bitmap.
 * The stream and IInkBitmap constructors all lead into the Bitmap one. Every GL call goes through
 * the UI runner of DrawManager's factory, so texture and framebuffer IDs stay 0 until that
 * runnable has run. recycle uses the same runner to delete the GL objects and zero the size, which
 * isRecycled then reads.
 */
package com.dordabex.glcanvas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.util.Log;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.glcanvas.glEngine.FramebufferObject;
import com.dordabex.glcanvas.glEngine.VertexUtil;
import com.dordabex.paintview.widget.DrawManager;

import java.io.InputStream;

/**
 * renderer中用到的bitmap的创建和调用
 * 在UI线程中执行
 */
public class InkBitmapGL implements IInkBitmap {

    private static final String TAG = "InkBitmapGL";
    /**
     * Public and mutable; recycle sets both to 0.
     */
    public int w, h;
    /**
     * 0 means no GL object yet; GL object names are positive.
     */
    private int textureID = 0;
    private int framebufferID = 0;
    public Bitmap bitmap;
    private FramebufferObject framebufferObject;

    public InkBitmapGL(int width, int height) {
        this.w = width;
        this.h = height;
        // Requires DrawManager's factory to have a runner, else NullPointerException. If the
        // runner defers the task, the IDs and getFramebufferObject stay 0 and null until it runs.
        DrawManager.getDrawFactory().getUIRunner().run(new Runnable() {
            @Override
            public void run() {
                FramebufferObject fbo = new FramebufferObject(w, h);
                framebufferObject = fbo;
                textureID = fbo.getFboTextureId();
                framebufferID = fbo.getFramebufferId();
                Log.d(TAG, "createFBOWithID:" + framebufferID + " textureID:" + textureID + " w:" + w + " h" + h);
            }
        });
    }

    public InkBitmapGL(Bitmap bitmap) {
        // An immutable copy, independent of the caller's bitmap; a bitmap whose getConfig is null
        // is copied as ARGB_8888.
        this.bitmap = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
        this.w = this.bitmap.getWidth();
        this.h = this.bitmap.getHeight();
        // Bitmap-backed instances get no framebuffer, and framebufferObject stays null.
        this.framebufferID = 0;
        DrawManager.getDrawFactory().getUIRunner().run(new Runnable() {
            @Override
            public void run() {
                textureID = VertexUtil.createTexture(InkBitmapGL.this.bitmap);
                Log.d("draw_bitmap_gl_impl", "width is " + w + "height is " + h);
                Log.d(TAG, "createTextureWithTextureID:" + textureID);
            }
        });
    }

    public InkBitmapGL(InputStream inputStream) {
        // decodeOrThrow runs before the delegated constructor, so an undecodable stream raises
        // IllegalArgumentException instead of reaching bitmap.copy with null.
        this(decodeOrThrow(inputStream));
    }

    private static Bitmap decodeOrThrow(InputStream inputStream) {
        Bitmap decoded = BitmapFactory.decodeStream(inputStream);
        if (decoded == null) {
            throw new IllegalArgumentException("Stream does not contain a decodable image");
        }
        return decoded;
    }

    public InkBitmapGL(IInkBitmap source) {
        // Only the source's Android Bitmap is used; an FBO-backed InkBitmapGL has a null bitmap,
        // so passing one fails with NullPointerException in copy.
        this(source.getBitmap());
    }

    public InkBitmapGL(IInkBitmap source, int x, int y, int width, int height) {
        // The crop rectangle must lie inside the source, or Bitmap.createBitmap throws; the crop
        // is then copied again by the delegated constructor.
        this(Bitmap.createBitmap(source.getBitmap(), x, y, width, height));
    }

    @Override
    public int getWidth() {
        return w;
    }

    @Override
    public int getHeight() {
        return h;
    }

    /**
     * True only when a texture or framebuffer ID is positive and w and h are 0.
     */
    @Override
    public boolean isRecycled() {
        // recycle zeroes w and h but keeps the IDs, so textureID 5 with w = h = 0 gives true,
        // while a never-created instance with ID 0 gives false.
        return (this.textureID > 0 || this.framebufferID > 0) && (w == 0 && h == 0);
    }

    /**
     * GL deletion and recycling of the Android bitmap are posted to the runner. The posted
     * runnable may run later.
     */
    @Override
    public void recycle() {
        // The IDs are not cleared after deletion, which is what lets isRecycled tell a recycled
        // instance apart.
        DrawManager.getDrawFactory().getUIRunner().run(new Runnable() {
            @Override
            public void run() {
                if (textureID > 0) {
                    GLES20.glDeleteTextures(1, new int[]{textureID}, 0);
                }
                if (framebufferID > 0) {
                    GLES20.glDeleteFramebuffers(1, new int[]{framebufferID}, 0);
                }
                w = 0;
                h = 0;
                Log.e(TAG, "Texture recycle with textureID:" + textureID + " framebufferID:" + framebufferID);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        });
    }

    @Override
    public Bitmap getBitmap() {
        // Returns the private copy itself, or null for size-based instances.
        return bitmap != null ? bitmap : null;
    }

    public int getGLTextureID() {
        return this.textureID;
    }

    public int getGLFrameBufferID() {
        return this.framebufferID;
    }


    /**
     * Replaces the ID without deleting the old texture; recycle deletes whichever ID is current
     * when its runnable runs.
     */
    public void setTextureID(int newTextureID) {
        this.textureID = newTextureID;
    }
    /**
     * Null for bitmap-backed instances, and for size-based ones until the constructor's runnable
     * has run.
     */
    public FramebufferObject getFramebufferObject() {
        return framebufferObject;
    }

}
