/*
 * Canvas layout modes, one limited and three infinite, each paired with an int code from 0 to 3 in
 * the public value field.
 */
package com.galnolia.singlepage.sdk.param;

public enum LayoutMode {

    /**
     * 限定模式，可设置的可视区域为0时，实现正常边界限制；默认可视区域设置为0
     */
    LIMITED(0),

    /**
     * 无限模式，默认效果
     */
    INFINITE_DEFAULT(1),

    /**
     * 无限模式，纵向可无限延伸且不允许水平放大
     * 纵向放大缩小是基于横向中心的
     */
    INFINITE_VERTICAL(2),

    INFINITE_REGIONAL(3),
    ;


    public int value;
    LayoutMode(int t) {
        value = t;
    }

}
