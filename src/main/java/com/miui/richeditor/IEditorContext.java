/*
 * Defines what the rich editor offers its spans and helpers: context, theme, image rendering and
 * corner drawing, font levels and scale factors, line heights and spacing, visible area and
 * widths, state sets, and the editor view and its containers. It also gathers span callbacks for
 * clicks, right clicks, long clicks, editable-content clicks, hint clicks and drag starts. Several
 * of these are marked deprecated, alongside the generic onSpanClick and onSpanRightClick that take
 * the span as an Object. The FONT_SIZE constants number the levels 0 to 2 from smallest to
 * largest.
 */
package com.miui.richeditor;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableString;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.EditorHintEntrySpan;
import com.miui.richeditor.style.LinkCardSpan;
import com.miui.richeditor.style.LinkCardSpanHelper;
import com.miui.richeditor.style.SelectableSpanListener;
import com.miui.richeditor.style.render.IEditorImageRender;
import com.miui.richeditor.theme.Theme;
import miuix.smooth.internal.SmoothDrawHelper;

/**
 * IAudioEditorContext extends this interface with audio functions.
 */
public interface IEditorContext {

    /**
     * 编辑器最小字号
     */
    int FONT_SIZE_NORMAL = 0;
    /**
     * 编辑器中等字号
     */
    int FONT_SIZE_MID = 1;
    /**
     * 编辑器较大字号
     */
    int FONT_SIZE_LARGE = 2;

    /**
     * 获取 Context
     */
    Context getContext();

    /**
     * 图片绘制用的Render
     */
    IEditorImageRender getImageRender();

    /**
     * Note Editor UI EditText 的主题
     */
    Theme getEditorTheme();

    /**
     * 获取字号缩放比
     */
    float getFontScale();

    /**
     * 获取内部字号缩放比
     */
    float getFontInnerScale();

    /**
     * 获取当前选中的字号
     */
    float getTextSize();

    /**
     * 获取用于计算当前行内绘制边界用的高。
     */
    int getLineTextHeight(boolean paddingIncluded, float keywordHeightScale);

    Paint getPaint();

    /**
     * 背景高亮颜色
     */
    int getBgHighLightColor();

    /**
     * 获取 全局的 显示区域
     */
    Rect getVisibleRect();

    /**
     * 获取屏幕的宽度
     */
    int getWindowWidth();

    /**
     * 获取当前显示的内容宽度
     */
    int getContentWidth();

    /**
     * 可用状态的 StateSet
     */
    int[] getEnabledStateSet();

    /**
     * 按压且可用状态的 StateSet
     */
    int[] getPressedEnabledStateSet();

    LinkCardSpanHelper getLinkCardSpanHelper();

    /**
     * Returns the VisualStyleFactory type that CommonStyleFactory extends, so an implementation
     * may return that subclass here.
     */
    VisualStyleFactory getStyleFactory();

    /**
     * Span选择监听
     */
    SelectableSpanListener getSelectableSpanListener();

    SpannableString createHintEntrySpanText();


    void refreshAllImageSpans();

    /**
     * 获取关键字段样式
     */
    int getKeywordStyle();

    /**
     * 图片绘制用的
     */
    SmoothDrawHelper getRadiusDrawHelper();

    /**
     * 默认的行高处理
     */
    boolean isNeedEditorLineHeight();

    /**
     * 获取行间距
     */
    int getLineSpacing();

    /**
     * 获取各级别的字号
     */
    float[] getFontSizesByLevel();

    /**
     * 获取当前的级别
     */
    int getFontSizeId();

    /**
     * 是否处于只读模式
     */
    boolean isReadOnlyMode();

    /**
     * 获取 编辑区域的 View
     */
    View getEditAreaView();

    /**
     * Pairs with getEditAreaView, letting the host replace the view that getter returns.
     */
    void setEditAreaView(View view);

    /**
     * 是否需要通知编辑变化
     */
    boolean shouldNotifyEditChanged();

    /**
     * Returns the editor as an AppCompatEditText, whereas getEditAreaView and getRootContainer
     * return plain Views that need not be the same object.
     */
    AppCompatEditText getView();

    View getRootContainer();

    void refreshContainer();

    int getViewDensityDpi();

    /**
     * 支持拖拽的 Span 的拖拽功能
     */
    void startDragSpanAnim(BaseImageSpan imageSpan, int textBgLeftMargin, int imageHeight);

    /**
     * LinkCardSpan 的点击事件
     */
    @Deprecated
    void onLinkCardClick(LinkCardSpan linkCardSpan, int[] location);

    /**
     * 支持拖拽的 Span 的拖拽功能
     */
    void startDragLinkCardAnim(LinkCardSpan linkCardSpan, int[] location);

    /**
     * LinkCardSpan 的长按事件
     */
    @Deprecated
    void onLinkCardLongClick(LinkCardSpan linkCardSpan, int[] location);

    /**
     * 图片Span 的点击事件
     */
    @Deprecated
    void onImageSpanClick(BaseImageSpan imageSpan, int[] location);

    /**
     * Span类型 统一的 Click 事件
     */
    void onSpanClick(Object imageSpan, int[] location);

    /**
     * Span 可编辑内容的点击事件
     */
    void onSpanEditableContentClick(Object span, int[] location);

    /**
     * 联系人Span 的点击事件
     */
    @Deprecated
    void onContactClick(BaseImageSpan contactSpan, int[] location);

    /**
     * Span类型 的 右键点击事件
     */
    void onSpanRightClick(Object baseImageSpan, int[] location) ;

    /**
     * 拖放后删除图片Span
     */
    void deleteImageSpanAfterDragDrop(BaseImageSpan span);

    /**
     * Unlike deleteImageSpanAfterDragDrop, this one takes an isAdjust flag, whose effect is left
     * to the implementation.
     */
    void deleteImageSpan(BaseImageSpan span, boolean isAdjust);

    /**
     * 是否含有未知的标识字段
     */
    boolean hasUnknownTag();

    /**
     * 设置是否含有未知的标识字段
     */
    void setHasUnknownTag(boolean hasUnknownTag);

    /**
     * 复选框的点击事件
     */
    @Deprecated
    void onCheckboxClick(int[] location);

    /**
     * 图片Span 的右键点击事件
     */
    @Deprecated
    void onImageSpanRightClick(BaseImageSpan imageSpan, int[] location);

    /**
     * 点击图片的标注信息
     */
    @Deprecated
    void onImageAnnotationClick(BaseImageSpan imageSpan, int[] location);

    /**
     * 图片Span 的长按事件
     */
    @Deprecated
    void onImageSpanLongClick(BaseImageSpan imageSpan, int[] location);

    /**
     * 提示Span 的点击事件
     */
    void onHintSpanClick(EditorHintEntrySpan hintEntrySpan, boolean isEmptyContent, int[] location);
}
