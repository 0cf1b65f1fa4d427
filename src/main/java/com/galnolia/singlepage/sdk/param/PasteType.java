package com.galnolia.singlepage.sdk.param;

/**
 *
 * 粘贴的类型
 */
public class PasteType {

    /**
     * 默认类型 在点击的点直接进行粘贴
     */
    public static final int PASTE_TYPE_DEFAULT=1;
    /**
     * 居中弹跳粘贴
     */
    public static final int PASTE_TYPE_MIXTURE=2;
}
