/*
 * Mutable holder of the settings used to initialize the engine. Every public field starts at a
 * default, and callers overwrite fields before passing the object on. Nothing here validates
 * ranges or links related flags together, so consistency is up to the caller. The constructor
 * seeds addDataSelectParams with one AddBitmap entry set to true, so a fresh instance never has an
 * empty list.
 */
package com.galnolia.singlepage.sdk.tools;

import android.graphics.PointF;
import android.graphics.RectF;

import com.galnolia.penengine.sdk.operate.canvas.GridStyle;
import com.galnolia.penengine.sdk.operate.edit.AddDataSelectParam;
import com.galnolia.penengine.sdk.operate.edit.AddDataType;
import com.galnolia.penengine.sdk.operate.edit.LayerMode;
import com.galnolia.penengine.sdk.operate.edit.ShapeId;
import com.galnolia.penengine.sdk.operate.ruler.RulerType;
import com.galnolia.penengine.sdk.operate.touch.DeleteProp;
import com.galnolia.penengine.sdk.operate.touch.EraserMode;
import com.galnolia.penengine.sdk.operate.touch.EraserType;
import com.galnolia.penengine.sdk.operate.touch.EstimateParams;
import com.galnolia.penengine.sdk.operate.touch.InteractiveMode;
import com.galnolia.penengine.sdk.operate.touch.OperatorMode;
import com.galnolia.penengine.sdk.operate.touch.PenProp;
import com.galnolia.penengine.sdk.operate.touch.PenType;
import com.galnolia.penengine.sdk.operate.touch.ShapeRecognizeParams;
import com.galnolia.penengine.sdk.operate.touch.TableParams;
import com.galnolia.penengine.sdk.operate.touch.TouchEffectType;
import com.galnolia.singlepage.sdk.param.LayoutMode;
import com.galnolia.singlepage.sdk.param.OperatedModeType;
import com.galnolia.singlepage.sdk.param.PenAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 存储初始化底层需要的配置
 */
public class EngineConfigs {
    //需要的编辑图片的类型，默认是都需要编辑
    public List<AddDataSelectParam> addDataSelectParams = new ArrayList<>();
    //初始化的显示区域
    public RectF viewPortRectF;
    //布局模式
    public LayoutMode layoutMode = LayoutMode.INFINITE_DEFAULT;
    //图层模式
    public LayerMode layerMode = LayerMode.layerModel1;
    //初始化的写入类型，默认是钢笔书写的效果
    public OperatedModeType operatedModeType = OperatedModeType.WRITE_MODE;
    /**
     * A ConcurrentHashMap, so entries can be added and read from several threads without extra
     * locking. Null keys or values throw NullPointerException.
     */
    public Map<TouchEffectType, PenAttribute> writeEffectMap = new ConcurrentHashMap<>();
    //初始化的操作模式
    public OperatorMode operatorMode = OperatorMode.WRITE_MODE;
    //初始化的笔的属性
    public PenProp curveProp = new PenProp(PenType.PEN_INK.value, 0xFF000000, 4, 100);
    //初始化的橡皮屏属性
    public DeleteProp deleteProp = new DeleteProp(EraserMode.LineMode, EraserType.CIRCLE, 8, new PointF(20, 15));
    //是否是图形模式(套索和图形都是图形模式)
    public boolean isShapeMode = false;
    //初始化的标准图形属性（比如开始点落点两个点的结束效果）
    public int shapeType = ShapeId.LINE.value;
    //是否允许图形编辑
    public boolean enableShapeEdit = false;

    //是否使用标尺
    public boolean enableRuler = false;
    //标尺的夹角角度
    public int spaceAngle;
    //标尺类型
    public RulerType rulerType = RulerType.LOOP_RULER;
    //标尺的校正角度
    public float reviseAngle;
    public boolean enablePreview = false;
    //是否使用预测算法
    public boolean enableEstimate = false;
    //预测算法参数
    public EstimateParams estimateParams = new EstimateParams(200, 5, 36, true);
    //是否使用线条整形
    public boolean enableOneShape = false;
    //线条整形参数
    public ShapeRecognizeParams shapeRecognizeParams = new ShapeRecognizeParams(800, 50, InteractiveMode.INTERACTIVE_MODE_LAST_STAY.value);
    //使用智能表格
    public boolean enableSmartTable = false;
    /**
     * Built with the no-argument constructor, so it holds whatever TableParams defaults to.
     * enableSmartTable starts false.
     */
    public TableParams tableParams = new TableParams();
    //使用idle时间用来判断只有拦截
    public boolean enablePenOnly = false;
    //页面滚动限制的最大高度
    public int verticalScrollMaxHeight;
    //限制触摸滑动和缩放（主要用组件放大缩小手势用）
    public boolean closeScrollAndScaleHandle;
    //是否使用图片编辑模式
    public boolean enableSelectRotateRevise;
    //是否开启高亮线形模式
    public boolean enableHighLightLineMode;
    //是否启动全选变淡的模式，默认是false
    public boolean enableSelectAlphaMode = false;

    /**
     * Starts at 100 and is not clamped or checked here.
     */
    public int selectAlpha = 100;
    //启动选中后的缩放模式
    public boolean enableScaleMode;
    //启动位图的合批模式
    public int editBitmapLayerMode = 0;
    //是否使用圆形点评笔，默认是false
    public boolean enableCircleMarker = false;
    //是否允许圆头高亮笔，默认是false
    public boolean enableCircleHighLight = false;
    //是否允许暗黑高亮笔，默认是false
    public boolean enableDarkenHighLight = false;
    //是否允许暗黑评点笔，默认是false
    public boolean enableDarkenModeMarker = false;
    //是否使用自定义带缓存的缓存
    public boolean useCustomCache = false;
    //是否使用选中高亮的效果
    public boolean enableSelectedContour = false;

    public GridStyle gridStyle = GridStyle.GRID_STYLE_NULL;
    public int gridLineColor = 0xFF000000;
    public float gridLineSize = 2f;
    public float pointSize = 6f;
    public float pointSpacing = 200f;
    public float lineSpacing = 200f;
    /**
     * ARGB opaque white for both the page background and the blank area.
     */
    public int backgroundColor = 0xFFFFFFFF;
    public int blankSpaceColor = 0xFFFFFFFF;

    /**
     * The points limit is on by default with a cap of 200000.
     */
    public boolean enablePointsLimit = true;
    public int pointsLimit = 200000;


    /**
     * Adds the single default edit-type entry. Callers that want bitmaps excluded must modify or
     * clear this list.
     */
    public EngineConfigs() {
        addDataSelectParams.add(new AddDataSelectParam(AddDataType.AddBitmap, true));
    }
}
