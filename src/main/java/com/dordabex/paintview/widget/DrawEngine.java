/*
 * Connects a handwriting view to its drawing engine. It converts between view coordinates and
 * engine coordinates by multiplying or dividing by mDrawingScale. Touch input is converted to
 * engine space and passed to DrawViewCore, while TileManager renders the stored strokes as tiles.
 * A document loaded from a path, blob or PathInfo waits in mLoadedPathInfo, and setPathInfo
 * activates it only when onVisibleSizeChanged first reports a positive size; that step also
 * enables input. Scroll, resize and data changes meet in setVisibleParams and dataChanged. Every
 * redraw request then goes through checkVisibleRangeChange, which decides whether
 * AsaEngineListener gets a full or a partial refresh.
 */
package com.dordabex.paintview.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import com.dordabex.GDII.IDrawFactory;
import com.dordabex.GDII.IInkBitmap;
import com.dordabex.GDII.IInkCanvas;
import com.dordabex.paintview.core.RecognizeShapeData;
import com.dordabex.paintview.interfaces.PenColorInterface;
import com.dordabex.paintview.interfaces.RecognizeInitListener;
import com.dordabex.paintview.interfaces.ScaleListener;
import com.dordabex.paintview.interfaces.ViewLayerListener;
import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.path.ObjectData;
import com.dordabex.paintview.path.SelectObjectUtil;
import com.dordabex.paintview.pen.render.paint.BaseRenderer;
import com.dordabex.paintview.pen.render.paint.PenRendererFactory;
import com.dordabex.paintview.command.ShapeRecognizer;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.PathInfoIndex;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.form.ChangeData;
import com.dordabex.paintview.widget.form.FormAndShapeControl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class DrawEngine implements Handler.Callback,IDrawEngine, Runnable {
	
	/**
	 * True after a full, non-partial forced refresh in dataChanged. While it is set, isWriteAble()
	 * is false and touch input is ignored. checkVisibleRangeChange clears it once the visible band
	 * lies inside the loaded range, and then reports onLoadedCurrentWindow.
	 */
	boolean mIsLoadingAllDate = false; 
	/** 上一次刷新或渲染区域*/
	RectF mRefreshRect = null;
	/**
	 * The dirty rectangle from the previous refresh. In partial-refresh mode it is merged with the
	 * next one, so the area drawn last time is repainted as well.
	 */
	RectF mPreRefreshRect = null;
	/**
	 * Selects partial (dirty-rect) refresh in checkVisibleRangeChange. setRefreshDirtyModeSupport
	 * also ties stroke-point prediction to this flag.
	 */
	private boolean mRefreshDirtySupport = false; 
	/**
	 * Set once by close(). After that, onDraw and checkVisibleRangeChange return at once, so
	 * nothing touches the released tiles or core.
	 */
	private boolean hasClose = false;
	/**
	 * Copied from the static PenProp default when the engine is built. enableTilt() updates this
	 * field and the static default together.
	 */
	private boolean isEnableTilt = PenProp.enableTilt;
	/**
	 * The value is inverted: true means input is disabled. isEnable() returns its negation, so
	 * isEnable() always equals the last argument given to setEnable.
	 */
	private boolean mEnableHandleEvent;
	/** 输入工具类型标志位*/
    private int motionEventToolType = 1;
    
	
	/** 绘图缩放因子，默认为 1*/
	private float mDrawingScale;
	
	/** 画图引素 */
	private TileManager paintView;
	
	/** 页面绘制核心,主要用于绘制Path */
	private DrawViewCore drawView;
	
    private final int MESSAGE_PATH_INFO_IS_READY = 1;
	private static final String TAG = "AsaDrawEngine";
	/**
	 * Static, so it is shared by every engine instance. initEngine sets it true only for one
	 * device brand running Android release 11, and false otherwise.
	 */
	public static boolean isClosePorterDuff_SRC;
	
	/**
	 * Static, so it applies to every engine instance, even though the setter below is an instance
	 * method.
	 */
	public static boolean SHOW_PREDICTED_POINT_SUPPORT = false;
	public static boolean isShowPredictedPointSupport() {
		return SHOW_PREDICTED_POINT_SUPPORT;
	}
	public void setShowPredictedPointSupport(boolean isShowPredictedPointSupport) {
		DrawEngine.SHOW_PREDICTED_POINT_SUPPORT = isShowPredictedPointSupport;
	}
	
	/**
	 * 获取样品笔迹
	 * @param penType 笔类型
	 * @param alpha 透明度,取值范围[0,100]
	 * @param penColor 笔颜色
	 * @param fixedSize 笔迹大小
	 * @param scale 缩放比例
	 * @param bmp 目标位图
	 */
	public static void getPenSampleBitmap(int penType,int alpha,int penColor,float fixedSize,float scale,Bitmap bmp){
		// Width and height are divided by scale so the sample stroke is laid out in unscaled
		// units, and the renderer then scales it back onto the bitmap. For a 300x100 bitmap at
		// scale 2 with fixedSize 10: width 150, height 50, rh2 25, rs2 (25-10)*0.5 = 7.5.
		DrawManager.getDrawFactory().createBitmap(bmp);
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint();
		float width = bmp.getWidth() / scale ;
		float height =  bmp.getHeight() / scale;
		float rh2 = height * 0.5f;
		float rs2 = (rh2 - fixedSize) * 0.5f;
		// When the pen is at least as thick as half the height, rs2 would be negative. Clamping it
		// to 0 turns the sample into a flat horizontal line instead of an inverted wave.
		if(rs2 < 0) rs2 = 0;
		SerPath temp = new SerPath();
		float tiltAngle = 1.5707964f;
		
		// Six points run from 10% to 90% of the width. With the numbers above, their y values are
		// 25, 17.5, 25, 32.5, 25 and 25, giving one S-shaped wave. The third and fourth
		// constructor arguments rise from 0 toward 1 and fall back to 0, and the last point
		// repeats the fifth position.
		temp.mSavePoints.add(new SerPoint(width * 0.1f, rh2, 0, 0, 0, tiltAngle)); 
		temp.mSavePoints.add(new SerPoint(width * 0.3f, rh2 - rs2, 0.5f, 0.5f, 0, tiltAngle));  
		temp.mSavePoints.add(new SerPoint(width * 0.5f, rh2, 0.75f, 1f, 0L, tiltAngle));  
		temp.mSavePoints.add(new SerPoint(width * 0.7f, rh2 + rs2, 0.75f, 0.75f, 0L, tiltAngle));
		temp.mSavePoints.add(new SerPoint(width * 0.9f, rh2, 0.5f, 0.5f, 0, tiltAngle));  
		temp.mSavePoints.add(new SerPoint(width * 0.9f, rh2, 0f, 0f, 0, tiltAngle));  
		
		temp.setPenColor(penColor);
		temp.setPenSize(fixedSize);
		temp.setPenType(penType);
		temp.setPenShape(1);
		// Maps the 0..100 alpha to 0..255 and truncates, so 50 gives 127 (127.5 truncated) and 100
		// gives 255.
		temp.getPenProp().setAlpha((int) (alpha * 255 / 100.0f));
		
		List<SerPath> serPathList = new ArrayList<SerPath>();		
		serPathList.add(temp);
		// The renderer draws getDrawPoints(), so the draw points must be generated from
		// mSavePoints at the target scale before rendering.
		SerPathRegenTask.regenAll(serPathList, scale);
		
		BaseRenderer render = PenRendererFactory.create(canvas, paint, 
				temp.getPenProp(), scale);
		render.drawPoints(null, temp.getDrawPoints());
        render.release();
	}
	
	/**当前文件PathInfo 信息*/
	private PathInfo mPathInfo;
	
	/**用于与当前文件PathInfo 信息 关联的索引文件 */
	private PathInfoIndex mPathInfoIndex;
	
	/**当前正在加载，还没有初始化的PathInfo数据*/
	private PathInfo mLoadedPathInfo;
	
	/** 是否正在加载Path,false 表示可加载，true 表示正在加载*/
	private boolean mIsLoadingPathInfo;
	/** 最近一次加载的Path路径*/
	private String mLoadPath;
	/** 是否有新加载的PathInfo等待初始化*/
	private Boolean mPathInfoChange;
	/** 容器高度,默认为 200*/
	private int mContainerHeight;
	
	/** 容器总个数,根据最大页数计算*/
	private int mContainerNumber;
	/** 最大页数*/
	private int mPages;
	
	/**绘图可视区域宽度，引擎坐标*/
	private int mVisibleWidth;
	/**绘图可视区域高度，引擎坐标*/
	private int mVisibleHeight;
	/** 缓存可视区域Top,初始化向正式数据过渡变量*/
	private int mTempVisibleTop;
	/** 可视区域顶部，引擎坐标*/
	private float mVisibleTop;
	/** 内部监听器，转发给外部监听*/
	private DrawEngineListener mInternalListener;
	/** 可滚动范围的上下边界*/
	float mVisibleRangeTop;
	float mVisibleRangeBottom;
	AsaEngineListener engineListener;
    private Handler handler;
    private boolean lineVisible = false;
    private int lineColor = 0xff000000;
    private float lineWidth = 0;
    private float lineDuration = 0;
    /**真实的笔迹大小，不乘以绘图比例*/
    private float mRealPenSize;

    /**是否已处理down事件*/
	private boolean mHasDownEvent = false;
	
	private boolean isLoadingPathInfo() {
		return mIsLoadingPathInfo;
	}
	private void setLoadingPathInfo(boolean isLoading) {
		mIsLoadingPathInfo = isLoading;
	}
	private void setEnable(boolean isEable) {
		mEnableHandleEvent = !isEable;
	}
	 private ScaleHelper scaleHelper;
	private RecognizeInitListener recognizeInitListener;
	
	private int changedStep = 0;

	private ISmartDrawTool currentSmartDrawTool;
	/**
	 * Composes the screen frame in a fixed order: cached tiles, then the stroke being drawn, then
	 * predicted points. All of these are drawn under the inverse drawing scale and the zoom
	 * transform, and the smart tool is drawn after both are restored. Any exception is logged, so
	 * a failing frame does not propagate to the view.
	 */
	@Override
	public void onDraw(IInkCanvas canvas){
		if (hasClose) {
			return;
		}
		 try { 
			 long time0 = System.nanoTime();
			 canvas.save();
			 if(mDrawingScale != 1f){
			 	// The canvas is in view units while the content is in engine units, so shrinking
			 	// by 1/mDrawingScale maps engine coordinates back onto the view.
			 	canvas.scale(1/mDrawingScale, 1/mDrawingScale);
			 }
			 scaleHelper.preCanvas(canvas);
			 // 非缩放状态下才做裁剪处理
			 if (!scaleHelper.isScaling()) {
				// Both branches clip to the visible band in engine coordinates. For example,
				// visible top 400, height 800 and width 1000 clip to x 0..1000, y 400..1200. While
				// a zoom gesture is running, no clip is applied, so tiles outside the band can
				// still show.
				float top,right,bottom = 0;
				 if (mRefreshRect == null) {
					 bottom = top = this.mVisibleTop;
					right = this.mVisibleWidth;
					bottom += this.mVisibleHeight;
				 }else {
					 top = this.mVisibleTop;
					right = mVisibleWidth;
					bottom = top + mVisibleHeight;
				}
				canvas.clipRect(0, top, right, bottom);
			}
			 paintView.drawTiles(canvas, scaleHelper.isScaling());
		        drawView.drawContent(canvas);
			 // 绘制笔迹预测点
			 if (drawView.isPredictPointSupport()) {
				drawView.getDrawHelper().drawCurrent(canvas); 
			}
			 scaleHelper.restoreCanvas(canvas);
			 canvas.restore();
			//绘制表格
			 if (currentSmartDrawTool != null) {
				currentSmartDrawTool.onDraw(canvas);
			}
			 if (LogUtil.canLogD()) 
			 LogUtil.d(TAG, "onDraw to screen end with "+(System.nanoTime()-time0));
		 } catch (Exception e) {
			 e.printStackTrace();
			 if (LogUtil.canLogE()) 
			 LogUtil.e(TAG, e.getMessage());
		 }
		
	}
	
	/**
	 * Redraws the stored strokes inside bounds onto a caller bitmap, using the current background
	 * line settings. toEngineRectF overwrites the caller's bounds with engine values. Nothing is
	 * drawn while the engine is disabled.
	 */
	public void onDraw(Bitmap canvasBitmap,RectF bounds){
		 try { 
			IInkBitmap wBitmap = DrawManager.getDrawFactory().createBitmap(canvasBitmap);
			 long time0 = System.nanoTime();
			 if (isEnable()) {
				 new RectPathRedrawer(getCurrentPathInfo(), isLineVisible(), (int) lineWidth, lineDuration, lineColor).redrawPaths(wBitmap,toEngineRectF(bounds));
			 }
			 if (LogUtil.canLogD()) 
			 LogUtil.d(TAG, "onDraw to bitmap end with "+(System.nanoTime()-time0));
		 } catch (Exception e) {
			 if (LogUtil.canLogE()) 
			 LogUtil.e(TAG, e.getMessage());
		 }
	}
	
	/**
	 * The short overloads fill in 0 for direction and for sliceAngle.
	 */
	public void onDown(float x,float y,float s){
		onDown(x, y, s, 0f);
	}
	
	public void onDown(float x,float y,float s,float direction){
		onDown(x, y, s, direction, 0);
	}
	
	/**
	 * Starts a stroke only while input is enabled and no full reload is pending. When tilt is off,
	 * or the tool lacks bit 2, direction and sliceAngle are replaced by fixed defaults.
	 * mHasDownEvent records that a stroke is open, so later move, up and cancel calls can still
	 * finish it even if input is disabled in the meantime.
	 */
	public void onDown(float x,float y,float s,float direction,float sliceAngle){
		try {
			if (isEnable() && isWriteAble()) {
				//判断如果不支持Tilt，将direction改为0.5f
				if (!isEnableTilt) {
					direction = 0.5f;
					sliceAngle = 0.7853982f;
				}
				//如果不是手写笔，将direction改为0.5f
				if ((motionEventToolType & 2) == 0) {
					direction = 0.5f;
					sliceAngle = 0.7853982f;
				}
	            drawView.onTouchPoint(toEngineF(x), toEngineF(y), s,direction,sliceAngle);
	            mHasDownEvent = true;
			} 
			
			if (LogUtil.canLogD()) 
			LogUtil.d(TAG, "onDown (x:" + x + ",y:" + y + ") ");
			
		} catch (Exception e) {
			if (LogUtil.canLogE()) 
			LogUtil.e(TAG, e.getMessage());
		}
		
	}
	
	public void onMove(float x,float y,float s){
		onMove(x, y, s, 0f);
	}
	
	public void onMove(float x,float y,float s,float direction){
		onMove(x, y, s, direction, 0);
	}
	

	
	/**
	 * Besides forwarding the point, this overload measures its own duration across calls, using
	 * the time1, total_time and times fields at the end of the class.
	 */
	public void onMove(float x,float y,float s,float direction,float sliceAngle){
		time1 = System.nanoTime();
		try {
			long time0 = System.nanoTime();
			if (isEnable() && isWriteAble()) {
				//判断如果不支持Tilt，将direction改为0.5f
				if (!isEnableTilt) {
					direction = 0.5f;
					sliceAngle = 0.7853982f;
				}
				//如果不是手写笔，将direction改为0.5f
				if ((motionEventToolType & 2) == 0) {
					direction = 0.5f;
					sliceAngle = 0.7853982f;
				}
	            drawView.onTouchMoveNoPredict(toEngineF(x), toEngineF(y), s, direction, sliceAngle);
			} else if (mHasDownEvent) {
				onUp(x, y);
			}
			if (LogUtil.canLogD()) 
			LogUtil.d(TAG, "onMove (x:" + x + ",y:" + y + ") used time:"+(System.nanoTime() - time0));
         
		} catch (Exception e) {
			if (LogUtil.canLogE()) 
			LogUtil.e(TAG, e.getMessage());
		}

		//时间计算
		
		times++;
		long time2 = System.nanoTime() - time1;
		total_time = total_time + time2;
		if(times >= 100){
			long average = total_time/times;
			Log.d("four_time" ," onMove average "+average);
			times = 0;
			total_time = 0;
		}
	}
	
	/**
	 * The predicting variant also converts the predicted point to engine space. For a non-stylus
	 * tool it zeroes only sliceAngle and keeps direction and angle, unlike the plain overload,
	 * which forces direction to 0.5.
	 */
	public void onMove(float x,float y,float s,float direction,float pointX,float pointY,float angle,float sliceAngle){
		
		try {
			long time0 = System.nanoTime();
			if (isEnable() && isWriteAble()) {
				//判断如果不支持Tilt，将direction改为0.5f
				if (!isEnableTilt) {
					direction = 0.5f;
					angle = 0.5f;
					sliceAngle = 0.7853982f;
				}
				//如果不是手写笔，不使用倾角
				if ((motionEventToolType & 2) == 0) {
					sliceAngle = 0.0f;
				}
				drawView.onTouchPointPredict(toEngineF(x), toEngineF(y), s, direction, toEngineF(pointX), toEngineF(pointY), angle, sliceAngle);
			} else if (mHasDownEvent) {
				onUp(x, y);
			}
			if (LogUtil.canLogD()) 
			LogUtil.d(TAG, "onMove (x:" + x + ",y:" + y + ") used time:"+(System.nanoTime() - time0));
         
		} catch (Exception e) {
			if (LogUtil.canLogE()) 
			LogUtil.e(TAG, e.getMessage());
		}

	}
	
	/**
	 * The batched variant converts both arrays in place, so the caller's arrays hold engine values
	 * afterward. Conversion stops at the shorter of the two arrays.
	 */
	public void onMove(float[] x,float[] y,float s,float direction,float sliceAngle,float pointX,float pointY,float angle){
		
		try {
			long time0 = System.nanoTime();
			if (isEnable() && isWriteAble()) {
				//判断如果不支持Tilt，将direction改为0.5f
				if (!isEnableTilt) {
					direction = 0.5f;
					angle = 0.5f;
					sliceAngle = 0.7853982f;
				}
				for (int i = 0; i < x.length && i < y.length; i++) {
					x[i] = toEngineF(x[i]);
					y[i] = toEngineF(y[i]);
				}
				//如果不是手写笔，不使用倾角
				if ((motionEventToolType & 2) == 0) {
					sliceAngle = 0.0f;
				}
				drawView.onTouchPoints(x, y, s, direction, toEngineF(pointX), toEngineF(pointY), angle, sliceAngle);
			} else if (mHasDownEvent) {
				// The last array element stands for the release position. Empty arrays make the
				// length-1 index throw, and the catch below only logs it.
				onUp(x[x.length-1], y[y.length-1]);
			}
			if (LogUtil.canLogD()) 
			LogUtil.d(TAG, "onMove (x:" + x[x.length-1] + ",y:" + y[y.length-1] + ") used time:"+(System.nanoTime() - time0));
         
		} catch (Exception e) {
			if (LogUtil.canLogE()) 
			LogUtil.e(TAG, e.getMessage());
		}
	}
	
	/**
	 * Resets the touch state in the core. The guard also lets a stroke that began before input was
	 * disabled be cancelled.
	 */
	public void onCancel(float x,float y){
		try {
			if ((isEnable() && isWriteAble()) || mHasDownEvent) {
	            drawView.resetTouch(toEngineF(x), toEngineF(y));
			}
		} catch (Exception e) {
			if (LogUtil.canLogE()) 
			LogUtil.e(TAG, e.getMessage());
		}
		
	}
	
	/**
	 * Ends the stroke and returns whatever onTableClick reports at the release point. It returns
	 * null when the guard fails or the core throws. mHasDownEvent is cleared on every path, so the
	 * next move on a disabled engine does not re-enter onUp.
	 */
	public ObjectData onUp(float x,float y){
		try {
			if ((isEnable() && isWriteAble()) || mHasDownEvent) {
				long time0 = System.nanoTime();
				ObjectData op = drawView.onTableClick(toEngineF(x), toEngineF(y));
				
				if (LogUtil.canLogD()) 
				LogUtil.d(TAG, "onUp (x:" + x + ",y:" + y + ") used time:"+(System.nanoTime() - time0));
				mHasDownEvent = false;
				return op;
			} 
		} catch (Exception e) {
			e.printStackTrace();
			if (LogUtil.canLogE()) 
			LogUtil.e(TAG, e.getMessage());
		}
		
		mHasDownEvent = false;
		return null;
	}
	
	public void setEraserRatio(int ratio) {  
		// The ratio is converted with toEngine before it reaches setFormMode, so it is truncated
		// after scaling. At scale 1.5, a ratio of 3 becomes 4.
		drawView.setFormMode(toEngine(ratio));
	}
	/**
	 * 设置画笔类型
	 * @param type 画笔类型
	 */
	public void setPenType(int type){
		drawView.getDrawHelper().getPenProp().setType(type);
	}
	
	/**
	 * 设置画笔颜色
	 * @param color 画笔颜色
	 */
	public void setPenColor(int color){
		drawView.getDrawHelper().getPenProp().setColor(color);
	}
	
	/**
	 * 设置画笔透明度
	 * @param alpha 画笔alpha值,取值范围[0,100]
	 */
	public void setPenAlpha(int alpha){
		// Same 0..100 to 0..255 mapping as the sample bitmap: 40 gives 102.
		drawView.getDrawHelper().getPenProp().setAlpha((int) (alpha * 255 / 100.0f));
	}
	
	/**
	 * 设置画笔大小
	 * @param size 大小参数
	 */
	public void setPenSize(float size){
		// mRealPenSize keeps the caller's raw size so it can be re-applied whenever the drawing
		// ratio changes. setPathInfo, setVisibleParams and dataChanged all call this method again
		// with it.
		mRealPenSize = size;
		float reSize = PenProp.refractPenSize(size, drawView.getDrawHelper().getPenProp().getType(), true);
		float ratio = 1;
		// The ratio applies only once a document with a positive view width is active. For
		// example, a refracted size of 6 at drawing ratio 1.08 stores 6.48, while before loading
		// it stays 6.
		if (null != mPathInfo && mPathInfo.getViewWidth() > 0) {
			ratio = mPathInfo.getDrawingRatio();
		}
		reSize *= ratio;
		drawView.getDrawHelper().getPenProp().setSize(reSize);
		if (LogUtil.canLogD()) 
		LogUtil.d(TAG, "setPenSize RelPenSize = " + reSize + ", penSize = " + mRealPenSize);
	}
	
	public void setPenColorGetter(PenColorInterface mColorGetter) {
		DrawManager.getDrawFactory().setPenColorInterface(mColorGetter);
	}
	
	public boolean setPenMiniSize(float size, int penType) {
		// A non-positive size is rejected with false, and the pen property is left untouched.
		if(size > 0){
			int internalType = drawView.getDrawHelper().getPenProp().getInternalPenType(penType);
			return drawView.getDrawHelper().setPenStrokeWidth(size, internalType);
		}
		return false;
	}
	
	public boolean canRedo(){
		return drawView.canRedo();
	}
	
	public boolean canUndo(){
		return drawView.canUndo();
	}
	
	/**
	 * Undo and redo are ignored while the engine is disabled. Failures are reported through the
	 * debug channel, but only when error logging is on.
	 */
	public void undo(){
		if(isEnable()){
			try {
				drawView.undo();
			} catch (Exception e) {
				if (LogUtil.canLogE()) 
				LogUtil.d(TAG, "undo=" + e);
			}
		}
	}
	
	public void redo(){
		if(isEnable()){
			try {
				drawView.redo();
			} catch (Exception e) {
				if (LogUtil.canLogE()) 
				LogUtil.d(TAG, "redo=" + e);
			}
		}
	}
	
	public void restore(){
		drawView.takeSnapshot();
	}
	
	/**
	 * Clears the core's content first, then makes the tile manager rebuild every tile so no stale
	 * cached tile remains on screen.
	 */
	private void switchClearAll(boolean isClearHandle) {
		drawView.clear(isClearHandle);
		paintView.refreshAll();
	}
	/**
	 * Puts the engine back into its unloaded state: input disabled, no document, and 200-unit
	 * containers. The internal listener is created before the scale helper and the views so they
	 * can register it, and the tile manager is created before DrawViewCore because the core is
	 * built on top of it.
	 */
	private void initEngine(){
		setEnable(false);
		setLoadingPathInfo(false);
		engineListener = null;
		mInternalListener = new DrawEngineListener(this);
		mLoadPath = "";
		mPathInfoChange = false;
		scaleHelper = new ScaleHelper(this);
		scaleHelper.setScaleCanvasListener(mInternalListener);
		paintView = new TileManager(this);
		drawView = new DrawViewCore(this, paintView);
		paintView.setVisibleParams(mVisibleTop, mVisibleHeight);
		drawView.setVisibleSize(mVisibleTop, mVisibleHeight);
		drawView.setSelectListener(mInternalListener);
		
		drawView.setStackListener(mInternalListener);
		drawView.setEditListener(mInternalListener);
		
		drawView.setPredictPointSupport(false);
		
		paintView.setGridVisible(false);
		paintView.setPartialUpdate(false);
		mPages = 0;
		mContainerNumber = 0;
		mContainerHeight = 0;
		
		// With mPages still 0, this yields 50 containers, so setPathInfo's container check passes
		// even if setMaxPages is never called.
		setSavingContainerHeight(200);
		mPathInfo = null;
		mPathInfoIndex = null;
		mLoadedPathInfo = null;
		
		if ("xiaomi".equalsIgnoreCase(Build.BRAND) && TextUtils.equals(Build.VERSION.RELEASE, "11")) {
		    isClosePorterDuff_SRC = true;
        } else {
            isClosePorterDuff_SRC = false;
        }
		
	}
	/**
	 * The container count covers the page height in units of 1600 per page. For example, 3 pages
	 * with height 200 give 3*1600/200 = 24; with no pages set, 50 is used.
	 */
	private void setSavingContainerHeight(int containerHeight) {
		mContainerHeight = containerHeight;
		if (mPages > 0) {
			mContainerNumber = mPages * 1600 / containerHeight;
		}else {
			mContainerNumber = 50;
		}
		
	}
	
	private DrawEngine(IDrawFactory wfactory) { 
		// The factory is stored globally in DrawManager before initEngine, because later code,
		// including the static sample renderer, fetches it from there.
		DrawManager.setDrawFactory(wfactory);
		mDrawingScale = 1.0f;
		
		mVisibleWidth = 0;
		mVisibleHeight = 0;
		mTempVisibleTop = 0;
		mVisibleTop = 0;
		mRealPenSize = 10.0f;
		
		initEngine();
		// The handler is bound to the main looper. handleMessage and tasks posted by
		// postInvalidate therefore run on the main thread, whichever thread created the engine.
		handler = new Handler(Looper.getMainLooper(),this);
		
		if (LogUtil.canLogI()) 
		LogUtil.i(TAG, "Init AsaDrawEngine successful,version : versionName \"3.00.01.31603\"");
	}
	
	public static DrawEngine newInstance(int width, int height, IDrawFactory wfactory) throws IllegalAccessException{
		// With a null factory, the exception is thrown only when error logging is enabled;
		// otherwise the method quietly returns null. Callers must handle both outcomes.
		if (wfactory == null) {
			if (LogUtil.canLogE()) {
				LogUtil.e(TAG, "IDrawFactory must be not null");
				throw new IllegalAccessException("IDrawFactory must be not null");
			}
			return null;
		}
		return new DrawEngine(wfactory);
	}
	
	public static DrawEngine newInstance(IDrawFactory wfactory) throws IllegalAccessException{
		if (wfactory == null) {
			if (LogUtil.canLogE()) {
				LogUtil.e(TAG, "IDrawFactory must be not null");
				throw new IllegalAccessException("IDrawFactory must be not null");
			}
			return null;
		}
		DrawEngine wtemp = null;
		// Any failure inside the constructor is rethrown as IllegalAccessException that carries
		// only the message.
		try {
			wtemp = new DrawEngine(wfactory);
		} catch (Exception e) {
			throw new IllegalAccessException(e.getMessage());
		}
		return wtemp;
	}
	
	@Override
	public int getWidth() {
		// Converts back to view units with truncation. At scale 1.5, an engine width of 1500
		// reports 1000.
		return toDrawingView(mVisibleWidth);
	}
	
	public int getHeight() {
		return toDrawingView(mVisibleHeight);
	}

	@Override
	public float GetScale() {
		return mDrawingScale;
	}
	
	public float getInnerVisibleTop(){
		return mVisibleTop;
	}
	
	public boolean isEnable() {
		return !mEnableHandleEvent;
	}
	
	private boolean isWriteAble(){
		return !mIsLoadingAllDate;
	}

	public void SetScale(float s){
		// The scale can move away from 1.0 exactly once. Later calls, and calls passing 1.0
		// itself, only log a failure, because stored coordinates depend on it.
		if (mDrawingScale == 1.0f && mDrawingScale != s) {
			mDrawingScale = s;
			if (LogUtil.canLogI()) 
			LogUtil.i(TAG, "SetScale to scale =" + s);
		}else {
			if (LogUtil.canLogE()) 
			LogUtil.e(TAG, "SetScale fail, can not change scale any more");
		}
	}
	
	public float getEngineScale(){
		return scaleHelper.getScale();
	}
	
	public ScaleHelper getScaleHelper(){
		return scaleHelper;
	}
	
	public PointF getScaleOffset(){
		float x = scaleHelper.getOffsetX();
		float y = scaleHelper.getOffsetY();
		return new PointF(toDrawingViewF(x), toDrawingViewF(y));
	}
	
	@Override
	public float getEngineBaseScale(){
		return GetScale();
	}
	
	public void setPredictPointSupport(boolean b) {
		drawView.setPredictPointSupport(b);
	}
	
	/**
	 * The disabled and closed flags are set before releasing, so draw and refresh calls that
	 * arrive during or after teardown return early.
	 */
	public void close() {
		mEnableHandleEvent = true;
		hasClose = true;
		
		paintView.release();
		drawView.release();
		closePathInfo();
	}
	
	/**
	 * Both load entry points are synchronized on the engine. Together with the loading flag, this
	 * keeps two loads from overwriting mLoadedPathInfo at the same time.
	 */
	private synchronized boolean loadPathImp(final String loadPath) throws FileNotFoundException{
		return loadPathImpTask(loadPath);
	}
	
	/**
	 * Same flow as loadPathImpTask, but reads the file with PathInfo.loadPathsEnt. The engine is
	 * disabled, the parsed document is parked in mLoadedPathInfo and mPathInfoChange is set.
	 * Nothing is shown until onVisibleSizeChanged activates it. An empty path starts a fresh,
	 * empty document.
	 */
	private synchronized boolean loadPathImpEnt(final String loadPath) throws FileNotFoundException{
		if (isLoadingPathInfo()) {
			if (LogUtil.canLogE()) 
			LogUtil.e(TAG, "loadPathImp by path fail, previous file is loading: " +  this.mLoadPath);
			return false;
		}
		setLoadingPathInfo(true);
		setEnable(false);
		mLoadPath = loadPath;
		if (!"".equals(loadPath)) {
			File file = new File(loadPath);    
			// The loading flag is cleared before each throw. Otherwise every later load would be
			// refused as still in progress.
			if (!file.exists()) {
                setLoadingPathInfo(false);
				throw new FileNotFoundException("Path is not exist");
			}
			
			try {
				mLoadedPathInfo = PathInfo.loadPathsEnt(loadPath);
			} catch (RuntimeException e) {
				setLoadingPathInfo(false);
				throw e;
			}
		} else {
			// 使用 "" 加载，代表重新开始
			mLoadedPathInfo = new PathInfo();
		}
		mPathInfoChange = true;
		if (LogUtil.canLogD()) 
		LogUtil.d(TAG, "loadPathImp by path successfully ，path is :"+mLoadPath);
		setLoadingPathInfo(false);

		return true;
	}

	/**
	 * 消息回调，刷新视图
	 */
	@Override
	public boolean handleMessage(Message message) {
		// Every message, whatever its code, triggers a full invalidate. Returning false lets the
		// Handler's own handling run as well.
		invalidate();
		return false;
	}
	/**
	 * 加载PathInfo信息
	 */
	public boolean loadPathInfo(){
		// Loading the empty string creates a new empty document, so this is the reset path.
		try {
			return loadPathInfo("");
		} catch (FileNotFoundException e) {
			if (LogUtil.canLogE()) 
			LogUtil.e(TAG, ""+e);
		}
		return false;
	}
	
	/**
	 * 加载PathInfo信息
	 */
	public boolean loadPathInfo(String loadPath) throws FileNotFoundException{
		// Every exception, including FileNotFoundException, is caught and logged, so this method
		// in practice reports failure by returning false. changedStep is reset to 0 even on
		// failure, so isChanged() then compares against an empty baseline.
		boolean ret = false;
		try {
			if (LogUtil.canLogI()) 
			LogUtil.i(TAG, "loadPathInfo called loadPath="+loadPath+",Thread ID ="+Thread.currentThread().getId());
			ret = loadPathImp(loadPath);
		} catch (Exception e) {
			if (LogUtil.canLogE()) 
			LogUtil.e(TAG, e.getMessage());
		}
		changedStep = 0;
		return ret;
	}

	public boolean loadPathInfoFromEnt(String loadPath) throws FileNotFoundException{
		boolean ret = false;
		try {
			if (LogUtil.canLogI()) 
			LogUtil.i(TAG, "loadPathInfo called loadPath="+loadPath+",Thread ID ="+Thread.currentThread().getId());
			ret = loadPathImpEnt(loadPath);
		} catch (Exception e) {
			if (LogUtil.canLogE()) 
			LogUtil.e(TAG, e.getMessage());
		}
		changedStep = 0;
		return ret;
	}


	/**
	 * 加载PathInfo信息
	 * @param pathBlob 数据
	 * @return 是否加载成功
	 */
	public boolean loadPathInfo(byte[] pathBlob){
		if (LogUtil.canLogD()) 
		LogUtil.d(TAG, "loadPathInfo called pathBlob");
		try {
			changedStep = 0;
			return loadPathImp(pathBlob);
		} catch (Exception e) {
			if (LogUtil.canLogE()) 
			LogUtil.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Installs an already built PathInfo, using the same pending-activation flow as the file
	 * loaders. A null argument throws inside the try and returns false, and the engine stays
	 * disabled because setEnable(false) has already run.
	 */
	public boolean loadPathInfo(PathInfo pathInfo){
		boolean ret = true;
		if (LogUtil.canLogD()) 
			LogUtil.d(TAG, "loadPathInfo called pathBlob");
		try {
			if (isLoadingPathInfo()) {
				if (LogUtil.canLogE()) 
				LogUtil.e(TAG, "loadPathImp by path fail, previous file is loading: " +  this.mLoadPath);
				ret = false;
			} else {
				setLoadingPathInfo(true);
				setEnable(false);
				if (null == pathInfo) {
	                setLoadingPathInfo(false);
					throw new FileNotFoundException("Path is not exist");
				}
				mLoadedPathInfo = pathInfo;
				mPathInfoChange = true;
				if (LogUtil.canLogD())
				LogUtil.d(TAG, "loadPathImp by path successfully ，path is :"+mLoadPath);
				setLoadingPathInfo(false);
			}
		}catch (Exception e) {
			ret = false;
            if (LogUtil.canLogE())
			LogUtil.e(TAG, e.getMessage());
		}
		changedStep = 0;
		return ret;
	}

	private synchronized boolean loadPathImp(byte[] pathBlob){
		return loadPathImpTask(pathBlob);
	}
	
	private boolean loadPathImpTask(final String loadPath) throws FileNotFoundException
	{		
		if (isLoadingPathInfo()) {
			if (LogUtil.canLogE()) 
			LogUtil.e(TAG, "loadPathImp by path fail, previous file is loading: " +  this.mLoadPath);
			return false;
		}
		setLoadingPathInfo(true);
		setEnable(false);

		mLoadPath = loadPath;
		if (!"".equals(loadPath)) {
			File file = new File(loadPath);    
			if (!file.exists()) {
				setLoadingPathInfo(false);
				throw new FileNotFoundException("Path is not exist");
			}
			try {
				mLoadedPathInfo = PathInfo.loadPaths(loadPath);
			} catch (RuntimeException e) {
				setLoadingPathInfo(false);
				throw e;
			}
		} else {
			// 使用 "" 加载，代表重新开始
			mLoadedPathInfo = new PathInfo();
		}

		mPathInfoChange = true;

		if (LogUtil.canLogD()) 
		LogUtil.d(TAG, "loadPathImp by path successfully ，path is :"+mLoadPath);
		setLoadingPathInfo(false);
		
		return true;
	}
	
	/**
	 * Parses the blob and marks it pending. mLoadPath is set to a fixed placeholder, which
	 * setPathInfo later passes to the container index as its load path.
	 */
	private boolean loadPathImpTask(byte[] data) {
		if (isLoadingPathInfo()) {
			if (LogUtil.canLogE()) 
			LogUtil.e(TAG, "loadPathImp by Blob fail, previous file is loading ");
			return false;
		}
		setLoadingPathInfo(true);
		setEnable(false);

		mLoadedPathInfo = PathInfo.loadBlob(data);
		mPathInfoChange = true;
		mLoadPath = "empty_path";
		
		if (LogUtil.canLogI()) 
		LogUtil.i(TAG, "loadPathImp by Blob successfully width = " + mVisibleWidth + ",height =" + mVisibleHeight);
		setLoadingPathInfo(false);
		
		return true;
	}
	
	/**
	 * 加载成功后开辟空间
	 * @param pathInfo 加载的PathInfo
	 * @param loadPath 加载路径
	 * @param width 可视宽度
	 * @param height 可视高度
	 * @return 是否设置成功
	 */
	private boolean setPathInfo(PathInfo pathInfo, String loadPath, int width, int height) {
		if (LogUtil.canLogD()) 
		LogUtil.d(TAG, "setPathInfo isEnable is "+ isEnable());
		if (mContainerHeight > 0 && mContainerNumber > 0) {
			if (width <= 0 || height <= 0 || mContainerNumber <= 0) {
				if (LogUtil.canLogE()) 
				LogUtil.e(TAG, "Has Error! setPathInfo is fail, width and height must not 0，"
						+ " width："+width +",height:"+ height);
				return false;
			}
			mPathInfo = pathInfo;
			mPathInfo.setViewWidth(width);
			mPathInfo.setViewHeight(height);
			mPathInfo.setMaxPage(mPages);
			setPenSize(mRealPenSize);
			mPathInfoIndex = PathInfoIndex.newInstance();
			mPathInfoIndex.initPathsContainerArrayList(mContainerHeight, mContainerNumber, loadPath);
			mPathInfo.setPathInfoIndex(mPathInfoIndex);
			// The recognition listener sees the document after its index is attached, but before
			// the index is linked back to it and before input is enabled.
			if (recognizeInitListener != null) {
				recognizeInitListener.initRecognize(mPathInfo);
			}
			
			mPathInfoIndex.setPathInfo(mPathInfo);
			setEnable(true);
			if (LogUtil.canLogI()) 
			LogUtil.i(TAG, "loadPathInfoIndex called containerHeight ="  + mContainerHeight + 
					"containerNumber = " + mContainerNumber);
		} else {
			if (LogUtil.canLogE()) 
			LogUtil.e(TAG, "Has Error ,need to set max page first, each container must not 0, mContainerHeight:"+ 
					mContainerHeight + "mContainerNumber:" + mContainerNumber);
			return false;
		}

		paintView.setPathInfo(mPathInfo,mContainerHeight);
		drawView.setPathInfo(mPathInfo);

		return true;
	}

	/**
	 * The index's close flag is raised before the PathInfo is cleaned, then the index itself is
	 * cleared. Both references end up null.
	 */
	private void closePathInfo(){
		if (null != mPathInfo) {
			if (mPathInfoIndex != null) {
				mPathInfoIndex.setCloseFlag(true);
			}
			mPathInfo.clean();
			mPathInfo = null;
		}
		if (mPathInfoIndex != null) {
			mPathInfoIndex.clear();
			mPathInfoIndex = null;
		}
	}

	
	/**
	 * Central refresh path. It refreshes the scrollable range and reports onUpdateScrollableRange
	 * only when top or bottom actually changed. Repaint callbacks fire only when the visible band
	 * fits inside that range. Nothing happens with no listener, a zero visible size or a closed
	 * engine.
	 */
	private void checkVisibleRangeChange(RectF rect){
		if (hasClose) {
			return;
		}
		if (mVisibleWidth == 0 | mVisibleHeight == 0) {
			return;
		}
		paintView.updateRange();
		if (engineListener != null) {
			float top = paintView.getRangeTop();
			float bottom = paintView.getRangeBottom();
			if (LogUtil.canLogD()) 
			LogUtil.d(TAG, "checkVisibleRangeChange visibleTop=" + mVisibleTop + 
					",visibleHeight = "+ mVisibleHeight + ",top =" + top + ",Bottom =" + bottom);
			if (top != mVisibleRangeTop || bottom != mVisibleRangeBottom) {
				mVisibleRangeTop = top;
				mVisibleRangeBottom = bottom;
				engineListener.onUpdateScrollableRange(this, top, bottom);
				if (LogUtil.canLogD()) 
				LogUtil.d(TAG, "checkVisibleRangeChange mIsLoadingAllDate = true");
			} 
			// Example: range 0..4800 with visible top 1000 and height 800 repaints. A visible top
			// of 4500 would not repaint, because 4500+800 exceeds 4800.
			if (mVisibleTop >= mVisibleRangeTop && mVisibleTop + mVisibleHeight <= mVisibleRangeBottom){
				if (mIsLoadingAllDate) {
					mIsLoadingAllDate = false;
					engineListener.onLoadedCurrentWindow(this);
					if (LogUtil.canLogD()) 
					LogUtil.d(TAG, "checkVisibleRangeChange onLoadedCurrentWindow");
				}
				if (mRefreshDirtySupport) {
					if (rect == null) {
						//刷新区域为null,全部刷新
						engineListener.onRefreshWindow(this);
					}else {
						// The new dirty rect is merged with the previous one. For example,
						// previous (0,0,100,100) and new (50,50,200,200) give (0,0,200,200). At
						// scale 2 this becomes (0,0,100,100) in view units, then it is shifted by
						// the zoom offset.
						if (mPreRefreshRect != null) {
							mRefreshRect.set(mPreRefreshRect);
							mRefreshRect.union(rect);//新区域与上一次刷新区域合并
							mPreRefreshRect = rect;
						}else {
							mRefreshRect = rect;
						}  
						//刷新区域转化到View坐标系
						RectF rectf = new RectF(toDrawingViewF(mRefreshRect.left), toDrawingViewF(mRefreshRect.top),
								toDrawingViewF(mRefreshRect.right), toDrawingViewF(mRefreshRect.bottom));
						//根据缩放偏移，计算实际位置
						rectf.offset(toDrawingViewF(scaleHelper.getOffsetX()), toDrawingViewF(scaleHelper.getOffsetY()));
						engineListener.onRefreshWindowRectF(this, rectf);
					}
					mPreRefreshRect = rect;
				}else {
					//未开启局部刷新,全部刷新
					mRefreshRect = null;
					engineListener.onRefreshWindow(this);
				}
				if (LogUtil.canLogD()) 
				LogUtil.d(TAG, "checkVisibleRangeChange invalidate Window");
			}  
		}
	}
	
	@Override
	public void invalidate() {
		checkVisibleRangeChange(null);
	}

	@Override
	public void invalidate(RectF rect) {
		checkVisibleRangeChange(rect);
	}

	@Override
	public void postInvalidate() {
		postInvalidate(null);
	}

	@Override
	public void postInvalidate(RectF rect) {
		// On the main thread, refreshes directly. From any other thread, it posts the refresh and
		// blocks on task.get() until the main thread has run it, so the caller sees the refresh
		// completed. An interruption ends the wait and is only logged.
		if (Thread.currentThread().getId() == handler.getLooper().getThread().getId()) {
			invalidate(rect);
		} else {
			FutureTask<Object> task = new FutureTask<Object>(new Runnable(){
				@Override
				public void run() {
					DrawEngine.this.invalidate(rect);
				}
			}, null);
			handler.post(task);
			try {
				task.get();
			} catch (ExecutionException | InterruptedException e) {
				if (LogUtil.canLogE()) 
				LogUtil.e(TAG, ""+e);
			} 
		}
	}
	
	@Override
	public void run() {
		invalidate();
	}
	
	/**
	 * Ignored while disabled. A forced refresh needs the tile manager to hold an index; without
	 * one, the method returns before the tile manager is notified. A forced, non-partial refresh
	 * sets mIsLoadingAllDate, which blocks writing until checkVisibleRangeChange sees the window
	 * loaded.
	 */
	private void dataChanged(boolean forceRefresh, boolean partialUpdate){
		if (isEnable()) {
			if (forceRefresh) {
				if(paintView.getPathInfoIndex() == null){
					return;
				}
				transSerPathAsync(paintView.getPathInfoIndex().getPathInfo());
				setPenSize(mRealPenSize);
			}
			paintView.onDataChanged(forceRefresh, partialUpdate);
			if (forceRefresh && !partialUpdate) {
				mIsLoadingAllDate = true;
			}
		}
	}
	
	private void transSerPathAsync(final PathInfo pathInfo) {
	}
	
	/**
	 * The parameters named right and bottom carry the visible width and height in engine units.
	 * Any size or top change, or an explicit forceRefresh with an unchanged size, ends in
	 * dataChanged, and drawView.onSizeChanged receives the old width when forceRefresh is still
	 * true.
	 */
	private void setVisibleParams(float top,int right,int bottom,boolean forceRefresh, boolean partialUpdate){

		// Only partial updates clamp a negative top to 0. A full update keeps the negative top.
		if (top < 0 && partialUpdate) {
			top = 0;
		}
		
		boolean needUpdata = false;
		int oldVisibleWidth = mVisibleWidth;
		int oldVisibleHeight = mVisibleHeight;
		if (bottom != oldVisibleHeight || right != oldVisibleWidth) {
			needUpdata = true;
			boolean widthChanged = false;
			if (right != oldVisibleWidth) {
				widthChanged = true;
			}
			mVisibleWidth = right;
			mVisibleHeight = bottom;
			if (LogUtil.canLogD()) 
			LogUtil.d(TAG, "setVisibleParams data changed this.visibleWidth =" + mVisibleWidth + 
					",this.visibleHeight =" + mVisibleHeight);
			if (mPathInfo != null) {
				mPathInfo.setViewWidth(mVisibleWidth);
				mPathInfo.setViewHeight(mVisibleHeight);
				setPenSize(mRealPenSize);
			}
			paintView.setVisibleParams(top, bottom);
			drawView.setVisibleSize(top,bottom);
			// When the size changed, the caller's forceRefresh is replaced by whether the width
			// changed. A height-only change, for example 1000x800 to 1000x900, therefore updates
			// without a forced reload.
			forceRefresh = widthChanged;
		} else {
			needUpdata = forceRefresh;
		}
		if (mVisibleTop != top) {
			needUpdata = true;
			mVisibleTop = top;
			paintView.setVisibleParams(top, bottom);
			drawView.setVisibleSize(top,bottom);
			// The smart tool receives the top in view units through getVisibleTop().
			if (currentSmartDrawTool != null) {
				currentSmartDrawTool.setVisibleTop(getVisibleTop());
			}
		}
		if (needUpdata) {
			dataChanged(forceRefresh, partialUpdate);
		}
		if (forceRefresh) {
			drawView.onSizeChanged(mVisibleWidth, oldVisibleWidth);
		}
	}
	
	private float getRangeTop(){

		return toDrawingViewF(paintView.getRangeTop());
	}
	
	private float getRangeBottom(){
		return toDrawingViewF(paintView.getRangeBottom());
	}
	
	/**
	 * The content extent is stored in PathInfo's own units. It is multiplied by the drawing ratio
	 * and then converted to view units. For example, content top 500 at ratio 1.5 and scale 1
	 * gives 750. Callers get 0 while the engine is disabled.
	 */
	private float getContentTop(){
		if (isEnable()) {
			PathInfo pathInfo = mPathInfo;
			return toDrawingViewF(pathInfo.getPathInfoIndex().getContentTop() * pathInfo.getDrawingRatio());
		}else {
			return 0f;
		}
	}
	
	private float getContentBottom(){
		if (isEnable()) {
			PathInfo pathInfo = mPathInfo;
			return toDrawingViewF(pathInfo.getPathInfoIndex().getContentBottom()* pathInfo.getDrawingRatio());
		}else {
			return 0f;
		}
	}
	
	private float getContentLeft(){
		if (isEnable()) {
			PathInfo pathInfo = mPathInfo;
			return toDrawingViewF(pathInfo.getPathInfoIndex().getContentLeft() * pathInfo.getDrawingRatio());
		}else {
			return 0f;
		}
	}
	
	private float getContentRight(){
		if (isEnable()) {
			PathInfo pathInfo = mPathInfo;
			return toDrawingViewF(mPathInfo.getPathInfoIndex().getContentRight() * pathInfo.getDrawingRatio());
		}else {
			return 0f;
		}
	}

	
	/**
	 * One document unit spans a thousandth of the visible width, so a width of 1500 gives a ratio
	 * of 1.5. A zero width throws, so callers need a sized engine or must catch the exception.
	 */
	private float getDrawingRatio(){
		float result = 1.0f;
		if (mVisibleWidth != 0) {
			result = (mVisibleWidth / 1000.0f);
		}else {
			throw new IllegalArgumentException("get getDrawingRatio has Error! engine width must set be larger than 0");
		}
		return result;
	}

	/**
	 * The listener is kept both here, for range and refresh callbacks, and in the internal
	 * adapter, for selection, scale and undo-step callbacks. Both copies must be updated together.
	 */
	public void setEngineListener(AsaEngineListener listener){
		engineListener = listener;
		if (mInternalListener != null) {
			mInternalListener.setEngineListener2(listener);
		}
	}
	
	/**
	 * Adapter that receives engine-space callbacks from the scale helper and the drawing core. It
	 * converts geometry to view space and forwards it to AsaEngineListener, or forwards shape and
	 * form questions to AsaShapeNoteListener. Each callback does nothing, or returns a default,
	 * when the matching listener is unset.
	 */
	static class DrawEngineListener implements 
	ViewLayerListener,ScaleListener,DrawViewCore.EditListener,DrawViewCore.StackListener{
		
		private DrawEngine engine;
		
	
		AsaEngineListener engineListener;
		AsaShapeNoteListener shapeNoteListener;
		public DrawEngineListener(DrawEngine engine){
			this.engine = engine;
		}
		@Override
		public void onPathSelected(ObjectData shape,RectF rectf,
				Path selectPath) {
			if (engineListener != null) {
				// Selection geometry arrives relative to the visible window. It is shifted by the
				// visible top and then divided by the drawing scale. For example, a top of 20 with
				// visible top 400 at scale 2 reports (20+400)/2 = 210.
				rectf = new RectF(engine.toDrawingViewF(rectf.left), engine.toDrawingViewF(rectf.top+engine.mVisibleTop),
						engine.toDrawingViewF(rectf.right), engine.toDrawingViewF(rectf.bottom+engine.mVisibleTop));
				
				Matrix matrix = new Matrix();
				// The translation comes before the scale so the visible-top offset is also divided
				// by the drawing scale, matching the rectangle conversion above.
				matrix.postTranslate(0,engine.mVisibleTop);
				matrix.postScale(1.0f/engine.mDrawingScale, 1.0f/engine.mDrawingScale);

				Path transPath = new Path();
		        selectPath.transform(matrix,transPath);
				engineListener.onPathSelected(engine, shape, rectf, transPath);
				if (LogUtil.canLogD()) 
				LogUtil.d(TAG, "onPathSelected rectF:"+rectf);
			}
		}
		@Override
		public void onSelectActionDoing(int action, 
				RectF rectf, Path selectPath, PointF offset, float scaleRatio,
				float rotateAngle) {
			if (engineListener != null) {
				// The offset is a movement delta, so it is only scaled and not shifted by the
				// visible top.
				PointF pf = new PointF(engine.toDrawingViewF(offset.x) , engine.toDrawingViewF(offset.y));
				rectf = new RectF(engine.toDrawingViewF(rectf.left), engine.toDrawingViewF(rectf.top + engine.mVisibleTop),
						engine.toDrawingViewF(rectf.right), engine.toDrawingViewF(rectf.bottom + engine.mVisibleTop));
				offset = pf;
				Matrix matrix = new Matrix();
				matrix.postTranslate(0,engine.mVisibleTop);
				matrix.postScale(1.0f/engine.mDrawingScale, 1.0f/engine.mDrawingScale);
				
				Path transPath = new Path();
		        selectPath.transform(matrix,transPath);
				engineListener.onSelectActionDoing(action, rectf, transPath, offset, scaleRatio, rotateAngle);
				if (LogUtil.canLogD()) 
				LogUtil.d(TAG, "onSelectActionDoing rectF:"+rectf +" offset:"+offset+" scaleRatio:"+
				scaleRatio+" rotateAngle:"+rotateAngle);
			}
		}
		
		public void setEngineListener2(AsaEngineListener listener){
			engineListener =  listener;
		}
		
		public void setShapeNoteListener(AsaShapeNoteListener shapeNoteListener) {
			this.shapeNoteListener = shapeNoteListener;
		}
		@Override
		public void onScaleChanged(ScaleInfo result) {
			if (engineListener != null) {
				engineListener.onScaleChange(result);
			}
		}
		
		@Override
		public void onDataChanged(ChangeData changeData) {
			if (shapeNoteListener != null) {
                shapeNoteListener.onSerPathChanged(changeData);
            }
		}
		@Override
		public void onStackChanged(DrawViewCore view, int step) {
			if (engineListener != null) {
				engineListener.onStepChanged(engine, step);
			}
		}
		@Override
		public void onHandleSelected(boolean selected) {
			if (engineListener != null) {
				engineListener.onHandleSelected(engine, selected);
			}
		}
		@Override
		public int onFormChoose(FormAndShapeControl formConfig) {
			if (shapeNoteListener != null) {
                  return shapeNoteListener.getNoteOperation(formConfig);
             }
			// With no shape-note listener, form choice defaults to 1 and shape previews are
			// accepted with true.
			return 1;
		}
	   // 图形识别
		@Override
		public boolean onShapeRecognized(int requestId, RecognizeShapeData recognizeShapeData) {
			if (shapeNoteListener != null) {
				return shapeNoteListener.getShapePreview(requestId, recognizeShapeData);
			}
			return true;
		}

		@Override
		public void onPathCopied(byte[] respData) {
			if (engineListener != null) {
				engineListener.onPathCopied(respData);
			}
		}

		@Override
		 public void onFormAction(int action, int addValue ,int formCount) {
			if (engineListener != null) {
				engineListener.onFormRanksNumberOverstep(action, addValue, formCount);
			}
		}
	}
	
	@Override
	public PathInfo getCurrentPathInfo(){
		return mPathInfo;
	}

	public void enableScale(boolean enabled) {
		scaleHelper.setEnable(enabled);
	}

	public boolean getPredictPointSupport() {
		if (drawView != null) {
			return drawView.isPredictPointSupport();
		}
		return false;
	}
	public void setSerPathTag(Object object) {
		drawView.getDrawHelper().setDataObject(object);
	}

	/**
	 * Records the unzoomed size as the scale origin, then passes a width multiplied by the current
	 * zoom. For example, 1000 at zoom 1.5 becomes 1500, while the height is passed unzoomed.
	 * forceRefresh is false.
	 */
	public void onVisibleSizeChanged(int width, int height, int localPicWidth, int localPicHeight) {
		scaleHelper.setOrigin(width, height);
		int scaledWidth = (int) (width * scaleHelper.getScale());
		scaleHelper.visibleSizeChanged(toEngine(scaledWidth), mVisibleWidth);
		onVisibleSizeChanged(scaledWidth, height, localPicWidth, localPicHeight, false);
	}

	public void onVisibleSizeChanged(int width, int height, int localPicWidth, int localPicHeight,boolean forceRefresh) {
		if (LogUtil.canLogE() && height > (width * 4)) {
			LogUtil.e(TAG, "Warning! onVisibleSizeChanged,Visible height is bigger than 4 times of width,width ="+width+",height="+height);
		}
		// The first positive size after a load activates the pending document at the last recorded
		// scroll top. clearCurrentCanvas is passed as true and lands in setVisibleParams'
		// forceRefresh slot, while this method's forceRefresh lands in its partialUpdate slot. If
		// setPathInfo fails, the document stays pending for the next call.
		if (width > 0 && height > 0 && mPathInfoChange && mLoadedPathInfo != null) {

			if(setPathInfo(mLoadedPathInfo, mLoadPath, toEngine(width), toEngine(height))){
				mPathInfoChange = false;
				//文件信息已完成初始化，清空临时变量
				mLoadedPathInfo = null;
				setVisibleParamsForVisibleSizeChange(
						mTempVisibleTop, toEngine(width), toEngine(height),true, forceRefresh);
			}
		}else {
			// An active document is only resized and is never force-reloaded from this branch.
			if (isEnable()) {
				setVisibleParamsForVisibleSizeChange(mVisibleTop, toEngine(width), toEngine(height),false, forceRefresh);
			}
		}
		ISmartDrawTool localSmartDrawTool = this.currentSmartDrawTool;
		if (localSmartDrawTool != null) {
			// The smart tool gets the view-space size, not the engine-space one.
			localSmartDrawTool.setVisibleSize(width, height, forceRefresh, this.scaleHelper);
		}

	}
	public void onScrollPosChanged(int top, int localPicHeight, int flingType, int scrollY) {
		onScrollPosChanged(top, localPicHeight, flingType, scrollY, false);
	}
	/**
	 * The first argument is only logged. The second is the new view scroll top, and it is stored
	 * in engine units even while disabled, so a later activation starts at that position.
	 * forceRefresh is passed on as partialUpdate.
	 */
	public void onScrollPosChanged(int top, int localPicHeight, int flingType, int scrollY, boolean forceRefresh) {
		if (LogUtil.canLogD()) 
		LogUtil.d(TAG, "onScrollPosChanged l =" + top + ", t="+localPicHeight);
		mTempVisibleTop = toEngine(localPicHeight);
		if (isEnable()) {
			setVisibleParamsForScrollChange(mTempVisibleTop, mVisibleWidth, mVisibleHeight,forceRefresh);
		}
	}
	
	private void setVisibleParamsForVisibleSizeChange(float top,int width,int height,boolean clearCurrentCanvas, boolean forceRefresh){
		if (LogUtil.canLogI()) 
		LogUtil.i(TAG, "setVisibleParamsForVisibleSizeChange oldW = " + mVisibleWidth +
				",oldH = " + mVisibleHeight + 
				",newW = " + width +
				",newH =" + height);
		setVisibleParams(top, width, height,clearCurrentCanvas, forceRefresh);
	}


	private void setVisibleParamsForScrollChange(float top,int width,int height, boolean forceRefresh){
		if (LogUtil.canLogD()) 
		LogUtil.d(TAG, "setVisibleParamsForScrollChange oldVT = " + mVisibleTop +
				",oldVH = " + mVisibleHeight + 
				",newVT = " + top +
				",newVH =" + height);
		setVisibleParams(top, width, height,false, forceRefresh);
	}

	public void enableSmartForm(boolean status) {
		
		drawView.getDrawHelper().enableSmartForm(status);
		drawView.getFormControl().enableSmartForm(status);
			
	}
	/**
	 * A null tool is ignored; use disableSmartDrawTool to remove one. The new tool is synced to
	 * the current view top and size, with a size ratio of 1, before the repaint.
	 */
	public void enableSmartDrawTool(ISmartDrawTool smartDrawTool) {
		if (smartDrawTool != null) {
			this.currentSmartDrawTool = smartDrawTool;
			drawView.getDrawHelper().setSmartTool(currentSmartDrawTool);
			currentSmartDrawTool.setVisibleTop(getVisibleTop());
			currentSmartDrawTool.sizeRatio = 1;
			currentSmartDrawTool.setVisibleSize(getWidth(), getHeight(), false, scaleHelper);
			invalidate();
		}
	}

	public void disableSmartDrawTool() {
		currentSmartDrawTool = null;
		drawView.getDrawHelper().setSmartTool((ISmartDrawTool)null);
		invalidate();
	}

	public float getVisibleTop() {
		return toDrawingViewF(mVisibleTop);
	}

	/** 
	 * 将引擎空间的值转化到容器空间，即除以缩放因子
	 */
	protected int toDrawingView(int value){
		// The conversions truncate toward zero, so a round trip can lose a unit. At scale 1.5,
		// toEngine(101) is 151 (from 151.5) and toDrawingView(151) is 100.
		return (int)(value / mDrawingScale);
	}
	
	protected float toDrawingViewF(float value){
		return value / mDrawingScale ;
	}
	
	protected int toEngine(int value){

		return (int)(value * mDrawingScale);
	}
	
	protected float toEngineF(float value){

		return value * mDrawingScale;
	}
	
	/**
	 * The conversion is done in place and the same object is returned, so every caller's RectF
	 * ends up holding engine values.
	 */
	private RectF toEngineRectF(RectF rectF){

		rectF.left = toEngineF(rectF.left);
		rectF.top = toEngineF(rectF.top);
		rectF.right = toEngineF(rectF.right);
		rectF.bottom = toEngineF(rectF.bottom);
		
		return rectF;
	}

	/**
	 * The background line setters also keep a copy locally, because onDraw(Bitmap, RectF) builds
	 * its redrawer from these fields and not from the tile manager. The width value goes to
	 * setGridOffset and the spacing to setGridSpacing.
	 */
	public void setBackgroundLineColor(int value) {
		paintView.setLineColor(value);
		lineColor = value;
	}

	public void setBackgroundLineDuration(float value) {
		paintView.setGridSpacing(value);
		lineDuration = value;
	}

	public void setBackgroundLineVisible(boolean value) {
		paintView.setGridVisible(value);
		lineVisible = value;
	}

	public void setBackgroundLineWidth(float value) {
		paintView.setGridOffset(value);
		lineWidth = value;
	}
	/**
	 * 获取底片网格线颜色
	 * @return 网格线颜色
	 */
	protected int getLineColor() {
		return lineColor;
	}
	/**
	 * 获取底片网格线间隔
	 * @return 网格线间隔
	 */
	protected float getLineDuration() {
		return lineDuration;
	}
	/**
	 * 获取底片网格线宽度
	 * @return 网格线宽度
	 */
	protected float getLineWidth() {
		return lineWidth;
	}
	/**
	 * 底片网格显示
	 * @return 底片网格显示true/false
	 */
	protected boolean isLineVisible() {
		return lineVisible;
	}
	public void setBackgroundTextVisible(boolean visible) {
		paintView.setPartialUpdate(visible);
	}
	public void setSinglePage(boolean isSinglePage) {
			if (paintView != null) {
				paintView.setFixedTiles(isSinglePage);
			}
	}
	boolean clearRect(Rect rect) {
		return false;
	}
	public void forceReDraw() {
		if (isEnable()) {
			// Pending tile tasks are cancelled first, so results computed for the old state cannot
			// land after the new full refresh.
			paintView.cancelTasks();
			invalidate();
		}
	}
	public void clearFboCache() {
		paintView.resetLineCache();
	}
	
	public void setReviseAngle(float angle) {
		drawView.setReviseAngle(angle);
	}
	
	/**
	 * Resizes with forceRefresh, scrolls to the view top (int)initScale + 1, also with
	 * forceRefresh, and then forces a full redraw.
	 */
	public void forceRedrawInScale(float initScale, float initWidth, float initHeight) {
		onVisibleSizeChanged((int)initWidth, (int)initHeight, 0, 0, true);
		onScrollPosChanged(0
				, (int)initScale + 1, 0, 0, true);
		forceReDraw();
	}

	/**
	 * Reports the raw size times the current drawing ratio. The per-type refraction applied in
	 * setPenSize is not included.
	 */
	public float getPenSize() {
		float ratio = 1;
        if (null != mPathInfo && mPathInfo.getViewWidth() > 0) {
            ratio = mPathInfo.getDrawingRatio();
        }
		
		return mRealPenSize * ratio;
	}

	public void finishSelected() {
		if (isEnable()) {
			drawView.getSelectHelper().doSelectFinish();
		}
	}

	public List<ObjectData> getObjectList(int type) {
		return drawView.getSelectHelper().getObjectList(type);
	}

	public void setScaleRange(float start, float end) {
		// The arguments are passed swapped: end becomes the maximum and start the minimum.
		scaleHelper.setMaxMinScale(end, start);
	}

	public SelectObjectUtil doClickSelect(float x, float y) {
		if (isEnable()) {
			return drawView.getSelectHelper().doClickSelect(toEngineF(x),toEngineF(y));
		}else {
			return null;
		}
	}

	public SelectObjectUtil doPathSelect(List<PointF> pointFs) {
		if (isEnable()) {
			// The caller's points are copied into a new list in engine units, so the input list is
			// not modified.
			List<PointF> re = new ArrayList<PointF>(pointFs.size());
			for (PointF point : pointFs) {
				re.add(new PointF(toEngineF(point.x),toEngineF(point.y)));
			}
			return drawView.getSelectHelper().doPathSelect(re);
		}else {
			return null;
		}
	}

	public SelectObjectUtil doObjectSelect(ObjectData objectData) {
		if (isEnable()) {
			return drawView.getSelectHelper().doObjectSelect(objectData);
		}else {
			return null;
		}
	}

	public void doClickSelectContent(int serPathID) {
		if (isEnable()) {
			drawView.getSelectHelper().setClickContent(serPathID);
		}
	}

	/**
	 * The full actionIndex goes to the select helper, but only its low 16 bits decide the return
	 * value. For example, 0x10004 masks to 4 and returns true, while 0x10003 masks to 3 and
	 * returns false.
	 */
	public boolean doSelect(int actionIndex) {
		boolean result = false;
		try {
			if (isEnable()) {
				drawView.getSelectHelper().onActionClick(actionIndex);
				int action = actionIndex & 0xffff;
				switch (action) {
				case 4:
				case 8:
				case 16:
				case 10:
				case 1:
				case 32:
				case 64:
				case 2:
					result = true;
					break;

				default:
					result = false;
					break;
				}
			}
		} catch (Exception e) {
			if (LogUtil.canLogE()){
				LogUtil.e(TAG, ""+e);
			}
		}

		return result;
	}

	public void doPaste(RectF rectF, byte[] contents) {
		try {
			if (isEnable()) {
				if (null == contents || null == rectF) {
					if (LogUtil.canLogE()){
						LogUtil.e(TAG, "doPaste info or rectF is null");
					}
				} else {
					// A new engine-space rectangle is built, so the caller's rectF keeps its view
					// values.
					RectF engineRectF = new RectF(toEngineF(rectF.left), toEngineF(rectF.top),
							toEngineF(rectF.right), toEngineF(rectF.bottom));
					drawView.getSelectHelper().onPathPaste(engineRectF, contents);
				}
			}
		} catch (Exception e) {
			if (LogUtil.canLogE()){
				LogUtil.e(TAG, ""+e);
			}
		}
	}

	public void operateObjects(int[] serPathID, int operate,
			PointF moveStartPoint, PointF movePoint, float scale) {
		if (isEnable()) {
			// Only moveStartPoint is converted, and this happens in place, so the caller's object
			// holds engine values afterward.
			moveStartPoint.x = toEngineF(moveStartPoint.x);
			moveStartPoint.y = toEngineF(moveStartPoint.y);
			drawView.getSelectHelper().operateObjects(serPathID, operate, moveStartPoint,
					movePoint, scale);
		}
	}

	public SelectObjectUtil doPaste(byte[] contents, PointF pointF,
			boolean isClickSelect) {
		try {
			if (isEnable()) {
				if (null == contents || null == pointF) {
					if (LogUtil.canLogE()){
						LogUtil.e(TAG, "doPaste info or pointF is null");
					}

					return null;
				} else {
					PointF enginePointF = new PointF(toEngineF(pointF.x),toEngineF(pointF.y));
					return drawView.getSelectHelper().onPathPaste(contents, enginePointF,isClickSelect);
				}
			}
		} catch (Exception e) {
			if (LogUtil.canLogE()){
				LogUtil.e(TAG, ""+e);
			}
		}
		return null;
	}

	public ObjectData addBitmap(String bitmapPath, RectF bitmapRectF) {
		if (isEnable()) {
			// toEngineRectF rewrites the caller's rectangle, and in the BitmapInfo overload it
			// rewrites the stored location.
			return drawView.createStringObject(bitmapPath, toEngineRectF(bitmapRectF));
		}else {
			return null;
		}
	}
	
	/**
	 * 添加复合型事务位图
	 * @param bitmapPath 位图路径
	 * @param bitmapInfo 位图信息
	 * @return 添加的对象
	 */
	public ObjectData addBitmap(String bitmapPath, BitmapInfo bitmapInfo) {
		if (isEnable()) {
			bitmapInfo.setLocation(toEngineRectF(bitmapInfo.getLocation()));
			return drawView.createBitmapObject(bitmapPath, bitmapInfo);
		}else {
			return null;
		}
	}
	
	public ObjectData addText(RectF bitmapRectF, Spanned text) {
		if (isEnable()) {
			return drawView.createSpannedObject(toEngineRectF(bitmapRectF), text);
		}else{
			return null;
		}
	}

	public ObjectData addText(RectF bitmapRectF, Spanned text,boolean isFit) {
		if (isEnable()) {
			return drawView.createSpannedObjectWithFlag(toEngineRectF(bitmapRectF), text,isFit);
		}else{
			return null;
		}
	}


	public void setRecognizeInitListener(RecognizeInitListener initListener){
		this.recognizeInitListener = initListener;
	}

	public void addAudio(String audioPath, RectF bitmapRectF,int duration) {
		if (isEnable()) {
			drawView.drawText(audioPath, toEngineRectF(bitmapRectF), duration);
		}
	}

	/**
	 * Estimates the view-space size of copied content. The factor is drawing ratio /
	 * data.lineWidth / drawing scale. For example, ratio 1.5, lineWidth 1.5 and scale 1 give a
	 * factor of 1, so 200x100 bounds report 200x100. Any failure returns (0,0).
	 */
	public PointF getPasteContentSize(byte[] pastContents) {
		PointF ret = new PointF();
		try {
			 PageData data = PageData.deserialize(pastContents);
			 
			 float pathInfoDrawRatio = getDrawingRatio() / data.lineWidth / mDrawingScale;
			 ret.set(pathInfoDrawRatio * data.bounds.width(), pathInfoDrawRatio * data.bounds.height());
			 
		} catch (Exception e) {
			// 解析失败时返回空尺寸
		}
		return ret;
	}
	
	public boolean getSelectBitmap(Bitmap bitmap) {
		if (isEnable()) {
			IInkBitmap selectBM= drawView.getSelectHelper().getSelectBitmap();
			// selectBM为空，是获取不合法
			if (null != selectBM) {
				IInkBitmap inkBitmap = DrawManager.getDrawFactory().createBitmap(bitmap);
				IInkCanvas canvas = DrawManager.getDrawFactory().createCanvas(inkBitmap);
				// The selection is stretched to fill the target on each axis independently. A
				// 400x400 selection drawn into a 200x100 bitmap scales by 0.5 horizontally and
				// 0.25 vertically.
				float rw = bitmap.getWidth() * 1.0f / selectBM.getWidth();
				float rh = bitmap.getHeight() * 1.0f / selectBM.getHeight();
				canvas.scale(rw, rh);
				canvas.drawBitmap(selectBM, 0, 0,null);
				
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns (0,0) while disabled; otherwise the helper's engine-space size is converted to view
	 * units.
	 */
	public PointF getSelectBitmapSize(){
		PointF ret = new PointF();
		if (isEnable()) {
			ret = drawView.getSelectHelper().getSelectBitmapSize();
		}
		ret.x = toDrawingViewF(ret.x);
		ret.y = toDrawingViewF(ret.y);
		
		return ret;
	}

	/**
	 * set engine alpha use
	 * @param isAlphaUse
	 */
	public void setUseAlpha(boolean isAlphaUse) {
		// Both flags are static on TileManager, so they affect every engine in the process.
		TileManager.forceRedraw = isAlphaUse;
	}
	/**
	 * set engine OpenGL use
	 * @param isOpenGL
	 */
	public void setUseOpenGL(boolean isOpenGL) {
		TileManager.debugDraw = isOpenGL;
	}

	public void setMoveScale(float scale, PointF offsetPre,
			PointF offsetAfter) {
		scaleHelper.setCurrentScale(scale, toEngineF(offsetPre.x),toEngineF( offsetPre.y), toEngineF(offsetAfter.x),toEngineF( offsetAfter.y));
	}

	public void setUpScale() {
		scaleHelper.update();
	}

	public void resetScale() {
		scaleHelper.reset();
 	}
	public void setFormListener(AsaShapeNoteListener listener) {
		if (mInternalListener != null) {
			mInternalListener.setShapeNoteListener(listener);
		}
	}

	public void enableTable(boolean isEnable) {
		// Static, so table recognition is switched for every engine.
		ShapeRecognizer.useTableRecognition = isEnable;
	}

	public boolean isSelectMode() {
		return drawView.isSelectMode();
	}

	/**
	 * 设置选择模式
	 * @param isForm 是否选择模式
	 */
	public void setSelectMode(boolean isForm){
		try {
			if (isEnable()) {
				drawView.setSelectMode(isForm);
			}
		} catch (Exception e) {
			if (LogUtil.canLogE()){
			 LogUtil.e(TAG, ""+e);
			}
		}
	}

	public void setCurvScaleLimit(boolean isUse, Map<Integer, Float[]> limitRatio) {
		try {
			drawView.getSelectHelper().setScaleLimit(isUse, limitRatio);
		} catch (Exception e) {
			if (LogUtil.canLogE()){
				LogUtil.e(TAG, ""+e);
			}
		}
	}
	
	/**
	 * Only the vertical page count is used, with a 5% margin. For example, 10 pages with
	 * containers of height 200 give (int)(10*1.05*1600/200) = 84, and a result of 0 is raised to
	 * 1.
	 */
	public void setMaxPages(int wPages, int hPages) {
		mPages = hPages;
		if (mContainerHeight > 0) {
			float delPage = 1.05f;
			mContainerNumber = (int)(mPages * delPage * 1600.0f / mContainerHeight);  
			if (mContainerNumber == 0) {
				mContainerNumber += 1;
			}
		}
		if (LogUtil.canLogI()) 
		LogUtil.i(TAG, "setMaxPages called wPage = " + wPages +",hPages= "+ hPages );
		
	}
	
	public void clearAll() {
		if (isEnable()) {
			switchClearAll(true);
		}
	}

	@Override
	public void deleteTouchEvent() {
		if (isEnable()) {
			drawView.getDrawHelper().deleteTouchEvent();
		}
	}
	public void setEraserMode(int DrawMode) {
		drawView.getFormControl().setMode(DrawMode);
	}

	public int setPenColorIndex(int colorIndex) {
		setPenColor(colorIndex);
		return 0;
	}
	
	
	/**
	 * With no document at all, this returns false rather than true. A pending, unactivated
	 * document is empty when it has no paths. An active one is empty when its content range has
	 * both top and bottom at 0.
	 */
	public boolean isEmpty() {
		boolean isEmpty = false;
		if (mPathInfo == null) {
			if (mLoadedPathInfo == null) {
				return false;
			}
			isEmpty = (mLoadedPathInfo.getSerPaths().size() == 0);
		}else {
			Rect rect = transformMaxContentRange();
			if (rect.top == 0 && rect.bottom == 0) {
				isEmpty = true;
			}else {
				isEmpty = false;
			}
		}
		return isEmpty;
	}

	public void clearStepChange() {
		if (isEnable()) {
			drawView.saveUndoMark();
		}
	}

	/**
	 * 保存 PathInfo 信息到文件
	 */
	public boolean savePathInfo(String savePath) throws IOException {
		boolean ret = false;
		try {
			if (isEnable()) {
				
				// The version code is bumped on PathInfo, and the new value is copied to the index
				// before the index is saved. The index and the stroke file therefore carry the
				// same version. Returns false while disabled or on any failure.
				mPathInfoIndex.setVersionCode(mPathInfo.setSaveVersionCode(mPathInfo.getSaveVersionCode() + 1));
				mPathInfoIndex.doSave();
				ret = mPathInfo.savePaths(savePath);
			}
		} catch (Exception e) {
			if (LogUtil.canLogE()) 
			LogUtil.e(TAG, e.getMessage()); 
		}
		return ret;
	}
	
	public byte[] savePathInfoBlob() throws IOException {
		byte[] ret = new byte[0];
		try {
			if (isEnable()) {
				mPathInfoIndex.setVersionCode(mPathInfo.setSaveVersionCode(mPathInfo.getSaveVersionCode() + 1));
				mPathInfoIndex.doSave();
				// While disabled or on failure, this returns an empty array, not null.
				ret = mPathInfo.saveBlob();
			}
		} catch (Exception e) {
			if (LogUtil.canLogE()) 
			LogUtil.e(TAG, e.getMessage());
		}
		
		return ret;
	}
	
	public boolean savePathInfoToEnt(String savePath) throws IOException {
		// Unlike the methods above, these variants have no isEnable guard and do not catch
		// exceptions. They need an active document.
		mPathInfoIndex.setVersionCode(mPathInfo.setSaveVersionCode(mPathInfo.getSaveVersionCode() + 1));
		mPathInfoIndex.doSave();
		return mPathInfo.savePathsEnt(savePath);
		
	}

	public boolean savePathInfoToEntTest(String savePath, HashMap<String, String> streamsMap) throws IOException {
		mPathInfoIndex.setVersionCode(mPathInfo.setSaveVersionCode(mPathInfo.getSaveVersionCode() + 1));
		mPathInfoIndex.doSave();
		return mPathInfo.savePathsEntText(savePath, streamsMap);
	}

	

	/**
	 * 获取当前可视区域
	 * @return 可视区域
	 */
	public Rect transformVisibleRange() {
		int left = 0;
		int top =  0;
		int right = 0;
		int bottom = 0;
			// The visible window in view units. At scale 2, visible top 800, width 2000 and height
			// 1600 give (0,400,1000,1200).
			top =  (int)toDrawingViewF(mVisibleTop);
			right = (int)toDrawingViewF(mVisibleWidth);
			bottom = (int)toDrawingViewF(mVisibleTop + mVisibleHeight);
		Rect rect = new Rect(left, top, right, bottom);
		return rect;
	}
	/**
	 * 获取当前文件页数最大画布的大小
	 * @return 可变长画布大小
	 */
	public Rect transformMaxPageRange() {
		Rect rect = new Rect();
		rect.setEmpty();
		if (mVisibleWidth > 0 && mVisibleHeight > 0 && mPages > 0) {
			// The height is page count * 1600 document units times the drawing ratio, then
			// converted to view units. With 3 pages, width 1000 and scale 1, this gives 3*1600*1.0
			// = 4800.
			rect.set(0, 0, toDrawingView(mVisibleWidth), toDrawingView((int)(mPages * 1600 * getDrawingRatio())));
			if (LogUtil.canLogD()) 
			LogUtil.d(TAG, "transformMaxPageRange rect = "+rect);
		}else {
			if (LogUtil.canLogD()) 
			LogUtil.d(TAG, "transformMaxPageRange fail , Hight or width is 0");
		}
		return rect;
	}
	
	public Rect transformMaxContentRange() {
		Rect rect = new Rect();
		if (isEnable()) {
			// Starts from the stroke content extent and widens it to include any selected object.
			// Clamping to the document bounds applies only when a selection was merged in.
			rect.set(0, (int)getContentTop(), toDrawingView(mVisibleWidth), (int)getContentBottom());
			if (LogUtil.canLogD()) 
			LogUtil.d(TAG, " base rectF:" + rect);
			//添加选中对象区域
			Rect selectRect = drawView.getSelectHelper().getContentRect();
			if (LogUtil.canLogD()) 
			LogUtil.d(TAG, " selectRect rectF:" + selectRect);
			if (selectRect != null && !selectRect.isEmpty()) {
				selectRect.left = toDrawingView(selectRect.left);
				selectRect.top = toDrawingView(selectRect.top);
				selectRect.right = toDrawingView(selectRect.right);
				selectRect.bottom = toDrawingView(selectRect.bottom);
				if (!selectRect.isEmpty()) {
					if (rect.isEmpty()) {
						rect.top = selectRect.top;
						rect.bottom = selectRect.bottom;
						rect.left = selectRect.left;
						rect.right = selectRect.right;
					}else {
						if (rect.top > selectRect.top) {
							rect.top = selectRect.top;
						}
						if (rect.bottom < selectRect.bottom) {
							rect.bottom = selectRect.bottom;
						}
						if (rect.left > selectRect.left) {
							rect.left = selectRect.left;
						}
						if (rect.right < selectRect.right) {
							rect.right = selectRect.right;
						}
					}
					//边界保护
					if (rect.top < 0)rect.top = 0;
					if (rect.left < 0)rect.left = 0;
					float drawRation = getDrawingRatio();
					// The bottom is capped at the last page's end: pages * 1600 units times the
					// ratio, in view units.
					float currentMaxBottom = toDrawingViewF(mPages * 1600.0f * drawRation);
					if (rect.bottom > currentMaxBottom) {
						rect.bottom = (int)currentMaxBottom;
					}
				}
			}
			if (LogUtil.canLogD()) 
			LogUtil.d(TAG, "transformMaxContentRange MaxWidth = " + rect.right + 
					",MaxHeight:"+ rect.bottom);
		}else {
			if (LogUtil.canLogD()) 
			LogUtil.d(TAG, "transformMaxContentRange engine is not ready");
			rect.setEmpty();
		}
		return rect;
	}
	/**
	 * 获取单页画布的大小
	 * @return 单页画布大小
	 */
	public Rect transformSinglePageRange() {
		Rect rect = new Rect();
		rect.setEmpty();
		if (mVisibleWidth > 0 && mVisibleHeight > 0) {
			// One page is 1600 document units tall, so a visible width of 2000 at scale 1 gives a
			// page 3200 high.
			rect.set(0, 0, toDrawingView(mVisibleWidth), 
					toDrawingView((int)(getDrawingRatio() * 1600.0f)));
			if (LogUtil.canLogD()) 
			LogUtil.d(TAG, "transformMaxPageRange Rect = "+rect);
		}else {
			if (LogUtil.canLogE()) 
			LogUtil.e(TAG, "transformSinglePageRange fail , mVisibleWidth:" 
								+ mVisibleWidth + ",mVisibleHeight:" +mVisibleHeight );
		}
		return rect;
	}
	public void clearAllPen() {
		if (isEnable()) {
			drawView.refreshPaths();
		}
	}
	public boolean getRefreshDirtyModeSupport() {
		return mRefreshDirtySupport;
	}
	public void setRefreshDirtyModeSupport(Boolean isOpen) {
		mRefreshDirtySupport = isOpen;
		// Dirty-rect refresh and point prediction are switched together. Turning the mode off also
		// drops both stored rectangles, so onDraw returns to full clipping.
		drawView.setPredictPointSupport(isOpen.booleanValue());
		if (!mRefreshDirtySupport) {
			mRefreshRect = null;
			mPreRefreshRect = null;
		}
	}

	public void enableTilt(boolean enableTilt) {
		// Updates this engine, the static default used by engines created later, and the current
		// pen property.
		this.isEnableTilt = enableTilt;
		PenProp.enableTilt = enableTilt;
		drawView.getDrawHelper().getPenProp().setEnableTilt();
	}

	public void setDebugLevel(int value) {
		LogUtil.setDebugLevel(value);
	}
	public Context getContext() {
		return null;
	}
	public IDrawFactory getDrawFactory() {
		return DrawManager.getDrawFactory();
	}
	
	public void setInputToolType(int motionEventToolType){
		this.motionEventToolType = motionEventToolType;
		// Bit 2 selects pressure tuning. Otherwise bit 1 or bit 4 selects speed tuning. For
		// example, 2 selects pressure, 5 selects speed, and 8 changes neither setting, but the
		// type is still stored and forwarded.
		if ((motionEventToolType & 2) != 0) {
			setPressureOptimize(true);
	    	setSpeedOptimize(false);
		}else if ((motionEventToolType & 1) != 0 || (motionEventToolType & 3) != 0 || (motionEventToolType & 4) != 0){
			setPressureOptimize(false);
			setSpeedOptimize(true);
		}
		drawView.getDrawHelper().setInputToolType(motionEventToolType);
	}

	protected void setPressureOptimize(boolean pressureOptimize){
    	drawView.getDrawHelper().setPressureOptimize(pressureOptimize);
	}
	
	protected boolean isPressureOptimize(){
		return drawView.getDrawHelper().isPressureOptimize();
	}
	
	protected void setSpeedOptimize(boolean speedOptimize){
		drawView.getDrawHelper().setSpeedOptimize(speedOptimize);
	}
	
	protected boolean isSpeedOptimize(){
		return drawView.getDrawHelper().isSpeedOptimize();
	}

	public void setRecognizeShapeData(RecognizeShapeData data) {
		// Uses the same guard as onUp, so a shape can still be applied to a stroke that began
		// before input was disabled.
		if ((isEnable() && isWriteAble()) || mHasDownEvent) {
			drawView.applyRecognizedShape(data);
		}
	}

	public void resetChangedState() {
		// Records the current undo-list size as the saved baseline that isChanged() compares
		// against.
		this.changedStep = drawView.getUndoList().size();
	}

	public boolean isChanged() {
		try {
			// Reports a change whenever the undo-list size differs from the baseline in either
			// direction. With baseline 3, a size of 2 after an undo counts as changed.
			if (mPathInfo != null && drawView.getUndoList().size() != this.changedStep) {
				return true;
			}
		} catch (Exception e) {
			if (LogUtil.canLogE()) 
				LogUtil.e(TAG, ""+e);
		}
		return false;
	}



	/**
	 * Timing accumulators for the five-argument onMove. time1 is a field so it stays readable
	 * after that method's try block.
	 */
	long time1;
    long total_time = 0;
    int times = 0;
}
