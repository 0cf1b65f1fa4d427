/*
 * Hooks that supply a page buffer on save and receive raw byte lists on load.
 */
package xc.engine.data;

import java.util.List;

/**
 * 对数据进行交换 在数据进行保存与读取的时候回调
 * pageIndex:当前的页码
 * hashCodes:当前页的所有hashCode值
 * size:当前页的数量
 * byList:对于需要交换的数据点集合
 */
public interface IDataSwapListener {
    CsBufferBean onSaveListener(int pageIndex);

    void onLoadListener(int pageIndex, int[] hashCodes, int size, List<byte[]> byList);

}
