/*
 * Pool of removed BitmapIndex objects keyed by an integer; DrawHelper stores and takes them all
 * under key 0, with at most maxSize entries per key.
 */
package xc.engine.operate.canvas.draw.helper;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * 已移除的位图的对象池
 */
public class RemoveBitmapPool
{
    
    public SparseArray<RemovedCache> removedCaches = new SparseArray<>();
    
    public static class RemovedCache
    {
        
        // 被移除的位图索引
        public final ArrayList<BitmapIndex> cachedBitmapIndexList = new ArrayList<>();
        
        // 最多缓存的位图的个数
        public int maxSize = 6;
    }
}
