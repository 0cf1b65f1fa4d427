/*
 * Integer codes for the kinds of element embedded in the editor.
 */
package com.miui.hybirdeditor.jsbridge;

public interface EmbedElementType {
    /**
     * 文本
     */
    int TEXT = -1;
    /**
     * 图片
     */
    int IMAGE = 0;
    /**
     * 链接
     */
    int LINK = 1;
    /**
     * 音频
     */
    int AUDIO = 2;
}
