/*
 * Canvas-level part of the pen engine: it holds the visible, fixed and canvas sizes and the scale
 * state, and passes most changes to the drawer by posting runnables to the engine handler. Setters
 * write their fields at once, while the drawer update runs later when the handler processes the
 * post. Scale requests are clamped against a limit derived from the screen size and the visible
 * width before they reach the drawer. It also renders brush and shape previews by inserting a few
 * sample points, fitting them, and handing the curve to the preview system. Many methods return
 * early, or return neutral values (0, 1 or an empty ScaleInfo), once the engine is released.
 */
package xc.engine.operate.canvas;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.util.Log;
import android.view.Surface;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import xc.engine.api.PenEngine;
import xc.engine.api.PenEngineHandlerWrapper;
import xc.engine.core.graphics.curve.CurveDataManager;
import xc.engine.core.graphics.curve.CurveFittingProcessor;
import xc.engine.core.graphics.pen.PenType;
import xc.engine.data.CurveProp;
import xc.engine.data.IPenPropTransform;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;
import xc.engine.data.shape.ShapeProp;
import xc.engine.operate.canvas.draw.MultiDrawer;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;
import xc.engine.operate.canvas.track.shape.ShapeCurveInfo;
import xc.engine.operate.edit.EditOperator;
import xc.engine.utils.PenEngineUtils;
import xc.engine.utils.SizeConfig;
import xc.richtext.data.bean.BitmapBean;

public class CanvasOperator implements ICanvasOperator {

  /**
   * Posted by setVisibleSize. It reads mVisibleWidth and mVisibleHeight when it runs, so after
   * several quick calls only the most recent size is applied.
   */
  public class ChangeVisibleSizeTask implements Runnable {

    @Override
    public void run() {
      // Copying both fields into locals means the size info, the drawer and the selection all get
      // the same pair, even if setVisibleSize writes new values during this run.
      float vW = mVisibleWidth;
      float vH = mVisibleHeight;
      // The stored size is rounded up (1079.2 becomes 1080), while the drawer and the selected
      // object receive the unrounded values.
      mCanvasSizeInfo.setVisibleWidth((float) Math.ceil(vW));
      mCanvasSizeInfo.setVisibleHeight((float) Math.ceil(vH));
      mPenEngine.mDrawerWrapper.onCanvasVisibleSizeChanged(vW, vH);

      //存在选中对象时，同步更新其可视大小
      EditOperator editOperator = mPenEngine.mEditOperator;
      if (editOperator.mSelectObject != null) {
        editOperator.mSelectObject.changeVisibleSize(vW);
      }
    }
  }

  private final String TAG = "CanvasOperator";
  /**
   * Declared final and false, so isColorWheelMode() returns false and getCurCurveColor takes the
   * curve's own color.
   */
  private final boolean isColorWheelMode = false;
  public final ScaleInfo mScaleInfo = new ScaleInfo();
  private final PenEngineHandlerWrapper mPenEngineHandlerWrapper;
  public final PenEngine mPenEngine;
  public ICanvasOperateListener mCanvasOperateListener;
  /** 是否允许选中不可见区域的数据 */
  public boolean mCanSelectInvisibleData = true;
  /** 改变画布可视区域任务 */
  private final Runnable mChangeVisibleSizeTask = new ChangeVisibleSizeTask();
  //画布可视区域的宽度和高度
  public float mVisibleWidth;
  private float mVisibleHeight;
  /**
   * The smaller screen side times amplification. On a 1080x2400 screen this is 6480, which
   * getMaxScaleRate divides by the visible width.
   */
  private final float scaleLimitBase;
  public boolean isApplyingInfiniteCanvas;
  /** 画布尺寸信息 */
  public CanvasSizeInfo mCanvasSizeInfo = new CanvasSizeInfo();
  /**
   * Each setter rounds these values up with ceil. mPreviousFixedWidth keeps the fixed width from
   * before the latest setVisibleFixedWidth call.
   */
  public float mVisibleFixedWidth;
  public float mVisibleFixedHeight;
  public float mPreviousFixedWidth;
  public float mCanvasDrawWidth;
  /**
   * Created here on a single thread and shut down in shutdown().
   */
  private final ExecutorService executorService;
  private final Semaphore semaphore;//创建信号量对象
  boolean hasRemain = false;
  public boolean isScale;
  private Bitmap mBitmap = null;
  private List<BitmapBean> mBitmapList;
  public IBitmapChangeListener mBitmapChangeListener;
  public IPenPropTransform mPenPropTransform;

