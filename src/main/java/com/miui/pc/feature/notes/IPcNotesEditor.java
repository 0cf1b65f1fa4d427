/*
 * Declares the contracts between a note editor and its formatting toolbar. Each rich-text style
 * has an action method, a setter taking an explicit state and a query. ToolBar extends RichText
 * with undo and redo state, access to its view, visibility, style updates and locking.
 */
package com.miui.pc.feature.notes;

import android.view.View;

public interface IPcNotesEditor {

    void undo();

    void redo();

    /**
     * RichText修改与点击事件对应
     */
    interface RichText {
        /**
         * 加粗
         */
        void bold();

        /**
         * 加粗
         *
         * @param bold 状态值
         */
        void bold(boolean bold);

        /**
         * 是否加粗
         *
         * @return true表示加粗
         */
        boolean isBold();

        /**
         * 斜体
         */
        void italic();

        /**
         * 斜体
         *
         * @param italic 状态值
         */
        void italic(boolean italic);

        /**
         * 是否斜体
         *
         * @return true表示斜体
         */
        boolean isItalic();

        /**
         * 下划线
         */
        void underline();

        /**
         * 下划线
         *
         * @param underline 状态值
         */
        void underline(boolean underline);

        /**
         * 是否下划线
         *
         * @return true表示下划线
         */
        boolean isUnderline();

        /**
         * 字体大小
         */
        void size();

        /**
         * 字体大小
         *
         * @param size 状态值
         */
        void size(int size);

        /**
         * 获取当前字体Size
         *
         * @return 当前Size
         */
        int getSize();

        /**
         * 加大H1字体大小
         */
        void sizeH1();

        /**
         * Reports whether the H1 size is active, pairing with sizeH1.
         */
        boolean isSizeH1();

        /**
         * 加大H2字体大小
         */
        void sizeH2();

        /**
         * Reports whether the H2 size is active, pairing with sizeH2.
         */
        boolean isSizeH2();

        /**
         * Unlike most actions it returns a boolean; the contract does not define what it means.
         */
        boolean bullet();

        /**
         * Sets the bullet state explicitly instead of toggling it.
         */
        void bullet(boolean bullet);

        boolean isBullet();

        /**
         * Returns a boolean like bullet; no matching setter or query is declared.
         */
        boolean check();

        /**
         * 字体高亮
         */
        void bgHighLight();

        /**
         * 是否高亮
         */
        boolean isBgHighLight();

        /**
         * Sets the background highlight explicitly instead of toggling it.
         */
        void bgHighLight(boolean bgHighLight);

        /**
         * 居中
         */
        void center();

        /**
         * 是否居中
         *
         * @return true表示居中
         */
        boolean isCenter();

        /**
         * Sets center alignment explicitly instead of toggling it.
         */
        void center(boolean center);

        /**
         * 居右
         */
        void right();

        /**
         * Reports whether right alignment is active.
         */
        boolean isRight();

        void right(boolean right);

        /**
         * 重置富文本装饰
         */
        void resetRichTextStatus();

        /**
         * 清除格式
         */
        void clearFormat();

    }

    /**
     * Because it inherits every RichText method, a toolbar can hold and report formatting state
     * itself.
     */
    interface ToolBar extends RichText {
        /**
         * Receives separate enabled flags so the undo and redo buttons can be updated
         * independently.
         */
        void updateUndoState(boolean undoEnable, boolean redoEnable);

        View getView();

        /**
         * One listener receives clicks from all toolbar actions.
         */
        void setActionListener(View.OnClickListener actionListener);

        void show(boolean animated);

        void hide(boolean animated);

        /**
         * Takes an integer sub-mode type; the values are not defined in this interface.
         */
        void updateStyle(int subModeType);

        /**
         * Paired with lock to toggle whether the toolbar accepts input.
         */
        void unlock();

        void lock();

        void redo();

        void undo();
    }
}
