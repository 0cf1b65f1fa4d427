package com.galnolia.singlepage.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.Surface;

import com.galnolia.penengine.sdk.data.IDataSet;
import com.galnolia.penengine.sdk.data.IEngineData;
import com.galnolia.penengine.sdk.data.RecoBaseInfo;
import com.galnolia.penengine.sdk.data.RecoInfoRectF;
import com.galnolia.penengine.sdk.engine.ILogCallback;
import com.galnolia.penengine.sdk.operate.canvas.IScreen;
import com.galnolia.penengine.sdk.operate.canvas.MixedMode;
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo;
import com.galnolia.penengine.sdk.operate.canvas.ScreenInfo;
import com.galnolia.penengine.sdk.operate.edit.AddDataSelectParam;
import com.galnolia.penengine.sdk.operate.edit.LayerMode;
import com.galnolia.penengine.sdk.operate.ruler.IGlobalRulerOperator;
import com.galnolia.penengine.sdk.operate.ruler.RulerType;
import com.galnolia.penengine.sdk.operate.touch.DeleteProp;
import com.galnolia.penengine.sdk.operate.touch.EraseDataParams;
import com.galnolia.penengine.sdk.operate.touch.EstimateParams;
import com.galnolia.penengine.sdk.operate.touch.IShapeRecognizeListener;
import com.galnolia.penengine.sdk.operate.touch.PenProp;
import com.galnolia.penengine.sdk.operate.touch.PenType;
import com.galnolia.penengine.sdk.operate.touch.ShapeRecognizeParams;
import com.galnolia.penengine.sdk.operate.touch.TableParams;
import com.galnolia.penengine.sdk.operate.touch.TouchEffectType;
import com.galnolia.singlepage.sdk.listener.ICanvasChangedListener;
import com.galnolia.singlepage.sdk.listener.ICanvasStateListener;
import com.galnolia.singlepage.sdk.listener.IDataListener;
import com.galnolia.singlepage.sdk.listener.IEngineVerifyListener;
import com.galnolia.singlepage.sdk.listener.IInkClickListener;
import com.galnolia.singlepage.sdk.listener.IInkEditListener;
import com.galnolia.singlepage.sdk.listener.IInkHeaderView;
import com.galnolia.singlepage.sdk.listener.IInkSelectListener;
import com.galnolia.singlepage.sdk.listener.IInkWriteListener;
import com.galnolia.singlepage.sdk.param.BackgroundGridBean;
import com.galnolia.singlepage.sdk.param.LayoutMode;
import com.galnolia.singlepage.sdk.spanned.ISpannedEditModel;
import com.galnolia.singlepage.sdk.tools.EngineConfigs;

import java.util.List;
import java.util.Map;

/**
 * Canvas operations of the single-page SDK; InkFactory.newInkFunc() returns a new implementation
 * on each call. Selection editing, recognition mode, recognition options and export are reached
 * through their own getters rather than through this interface.
 */
public interface InkFunc {
    /**
     * 初始化画布渲染布局
     */
    void init(LayoutMode layoutMode, IEngineVerifyListener callback);

    /**
     * 初始化画布渲染布局
     * @param layerMode  层模式
     */
    void init(LayoutMode layoutMode, LayerMode layerMode, IEngineVerifyListener callback);

    /**
     * 初始化画布渲染布局
     * @param layerMode  层模式
     */
    void init(LayoutMode layoutMode, LayerMode layerMode, boolean useTessWrite, IEngineVerifyListener callback);

    /**
     * Takes a list, so several erase parameter sets are passed together in one call.
     */
    void setEraseDataType(List<EraseDataParams> types);
        /**
         * 初始化画布渲染布局
         * @param layerMode  层模式
         * @param engineNum 初始化引擎的个数
         */
    void init(LayoutMode layoutMode, LayerMode layerMode, boolean multiThread, int engineNum, IEngineVerifyListener callback);

