/*
 * Turns pen touch events into stored stroke paths, and adds bitmap, text and audio items as
 * two-point paths. On ACTION_DOWN it builds a fresh pen tool from a clone of the controller's
 * PenProp and gives it a new SerPath. Moves and batches feed that tool, and a dirty rectangle
 * grows with them. On ACTION_UP the path goes through shape estimation and recognition, then into
 * the PathInfo, its index and the host's undo list. The idle flag, bit value 2 of flags and the
 * visibleTop canvas offset are shared by every drawing method. setPathInfo must run before any
 * drawing or adding, and the static smoothing and dashed settings reach pens built later by any
 * instance.
 */
package com.dordabex.paintview.widget;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.Spanned;
import android.view.MotionEvent;

import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkPaint;
import com.dordabex.paintview.command.ShapeRecognizer;
import com.dordabex.paintview.core.RecognizeShapeData;
import com.dordabex.paintview.interfaces.PathCreateListener;
import com.dordabex.paintview.interfaces.PayloadListener;
import com.dordabex.paintview.painttools.BasePressurePen;
import com.dordabex.paintview.painttools.BrushPen;
import com.dordabex.paintview.painttools.ChiselPen;
import com.dordabex.paintview.painttools.FlowPen;
import com.dordabex.paintview.painttools.FountainPen;
import com.dordabex.paintview.painttools.HighlighterPen;
import com.dordabex.paintview.painttools.MarkerPen;
import com.dordabex.paintview.painttools.PenAbstract;
import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.painttools.PressurePenBase;
import com.dordabex.paintview.painttools.PressurePenInk;
import com.dordabex.paintview.painttools.SmoothPen;
import com.dordabex.paintview.painttools.SoftPen;
import com.dordabex.paintview.pen.render.paint.BaseRenderer;
import com.dordabex.paintview.pen.render.paint.PenRendererFactory;
import com.dordabex.paintview.shape.BitmapRectShape;
import com.dordabex.paintview.shape.CurvShape;
import com.dordabex.paintview.shape.PenEventHolder;
import com.dordabex.paintview.stack.PathListAddAction;
import com.dordabex.paintview.stack.PathListDeleteAction;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.PathInfoIndex;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.form.ChangeData;

import java.util.ArrayList;
import java.util.List;

public class PenStrokeController {
	private static final String TAG = "e";
	private final float invalidCoord = -1000000.0f;
	private final float defaultWidth = 3f;
	private DrawViewCore host;
	private IInkPaint clearPaint;
	private BaseRenderer penRenderer;
	private PenProp penProp;
	private PenAbstract penTool;
	private PathInfo pathInfo;
	private PathInfoIndex pathIndex;
	private TileManager callback;
	private ISmartDrawTool smartTool;
	private IInkCanvas canvas;
	private IInkCanvas predictCanvas;
	/**
	 * Rectangle from the last predicted segment; cleared on down, on up and when prediction state
	 * is reset.
	 */
	RectF cachedRect = null;
	/**
	 * Set through setRecognizeData and cleared on each ACTION_DOWN; if it is non-null at
	 * ACTION_UP, shape estimation runs before the stroke is committed.
	 */
	protected RecognizeShapeData recognizeData = null;
	/**
	 * Screen-space path of the latest shape estimate, drawn by drawRecognizedIfNeeded.
	 */
	SerPath recognizedPath;

	private boolean syncStrokes;
	/**
	 * True between strokes and false from ACTION_DOWN until ACTION_UP, deleteTouchEvent or
	 * finishDrawing; every stroke drawing method returns early while it is true.
	 */
	boolean idle;


	private int dragThreshold = 6;

	/**
	 * Static, so it is shared by all controllers; createPenTool passes it to each new pen as its
	 * pressure-enabled setting.
	 */
	private static boolean smoothing = true;

	/**
	 * Only bit value 2 is read: when it is clear, incoming pressures and touch sizes are replaced
	 * with fixed values.
	 */
	int flags = 0;

	private boolean predictEnabled = false;
	private boolean smartFormEnabled = false;
	private boolean speedOptimize = false;
	/**
	 * MotionEvent tool type of the input, as handed in by the engine.
	 */
	private int inputToolType;
	/**
	 * Stored by setPaused and read back by isPaused.
	 */
	private boolean paused = false;
	/**
	 * Vertical offset: the canvases are translated by minus this value around each drawing call
	 * and back afterwards, and it is passed on when paths are converted to screen space.
	 */
	private float visibleTop = 0;
	/**
	 * Set on down or on a prediction reset while prediction is enabled; cleared by the next
	 * predicted segment.
	 */
	Boolean pendingReset = false;
	RectF lastRect;
	/**
	 * Grows by union from ACTION_DOWN through every later move, batch and up of the same stroke.
	 */
	RectF dirtyRect = new RectF();
	/**
	 * Position of the last ACTION_DOWN, recorded only while prediction is enabled.
	 */
	float lastX = 0;
	float lastY = 0;
	private Object dataObject;// 关联业务数据