  public CanvasOperator(PenEngine penEngine) {
    mPenEngine = penEngine;
    mPenEngineHandlerWrapper = mPenEngine.getEngineHandler();
    // 初始化画布可视区域的宽度和高度
    mVisibleWidth = SizeConfig.DEFAULT_VISIBLE_SIZE.getWidth();
    mVisibleHeight = SizeConfig.DEFAULT_VISIBLE_SIZE.getHeight();
    // amplification is a static final declared further down. Static fields are initialized before
    // any constructor runs, so it is already 6 here.
    scaleLimitBase =
        Math.min(penEngine.getScreenInfo().mWidthPixels, penEngine.getScreenInfo().mHeightPixels) *
                amplification;
    executorService = Executors.newSingleThreadExecutor();
    semaphore = new Semaphore(1);
  }

  @Override
  public void initDrawer() {
    // After release this does nothing. Otherwise the drawer is initialized later, on the engine
    // handler's thread.
    if (mPenEngine.isRelease()) {
      return;
    }
    // 初始化drawer
    mPenEngine.mPenEngineHandlerWrapper.sendMessage(mPenEngine.mDrawerWrapper::initDrawer);
  }

  @Override
  public void initPreviewBitmap(CurveProp curveProp, Bitmap previewBmp) {
    if (mPenEngine.isRelease()) {
      return;
    }
    // Shapes and strokes build their preview curve differently, but both end at
    // drawBrushPreviewImage on the same bitmap.
    DataCurve dataCurve;
    if (curveProp instanceof final ShapeProp shapeProp) {
      final DataShape dataShape = new DataShape(shapeProp, 0);
      dataCurve = dataShape;
      // 准备预览位图
      float previewRatio = getDrawRatio();
      dataCurve.mDrawRatio = getDrawRatio();
      // Dividing by the draw ratio turns bitmap pixels into canvas units. A 400x200 bitmap at
      // ratio 2 becomes 200x100 units.
      float previewWidth = previewBmp.getWidth() / previewRatio;
      float previewHeight = previewBmp.getHeight() / previewRatio;
      // 填充曲线数据
      ShapeCurveInfo shapeCurveInfo =
          new ShapeCurveInfo(mPenEngine, dataShape, false, true);
      // The shape spans the middle half of the preview. In the 200x100 example the corners are
      // (50,25) and (150,75).
      float left = previewWidth / 4;
      float top = previewHeight / 4;
      float right = previewWidth / 4 * 3;
      float bottom = previewHeight / 4 * 3;
      shapeCurveInfo.updateShapeFromPoints(new float[] { left, top, right, bottom });
      dataCurve.calculateBoundingRect();
    } else {
      { // 1. 点的大小
        // This changes the caller's CurveProp: a tip size larger than the pen size is lowered to
        // the pen size.
        if (curveProp.getTipSize() > curveProp.getPenSize()) {
          curveProp.setTipSize(curveProp.getPenSize());
        }
      }
      { // 2. 透明度
        int a = curveProp.getPenAlpha();
        // When the touch operator has alpha turned off, the prop is forced to fully opaque (255)
        // before drawing.
        if (!mPenEngine.mTouchEventOperator.useAlpha) {
          a = 255;
        }
        curveProp.setPenAlpha(a);
      }
      // The current time in milliseconds serves as the curve id.
      long curId = System.currentTimeMillis();
      final DataCurve curve = dataCurve = new DataCurve(curveProp, curId);
      // 准备预览位图
      float previewRatio = getDrawRatio();
      dataCurve.mDrawRatio = getDrawRatio();
      if (dataCurve.getPenType() == PenType.MARK ||
          dataCurve.getPenType() == PenType.WATER_COLOR) {
        // MARK and WATER_COLOR shrink the ratio, which enlarges the area in canvas units. At ratio
        // 1 a 400 px wide bitmap becomes about 634.8 units wide.
        previewRatio *= 0.6301f;
        dataCurve.mDrawRatio = previewRatio;
      }
      float previewWidth = previewBmp.getWidth() / previewRatio;
      float previewHeight = previewBmp.getHeight() / previewRatio;
      // 填充曲线数据
      fillPreviewCurvePoints(curve, previewWidth, previewHeight);
      // The bounding rect is computed from the inserted sample points before fitting turns them
      // into drawable points.
      curve.calculateBoundingRect();
      CurveFittingProcessor processor =
          new CurveFittingProcessor(mPenEngine, curve, new Path(), false, true);
      processor.fillCurvePoints();
    }
    mPenEngine.getCurveEngine().getPreviewSystem().drawBrushPreviewImage(dataCurve, previewBmp);
  }

