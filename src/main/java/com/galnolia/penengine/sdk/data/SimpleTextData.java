/*
 * Describes one text box: an id, content and draw rectangles, size, colours, style, text,
 * background and angle. Fields start with defaults (id -1, size 36, black text). Both rectangle
 * getters create an empty RectF on first read, so they never return null.
 */
package com.galnolia.penengine.sdk.data;

import android.graphics.RectF;

public class SimpleTextData  {
    public int id = -1;

    public static native void initId();

    /**
     * 文本所在矩形，逆时针旋转后的矩形
     */
    public RectF contentRectF;
    /**
     * 文本大小
     */
    public float textSize = 36;
    /**
     * 文本颜色
     */
    public int textColor = 0xff000000;
    /**
     * 文本样式 ，参考{@link TextStyle}
     */
    public int textStyle = TextStyle.NORMAL.value;
    /**
     * 文本内容
     */
    public String text = "";
    /**
     * 背景色
     */
    public int backgroundColor = 0;
    /**
     * 文本框角度 , [0,360)
     */
    public float angle = 0f;

    /**
     * Not set by default; getDrawRectF builds it on demand from contentRectF.
     */
    public RectF drawRectF;

    public float getAngle() {
        return angle;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public RectF getContentRectF() {
        if(contentRectF == null){
            contentRectF = new RectF();
        }
        return contentRectF;
    }

    /**
     * Copies contentRectF only when the draw rectangle is first created. Later changes to
     * contentRectF do not reach it, and if contentRectF is null at that moment the draw rectangle
     * stays empty.
     */
    public RectF getDrawRectF() {
        if(drawRectF == null){
            drawRectF = new RectF();
            if (contentRectF != null) {
                drawRectF.set(contentRectF);
            }
        }
        return drawRectF;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Stores the given reference, unlike setDrawRectF, which copies values into its own rectangle.
     */
    public void setContentRectF(RectF contentRectF) {
        this.contentRectF = contentRectF;
    }

    /**
     * Going through getDrawRectF means a first call also creates the rectangle, and the caller's
     * RectF is never shared with this object.
     */
    public void setDrawRectF(RectF rectF) {
        getDrawRectF().set(rectF);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextStyle(int textStyle) {
        this.textStyle = textStyle;
    }

    @Override
    public String toString() {
        return "SimpleTextData{" +
                "id=" + id +
                "contentRectF=" + contentRectF +
                ", textSize=" + textSize +
                ", textColor=" + textColor +
                ", textStyle=" + textStyle +
                ", text='" + text + '\'' +
                ", backgroundColor=" + backgroundColor +
                ", angle=" + angle +
                '}';
    }

}