	/**
	 * Static and shared: forwarded as the constant-pressure setting of every new pen, except
	 * internal type 5, which always gets constant pressure.
	 */
	private static boolean dashed = false;
	private Paint paint = new Paint();
	/**
	 * Scratch list reused by commitPaths and removePaths; it is cleared before use and again after
	 * being copied into the delete action.
	 */
	private List<SerPath> pendingPaths = new ArrayList<SerPath>();

	/**
	 * Multiplies every edge by ratio into a new RectF, leaving the input as it was; for example
	 * (10,20,30,40) with ratio 0.5 gives (5,10,15,20).
	 */
	private RectF scaleRect(RectF rect, float ratio) {
		RectF scaleRect = new RectF();
		scaleRect.set(rect.left * ratio, rect.top * ratio, rect.right * ratio,
				rect.bottom * ratio);
		return scaleRect;
	}

	/**
	 * Event time of the last ACTION_DOWN; at ACTION_UP it is subtracted from the up time to give
	 * the stroke duration.
	 */
	private long downTime;

	/**
	 * 创建笔的类型PenAbstract
	 *
	 * @return the instance of {@see PenAbstract}
	 */
	public static PenAbstract create(PenProp props, float minSize,
			boolean useCache) {
		// Same as createPenTool but with no dirty listener, so pressure pens get a null listener.
		return createPenTool(props, null, minSize, useCache);
	}

	/**
	 * The pen always works on a clone, so later edits to the caller's props don't reach it.
	 * Internal types 4 and 8 both give a FountainPen, and any unknown type is logged and falls
	 * back to PressurePenInk.
	 */
	public static PenAbstract createPenTool(PenProp props,
			TileManager callback, float minSize, boolean useCache) {
		PenAbstract penTool;
		PenProp proTmp = null;

		try {
			proTmp = (PenProp) props.clone();
		} catch (CloneNotSupportedException e) {
			// If cloning fails, a default PenProp is used, so every setting the caller made is
			// lost for this pen.
			if (LogUtil.canLogE()) {
				LogUtil.e(TAG, "" + e);
			}
			proTmp = new PenProp();
		}
		switch (proTmp.getInternalPenType()) {
		case 1:
			penTool = PressurePenInk.create(proTmp, minSize, useCache);
			break;
		case 2:
			penTool = BrushPen.create(proTmp, minSize, useCache);
			break;
		case 3:
			penTool = ChiselPen.create(proTmp, minSize, useCache);
			break;
		case 4:
		case 8:
			penTool = FountainPen.create(proTmp, minSize, useCache);
			break;
		case 5:
			penTool = MarkerPen.create(proTmp, minSize, useCache);
			break;
		case 6:
			penTool = HighlighterPen.create(proTmp, minSize, useCache);
			break;
		case 7:
			penTool = SmoothPen.create(proTmp, minSize, useCache);
			break;
		case 9:
			penTool = FlowPen.create(proTmp, minSize, useCache);
			break;
		case 10:
			penTool = SoftPen.create(proTmp, minSize, useCache);
			break;
		default:
			if (LogUtil.canLogE()) {
				LogUtil.e(TAG,
						"Has Error! unknown pen type! type is "
								+ proTmp.getInternalPenType());
			}
			penTool = PressurePenInk.create(proTmp, minSize, useCache);
			break;
		}
		// Only pressure-based pens take the dirty listener.
		if (penTool instanceof PressurePenBase) {
			((PressurePenBase) penTool).setDirtyListener(callback);
		}
		bindPenShape(penTool, proTmp.getShape());
		penTool.setPressureEnabled(smoothing);
		// Type 5 always draws with constant pressure; every other type follows the static dashed
		// setting.
		penTool.setConstantPressure(proTmp.getInternalPenType() == 5 ? true:dashed);
		return penTool;
	}

	/**
	 * Acts only on tools that are PayloadListeners. Shape 7 gets a BitmapRectShape; shape 1 and
	 * every other code get a CurvShape, and codes other than 1 and 7 are also logged. The text
	 * shape 11 and audio shape 17 used below therefore get a CurvShape plus a log line.
	 */
	private static void bindPenShape(PathCreateListener tool, int shape) {
		if (tool instanceof PayloadListener) {
			PenEventHolder eventHolder;
			switch (shape) {

			case 1:
				eventHolder = new CurvShape((PayloadListener) tool);
				break;
			case 7: {
				eventHolder = new BitmapRectShape(
						(PayloadListener) tool, null);
			}
				break;

			default:
				eventHolder = new CurvShape((PayloadListener) tool);
				if (LogUtil.canLogI()) {
					LogUtil.i(TAG, "unknown pen shape!");
				}
			}
			((PayloadListener) tool).onPayload(eventHolder);
		}
	}

	/**
	 * Starts idle with a default PenProp and no prediction canvas; setPathInfo must be called
	 * before any stroke or add call.
	 */
	public PenStrokeController(DrawViewCore host, TileManager callback,
			IInkCanvas canvas) {
		this.host = host;
		this.callback = callback;
		this.canvas = canvas;
		idle = true;
		clearPaint = createClearPaint();

		penProp = new PenProp();
	}

