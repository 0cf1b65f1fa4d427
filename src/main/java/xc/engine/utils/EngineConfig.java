/*
 * Holds the engine's settings as public mutable fields that callers read and change directly.
 * Defaults come from field initializers and from the constructor.
 */
package xc.engine.utils;

import xc.engine.core.algorithm.estimate.ParamsEstimate;
import xc.engine.core.algorithm.recognize.ParamsRecognizeShape;
import xc.engine.core.graphics.pen.PenType;
import xc.engine.data.CurveProp;
import xc.engine.data.shape.ShapeProp;
import xc.engine.operate.canvas.track.delete.DeleteProp;
import xc.engine.operate.canvas.track.delete.DeleteType;

/**
 * 引擎配置
 */
public class EngineConfig {
	/**
	 *  是否可以选择不可见数据
	 */
	public boolean canSelectInvisibleData = true;
	/**
	 * 是否启用选择功能
	 */
	public boolean enableSelect = false;
	/**
	 * 当前操作模式
	 */
	public int operatorMode = 2;
	/**
	 * 画笔属性
	 */
	public CurveProp penProp = new CurveProp(PenType.BALL, 0xFF0000FF, 6f, 0xFF);
	/**
	 * 是否启用拟合算法
	 */
	public boolean enableEstimate;
	/**
	 * 拟合算法设置
	 */
	public ParamsEstimate estimateParams;
	/**
	 * 橡皮属性
	 */
	public DeleteProp deleteProp = new DeleteProp(DeleteType.POINT, 6f);
	/**
	 * 是否使用AI模型
	 */
	public boolean isAiModel = false;
	/**
	 * 是否启用图形美化
	 */
	public boolean oneShape;
	/**
	 * 图形美化参数
	 */
	public ParamsRecognizeShape oneShapeParams;
	/** 是否启用手写笔模式 */
	public boolean enablePenOnlyMode;
	/** 是否启用套索选择 */
	public boolean enableSelectedContour;
	/** 是否启用尺规 */
	public boolean enableRuler;
	/**
	 * 图形属性
	 */
	public ShapeProp shapeProp;
	/**
	 * 默认图形属性颜色
	 */
	private final int mDefaultColor = 0xFF40A9FF;

	public EngineConfig() {
		// Shape, shape-recognition and estimation defaults are built here rather than at their
		// fields, so every new config gets its own fresh objects.
		shapeProp = new ShapeProp(mDefaultColor, 0f, 0xFF);
		// Shape beautifying starts off, but its parameters are prepared here, so switching
		// oneShape on needs no further setup.
		oneShape = false;
		oneShapeParams = new ParamsRecognizeShape(850,
				17f, 51f);
		// Estimation starts on, using a default ParamsEstimate with its time set to 37.
		enableEstimate = true;
		estimateParams = new ParamsEstimate();
		estimateParams.setTime(37);
	}
}
