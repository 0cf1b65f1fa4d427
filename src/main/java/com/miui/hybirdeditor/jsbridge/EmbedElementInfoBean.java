package com.miui.hybirdeditor.jsbridge;

/**
 * Data the editor page reports about an embedded element. type holds one of the EmbedElementType
 * codes.
 */
public class EmbedElementInfoBean {
    //元素类型: 0:图片, 1:链接, 2:音频, -1:文本框
    public int type;

    //url
    public String url;
    //镜像的base64内容
    public String mirrorBase64;
    //图片名称
    public String fileName;
    //绘制到界面图片大小级别
    public int imgSizeLevel;

    //文本框的文本内容
    public String textContent;

    //左
    public int eLeft;
    //顶
    public int eTop;
    //右
    public int eRight;
    //底
    public int eBottom;
    //点击元素的坐标（屏幕显示）
    public int clickedXInScreen;
    public int clickedYInScreen;

    /**
     * Size comes from the edge coordinates. Left 10 and right 110 give a width of 100.
     */
    public int getElementWidth() {
        return eRight - eLeft;
    }

    public int getElementHeight() {
        return eBottom - eTop;
    }
}
