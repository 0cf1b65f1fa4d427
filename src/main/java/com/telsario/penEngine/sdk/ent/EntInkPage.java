package com.telsario.penEngine.sdk.ent;

import java.util.List;

/**
 * ent 中的一页笔迹.
 */
public interface EntInkPage {
    /**
     * 读入整页数据, 之后才能取笔画.
     */
    void readAll();

    /**
     * @param content 内容类型位, 0x20 为自由书写的笔画
     */
    List<EntInkStoke> getStokes(int content);
}
