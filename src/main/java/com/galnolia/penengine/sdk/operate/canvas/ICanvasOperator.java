package com.galnolia.penengine.sdk.operate.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Surface;

import com.galnolia.penengine.sdk.data.BrushParams;
import com.galnolia.penengine.sdk.operate.touch.PenProp;

/**
 * 画布控制层抽象
 */
public interface ICanvasOperator {
    /**
     * 设置渲染Layer，单层渲染请调用该接口，根据实际业务进行渲染优化
     * @param mode 渲染图层
     */
    void setEditBitmapLayerMode(int mode);

    /**
     * 设置画布颜色反转
     * @param mode 设置反转模式
     */
    void setScreenType(int mode);

    /**
     * 设置背景网格
     * @param mode 网格类型
     * @param lineSpace 网格间距
     * @param color 网格颜色
     */
    void setBgNetGrid(int mode, float lineSpace, int color);

    /**
     * 设置背景网格
     * @param mode 网格类型
     * @param lineSpace 网格间距
     * @param color 网格颜色
     * @param lineWidth 线宽
     * @param pointWidth 点宽
     * @param pointSpacing 点间距
     */
    void setBgNetGrid(int mode, float lineSpace, int color, float lineWidth, float pointWidth, float pointSpacing);

    /**
     * 设置背景图片。Set the background image,isCopy 是否自动释放
     * @param bitmap 背景图片
     * @param isCopy 是否进行copy,copy后不影响应用侧生命周期,false时:注意控制图片生命周期,bitmap回收前需要置空
     */
    void setBgBitmap(Bitmap bitmap, boolean isCopy);

    /**
     * 配套使用方法，{@link ICanvasOperator#setBgBitmap}
     * 设置背景图片后，设置 <b> 黑色转换颜色和白色转换颜色</b>
     * @param blackBgColors 颜色主体
     * @param whiteBgColors 颜色主体
     */
    void setTransformColor(int[] blackBgColors, int[] whiteBgColors);

    /**
     * 恢复至未缩放状态
     */
    void resetScale();


    /**
     * 初始化预览图，该接口用于设置笔迹预览初始化背景图片，通过eraser属性控制预览线条，更多属性控制请看property相关decode
     * 该接口会创建预览笔迹，可通过startPreviewBitmap和endPreviewBitmap控制笔迹预览起始点。
     * @param prop 笔迹属性
     * @param bitmap 底图，底图可为空
     */
    void initPreviewBitmap(PenProp prop, Bitmap bitmap);

    /**
     * 高亮笔模式测试接口：初始化预览图，该接口用于设置笔迹预览初始化背景图片，通过eraser属性控制预览线条，更多属性控制请看property相关decode
     * 该接口会创建预览笔迹，可通过startPreviewBitmap和endPreviewBitmap控制笔迹预览起始点。
     * @param prop 笔迹属性
     * @param param 笔迹参数
     * @param bitmap 底图，底图可为空
     */
    void initPreviewBitmap(PenProp prop, BrushParams param, Bitmap bitmap);

    /**
     *  开始预览，该接口调用前先执行initPreviewBitmap初始化底图和笔迹。
     */
    void startPreviewBitmap();

    /**
     *  结束预览，该接口调用前先执行initPreviewBitmap初始化底图和笔迹，调用结束后释放笔迹。
     */
    void endPreviewBitmap();


    /**
     * 离屏渲染bitmap的初始化
     */
    void startRendToBitmap();

    /**
     * 离屏渲染背景设置为反转值
     * @param inverseBitmap 反转后的bitmap
     */
    void setInverseColorBitmap(Bitmap inverseBitmap);


    /**
     * 设置背景空白处颜色，调用此函数可以设置透明的背景
     * @param color 颜色值
     */
    void setBgBlankSpaceColor(int color);

    /**
     * 离屏渲染bitmap的结束
     */
    void endRendToBitmap();

    /**
     *  设置是否仅显示笔迹，不存在图片等其他组件显示，UI侧做截屏进行图片处理
     * @param liteMode 超级轻量化显示笔迹线条，去除图片、背景、网格等，减少指绘、橡皮擦时候延时
     */
    void setLiteMode(boolean liteMode);

    /**
     *  设置是否批量渲染笔迹到画布，设置为true仅处理画布笔迹，不更新显示画面。设置为false笔迹画后即更新画面上笔迹
     * @param batchStroke 不显示笔迹
     */
    void setBatchMode(boolean batchStroke);

    /**
     *  强制刷新画布
     */
    void forceRedraw();

    /**
     *  强制刷新事件组件显示。在doScale和setVisibleSize后调用
     */
    void forceRedrawText();

    void renderFrameUnlock();

    /**
     * 获取真实显示缩放倍率，该值为引擎侧真实的缩放
     */
    float getDrawRatio();

