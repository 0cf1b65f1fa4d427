package com.galnolia.multipage.sdk;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;

import com.galnolia.multipage.sdk.bean.MultiAttachBean;
import com.galnolia.multipage.sdk.bean.MultiPageInfo;
import com.galnolia.multipage.sdk.listener.IMultiAutoSaveListener;
import com.galnolia.multipage.sdk.listener.IMultiMixtureRecognizeListener;
import com.galnolia.multipage.sdk.listener.IMultiPageClickListener;
import com.galnolia.multipage.sdk.listener.IMultiPageEditListener;
import com.galnolia.multipage.sdk.listener.IMultiPageLoadListener;
import com.galnolia.multipage.sdk.listener.IMultiPageResetListener;
import com.galnolia.multipage.sdk.listener.IMultiPageSaveListener;
import com.galnolia.multipage.sdk.listener.IMultiPageStateListener;
import com.galnolia.multipage.sdk.listener.IMultiPageWriteListener;
import com.galnolia.penengine.sdk.engine.ILogCallback;
import com.galnolia.penengine.sdk.operate.ruler.RulerType;
import com.galnolia.penengine.sdk.operate.touch.DeleteProp;
import com.galnolia.penengine.sdk.operate.touch.EstimateParams;
import com.galnolia.penengine.sdk.operate.touch.IShapeRecognizeListener;
import com.galnolia.penengine.sdk.operate.touch.PenProp;
import com.galnolia.penengine.sdk.operate.touch.PenType;
import com.galnolia.penengine.sdk.operate.touch.ShapeRecognizeParams;
import com.galnolia.penengine.sdk.operate.touch.TableParams;
import com.galnolia.penengine.sdk.operate.touch.TouchEffectType;

import java.util.List;

/**
 * 多页笔记接口
 */
public interface MultiPageInkFunc {

    /**
     *创建
     * @param savePath 保存路径
     * @param extra 额外信息
     * @param listener 加载回调
     */
    void create(String savePath, MultiAttachBean extra, IMultiPageLoadListener listener);

    /***
     *  加载
     *  @param loadPath 加载路径
     *  @param extra 额外信息
     *  @param loadListener 加载回调
     */
    void load(String loadPath, MultiAttachBean extra, IMultiPageLoadListener loadListener);

    /**
     * 保存
     */
    void save(IMultiPageSaveListener saveListener);

    /**
     * 设置可见
     */
    void setVisible(boolean visible);

    /**
     *重置内容
     * @param loadListener 重置回调
     */
    void reset(IMultiPageResetListener loadListener);

    /***
     * 销毁
     */
    void destroy();


    /***
     * 强制重绘
     */
    void forceRedraw();