    /**
     * 渲染矩形区域到位图
     * @param bitmap 目标位图
     * @param screenRect 屏幕对应区域
     * @param saveDataRect 数据对应区域
     * @param scaleMode 混合模式
     */
    void rendToBitmap(Bitmap bitmap, RectF screenRect,RectF saveDataRect, MixedMode scaleMode, boolean forceRender);

    /**
     * 初始化截屏预览
     */
    void initPreviewBitmap(PenProp oldPenProp, Bitmap backgroundBitmap);

    /**
     * 开始截屏预览
     */
    void startPreviewBitmap();

    /**
     * 退出截屏预览
     */
    void endPreviewBitmap();

    /**
     * 开始画布渲染到位图
     */
    void startRendToBitmap();

    /**
     * 结束画布渲染到位图
     */
    void endRendToBitmap();

    void setBackgroundBitmap(Bitmap backgroundBitmap);

    void setUseSpanned(boolean useSpanned);

    void setISpannedEditModel(ISpannedEditModel spannedEditModel);

    /**
     * 绑定编辑引擎数据
     * @param engineData
     */
    void bindData(IEngineData engineData);

    /**
     * 清空编辑引擎数据
     *
     */
    void clear();
    /**
     * 重置数据
     *
     */
    void resetData();

    /**
     * 强制重绘数据
     */
    void forceRedraw();

    void forceRedrawText();

    /**
     * 解绑编辑引擎
     * @param dataId  编辑引擎数据对应数据id
     */
    IEngineData unbindData(String dataId);

    /**
     * 设置背景颜色
     * @param backgroundColor  颜色值
     */
    void setBackgroundColor(int backgroundColor);

    /**
     * 设置空白边背景
     * @param backgroundColor
     */
    void setBgBlankSpaceColor(int backgroundColor);

    /**
     * 处理触摸事件
     * @param touchEvent
     */
    boolean onTouchEvent(MotionEvent touchEvent);

    void onTouchCancel();

    /**
     * Draws onto a Canvas the caller supplies, unlike rendToScreen and rendToBitmap, which take
     * screen info or a target bitmap.
     */
    void onDraw(Canvas canvas);

    /**
     * 手势驱动缩放信息矩阵
     * @param scaleInfo
     */
    void updateScaleInfo(ScaleInfo scaleInfo);

    /**
     * 获取手势驱动缩放信息矩阵
     */
    ScaleInfo getScaleInfo();

    void resetScale();

    /**
     * 画布滚动缩放相关
     */
    void closeScrollAndScaleHandle(boolean isClose);
    void setScaleLimit(float minScale, float maxScale);
    void enableScaleMode(boolean enable);
    void waitForIdle(int millis);
    void doScale(ScaleInfo info);
    void doScroll(float deltaX,float deltaY);
    void doScrollScaleEnd();

    /**
     * 渲染到屏幕
     * @param fullRect  渲染区域
     * @param processBean  屏幕信息
     */
    void rendToScreen(RectF fullRect, ScreenInfo... processBean);

    /**
     * 创建渲染窗口
     * @param surface  窗口Surface
     * @param width  窗口宽
     * @param height 窗口高
     */
    IScreen createScreen(Surface surface, int width, int height, boolean customInsetParams);
    /**
     * 创建渲染窗口
     * @param bitmap 位图（渲染到添加的位图中）
     */
    IScreen[] createScreen(Bitmap... bitmap);

    /**
     * 创建渲染窗口
     * @param surface  窗口Surface
     */
    IScreen createScreen(Surface surface, boolean customInsetParams);

    /**
     * 释放画布相关资源
     */
    void destroy();

    /**
     * Deprecated. It takes a raw long handle, whereas unbindData works by data id and returns the
     * IEngineData.
     */
    @Deprecated
    void destroyEngineData(long engineData);

    /**
     * 设置画布显示范围
     * @param displayRect 显示范围
     */
    void setViewPort(RectF displayRect);

