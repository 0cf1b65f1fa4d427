/*
 * Base for text renderers backed by the native duokantext library, which is loaded once when the
 * class initializes. Subclasses report their size through setMeasuredDimension, which fills the
 * fields that the two measured getters return. Here, measure and drawText do nothing, and
 * getFirstLineBaseLine returns -1 unless a subclass overrides it.
 */
package com.miui.duokantext;

import android.graphics.Canvas;

public abstract class BaseTextRender implements TextRender
{
    static
    {
        System.loadLibrary("duokantext");
    }
    
    
    public abstract void destroy();
    public static native String getDefaultFontFile();
    
    private static boolean DEBUG = false;
    protected int mTextHeight;
    protected int mTextWidth;

    @Override
    public int getMeasuredTextHeight()
    {
        return mTextHeight;
    }

    @Override
    public int getMeasuredTextWidth()
    {
        return mTextWidth;
    }

    public void measure(int boundingBoxWidth, int boundingBoxHeight)
    {
        
    }

    @Override
    public void drawText(Canvas canvas)
    {
        
    }
    
    protected void setMeasuredDimension(int width ,int height)
    {
        mTextWidth = width;
        mTextHeight = height;
    }

    
    public int getFirstLineBaseLine()
    {
        return -1;
      
    }
    
    public static void enableDebug(boolean debug)
    {
        // Keeps the Java flag read by isDebug in step with the native side's flag.
        DEBUG = debug;
        nativeEnableDebug(debug);
    }
    

    public static boolean isDebug()
    {
        return DEBUG;
    }

    private native static void nativeEnableDebug(boolean debug);
    
    
    
}
