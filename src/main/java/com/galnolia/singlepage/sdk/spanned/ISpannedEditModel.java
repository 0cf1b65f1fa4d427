package com.galnolia.singlepage.sdk.spanned;

import android.graphics.RectF;

import com.galnolia.penengine.sdk.data.SimpleTextData;

/**
 * The two history calls return different things. undo returns true when more undo steps remain.
 * redo returns whether the redo itself succeeded. Check canUndo and canRedo before calling them.
 */
public interface ISpannedEditModel {

    /**
     * 设置文本数据
     *
     * @param textData  文本数据
     * @param textSize  文字尺寸
     * @param isAddData 是否为新加
     */
    void addSpannedText(SimpleTextData textData, float textSize, boolean isAddData);


    /**
     * 是否开启了富文本编辑功能
     *
     * @return
     */

    boolean isEnableSpannedEdit();

    /**
     * 设置文字颜色
     *
     * @param color 颜色
     */
    void setTextColor(int color);


    /**
     * 结束编辑操作步
     */

    void endEditRectAction();

    /**
     * 退出编辑
     */
    void finishEdit();


    /**
     * 开启操作步
     */
    void startEditRectAction();


    /**
     * 撤销
     *
     * @return true 可以继续撤销
     */
    public boolean undo();

    /**
     * 重做
     *
     * @return true重做成功
     */
    public boolean redo();


    /**
     * 能否撤销
     *
     * @return true 可以撤销
     */
    public boolean canUndo();

    /**
     * 能否重做
     *
     * @return
     */
    public boolean canRedo();


    public void removeEditView(SimpleTextData textData);


    public void enableSpannedColorTransform(boolean isEnable, int backgroundColor);

    /**
     * 获取文本数据
     *
     * @return
     */
    public SimpleTextData getTextData();


    /**
     * 获取文本的内容高度
     *
     * @return
     */
    public int getContentHeight();

    void editSpannedText();

    public void modifyRect(RectF editSize);


    public void setVisibleSize(float width, float height);

    /**
     * 设置监听器
     *
     * @param dataChangedListener
     */
    void setSpannedEditListener(ISpannedEditListener dataChangedListener);

    int getFocusHeight();

}