    /**
     * 配置保存数据点的系数
     * @param enable true：开启，false：关闭
     * @param saveNum 保存数据点的系数
     */
    void setSavePointsNumLimit(boolean enable, int saveNum);

    /**
     * 编辑文字
     * @param text 文本数据
     * @param contentRect 文本在整个画布中的区域
     */
    void addText(String text, RectF contentRect);

    /**
     * Overload of addText that adds a rotation angle.
     */
    void addText(String name, RectF contentRect, float rotateAngle);

    void setRichTextAngleInvert(boolean invert);

    /**
     * 重置修改状态
     */
    void resetChange();

    RectF getContentRange();

    /**
     * 编辑插入图片
     * @param path 本地图片的物理路径
     * @param position 插入位置
     * @param addIndex 是否开启插入自动产生圈选框
     */
    void addBitmap(String path,PointF position,boolean addIndex);

    /**
     * 编辑插入图片
     * @param path 本地图片的物理路径
     * @param rectF 插入位置和范围
     * @param addIndex 是否开启插入自动产生圈选框
     */
    void addBitmap(String path,RectF rectF,boolean addIndex);


    /**
     * 对选中图片块进行变换
     * @param path 本地图片的物理路径
     */
    void addEditBitmap(String path, RectF addRectF, int addIndex);

    /**
     * 设置套索选择-线框（按块）选择
     * @param enable
     */
    void enableSelectMode(boolean enable);

    void enableSelectAlphaMode(boolean enable, int alpha);

    /**
     * 是否显示选中轮廓
     * @param selectedContour
     */
    void enableSelectedContour(boolean selectedContour);
    /**
     * 设置笔属性
     * @param prop
     */
    void setPenProp(PenProp prop);

    /**
     * 设置编辑监听
     */
    void setInkEditListener(IInkEditListener inkEditListener);

    /**
     * 设置图层模式
     * @param mode
     */
    void setLayerMode(LayerMode mode);

    /**
     * Takes the layer mode as an int, whereas setLayerMode takes a LayerMode.
     */
    void setEditBitmapLayerMode(int layerMode);

    /**
     * 设置仅手写笔模式
     * @param enable
     */
    void enablePenOnlyMode(boolean enable);
    /**
     * 设置笔书写时是否开启预测
     * @param estimate 是否预测
     * @param params 预测参数
     */
    void enableEstimate(boolean estimate, EstimateParams params);

    /**
     * 设置可视区域大小
     */
    void setVisibleSize(int width, int height);

        void enableShapeEdit(boolean enable);

    /**
     * 设置是否开启直尺模式
     * @param showRuler  开启直尺模式
     * @param rulerType  尺子类型
     */
    void enableRulerMode(boolean showRuler, RulerType rulerType);

    /**
     * 回退操作
     *
     */
    void undo();

    /**
     * 重做操作
     *
     */
    void redo();

    /**
     * 设置颜色转换
     * @param fromColors 原颜色
     * @param toColors 目标颜色
     */
    void setTransformColor(int []fromColors, int []toColors);

    /**
     * 设置全局适配的尺子绘制操作类
     * @param rulerView
     */
    void setGlobalRulerOperator(IGlobalRulerOperator rulerView);

    /**
     * 定制笔风格
     * @param penType
     * @param touchEffectType
     */
    void setWriteEffect(PenType penType, TouchEffectType touchEffectType,float value);

    /**
     * 设置添加数据后的选中参数
     * @param createEntityActivate
     */
    void setAddDataSelect(List<AddDataSelectParam> createEntityActivate);

    /**
     * 设置高亮线模式
     */
    void enableHighLightLineMode(boolean enable);

    /**
     * 设置高亮笔模式
     * @param enable
     */
    void setHighLightPenMode(boolean preMode,boolean enable);

    /**
     * 设置马克笔模式
     * @param enable
     */
    void setMarkerPenMode(boolean preMode, boolean enable);

    /**
     * 画布是否还可以执行回退
     */
    boolean canUndo();