  /**
   * 生成笔刷预览位图
   *
   * @param curveProp  曲线属性
   * @param previewBmp 预览位图
   */
  @Override
  public void generateBrushPreviewBitmap(CurveProp curveProp, Bitmap previewBmp) {
    { // 1. 点的大小
      if (curveProp.getTipSize() > curveProp.getPenSize()) {
        curveProp.setTipSize(curveProp.getPenSize());
      }
    }
    { // 2. 透明度
      int a = curveProp.getPenAlpha();
      if (!mPenEngine.mTouchEventOperator.useAlpha) {
        a = 255;
      }
      curveProp.setPenAlpha(a);
    }
    long curId = System.currentTimeMillis();
    // Same clamping and alpha rules as initPreviewBitmap. Here, though, the ratio is fixed at 1,
    // so curve coordinates equal bitmap pixels whatever the drawer state is.
    final DataCurve curve = new DataCurve(curveProp, curId);
    // 准备预览位图
    float previewRatio = 1.0f;
    curve.mDrawRatio = previewRatio;
    float previewWidth = previewBmp.getWidth();
    float previewHeight = previewBmp.getHeight();
    // 填充曲线数据
    fillQuickBrushPreviewCurvePoints(curve, previewWidth, previewHeight);
    curve.calculateBoundingRect();
    CurveFittingProcessor processor =
        new CurveFittingProcessor(mPenEngine, curve, new Path(), false, true);
    processor.fillCurvePoints();
    mPenEngine.getCurveEngine().getPreviewSystem().drawBrushPreviewImage(curve, previewBmp);
    // The point list is released once the preview is drawn.
    curve.releasePointList();
  }

  /**
   * Clamps the input and interpolates linearly. Both branches compute minOutput +
   * ratio*(maxOutput-minOutput). For example, input 11.5 in [1,22] gives ratio 0.5, which maps to
   * 0.195 in [0.05,0.34] and to 1.1865 for the descending pair 1.4→0.973.
   */
  private float valueMapping(float inputValue, float minInput, float maxInput, float minOutput,
                             float maxOutput) {
    // 确保输入值在 [minInput, maxInput] 范围内
    inputValue = Math.max(minInput, Math.min(inputValue, maxInput));
    float ratio = (inputValue - minInput) / (maxInput - minInput);

    if (minOutput < maxOutput) {
      // 如果 minOutput < maxOutput，输出范围正序
      return minOutput + ratio * (maxOutput - minOutput);
    } else {
      // 如果 minOutput > maxOutput，输出范围倒序
      return minOutput - ratio * Math.abs(maxOutput - minOutput);
    }
  }

