/*
 * Parses raw typed byte buffers into text data through BufferReader and wraps the result as an
 * IBufferBean. The caller must check for null: it comes back when parsing yields no items, or when
 * an IOException is thrown, which is logged rather than rethrown.
 */
package com.galnolia.singlepage.sdk.spanned;

import android.util.Log;

import com.galnolia.penengine.sdk.data.SimpleTextData;
import com.galnolia.singlepage.local.BufferReader;
import com.galnolia.singlepage.sdk.InkSDK;

import java.io.IOException;
import java.util.List;

public class ISpannedBuffer {
    /**
     * 文件数据转化为IBufferbean
     *
     * @param version    版本
     * @param types      类型列表
     * @param buffers    byte数据列表
     * @param isOpenFile 是否为打开文件
     * @return
     */
    public static IBufferBean readToBufferBean(int version, int[] types, List<byte[]> buffers, boolean isOpenFile) {
        BufferReader reader = new BufferReader();
        IBufferBean bean = null;
        try {
            List<SimpleTextData> list = reader.parseTextData(version, types, buffers, InkSDK.USE_SPANNED);
            // An empty parse result leaves bean null instead of building an empty bean.
            if (list.size() > 0) {
                bean = reader.toBufferBean(list, isOpenFile);
            }
        } catch (IOException e) {
            Log.e("ISpannedBuffer", "readToBufferBean error：" + e.getMessage());
        }
        return bean;
    }
}
