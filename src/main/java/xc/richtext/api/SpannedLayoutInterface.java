/*
 * The host implements the one method and returns a plain int, with no default defined here.
 */
package xc.richtext.api;

/**
 * 文本框布局向宿主查询工具栏高度
 */
public interface SpannedLayoutInterface {
    int getToolBarHeight();
}