  /**
   * 填充曲线数据
   *
   * @param curve   数据曲线
   * @param width   宽度
   * @param height  高度
   */
  private void fillQuickBrushPreviewCurvePoints(DataCurve curve, float width, float height) {
    // Pen types are exclusive, so at most one of the BALL, INK, WATER_COLOR or MARK/PENCIL
    // sections inserts points. Any other type returns with no points inserted.
    float offsetVal = curve.getPenType() == PenType.MARK ? 0.6666f : 0.0f;
    float yCenter = height / 2;
    float widthRatio = 1.0f;
    float penColor = 1.0f;
    float w;
    float startX;
    float startRatio;
    float endRatio;

    //ball
    if (curve.getPenType() == PenType.BALL) {
      startRatio = valueMapping(curve.getCurvePenWidth(), 1, 22, 0.05f, 0.34f);
      endRatio = valueMapping(curve.getCurvePenWidth(), 1, 22, 1.4f, 0.973f);
      Log.d(TAG, "fillQuickBrushPreviewCurvePoints:  endRatio: "+endRatio);
      w = width;
      startX = w * startRatio;
      curve.insertPoint(curve.mSavePoints, startX, yCenter, penColor, offsetVal, 1.5707964f,
              widthRatio, 0, (short) 1, 0);
      curve.insertPoint(curve.mSavePoints, width * 0.4f, yCenter, penColor, offsetVal,
              1.5707964f, widthRatio, 0, (short) 1, 0);
      curve.insertPoint(curve.mSavePoints, width * 0.5f, yCenter, penColor, offsetVal,
              1.5707964f, widthRatio, 0, (short) 1, 0);
      curve.insertPoint(curve.mSavePoints, width * endRatio, yCenter, penColor, offsetVal,
              1.5707964f, widthRatio, 0, (short) 1, 0);
    }

    //ink
    if (curve.getPenType() == PenType.INK){
      w = width;
      startRatio = valueMapping(curve.getCurvePenWidth(), 1, 30, 0.05f, 0.3f);
      endRatio = valueMapping(curve.getCurvePenWidth(), 1, 30, 1.4f, 0.96f);
      Log.d(TAG, "fillQuickBrushPreviewCurvePoints:  endRatio: "+endRatio);
      startX = w * startRatio;
      curve.insertPoint(curve.mSavePoints, startX , yCenter, penColor, offsetVal, 1.5707964f,
              widthRatio, 0, (short) 1, 0);
      curve.insertPoint(curve.mSavePoints, width * 0.4f , yCenter, penColor, offsetVal, 1.5707964f,
              widthRatio, 0, (short) 1, 0);
      curve.insertPoint(curve.mSavePoints, width * 0.5f , yCenter, penColor, offsetVal, 1.5707964f,
              widthRatio, 0, (short) 1, 0);
      curve.insertPoint(curve.mSavePoints, width * endRatio, yCenter, penColor, offsetVal, 1.5707964f,
              widthRatio, 0, (short) 1, 0);
    }

    // WATER_COLOR uses the range 5–65. At width 65 the start is 0.9w and the end is 0.35w, so the
    // last point lies left of the first.
    if (curve.getPenType() == PenType.WATER_COLOR) {
      w = width;
      startRatio = valueMapping(curve.getCurvePenWidth(), 5, 65, 0.05f, 0.9f);
      endRatio = valueMapping(curve.getCurvePenWidth(), 5, 65, 1.3f, 0.35f);
      Log.d(TAG, "fillQuickBrushPreviewCurvePoints:  endRatio: "+endRatio);
      startX = w * startRatio;
      curve.insertPoint(curve.mSavePoints, startX , yCenter, penColor, offsetVal, 1.5707964f,
              widthRatio, 0, (short) 1, 0);
      curve.insertPoint(curve.mSavePoints, width * 0.4f , yCenter, penColor, offsetVal, 1.5707964f,
              widthRatio, 0, (short) 1, 0);
      curve.insertPoint(curve.mSavePoints, width * 0.5f , yCenter, penColor, offsetVal, 1.5707964f,
              widthRatio, 0, (short) 1, 0);
      curve.insertPoint(curve.mSavePoints, width * endRatio, yCenter, penColor, offsetVal, 1.5707964f,
              widthRatio, 0, (short) 1, 0);
    }

    // BALL, INK and WATER_COLOR stop here. Only MARK and PENCIL go on to the fixed five-point
    // stroke below.
    if (curve.getPenType() != PenType.MARK && curve.getPenType() != PenType.PENCIL) {
      return;
    }

    offsetVal = curve.getPenType() == PenType.MARK ? 0.6666f : 0.0f;


    // The points run 0.08w, 0.4w, 0.5w and w, then step back to 0.9w. The third argument
    // (penColor) is 1 for every point, and the angle is π/2.
    curve.insertPoint(curve.mSavePoints, 0.08f * width, yCenter, penColor, offsetVal,
        1.5707964f, widthRatio, 0, (short) 1, 0);
    curve.insertPoint(curve.mSavePoints, width * 0.4f, yCenter, penColor, offsetVal,
        1.5707964f, widthRatio, 0, (short) 1, 0);
    curve.insertPoint(curve.mSavePoints, width * 0.5f, yCenter, penColor, offsetVal,
        1.5707964f, widthRatio, 0, (short) 1, 0);
    curve.insertPoint(curve.mSavePoints, width, yCenter, penColor, offsetVal, 1.5707964f,
        widthRatio, 0, (short) 1, 0);
    curve.insertPoint(curve.mSavePoints, width * 0.9f, yCenter, penColor, offsetVal,
        1.5707964f, widthRatio, 0, (short) 1, 0);
  }

