package com.galnolia.multipage.sdk;

import android.view.View;

/*******
 * 多页头部View
 *******/
public interface IMultiHeaderView {

    /***
     * 获得headView
     * @return
     */
    View getHeaderView();

    /***
     * 重置headview
     */
    void reset();

    /****
     * 获取headview最大高度
     * @return
     */
    int getHeaderMaxHeight();

    /***
     * 获取headview最小高度
     * @return
     */
    int getHeaderMinHeight();

    /****
     * 拖拽headview
     * @param value
     */
    void onDrag(int value);
}