	/**
	 * Adds the canvas used for predicted segments by drawPoint; the chained constructor has
	 * already done the rest of the setup.
	 */
	public PenStrokeController(DrawViewCore host, TileManager callback,
			IInkCanvas canvas, IInkCanvas predictCanvas) {
		this(host, callback, canvas);
		this.callback = callback;
		this.predictCanvas = predictCanvas;
		clearPaint = createClearPaint();
		penProp = new PenProp();
	}

	/**
	 * CLEAR transfer mode, so any area filled with this paint becomes transparent instead of
	 * painted.
	 */
	private IInkPaint createClearPaint() {
		IInkPaint clearPaint = DrawManager.getDrawFactory().createPaint();
		clearPaint.setStrokeWidth(0);
		clearPaint.setDither(true);
		clearPaint.setAntiAlias(true);
		clearPaint.setStyle(IInkPaint.Style.FILL);
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		return clearPaint;
	}

	/**
	 * Does nothing unless prediction is enabled; it marks a pending reset only once and restarts
	 * the current pen through onBegin.
	 */
	private void resetPredictState() {
		if (predictEnabled) {
			if (!pendingReset) {
				pendingReset = true;
				cachedRect = null;
			}
			if (penTool != null) {
				penTool.onBegin();
			}
		}
	}

	/**
	 * Draws one predicted segment onto predictCanvas and returns null while idle. Without bit
	 * value 2, both pressures become 0.8 whatever the input was. The result is kept as cachedRect.
	 */
	private RectF drawStrokeSegment(float x, float y, float downpressure,
			float uppressure, float downtouchSize, float uptouchSize,
			float size, long eventTime, long downTime, float ratio) {
		RectF rect = null;
		if (idle)
			return rect;
		if (pendingReset) {
			pendingReset = false;
		}
		if ((flags & 2) == 0) {
			uppressure = 0.8f;
			downpressure = 0.8f;
		}
		rect = penTool.drawSegmentTouch(predictCanvas, x, y, downpressure,
				uppressure, downtouchSize, uptouchSize, size,
				eventTime, downTime, pathInfo.getDrawingRatio(), ratio);
		cachedRect = rect;
		return rect;
	}

	/**
	 * 处理笔的每个事件
	 * */
	private RectF handlePenEvent(int eventType, float x, float y,
			float downTouchSize, float upTouchSize, long eventTime,
			long downTime, float ratio) {
		// The pen draws in view coordinates; every branch falls through to the matching translate
		// back at the end.
		canvas.translate(0, -visibleTop);
		RectF rect = null;

		if (eventType == MotionEvent.ACTION_DOWN) {
			this.downTime = eventTime;

			idle = false;
			// Recognition data from the previous stroke must not be applied to the new one.
			recognizeData = null;
			// The previous stroke's renderer is released before it is replaced.
			if (penRenderer != null) {
				penRenderer.release();
			}

			penRenderer = PenRendererFactory.create(null, paint, penProp, 1.0f);
			// 创造一个新的画笔工具,以及新的画笔路径
			penTool = createPenTool(penProp, callback,
					pathInfo.getDrawingRatio(), false);
			penTool.setSmartTool(smartTool);
			((BasePressurePen) penTool).setSizeFactor(visibleTop);

			// The save path is created from the controller's own penProp, while the tool holds a
			// clone of it.
			penTool.setSavePath(pathInfo.createSerPath(penProp, penTool));

			penTool.getSavePath().setDrawingPointsRatio(1.0f);

			// Without bit value 2, the down point uses the pen's minimum pressure for both touch
			// sizes.
			if ((2 & flags) == 0) {
				downTouchSize = penTool.getMinPressure();
				upTouchSize = penTool.getMinPressure();
			}
			rect = penTool.handleAction(canvas, eventType, x, y, downTouchSize,
					upTouchSize, eventTime, downTime,
					pathInfo.getDrawingRatio(), ratio);
			lastRect = rect;
			// If the tool returns no rectangle, the dirty area starts as an empty rectangle at the
			// touch point.
			if (lastRect == null) {
				dirtyRect.set(x, y, x, y);
			} else {
				dirtyRect.set(lastRect);
			}

			if (predictEnabled) {
				pendingReset = true;
				cachedRect = null;
				lastX = x;
				lastY = y;
			}
		} else if (!idle) { // down后进行move操作如果panTool确实就是down事件创建出来
			// Without bit value 2, moves use a fixed 0.8 touch size and every other event uses the
			// pen's minimum pressure.
			if ((2 & flags) == 0) {
				if (eventType == MotionEvent.ACTION_MOVE) {
					downTouchSize = upTouchSize = 0.8f;
				} else {
					downTouchSize = penTool.getMinPressure();
					upTouchSize = penTool.getMinPressure();
				}
			}
			rect = penTool.handleAction(canvas, eventType, x, y, downTouchSize,
					upTouchSize, eventTime, downTime,
					pathInfo.getDrawingRatio(), ratio);
			lastRect = rect;
                        //返回脏区域
			if (lastRect != null) {
				dirtyRect.union(lastRect);
			} else {
				// Extends the area to cover the point; for example (10,10,20,20) joined with point
				// (30,5) gives (10,5,30,20).
				dirtyRect.union(x, y);
			}
                        //画笔弹起之后,也就是down->move->move...->up
			if (eventType == MotionEvent.ACTION_UP) {
				// Duration in milliseconds, cast down to int.
				int delta = (int) (eventTime - this.downTime);
				idle = true;
				cachedRect = null;
				RectF saveRect = new RectF();
                                //对绘制的路径进行形状的预估
				ShapeEstimateHelper.ShapeEstimateResult estimate = null;
				// Estimation runs only when recognition data arrived during this stroke.
				if (recognizeData != null) {
					estimate = ShapeEstimateHelper.estimateShape(penTool,
							recognizeData, pathInfo);
				}
				// Returns null when the stroke is off screen, when recognition consumed it, or
				// when nothing is to be added; saveRect is filled in some of these cases.
				SerPath path = commitRecognizedPath(estimate, saveRect, delta,
						pathInfo);
				if (path != null) {
					path.durTime = delta;
					pathInfo.addSerPath(path);
					pathIndex.addDrawPath(path);
					// The saving area is reported only if commitRecognizedPath filled saveRect.
					if (!saveRect.isEmpty()) {
						pathIndex.notifySavingRectF(saveRect, path.getPenSize());
					}
					
					// Edit listeners hear about new strokes only when stroke syncing is on.
					if(host.getEditListener() != null && syncStrokes){
						ChangeData editData = new ChangeData();
						editData.isNewStrokes = true;
						editData.addSerPaths.add(path);
						editData.object = dataObject;
						host.getEditListener().onDataChanged(editData);
					}
				} else if (!(estimate == null || saveRect.isEmpty())) {
					pathIndex.notifySavingRectF(saveRect,
							estimate.fittedPath.getPenSize());
				}
				// A committed path becomes an undo step and clears the redo list, so earlier
				// undone steps can no longer be redone.
				if (path != null) {
					PathListAddAction event = new PathListAddAction(pathInfo,
							path);
					host.getRedoList().clear();
					host.getUndoList().add(event);
				}
				// The stack listener is told on every ACTION_UP, even if nothing was committed.
				if (host.getStackListener() != null) {
					host.getStackListener().onStackChanged(host, 0);
				}
			}
		}
		canvas.translate(0, visibleTop);
		return lastRect;
	}

