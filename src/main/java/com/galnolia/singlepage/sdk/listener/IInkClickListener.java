/*
 * Single callback that receives a click's raw x and y coordinates.
 */
package com.galnolia.singlepage.sdk.listener;

public interface IInkClickListener {

    //检测特殊的符号是否点击(比如当前选择的是有表格行和列,点击了表格行和列相关的按钮)
    void onClick(float rawX,float rawY);
}