  /**
   * 填充曲线数据
   *
   * @param curve  数据曲线
   * @param width  宽度
   * @param height 高度
   */
  private void fillPreviewCurvePoints(DataCurve curve, float width, float height) {
    // Six points form a wave: with height 100, y is 50, 30, 50, 70, 50, 50. The third argument
    // rises from 0.12 to 1 at the center and falls to 0.03 at the end.
    float offsetVal = curve.getPenType() == PenType.MARK ? 0.6666f : 0.0f;
    float h = height / 2;
    curve.insertPoint(curve.mSavePoints, 0.12f * width, h, 0.12f, offsetVal, 1.5707964f,
        1, 0, (short) 1, 0);
    curve.insertPoint(curve.mSavePoints, width * 0.3f, h * 0.6f, 0.5f, offsetVal,
        1.5707964f, 1, 0, (short) 1, 0);
    curve.insertPoint(curve.mSavePoints, width * 0.5f, h, 1f, offsetVal, 1.5707964f, 1, 0,
        (short) 1, 0);
    curve.insertPoint(curve.mSavePoints, width * 0.7f, h * 1.4f, 0.8f, offsetVal,
        1.5707964f, 1, 0, (short) 1, 0);
    curve.insertPoint(curve.mSavePoints, width * 0.9f, h, 0.5f, offsetVal, 1.5707964f, 1, 0,
        (short) 1, 0);
    curve.insertPoint(curve.mSavePoints, width * 0.94f, h, 0.03f, offsetVal, 1.5707964f, 1,
        0, (short) 1, 0);
  }

  @Override
  public void setVisibleSize(float visibleWidth, float visibleHeight) {
    if (mPenEngine.isRelease()) {
      return;
    }
    // 赋值
    mVisibleWidth = visibleWidth;
    mVisibleHeight = visibleHeight;

    // Any queued copy is dropped, so at most one size-change task waits in the handler queue.
    if (mPenEngineHandlerWrapper.hasMessages(mChangeVisibleSizeTask)) {
      mPenEngineHandlerWrapper.mHandler.removeCallbacks(mChangeVisibleSizeTask);
    }
    mPenEngineHandlerWrapper.sendMessage(mChangeVisibleSizeTask);

    // 通知外部画布尺寸改变
    if (mCanvasOperateListener != null) {
      // The listener is called right away on the calling thread, with null and code 11, before the
      // posted task has run.
      mCanvasOperateListener.onCanvasDataChanged(null, 11);
    }
  }

