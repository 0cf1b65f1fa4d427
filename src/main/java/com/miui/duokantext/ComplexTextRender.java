/*
 * Lays out and draws rich text through a native engine, and can export that text as a JPEG in
 * horizontal strips. setRichText stores the text and asks the engine to lay it out again, and
 * drawText then draws that text's string onto a canvas. Width, padding, bounding box, line limit
 * and ellipsis settings go straight to native calls, so the engine holds them, not this object.
 * saveToJPEGFile ties these steps together: it sets the width, reads the measured size, then feeds
 * an Encoder with rows drawn by drawText.
 */
package com.miui.duokantext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.Log;

import java.io.IOException;

public class ComplexTextRender extends BaseTextRender
{
    public ComplexTextRender()
    {
        // The native engine is set up first. Until setMeasuredDimension replaces them, 1000 by 800
        // is the size the measured getters report.
        nativeInit();
        mTextWidth = 1000;
        mTextHeight = 800;
    }

    @Override
    public void drawText(Canvas canvas)
    {

        // mText must already be set, by setRichText or getRichText, before drawing.
        nativeDrawTextByJString(canvas, mText.getText());
    }

    public void setRichText(RichText text)
    {
        mText = text;
        nativeRequestLayout();
    }

    public RichText getRichText()
    {
        if (mText == null)
            mText = new RichText();

        return mText;
    }

    public void setTextWidth(int width)
    {
        nativeSetWidth(width);
    }

    @Override
    public void measure(int tw, int th)
    {
        nativeMeasure(tw, th);
    }
    
    public void saveToJPEGFile(String path, int quality, int width) throws IOException
    {
        setTextWidth(width);

        // The height and width are read after setTextWidth, so they are whatever the measured
        // fields hold at this point.
        int total_height = getMeasuredTextHeight();
        int total_width = getMeasuredTextWidth();
        Encoder encoder;

        // At most 800 rows are drawn per pass, which keeps the work bitmap small. A shorter text
        // shrinks the bitmap to the text's own height, and a height of zero makes createBitmap
        // throw.
        int total_height_onetime = 800;

        if (total_height < total_height_onetime)
            total_height_onetime = total_height;

        Bitmap overlay = Bitmap.createBitmap(total_width, total_height_onetime, Bitmap.Config.ARGB_8888);
        Canvas overlay_canvas = new Canvas(overlay);

        EncoderFactory factory = EncoderFactory.getInstance();

        // false selects the JPEG encoder class.
        encoder = factory.create(false);

        encoder.createEncoder(path, quality, total_width, total_height);

        int offset = 0;
        int bg_color = Color.WHITE;
        
        Paint paint = new Paint();

        paint.setColor(bg_color);

        encoder.startCompress();

        // Clears no flags and sets anti-aliasing and bitmap filtering for every draw on the strip.
        overlay_canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        for (int cur_y = 0; cur_y < total_height;)
        {
            overlay_canvas.save();
            Log.i("ComplexTextRender", "Save to JPEG offset=" + offset + ", cur_y=" + cur_y);
            // Shifting up by cur_y puts text row cur_y at the bitmap's top, and the white
            // rectangle, drawn in the same shifted space, wipes out the previous strip. Save and
            // restore keep the shifts from piling up across passes.
            overlay_canvas.translate(0, 0 - cur_y);
            overlay_canvas.drawRect(0, cur_y, total_width, cur_y + overlay.getHeight(), paint);

            drawText(overlay_canvas);

            // The rows taken in this pass are the rest of the text, capped at the strip height.
            // For a 2000-row text and an 800-row strip, the passes take 800, 800 and 400 rows,
            // ending with cur_y at 2000.
            offset = (total_height - cur_y);
            if (offset > total_height_onetime)
                offset = total_height_onetime;

            cur_y += (offset);

            Log.i("ComplexTextRender", "Save To JPEG height=" + offset);
            //获取每一行的像素数据
            int[] pixels = new int[total_width * offset];
            // Only the first offset rows are copied, with stride total_width, so the unused bottom
            // of the last strip is never encoded.
            overlay.getPixels(pixels, 0, total_width, 0, 0, total_width, offset);

            encoder.savePixels(pixels, offset);

            overlay_canvas.restore();

        }

        // Called once, after every row has been handed over.
        encoder.finishCompress();
    }

    public void destroy()
    {
        nativeDestroy();
        // Zeroes the handle after the native engine is released.
        mNativeHandle = 0;
    }

    public void renderText(Bitmap bitmap, Canvas canvas, int width, int height, int draw_x, int draw_y, int limitStartOffset, int limitEndOffset)
    {
        nativeRenderText(bitmap, canvas, width, height, draw_x, draw_y, limitStartOffset, limitEndOffset);
    }

    @Override
    public int getFirstLineBaseLine()
    {
        return nativeGetFirstLineBaseLine();
    }

    public void reset()
    {
        nativeReset();
    }

    public void setBoundintBox(int tl_x, int tl_y, int bl_x, int bl_y)
    {
        nativeSetBoundingBox(tl_x, tl_y, bl_x, bl_y);
    }

    public void setPadding(int left, int top, int right, int bottom)
    {
        nativeSetPadding(left, top, right, bottom);
    }

    public int getPaddingLeft()
    {
        return nativeGetPaddingLeft();
    }

    public int getPaddingRight()
    {
        return nativeGetPaddingRight();
    }

    public void setMaxLines(int maxLines)
    {
        nativeSetMaxLines(maxLines);
    }

    public int getMaxLines()
    {
        return nativeGetMaxLines();
    }

    public boolean isTruncate()
    {
        return nativeIsTruncate();
    }

    public void setEllipsize(int length)
    {
        nativeSetEllipsize(length);
    }

    private native void nativeInit();

    private native void nativeMeasure(int width, int height);

    private native void nativeDrawTextByJString(Canvas canvas, String text);

    private native int nativeGetFirstLineBaseLine();

    private native void nativeReset();

    private native void nativeSetBoundingBox(int tl_x, int tl_y, int bl_x, int bl_y);

    private native int nativeGetPaddingTop();

    private native int nativeGetPaddingBottom();

    private native int nativeGetPaddingLeft();

    private native int nativeGetPaddingRight();

    private native void nativeSetPadding(int l, int t, int r, int b);

    private native void nativeSetMaxLines(int maxLines);

    private native void nativeSetEllipsize(int length);

    private native boolean nativeIsTruncate();

    private native int nativeGetMaxLines();

    private native void nativeRenderText(Bitmap bitmap, Canvas canvas, int width, int height, int draw_x, int draw_y, int limitStartOffset, int limitEndOffset);

    private native void nativeSetWidth(int width);

    private native void nativeRequestLayout();

    private native void nativeDestroy();

    private static final String LOG_TAG = "ComplexTextRender";

    private long mNativeHandle;

    private RichText mText;
    private static final String DOT = ".";

}