	/**
	 * Draws the recognized shape inside a saved layer. It sets dark on the path's own PenProp just
	 * for this draw and regenerates the points at the current drawing ratio first.
	 */
	private void drawRecognizedShape(IInkCanvas canvas) {
		int saveLayer = canvas.saveLayer(null, null, 31);
		PenProp prop = recognizedPath.getPenProp();
		prop.setDark(true);
		SerPathRegenTask.regenPoints(recognizedPath, pathInfo.getDrawingRatio());
		PenRendererFactory.create(canvas.getCanvas(), paint, prop,
				pathInfo.getDrawingRatio()).drawPoints(null,
				recognizedPath.getDrawPoints());
		prop.setDark(false);
		canvas.restoreToCount(saveLayer);
	}

	/**
	 * Draws a batch of points for the active stroke and is ignored while idle. Without bit value
	 * 2, both pressures become 0.8.
	 */
	public RectF drawPoints(float[] x, float[] y, float downpressure,
			float uppressure, long eventTime, long downTime, float ratio) {
		canvas.translate(0, -visibleTop);
		if ((flags & 2) == 0) {
			downpressure = 0.8f;
			uppressure = 0.8f;
		}
		if (!idle) {
			RectF rect = penTool.drawBatchFinal(canvas, x, y, downpressure,
					uppressure, eventTime, downTime,
					pathInfo.getDrawingRatio(), ratio);
			lastRect = rect;
			if (lastRect != null) {
				dirtyRect.union(lastRect);
			} else {
				// Without a rectangle from the pen, only as many points as the shorter array holds
				// are joined in; with 3 x values and 2 y values, 2 points are used.
				for (int i = 0; i < x.length && i < y.length; i++) {
					dirtyRect.union(x[i], y[i]);
				}
			}
		}
		canvas.translate(0, visibleTop);
		return lastRect;
	}

	/**
	 * The translation happens before drawStrokeSegment checks idle, so predictCanvas must be set
	 * even between strokes: by the four-argument constructor or by setPredictEnabled(true,
	 * canvas).
	 */
	RectF drawPoint(float x, float y, float downPressure,
			float upPressure, float downTouchSize, float upTouchSize,
			float touchMajor, long eventTime, long downTime, float ratio) {
		if (LogUtil.canLogD()) {
			LogUtil.d(TAG, "y:" + y + " downTime:" + downTime + " visibleTop:"
					+ visibleTop);
		}
		predictCanvas.translate(0, -visibleTop);
		RectF rect = drawStrokeSegment(x, y, downPressure, upPressure,
				downTouchSize, upTouchSize, touchMajor, eventTime, downTime,
				ratio);
		predictCanvas.translate(0, visibleTop);
		return rect;
	}