  @Override
  public void setCanvasSize(float width, float height) {
    // The ceil rounding and the drawer notification both happen later, on the handler thread, in
    // handleSetCanvasSize.
    mPenEngine.mPenEngineHandlerWrapper.sendMessage(() ->handleSetCanvasSize(width, height));
  }

  @Override
  public void renderingUpdate() {
    mPenEngine.getCurveEngine().refreshFrame();
  }

  @Override
  public void setMaxPage(int maxPage) {
    if (mPenEngine.isRelease()) {
      return;
    }
    CurveDataManager curveDataManager = (CurveDataManager) mPenEngine.mCurveDataManager;
    // The max page is stored before init() runs.
    curveDataManager.mMaxPage = maxPage;
    curveDataManager.init();
  }

  @Override
  public void setCanSelectInvisibleData(boolean canSelectInvisibleData) {
    mCanSelectInvisibleData = canSelectInvisibleData;
  }

  @Override
  public void forceRedraw() {
  }

  @Override
  public float getVisibleWidth() {
    if (mPenEngine.isRelease()) {
      return 0;
    }
    return mVisibleWidth;
  }

  @Override
  public float getVisibleHeight() {
    if (mPenEngine.isRelease()) {
      return 0;
    }
    return mVisibleHeight;
  }

  @Override
  public float getDrawRatio() {
    if (mPenEngine.isRelease()) {
      return 1;
    }
    // This returns 1 until the drawer is initialized, so previews made earlier use a ratio of 1.
    if (!mPenEngine.mDrawerWrapper.isInitialized) {
      return 1;
    }
    return mPenEngine.mDrawerWrapper.mDrawer.getDrawRatio();
  }

  @Override
  public float getSaveRatio() {
    if (mPenEngine.isRelease()) {
      return 1;
    }
    if (!mPenEngine.mDrawerWrapper.isInitialized) {
      return 1;
    }
    return mPenEngine.mDrawerWrapper.mDrawer.getSaveRatio();
  }

  @Override
  public void setSurface(Surface surface) {
  }

  @Override
  public void doScale(ScaleInfo scaleInfo) {
    if (mPenEngine.isRelease()) {
      return;
    }
    // Working on a copy with its own points keeps the clamping below from changing the caller's
    // translate and center.
    ScaleInfo thisScaleInfo =
        new ScaleInfo(scaleInfo.getScaleRate(), PenEngineUtils.getCopyPointF(scaleInfo.getTranslate()),PenEngineUtils.getCopyPointF(scaleInfo.getScaleCenter()));
    float rawCurScale = getScaleInfo().getScaleRate();
    float newCurScale = rawCurScale * thisScaleInfo.getScaleRate();
    // Clamps the resulting total scale to [0.3, getMaxScaleRate()]. For example, with current
    // scale 5, a request of 1.5 gives 7.5; with a max of 6 the rate becomes 1.2.
    if (newCurScale > getMaxScaleRate()) {
      thisScaleInfo.setScaleRate(getMaxScaleRate() / rawCurScale);
    } else if (newCurScale < 0.3f) {
      thisScaleInfo.setScaleRate(0.3f / rawCurScale);
    }
    // The clamped relative rate is written back into the caller's object.
    scaleInfo.setScaleRate(thisScaleInfo.getScaleRate());
    thisScaleInfo.getTranslate().x = (int) thisScaleInfo.getTranslate().x;
    thisScaleInfo.getTranslate().y = (int) thisScaleInfo.getTranslate().y;
    // Once the drawer is initialized, the rate and truncated translate set above are replaced by
    // the curve engine's current ratio and offset before doScale.
    if (mPenEngine.mDrawerWrapper.isInitialized) {
      // 使用引擎当前的缩放比例和视口偏移
      thisScaleInfo.setScaleRate(mPenEngine.getCurveEngine().getScaleRatio());
      thisScaleInfo.getTranslate().set(mPenEngine.getCurveEngine().getViewportOffset());
      mPenEngine.mDrawerWrapper.mDrawer.doScale(thisScaleInfo);
    }
  }