    /**
     * 画布是否还可以执行重做
     */
    boolean canRedo();

    /**
     * 画布内容是否为空
     */
    boolean isContentEmpty();

    /**
     * 画布是否处于连续书写模式
     */
    boolean isContinueWriteMode();


    void enableInsertShapeMode(boolean enable, int shapeType);

    /**
     * 设置删除属性
     * @param deleteProp
     */
    void setDeleteProp(DeleteProp deleteProp);

    /**
     * 设置是否启动智能表格模式
     * @param enable
     */
    void enableSmartTable(boolean enable, TableParams params);

    /**
     * 是否开启形状识别
     * @param open
     */
    void enableShapeRecognize(boolean open, ShapeRecognizeParams params);

    /**
     * 开启形状识别监听
     * @param listener
     */
    void setShapeRecognizeListener(IShapeRecognizeListener listener);

    /**
     * 修改铅笔样式
     */
    void modifyPencilStyle(boolean disableZoom);

    /**
     * 相对于画布的坐标
     */
    RectF getViewPort();
    RectF getCanvasShowRect();

    /**
     * 设置选择监听
     * @param inkSelectListener
     */
    void setInkSelectListener(IInkSelectListener inkSelectListener);

    InkSelectEditFunc getSelectEditFunc();

    IDataSet getDataSet();

    /**
     * 加载ent文件
     * @param listener
     */
    void loadEntFile(String entFile, IDataListener listener);

    /**
     * 保存ent文件
     * @param listener
     */
    void saveEntFile(String entFile, IDataListener listener);

    /**
     * Unlike loadEntFile, takes no IDataListener.
     */
    void loadEngineDataFile(String entFile);

    /**
     * Unlike saveEntFile, takes no IDataListener.
     */
    void saveEngineDataFile(String entFile);

    /**
     * 获取识别模式功能
     */
    InkRecognizeModeFunc getRecognizeModeFunc();

    /**
     * 注册日志监听
     * @param dataListener
     */
    void setLogCallBack(ILogCallback dataListener);

    /**
     * 画布内容是否有修改
     */
    boolean isChange();


    EngineConfigs getEngineConfigs();

    /**
     * 设置画布状态监听
     * @param stateListener
     */
    void setCanvasStateListener(ICanvasStateListener stateListener);

    /**
     * 设置画布变化监听
     * @param changedListener
     */
    void setCanvasChangedListener(ICanvasChangedListener changedListener);

    void setInkWriteListener(IInkWriteListener inkWriteListener);

    /**
     * 设置美化笔宽系数
     * @param beautifyPenWidthFactor
     */
    void setBeautifyPenWidthFactor(Map<PenType, Float> beautifyPenWidthFactor);

    IRecoOptFunc getIRecoOptFunc();

    void setInkClickListener(IInkClickListener inkClickListener);

    void setInkHeaderListener(IInkHeaderView view, boolean isAddView);

    /**
     *  设置背景网格样式
     */
    void setBackgroundGridStyle(BackgroundGridBean style);

    List<RecoBaseInfo> getRecoBlockInfoByRect(RectF eraseRect);

    /**
     * Getter paired with setVisible below.
     */
    boolean isVisible();
    void setVisible(boolean visible);

    RecoInfoRectF[] getRecoInfoRect();

    /**
     * 获取导出功能
     */
    InkExportFunc getInkExportFunc();

    void setPreViewMode(boolean preViewMode);

    /**
     * 设置能接受输入的最大字符数
     * @param textMaxNum
     */
    void setTextMaxNum(int textMaxNum);
    /**
     * 设置纵向滚动的最大高度
     * @param keepShowMaxHeight
     */
    void setVerticalScrollMaxHeight(int keepShowMaxHeight);

    /**
     * The two limits below cap bitmaps by count and by memory size respectively.
     */
    void setBitmapMaxNum(int bitmapMaxNum);
    void setBitmapMemoryMaxSize(int texMemoryMaxSize);

}
