package com.galnolia.multipage.sdk;

import android.view.View;

/*******
 * 多页底部View
 *******/
public interface IMultiFooterView {

    /***
     * 获得Footview
     * @return
     */
    View getFooterView();

    /***
     * 重置Footview
     */
    void reset();

    /****
     * 获取Footview最大高度
     * @return
     */
    int getFooterMaxHeight();

    /***
     * 获取Footview最小高度
     * @return
     */
    int getFooterMinHeight();

    /****
     * 拖拽Footview
     * @param value
     */
    void onDrag(int value);
}