	/**
	 * Package-level entry point that passes touch events to handlePenEvent.
	 */
	RectF drawPointType(int eventType, float x, float y, float downTouchSize,
			float upTouchSize, long eventTime, long downTime, float ratio) {
		if (LogUtil.canLogD()) {
			LogUtil.d(TAG, "y:" + y + " downTime:" + downTime + " visibleTop:"
					+ visibleTop);
		}
		return handlePenEvent(eventType, x, y, downTouchSize, upTouchSize,
				eventTime, downTime, ratio);
	}

	/**
	 * Builds a two-point path from the location's top-left and bottom-right corners, with size 0
	 * and shape code 7. It returns null if the bitmap can't be obtained at the size truncated to
	 * int (100.7 wide gives 100) or if the path lies off screen.
	 */
	private SerPath addBitmapPathScaled(String name, RectF location, float rotate)
			throws CloneNotSupportedException {
		PenProp proTmp = (PenProp) penProp.clone();
		proTmp.setSize(0.0f);
		proTmp.setShape(7);
		PenAbstract pen = createPenTool(proTmp, null, pathInfo.getDrawingRatio(), false);
		SerPath serPath = pathInfo.createSerPath(proTmp, pen);
		serPath.addSavePoint(new SerPoint(location.left, location.top));
		serPath.addSavePoint(new SerPoint(location.right, location.bottom));
		serPath.bitmap = name;
		if(serPath.getBitmap((int)location.width(), (int)location.height()) == null){
			return null;
		}
		// Converts the path by visibleTop; the isOutScreen flag on the result decides whether it
		// is kept.
		SerPath currentPath = pathInfo.addScreenSerPath(serPath, visibleTop);
		if(currentPath.isOutScreen){
			return null;
		}
		currentPath.setDrawingPointsRatio(pathInfo.getDrawingRatio());
		currentPath.mStatus = 1;
		List<SerPath> currentPaths = new ArrayList<SerPath>();
		currentPaths.add(currentPath);
		pathIndex.addSerPaths(currentPaths);
		PathListAddAction event = new PathListAddAction(pathInfo, currentPath);
		host.getRedoList().clear();
		host.getUndoList().add(event);
		// The rotation is set on the committed path's PenProp after its undo step has been
		// recorded.
		currentPath.getPenProp().setRotateAngle(rotate);
		if (host.getStackListener() != null) {
			host.getStackListener().onStackChanged(host, 0);
		}
		return currentPath;
	}

	/**
	 * Works like the bitmap insert but with shape code 11. The size is kept, there is no content
	 * check, and the undo step is recorded before the index is updated.
	 */
	public SerPath addTextPath(RectF location, Spanned spanned)
			throws CloneNotSupportedException {
		PenProp proTmp = (PenProp) penProp.clone();
		proTmp.setShape(11);
		PenAbstract penTool = createPenTool(proTmp, null,
				pathInfo.getDrawingRatio(), false);
		SerPath serPath = pathInfo.createSerPath(proTmp, penTool);
		serPath.addSavePoint(new SerPoint(location.left, location.top));
		serPath.addSavePoint(new SerPoint(location.right, location.bottom));
		serPath.spanned = spanned;
		SerPath currentPath = pathInfo.addScreenSerPath(serPath, visibleTop);
		if(currentPath.isOutScreen){
			return null;
		}
		currentPath.setDrawingPointsRatio(pathInfo.getDrawingRatio());
		currentPath.mStatus = 1;
		List<SerPath> currentPaths = new ArrayList<SerPath>();
		currentPaths.add(currentPath);
		PathListAddAction event = new PathListAddAction(pathInfo, currentPath);
		host.getRedoList().clear();
		host.getUndoList().add(event);
		pathIndex.addSerPaths(currentPaths);
		if (host.getStackListener() != null) {
			host.getStackListener().onStackChanged(host, 0);
		}
		return currentPath;
	}

	/**
	 * Unlike addTextPath, there is no off-screen check, and an undo step is recorded only when
	 * regist is true; the stack listener is told in both cases.
	 */
	public SerPath addTextPathWithFlag(RectF location,
									   Spanned spanned, boolean regist) throws CloneNotSupportedException {
		PenProp proTmp = (PenProp) penProp.clone();
		proTmp.setShape(11);
		PenAbstract penTool = createPenTool(proTmp, null,
				pathInfo.getDrawingRatio(), false);
		SerPath serPath = pathInfo.createSerPath(proTmp, penTool);
		serPath.addSavePoint(new SerPoint(location.left, location.top));
		serPath.addSavePoint(new SerPoint(location.right, location.bottom));
		serPath.spanned = spanned;
		SerPath currentPath = pathInfo.addScreenSerPath(serPath, visibleTop);
		currentPath.setDrawingPointsRatio(pathInfo.getDrawingRatio());
		currentPath.mStatus = 1;
		List<SerPath> currentPaths = new ArrayList<>();
		currentPaths.add(currentPath);
		pathIndex.addSerPaths(currentPaths);
		if (regist) {
			PathListAddAction event = new PathListAddAction(pathInfo,
					currentPath);
			host.getRedoList().clear();
			host.getUndoList().add(event);
		}
		if (host.getStackListener() != null) {
			host.getStackListener().onStackChanged(host, 0);
		}
		return currentPath;
	}