  @Override
  public void doScaleUp() {
    if (mPenEngine.isRelease() || mPenEngine.mDrawerWrapper == null ||
        !mPenEngine.mDrawerWrapper.isInitialized) {
      return;
    }
    mPenEngine.mDrawerWrapper.mDrawer.doScaleUp();
  }

  @Override
  public void resetScale() {
    if (mPenEngine.isRelease() || mPenEngine.mDrawerWrapper == null ||
        !mPenEngine.mDrawerWrapper.isInitialized) {
      return;
    }
    mPenEngine.mDrawerWrapper.mDrawer.resetScale();
  }

  public float getMaxScaleRate() {
    // Smaller visible widths allow deeper zoom, up to 6. If the visible width is 0, the float
    // division yields infinity and the result is 6.
    return Math.min(scaleLimitBase / mVisibleWidth, 6);
  }

  private static final float amplification = 6;

  @Override
  public ScaleInfo getCanvasScaleInfo() {
    if (mPenEngine.isRelease()) {
      return new ScaleInfo();
    }
    // mScaleInfo is refreshed from the curve engine, and a new ScaleInfo is returned built from
    // its rate, translate and center.
    mScaleInfo.setScaleRate(mPenEngine.getCurveEngine().getScaleRatio());
    mScaleInfo.getTranslate().set(mPenEngine.getCurveEngine().getViewportOffset());
    return new ScaleInfo(
        mScaleInfo.getScaleRate(),          // 缩放比例
        mScaleInfo.getTranslate(),          // 平移
        mScaleInfo.getScaleCenter()         // 中心坐标
    );
  }

  public ScaleInfo getScaleInfo() {
    if (mPenEngine.isRelease()) {
      return new ScaleInfo();
    }
    mScaleInfo.setScaleRate(mPenEngine.getCurveEngine().getScaleRatio());
    mScaleInfo.getTranslate().set(mPenEngine.getCurveEngine().getViewportOffset());
    // Unlike getCanvasScaleInfo, this returns the shared field itself, so changes made by a caller
    // alter this operator's scale state.
    return mScaleInfo;
  }


  @Override
  public float getScaleVisibleTop() {
    if (mPenEngine.isRelease()) {
      return 0;
    }
    return mPenEngine.mDrawerWrapper.getScaleVisibleTop();
  }

  @Override
  public void setCanvasOperateListener(ICanvasOperateListener canvasOperateListener) {
    if (mPenEngine.isRelease()) {
      return;
    }
    mCanvasOperateListener = canvasOperateListener;
  }

  @Override
  public void setPenPropTransform(IPenPropTransform iPenPropTransform) {
    if (mPenEngine.isRelease()) {
      return;
    }
    mPenPropTransform = iPenPropTransform;
  }

  @Override
  public void setScaleMode(boolean isScaleMode) {
    // The flag is set now and again on the handler thread. Only a MultiDrawer receives the mode.
    isScale = isScaleMode;
    mPenEngine.mPenEngineHandlerWrapper.sendMessage(()->applyScaleMode(isScaleMode));
  }

  @Override
  public boolean isColorWheelMode() {
    if (mPenEngine.isRelease()) {
      return false;
    }
    return isColorWheelMode;
  }

