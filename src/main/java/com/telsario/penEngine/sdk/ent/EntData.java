package com.telsario.penEngine.sdk.ent;

/**
 * 笔迹数据包(ent 目录), 由{@link EntDataUtil#getEntData}打开.
 */
public interface EntData {
}
