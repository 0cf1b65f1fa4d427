/*
 * Creates an offscreen render target: an RGBA texture of the given size, attached as colour
 * attachment 0 of a new framebuffer and cleared to transparent black, after which framebuffer 0 is
 * bound again. The getters return both GL ids, so a caller can bind the framebuffer to draw into
 * it and later sample the texture. All the GL work happens in the constructor, so it must run on a
 * thread with a current GL context.
 */
package com.dordabex.glcanvas.glEngine;

import android.opengl.GLES20;
import android.util.Log;

public class FramebufferObject {
    private static final String TAG = FramebufferObject.class.getSimpleName();
    private int[] fboTextureId;
    private int width;
    private int height;
    private int[] framebufferId = new int[1];

    public FramebufferObject(int width, int height) {
        this.width = width;
        this.height = height;
        fboTextureId = new int[1];
        fboTextureId[0] = VertexUtil.createTexture(null);
        // Allocates width×height RGBA byte storage, with no initial pixels, for the texture
        // currently bound to GL_TEXTURE_2D.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height,
                0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glGenFramebuffers(1, framebufferId, 0);
        int mFrameBuffer = framebufferId[0];
        // A zero name means generation failed; the texture id stays usable but getFramebufferId
        // then returns 0.
        if (mFrameBuffer == 0) {
            Log.e(TAG, "generation FBO fail");
            return;
        }

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, fboTextureId[0], 0);
        // A status other than complete is only logged; construction still goes on to clear and
        // unbind.
        int frame_buffer_status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        switch (frame_buffer_status) {
            case GLES20.GL_FRAMEBUFFER_COMPLETE:
                break;
            case GLES20.GL_FRAMEBUFFER_UNSUPPORTED:
                Log.d(TAG, "frame_buffer_status fbo unsupported");
                break;
            default:
                Log.d(TAG, "frame_buffer_status Framebuffer Error");
                break;
        }

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public int getFboTextureId() {
        return fboTextureId[0];
    }

    public int getFramebufferId() {
        return framebufferId[0];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
