/*
 * Holds one cached horizontal strip of canvas content: its backing bitmap, the area it covers, its
 * area number, its load state and the curves that cross it.
 */
package xc.engine.operate.canvas.draw.helper;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.List;

import xc.engine.data.pagedata.DataCurve;

/**
 * 描述: 位图区域的缓存索引
 */
public class BitmapIndex
{
    
    /**
     * Volatile, so a new bitmap assigned on one thread is seen by other threads.
     */
    public volatile Bitmap bitmap;
    
    // 该索引所代表的位图的区域
    public Rect mRect = new Rect();
    
    // 所属区域的序号
    public int id;
    
    public Rect bitmapRect = new Rect();
    
    // 是否已加载
    public boolean isLoaded;
    
    // 与该区域相交的曲线
    public List<DataCurve> intersectingCurves;
}