	public SerPath addBitmapPath(String bitmap, RectF location)
			throws CloneNotSupportedException {
		return addBitmapPathScaled(bitmap, location, 0.0f);
	}

	public SerPath addBitmap(String bitmap, BitmapInfo info)
			throws CloneNotSupportedException {
		return addBitmapPathScaled(bitmap, info.getLocation(),
				info.getRotateAngle());
	}

	/**
	 * Returns the live object; edits take effect at the next ACTION_DOWN, which clones it for the
	 * new pen.
	 */
	public PenProp getPenProp() {
		return penProp;
	}

	/*
	 * 更新画笔起始高度
	 */
	public void setVisibleTop(float visibleTop) {
		this.visibleTop = visibleTop;
	}

	/**
	 * Replaces every bit at once, including the pressure bit.
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * Pressure optimisation is flag bit 2: input pressures and touch sizes are kept.
	 */
	public void setPressureOptimize(boolean pressureOptimize) {
		// For example, flags 5 becomes 7 when set to true, and 7 becomes 5 when set to false.
		flags = pressureOptimize ? (flags | 2) : (flags & ~2);
	}

	public boolean isPressureOptimize() {
		return (flags & 2) != 0;
	}

	public void setSpeedOptimize(boolean speedOptimize) {
		this.speedOptimize = speedOptimize;
	}

	public boolean isSpeedOptimize() {
		return speedOptimize;
	}

	public void setInputToolType(int inputToolType) {
		this.inputToolType = inputToolType;
	}

	public void enableSmartForm(boolean enable) {
		this.smartFormEnabled = enable;
	}

	/**
	 * The predicted points of the stroke in progress as a polyline, or null while idle, without
	 * prediction, or before any point was buffered.
	 */
	public Path getPath() {
		// Joins the points with straight segments into a new Path on every call.
		if (idle || !predictEnabled || penTool == null) {
			return null;
		}
		List<SerPoint> points = penTool.getSavePoints();
		if (points == null || points.isEmpty()) {
			return null;
		}
		Path path = new Path();
		path.moveTo(points.get(0).x, points.get(0).y);
		for (int i = 1; i < points.size(); i++) {
			path.lineTo(points.get(i).x, points.get(i).y);
		}
		return path;
	}

	/**
	 * Drops the stroke in progress without committing it; nothing is added to the undo list.
	 */
	public void deleteTouchEvent() {
		// Has no effect while idle; the pen's save path is dropped, and no index or listener is
		// told about it.
		if (idle) {
			return;
		}
		idle = true;
		recognizeData = null;
		resetPredictState();
		if (penTool != null) {
			penTool.release();
		}
	}

	/**
	 * Skips type 8 pens and pens without smart mode. penTool is first set right after penRenderer
	 * in handlePenEvent, so a non-null tool means a renderer exists.
	 */
	public void drawCurrent(IInkCanvas canvas) {
		if (penTool != null
				&& penTool.getPenProp().getInternalPenType() != 8
				&& penTool.isSmartEnabled()) {
			if (AsaDrawEngine.SHOW_PREDICTED_POINT_SUPPORT) {
				penRenderer.setColor(
						Color.RED, canvas.getCanvas());
			} else {
				penRenderer.setColor(
						penTool.getColor(), canvas.getCanvas());
			}
			penRenderer.drawPoints(null, penTool.getSavePoints());
		}
	}

	/**
	 * Stores the data even when no pen exists. With a pen, null data or a null result clears
	 * recognizedPath, while an empty save path leaves the previous recognizedPath as it was.
	 */
	public void setRecognizeData(RecognizeShapeData data) {
		recognizeData = data;
		if (penTool != null) {
			if (data == null || data.getPathResult() == null) {
				recognizedPath = null;
				return;
			}
			if (penTool.getSavePath() == null
					|| penTool.getSavePath().mSavePoints == null
					|| penTool.getSavePath().mSavePoints.size() <= 0) {
				return;
			}
			ShapeEstimateHelper.ShapeEstimateResult estimate = ShapeEstimateHelper.estimateShape(penTool, data, pathInfo);
			recognizedPath = estimate.screenPath;
		}
	}

	/**
	 * Also caches the index; every stroke and add method relies on both.
	 */
	public void setPathInfo(PathInfo pathInfo) {
		this.pathInfo = pathInfo;
		this.pathIndex = pathInfo.getPathInfoIndex();
	}

	public void setSmartTool(ISmartDrawTool smartTool) {
		this.smartTool = smartTool;
	}

	public void setDataObject(Object dataObject) {
		this.dataObject = dataObject;
	}