    /**
     * 设置设备最大宽高，用于设备最大范围分配，eg：图片缓存大小的申请
     * @param screenWidth 设备最大宽
     * @param screenHeight 设备最大高
     */
    void setBitmapMaxSize(int screenWidth, int screenHeight);

    /**
     * 设置设备颜色渲染变更范围
     * @param srcColors 源颜色集合
     * @param dstColors 目标颜色集合
     */
    void setTextTransformColor(final int[] srcColors, final int[] dstColors);

    /**
     * 更新画布缩放倍率
     */
    void updateScale();

    /**
     * 调整画布显示宽高
     * @param width 显示宽
     * @param height 显示高
     */
    void setVisibleSize(float width, float height);

    /**
     * 设置画布渲染偏移量
     * @param offsetX x偏移量
     * @param offsetY y偏移量
     */
    void setVisibleOffset(float offsetX, float offsetY);

    /**
     * 设置画布缩放
     * @param pageRect 来自引擎画布显示rect,通过getCanvasShowRect获取
     * @param scaleRect 来自系统屏幕的显示位置
     */
    void doScale(RectF pageRect, RectF scaleRect);

    /**
     * 设置画布缩放
     * @param mRatio 缩放信息
     */
    void doScale(ScaleInfo mRatio);

    /**
     * 获取画布显示矩形区域
     * @return 获取画布显示的页面矩形
     */
    RectF getCanvasShowRect();

    /**
     * 获取当前可视区域数据
     * @return 获取画布参数的缩放倍率
     */
    ScaleInfo getCanvasScaleInfo();

    /**
     * 设置画布是否可见
     * @param visible 是否可见
     */
    void setVisible(boolean visible);


    /**
     * 获取当前画布显示的宽高
     * @return 画布显示的宽高
     */
    PointF getVisibleSize();

    /**
     * 将画布坐标转换为屏幕坐标，
     * @param pagePoint 坐标值
     */
    void canvasPointToScreenPoint(PointF pagePoint);

    /**
     * Render bitmap to screen.
     * @param screenInfo Multiple screen can be rendered at the same time.
     * @see com.galnolia.penengine.sdk.operate.canvas.ScreenInfo
     */
    void rendToScreen(RectF lastRendSize, ScreenInfo ...screenInfo);

    /**
     * 检测当前笔迹是否为空
     * @return true为空, false为非空
     */
    boolean isEmpty();

    /**
     * @param useCustomDraw 是否启用自定义渲染
     */
    void enableCustomRend(boolean useCustomDraw);

    /**
     * Colors the canvas background. setBgBlankSpaceColor colors the blank space and can make it
     * transparent.
     */
    void setBgColor(int color);


    /**
     * Draws into a caller-supplied android Canvas, an alternative to the surface and bitmap
     * screens from createScreen.
     */
    void onDraw(Canvas canvas);

    /**
     * 渲染到bitmap
     * @param bitmap
     * @param area
     * @param srcRect
     * @param mode
     * @param isHighlighter
     */
    void rendToBitmap(Bitmap bitmap, RectF area, Rect srcRect, MixedMode mode, boolean isHighlighter);

    /**
     *
     * @param bitmap
     * @param area
     * @param srcRect
     * @param mode
     * @param isHighlighter
     */
    void rendToBitmap(Bitmap bitmap, RectF area, RectF srcRect, MixedMode mode, boolean isHighlighter);

    /**
     * 渲染到bitmap
     * @param bitmap
     * @param area
     * @param mode
     * @param isHighlighter
     */
    void rendToBitmap(Bitmap bitmap, RectF area, MixedMode mode, boolean isHighlighter);

    /**
     * 设置画布显示view的位置，才能获取到正确的画布渲染内容
     * @param rect 在view中的位置
     */
    void setViewPort(RectF rect);

    /**
     * 创建渲染平面，用于engine侧渲染笔迹内容
     * @param surface 告知engine渲染区域
     * @param degress 必须是0、90、180、270四个参数
     * @param isHighlighter true:开启高亮笔 false:内容层
     */
    IScreen createScreen(Surface surface, int degress, int transform, boolean isHighlighter);

    /**
     * Overload without rotation or transform. The other form only takes 0, 90, 180 or 270 degrees.
     */
    IScreen createScreen(Surface surface, boolean isHighlighter);

    /**
     * 创建渲染平面，用于engine侧渲染笔迹内容
     * @param bitmap 告知engine渲染区域
     */
    IScreen[] createScreen(Bitmap ...bitmap);

    /**
     * 侦听画布事件变更接口
     * @param listener 获取画布编辑过程可能遇到的变更
     */
    void setCanvasOperateListener(ICanvasOperateListener listener);
}
