package com.galnolia.singlepage.sdk.spanned;

import java.util.List;

public interface IBufferBean {
    /**
     * 获取版本号
     *
     * @return
     */
    int getVersion();

    /**
     * 获取数据类型列表
     *
     * @return Integer 类型 列表
     */
    int[] getTypes();

    /**
     * 获取对应的byte列表
     *
     * @return byte列表
     */
    List<byte[]> getBuffers();

    /**
     * 获取文件的路径
     *
     * @return 文件路径
     */
    String getFilePath();
}