    /***
     * 设置内边距
     * @param paddingLeft
     * @param paddingTop
     * @param paddingRight
     * @param paddingBottom
     */
    void setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom);

    /***
     * 多页绘制View竖直方向的分割线
     * @param divider
     */
    void setDivider(int divider);

    /***
     * 设置最大和最小缩放比例
     * @param scaleLimit
     */
    void setScaleLimit(float scaleLimit, float scaleMin);

    /***
     * 设置头部View
     */
    void setHeaderView(IMultiHeaderView headView, boolean cancel);

    /***
     * 设置底部View
     */
    void setFooterView(IMultiFooterView footView);

    /***
     * 新增图片
     */
    void addBitmap(String path, RectF destRect, boolean fixSize);

    /***
     * 新增文字
     */
    void addText(String text, RectF destRect);

    /**
     * 设置是否需要使用spanned
     */
    void setUseSpanned(boolean useSpanned);

    /**
     * 颜色变换
     * @param oldColor
     * @param newColor
     */
    public void setTransformColor(int[] oldColor, int[] newColor);

    /***
     * 是否显示加载图标
     */
    void setLoadingIconVisible(boolean showLoading);

    /***
     * 是否展示铅笔模式
     * @param isPencil
     */
    void modifyPencilStyle(boolean isPencil);

    /***
     * 是否开启表格
     */
    void enableSmartTable(boolean enable, TableParams tableParams);

    /*****
     * 是否开启预览模式
     *****/
    void enablePreViewMode(boolean enable);


    /***
     *设置搜索路径数据
     */
    void setSearchPathArray(int[] searchIndex, List<List<Path>> searchPaths);

    /***
     * 强制重绘Text
     */
    void forceRedrawText();


    /********
     * 内容是否发生变化
     *******/
    boolean isContentChanged();

    /***
     *是否为空的画布(即没有写入任何笔迹)
     */
    boolean isContentEmpty();

    /***
     * 设置文字最大数量
     * @param textMaxNum
     */
    void setTextMaxNum(int textMaxNum);

    /***
     * 设置图片的最大数量
     * @param bitmapMaxNum
     */
    void setBitmapMaxNum(int bitmapMaxNum);


    /***
     * 设置图片内存上限
     * @param max
     */
    void setBitmapMemoryMaxSize(int max);

    /***
     *获取触点所在的位置
     *@param touchX
     *@param touchY
     *@return 位置
     */
    int getItemPosition(float touchX, float touchY);

    /**
     * 键盘高度变化
     * @param keyboardHeight
     * @param result
     * @param y
     */
    void onKeyboardHeightChanged(int keyboardHeight, int result, int y);

    /*****
     * 设置书写监听
     * @param writeListener
     */
    void setMultiPageWriteListener(IMultiPageWriteListener writeListener);

    /*****
     * 设置页面状态监听
     * @param stateListener
     */
    void setMultiPageStateListener(IMultiPageStateListener stateListener);

    /*****
     * 设置笔属性
     * @param props
     */
    void setPenProp(PenProp props);

    /*****
     * 设置自动保存监听
     * @param listener
     */
    void setMultiAutoSaveListener(IMultiAutoSaveListener listener);

    /*****
     * 设置自动保存时间和是否开启自动保存
     * @param autoTime
     * @param isOpened
     */
    void enableAutoSave(boolean isOpened, int autoTime);

    /**
     * Estimation takes its settings in params, the same flag-plus-params form used by
     * enableSmartTable and enableShapeRecognize.
     */
    void enableEstimate(boolean estimate, EstimateParams params);

    /*****
     * 设置笔的渲染效果
     * @param type
     * @param renderMode
     */
    void setWriteEffect(PenType type, TouchEffectType renderMode, float width);

    /**
     * Registers the receiver of mixed recognition results, in the same way as the other listener
     * setters on this interface.
     */
    void setMultiMixtureRecognizeListener(IMultiMixtureRecognizeListener recognizeListener);

    /****
     * 获取支持处理多页数据
     * @return
     */
    MultiPageInfo getMultiPageInfo();

    /*****
     * 是否可以撤销
     * @return
     */
    boolean canUndo();

    /***
     * 撤销
     */
    void undo();

    /*****
     * 是否可以重做
     * @return
     */
    boolean canRedo();

    /***
     * 重做
     */
    void redo();

    /****
     *开始预览
     */
    void startPreviewBitmap();

    /****
     * 初始化书写预览
     */
    void initPreviewBitmap(PenProp prop, Bitmap checkBitmap);

    /****
     * 结束预览
     *******/
    void endPreviewBitmap();

    /*****
     * 是否启用双指点击撤销
     * @param doubleTouch
     */
    void enableDoubleFingerClickUndo(boolean doubleTouch);

    /******
     * 设置点击监听
     */
    void setMultiPageClickListener(IMultiPageClickListener pageClickListener);

    /****
     * 设置圆角半径
     * @param radius
     */
    void setFilletRadius(float radius);

    /***
     * 是否开启形状识别
     */
    void enableShapeRecognize(boolean enable, ShapeRecognizeParams params);

    /**
     * 形状识别监听
     */
    void setShapeRecognizeListener(IShapeRecognizeListener recognizeListener);


    /***
     *设置编辑的回调监听
     */
    void setMultiPageEditListener(IMultiPageEditListener pageEditListener);

    /**
     *是否启用形状编辑
     */
    void enableShapeEdit(boolean enable);

    /**
     *是否启用框选
     */
    void enableSelectMode(boolean enable);

    /**
     * 获取框选编辑类
     */
    MultiSelectEditFunc getSelectEditFunc();

    /**
     * 获取导出功能类
     */
    MultiInkExportFunc getMultiInkExportFunc();

    /****
     * 获取多页管理类
     */
    MultiPageManageFunc getPageManageFunc();

    /***
     *设置清除参数
     */
    void setDeleteProp(DeleteProp deleteProp);
    /**
     *是否启用尺子模式
     */
    void enableRulerMode(boolean enable, RulerType params);

    /***
     *是否启用选中内容的描边效果
     */
    void enableSelectedContour(boolean enable);

    /*****
     * 是否启用选中透明度模式
     * @param enable
     */
    public void enableSelectAlphaMode(boolean enable , int alpha);

    /**
     * Returns the recognition option object, as getSelectEditFunc and getMultiInkExportFunc return
     * theirs.
     */
    MultiRecoOptFunc getMultiRecoOptFunc();


    /**
     * Takes the pen engine's own ILogCallback type rather than a multipage listener.
     */
    void setLogCallBack(ILogCallback iLogCallback);

    /**
     * Scale mode is a plain on/off flag. The zoom limits are set separately through setScaleLimit.
     */
    void enableScaleMode(boolean scaleMode);

    /**
     * 是否支持笔尖模式
     * @param isPenOnlyMode
     */
    void enablePenOnlyMode(boolean isPenOnlyMode);

    /**
     * 是否启用插入形状模式
     */
    void enableInsertShapeMode(boolean enable , int shapeType);

    /****
     * 是否支持高亮笔
     *
     * @param isSupport
     */
    void setHighLightPenMode(boolean isSupport, boolean endErase);

    /****
     * 是否支持马克笔
     *
     * @param isSupport
     */
    void setMarkerPenMode(boolean isSupport, boolean endErase);

}