  @Override
  public int getCurCurveColor(DataCurve dataCurve) {
    if (mPenEngine.isRelease()) {
      return isColorWheelMode ? 0 : 0;
    }
    // The optional transform, when set, maps the color; otherwise the raw curve color is returned.
    int v = isColorWheelMode ? dataCurve.getCurveColor() : dataCurve.getCurveColor();
    IPenPropTransform penPropTransform = mPenPropTransform;
    if (penPropTransform != null) {
      return penPropTransform.transformColor(v);
    }
    return v;
  }

  @Override
  public int getShapeFillColor(DataShape dataShape) {
    if (mPenEngine.isRelease()) {
      return 0;
    }
    // The shape's fill color goes through the same optional transform as curve colors.
    int v = dataShape.mShapeProp.getFillColor();
    IPenPropTransform penPropTransform = mPenPropTransform;
    if (penPropTransform != null) {
      return penPropTransform.transformColor(v);
    }
    return v;
  }

  @Override
  public void setLoadDirection(int loadDirection) {
    if (mPenEngine.isRelease()) {
      return;
    }
    // The drawer is reached through mDrawer when the post runs.
    mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> {
      mPenEngine.mDrawerWrapper.mDrawer.setLoadDirection(loadDirection);
    });
  }

  @Override
  public void setInfiniteCanvasMode(final boolean applyingInfiniteCanvas) {
    // The flag is readable at once, while the drawer switches modes later on the handler thread.
    this.isApplyingInfiniteCanvas = applyingInfiniteCanvas;
    mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> {
      mPenEngine.mDrawerWrapper.setInfiniteCanvasMode(applyingInfiniteCanvas);
    });
  }

  @Override
  public void setInfiniteCanvasDebuggable(boolean debuggable) {
    mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> {
      mPenEngine.mDrawerWrapper.setInfiniteCanvasDebugMode(debuggable);
    });
  }

  @Override
  public void setVisibleFixedWidth(float width) {
    // The old value is saved first, so the previous fixed width survives the overwrite.
    mPreviousFixedWidth = mVisibleFixedWidth;
    mVisibleFixedWidth = (float) Math.ceil(width);
  }

  @Override
  public void setVisibleFixedHeight(float height) {
    mVisibleFixedHeight = (float) Math.ceil(height);
  }

  @Override
  public float getVisibleFixedWidth() {
    return mVisibleFixedWidth;
  }

  @Override
  public float getVisibleFixedHeight() {
    return mVisibleFixedHeight;
  }

  @Override
  public float getCanvasDrawWidth() {
    return mCanvasDrawWidth;
  }

  @Override
  public void setCanvasDrawWidth(float width) {
    mCanvasDrawWidth = width;
  }

  @Override
  public void resetInfiniteCanvas() {
    // Clearing the infinite-canvas data is deferred to the handler thread.
    mPenEngine.mPenEngineHandlerWrapper.sendMessage(
        mPenEngine.mDrawerWrapper::resetInfiniteCanvasData);
  }

  /**
   * Runs on the handler thread via setCanvasSize. It rounds up and stores the size before telling
   * the drawer, so the drawer sees the new values.
   */
  private void handleSetCanvasSize(float width, float height) {
    mCanvasSizeInfo.setCanvasWidth((float) Math.ceil(width));
    mCanvasSizeInfo.setCanvasHeight((float) Math.ceil(height));
    mPenEngine.mDrawerWrapper.mDrawer.onCanvasSizeChanged();
  }

  /**
   * Called only through the runnable posted by setScaleMode.
   */
  private void applyScaleMode(boolean isScaleMode) {
    this.isScale = isScaleMode;
    if (mPenEngine.mDrawerWrapper.isInitialized) {
      if (mPenEngine.mDrawerWrapper.mDrawer instanceof MultiDrawer multiDrawer) {
        multiDrawer.setScaleMode(isScale);
      }
    }
  }

  public void shutdown() {
    // Drops both listeners, then shuts down the executor.
    mCanvasOperateListener = null;
    mBitmapChangeListener = null;
    executorService.shutdown();
  }

}
