package com.telsario.penEngine.sdk.local;

import android.graphics.RectF;
import android.text.Spanned;

import com.dordabex.paintview.global.EditData;
import com.dordabex.text.texttool.AsaTextTool;
import com.telsario.penEngine.sdk.draw.SpannedData;

/**
 * 类 {@code LocalSpannedData} 是适配 android {@link Spanned} 接口的文字容器。
 * 其中包含字符串、文字样式、排版、所在页面位置等信息。
 *
 * @see LocalDataObject
 */
public class LocalSpannedData implements SpannedData {
    private EditData editData;

    /**
     * The EditData is wrapped without copying. The setters below write through to it.
     */
    public LocalSpannedData(EditData editData) {
        this.editData = editData;
    }

    public EditData getEditData() {
        return editData;
    }

    /**
     * 复制文字容器，并保留当前位置
     *
     * @return 新的文字容器
     */
    @Override
    public SpannedData copy() {
        // The EditData is copied, then the source location is set on the copy explicitly.
        LocalSpannedData localSpannedData = new LocalSpannedData(editData.copy());
        RectF location = editData.getLocation();
        localSpannedData.editData.setLocation(location);
        return localSpannedData;
    }

    /**
     * 按屏幕与保存比例的倒数缩放文字样式
     *
     * @param spanned 原文字
     * @return 缩放后的文字
     */
    @Override
    public Spanned getRatioSpanned(Spanned spanned) {
        // The style scale is the reciprocal of the screen-to-save ratio, so a ratio of 2 scales by
        // 0.5. A zero ratio gives an infinite scale.
        float scale = 1 / editData.getRatioScreenToSave();
        // The input passes through getNewSpanned before ratio scaling.
        Spanned newsSpanned = AsaTextTool.getNewSpanned(spanned);
        Spanned ratioSpanned = AsaTextTool.getRatioSpanned(newsSpanned, scale);
        return ratioSpanned;
    }

    /**
     * 本地文字实现的 {@link SpannedData#getLocation()}
     *
     * @return {@link RectF} 文字位置
     */
    @Override
    public RectF getLocation() {
        return editData.getLocation();
    }

    /**
     * 实现的 {@link SpannedData#getRatioScreenToSave()}
     *
     * @return {@code float}
     */
    @Override
    public float getRatioScreenToSave() {
        return editData.getRatioScreenToSave();
    }

    /**
     * 本地文字实现的 {@link SpannedData#getSpanned()}
     *
     * @return {@link Spanned} 文字内容
     */
    @Override
    public Spanned getSpanned() {
        return editData.getSpanned();
    }

    /**
     * 实现的 {@link SpannedData#setLocation(RectF)}
     */
    @Override
    public void setLocation(RectF location) {
        editData.setLocation(location);
    }

    /**
     * 实现的 {@link SpannedData#setSpanned(Spanned)}
     */
    @Override
    public void setSpanned(Spanned spanned) {
        editData.setSpanned(spanned);
    }
}
