/*
 * Implemented by the renderer; requestRender takes no arguments and returns nothing.
 */
package xc.engine.api.listener;

/**
 * 请求刷新绘制的回调。
 */
public interface RequestDrawCallback {
    void requestRender();
}