	public void addAudioPath(String audio, RectF location, int duration)
			throws CloneNotSupportedException {
		PenProp proTmp;
		proTmp = (PenProp) penProp.clone();
		proTmp.setSize(0.0f);
		proTmp.setShape(17);
		PenAbstract penTool = createPenTool(proTmp, null,
				pathInfo.getDrawingRatio(), false);
		SerPath serPath = pathInfo.createSerPath(proTmp, penTool);
		serPath.addSavePoint(new SerPoint(location.left, location.top));
		serPath.addSavePoint(new SerPoint(location.right, location.bottom));
		serPath.audio = audio;
		serPath.audioDur = duration;
		SerPath currentPath = pathInfo.addScreenSerPath(serPath, visibleTop);

		if(currentPath.isOutScreen){
			return;
		}
		currentPath.setDrawingPointsRatio(pathInfo.getDrawingRatio());
		currentPath.mStatus = 1;
		List<SerPath> currentPaths = new ArrayList<SerPath>();
		currentPaths.add(currentPath);
		pathIndex.addSerPaths(currentPaths);
		PathListAddAction event = new PathListAddAction(pathInfo, currentPath);
		host.getRedoList().clear();
		host.getUndoList().add(event);
		if (host.getStackListener() != null) {
			host.getStackListener().onStackChanged(host, 0);
		}
	}

	/**
	 * Only paths with status 1 or 2 are marked 4 and taken; others are skipped. If any qualify,
	 * the whole index is cleared by doClear and a copy of the list goes into the delete action.
	 * The edit listener is reached only when a stack listener exists.
	 */
	public void commitPaths(List<SerPath> erasedPaths) {
		pendingPaths.clear();
		for (SerPath path : erasedPaths) {
			if(path.mStatus == 1 || path.mStatus == 2){
				path.mStatus = 4;
				pendingPaths.add(path);
			}
		}
		if (pendingPaths.size() > 0) {
			pathInfo.getPathInfoIndex().doClear();
			PathListDeleteAction event = new PathListDeleteAction(pathInfo,
					new ArrayList<SerPath>(pendingPaths));
			host.getUndoList().add(event);
			pendingPaths.clear();
			host.getRedoList().clear();
			if (host.getStackListener() != null) {
				host.getStackListener().onStackChanged(host, 0);
				if(host.getEditListener() != null && syncStrokes){
					ChangeData editData = new ChangeData();
					editData.isNewStrokes = true;
					host.getEditListener().onDataChanged(editData);
				}
			}
		}
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Acts only when the setting changes. Enabling with a null canvas logs a message and keeps the
	 * previous predictCanvas. Disabling drops it, so drawPoint must not be called afterwards.
	 */
	public void setPredictEnabled(boolean enable, IInkCanvas canvas) {
		if (predictEnabled != enable) {
			predictEnabled = enable;
			if (predictEnabled) {
				if (canvas != null) {
					predictCanvas = canvas;
				} else {
					LogUtil.d(TAG,
							"Error, setPredictPointSupport is enable, but predictedCanvas is NULL");
				}
			} else {
				predictCanvas = null;
			}
		}
	}
        
	/**
	 * Writes a static default size shared by every controller; types 4, 8 and 9 all set the
	 * FountainPen default. An unknown type returns false and changes nothing.
	 */
	public boolean setPenStrokeWidth(float width, int penType)
    {
    	switch (penType) 
    	{
    		case 1:
			{
				PressurePenInk.defaultPenSize = width;
			}
			break;
    		case 2:
			{
				BrushPen.defaultPenSize = width;
			}
			break;
    		case 3:
			{
				ChiselPen.defaultPenSize = width;
			}
			break;
			case 4:
			case 8:
			case 9:
			{
				FountainPen.defaultPenSize = width;
			}
			break;
    		case 5:
			{
				MarkerPen.defaultPenSize = width;
			}
			break;
    		case 6:
			{
				HighlighterPen.defaultPenSize = width;
			}
			break;
    		case 7:
			{
				SmoothPen.defaultPenSize = width;
			}
			break;
    		case 10:
			{
				SoftPen.defaultPenSize = width;
			}
			break;
    		default:
			{
				if (LogUtil.canLogE()) 
				{
					LogUtil.e(TAG, "Has Error! unknown pen type! type is "
							+ penProp.getType());
				}
    			return false;
			}
    	}
    	return true;
    }

	/**
	 * Needs both a recognized path and data. When an edit listener exists, the shape is drawn only
	 * if onShapeRecognized returns true.
	 */
	public void drawRecognizedIfNeeded(IInkCanvas canvas) {
		if (recognizedPath != null && recognizeData != null) {
			if (host.getEditListener() != null) {
				if (host.getEditListener().onShapeRecognized(recognizeData.getRecognCurveType(),
						recognizeData)) {
					drawRecognizedShape(canvas);
				}
			} else {
				drawRecognizedShape(canvas);
			}
		}
	}

	/**
	 * Works like commitPaths, but only qualifying paths with pen shape 1 are marked 4; the
	 * caller's full list is passed to removeSerPaths.
	 */
	public void removePaths(List<SerPath> paths) {
		pendingPaths.clear();
		for (SerPath path : paths) {
			if((path.mStatus == 1 || path.mStatus == 2) && path.getPenShape() == 1){
				path.mStatus = 4;
				pendingPaths.add(path);
			}
		}
		if (pendingPaths.size() > 0) {
			pathInfo.getPathInfoIndex().removeSerPaths(paths);
			PathListDeleteAction event = new PathListDeleteAction(pathInfo, new ArrayList<SerPath>(pendingPaths));
			host.getUndoList().add(event);
			pendingPaths.clear();
			host.getRedoList().clear();
			if (host.getStackListener() != null) {
				host.getStackListener().onStackChanged(host, 0);
				if(host.getEditListener() != null && syncStrokes){
					ChangeData editData = new ChangeData();
					editData.isNewStrokes = true;
					host.getEditListener().onDataChanged(editData);
				}
			}
		}
	}

	/**
	 * Static, so it changes pen creation for every controller from the next stroke on.
	 */
	public void setSmoothing(boolean smoothing) {
		PenStrokeController.smoothing = smoothing;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Unlike deleteTouchEvent, it runs even while idle. It reports the pen's save path to the
	 * callback before releasing the pen, and recognizeData is left as it is.
	 */
	public void finishDrawing() {

		idle = true;
		resetPredictState();
		if (penTool != null && penTool.getSavePath() != null
				&& callback != null) {
                    callback.onPathChanged(penTool
                            .getSavePath());
		}

		if (penTool != null) {
			penTool.release();
		}

	}
        
    /**
     * Static; it applies to pens created afterwards by any controller.
     */
    public void setDashed(boolean enable) {
        PenStrokeController.dashed = enable;
    }

	public void setSyncStrokes(boolean syncStrokes) {
		this.syncStrokes = syncStrokes;
	}
        
    public boolean isSmoothing() {
        return smoothing;
    }
    
    public boolean isDashed() {
        return PenStrokeController.dashed;
    }

	/**
	 * Clears only the redo list and sends code 3; there is no null check, so a stack listener must
	 * be set.
	 */
	public void clearAll() {
		host.getRedoList().clear();
		host.getStackListener().onStackChanged(host, 3);
		if(host.getEditListener() != null && syncStrokes){
			ChangeData editData = new ChangeData();
			editData.isNewStrokes = true;
			host.getEditListener().onDataChanged(editData);
		}
	}

	public boolean isSyncStrokes() {
		return syncStrokes;
	}

	/**
	 * Drops the host and canvases; no drawing or add method may be called afterwards.
	 */
	public void release() {
		host = null;
		predictCanvas = null;
		canvas = null;
		smartTool = null;
	}

	/**
	 * With an estimate: status 3 fills saveRect from the original bounds and returns null, 2
	 * returns the converted source path, 1 returns the estimate's screen path, other nonzero codes
	 * return null, and 0 reports the joined bounds and returns null. Example: bounds (0,0,10,10)
	 * with saving ratio 2 give saveRect (0,0,20,20).
	 */
	private SerPath commitRecognizedPath(
			ShapeEstimateHelper.ShapeEstimateResult estimate, RectF saveRect,
			int delta, PathInfo pathInfo) {
		SerPath path = null;
		if (estimate != null) {
			SerPath estimatePath = pathInfo.transformScreenSerPath(estimate.sourcePath, visibleTop);
			if(estimatePath.isOutScreen){
				return null;
			}
			int stat = ShapeRecognizer.recognizeShape(pathInfo,
					estimate.screenPath, estimatePath, host, pathIndex,
					estimate.shapeData, estimate.bounds, dataObject);
			if (stat != 0) {
				if (stat == 3) {
					saveRect.set(scaleRect(estimate.originalBounds,
							pathInfo.getSavingRatio()));
					return path;
				}
				if (stat == 2) {
					saveRect.set(scaleRect(estimate.bounds,
							pathInfo.getSavingRatio()));
					return estimatePath;
				}
				if (stat == 1) {
					path = estimate.screenPath;
					saveRect.set(scaleRect(estimate.bounds,
							pathInfo.getSavingRatio()));
				}
				return path;
			}
			estimate.bounds.union(estimatePath
					.getSavePointsRect());
			pathIndex.notifySavingRectF(
					scaleRect(estimate.bounds, pathInfo.getSavingRatio()),
					estimate.screenPath.getPenSize());
		} else {
			SerPath screenPath = pathInfo.transformScreenSerPath(penTool.getSavePath(), visibleTop);
			if(screenPath.isOutScreen){
				return null;
			}
			RectF pathRect = screenPath.getCheckRectF(screenPath.getSavePointsRect(), true);
			// The pen is released only after its save path has been converted and measured, and
			// before recognition runs.
			penTool.release();
			int stat = ShapeRecognizer.recognizeShape(pathInfo, screenPath, screenPath,
					host, pathIndex, null, pathRect, dataObject);
			if (stat != 0) {
				if (stat == 3) {
					// saveRect is still empty here, because this branch never fills it.
					pathIndex.notifySavingRectF(saveRect,
							screenPath.getPenSize());
					return path;
				}
				if (stat == 2 || stat == 1) {
					path = screenPath;
				}
				return path;
			}
			pathIndex.notifySavingRectF(screenPath.getSavePointsRect(),
					screenPath.getPenSize());
		}

		return path;
	}
}
