/*
 * Connects curve change events to an engine stroke-recognition model. onCurveChanged moves each
 * event onto a dedicated background thread. For an ADD of a pencil, ink or ball curve with no
 * strokeId, it rebuilds the points, converts them to TouchPoints and, after 50 ms, pushes them to
 * the recognition model under the curve's identity hash. A REMOVE cancels a push that has not run
 * yet. When setStrokeIds later reports ids for that key, the pending curve takes the first id and
 * the record id, and every id is mapped to the curve's pen properties. destroy stops the thread
 * and clears every map.
 */
package xc.engine.data.pagedata;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import xc.engine.api.PenEngine;
import xc.engine.core.graphics.curve.CurveGenTask;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.core.graphics.pen.PenType;
import xc.engine.data.CurveProp;
import xc.engine.data.curve.ICurvePointList;
import xc.engine.operate.touch.TouchPoint;
import xc.engine.utils.FeatureManager;

public class CurveRecognizeManager implements ICurveChangeListener {
    private static final String TAG = "CurveRecognizeManager";

    private PenEngine mPenEngine;

    /**
     * Runs work on the main looper. clearStrokeData uses it so that LiveData.setValue is called on
     * the main thread.
     */
    private final Handler mMainHandler;
    private HandlerThread mRecognizeThread;
    /**
     * Bound to mRecognizeThread. Change events and the delayed push tasks run here in posting
     * order.
     */
    private final Handler mBackgroundHandler;

    /**
     * Carries a point list and its key. Because it uses setValue, setStrokeData and clearStroke
     * must be called on the main thread.
     */
    private final MutableLiveData<Pair<List<TouchPoint>, Integer>> strokeLiveDataWithKey = new MutableLiveData<>();

    /**
     * 点集合key与SDK返回的strokeId数组的存储容器
     */
    private final ConcurrentHashMap<Integer, String[]> strokeIdMap = new ConcurrentHashMap<>();
    /**
     * 元素Id与其对应属性的存储容器
     */
    private final ConcurrentHashMap<String, CurveProp> mathBlockCurvePropMap = new ConcurrentHashMap<>();

    /**
     * Curves waiting for stroke ids, keyed by System.identityHashCode. An entry leaves through
     * setStrokeIds, a REMOVE event, clearStrokeData or destroy.
     */
    private final ConcurrentHashMap<Integer, DataCurve> pendingCurveMap = new ConcurrentHashMap<>();

    /**
     * Delayed push tasks keyed the same way, so a REMOVE can cancel a push that has not run yet.
     * Each task removes its own entry when it runs.
     */
    private final Map<Integer, Runnable> pendingRunnables = new HashMap<>();
    /**
     * Last properties built by curentCurveProp. getCurvePropByStrokeId falls back to this value.
     */
    private CurveProp curveProp;

    /**
     * Starts the background thread right away, and it keeps running until destroy.
     */
    public CurveRecognizeManager(PenEngine penEngine) {
        mPenEngine = penEngine;
        mMainHandler = new Handler(Looper.getMainLooper());
        mRecognizeThread = new HandlerThread("CurveRecognize");
        mRecognizeThread.start();
        mBackgroundHandler = new Handler(mRecognizeThread.getLooper());
    }


    /**
     * 设置页面推送到SDK对应的点集合与key
     */
    public void setStrokeData(List<TouchPoint> touchPoint, int key) {
        // A null or empty list is ignored, so observers only ever get a non-empty list from this
        // path.
        if (touchPoint != null && !touchPoint.isEmpty()) {
            strokeLiveDataWithKey.setValue(new Pair<>(touchPoint, key));
        }
    }


    /**
     * 设置SDK返回的位图形列的各个Stroke查询Id
     */
    public void setStrokeIds(String[] strokeIds, int key, String recordID) {
        // The ids are stored even when no curve is pending. The pending entry is removed anyway,
        // so a second call with the same key updates no curve.
        if (strokeIds != null) {
            strokeIdMap.put(key, strokeIds);
        }

        DataCurve curve = pendingCurveMap.remove(key);
        // A null or empty array leaves the curve out of the pending map with no strokeId.
        if (curve != null && strokeIds != null && strokeIds.length > 0) {
            curve.strokeId = strokeIds[0];
            curve.recordID = recordID;

            Log.d("StrokeTrace", "CurveRecognizeManager - Save  strokeId to DataCurve: " + strokeIds[0]);

            CurveRecognizeData recognizeData = buildRecognizeData(curve, "ADD");
            //存储ADD属性
            curentCurveProp(curve, "ADD");

            CurveProp prop = new CurveProp(
                    curve.getPenType(),
                    (short) -32768,
                    curve.getCurvePenWidth(),
                    curve.getAlpha()
            );
            // Every id in the array maps to the same CurveProp instance. The color is not part of
            // it.
            for (String strokeId : strokeIds) {
                mathBlockCurvePropMap.put(strokeId, prop);
            }

            Log.d("CurveRecognize", "RecognizeData: " + recognizeData.toString());
        }
    }


    /**
     * 获取对应点集合的查询最小单位stroke类
     */
    public String getStrokeId(int key) {
        String[] stringStrokes = strokeIdMap.get(key);
        if (stringStrokes != null && stringStrokes.length > 0) {
            // Only the first id is returned. The result is null for an unknown key or an empty
            // array.
            return stringStrokes[0]; // 返回第一个查询Id
        }
        return null;
    }


    public LiveData<Pair<List<TouchPoint>, Integer>> getStrokeLiveDataWithKey() {
        return strokeLiveDataWithKey;
    }

    @Override
    public void onCurveChanged(DataCurve curve, String action) {
        // Runs on the recognition thread, so the possibly blocking point generation never holds
        // the caller. Exceptions are only logged.
        mBackgroundHandler.post(() -> {
            try {
                processCurveRecognize(curve, action);
            } catch (Exception e) {
                android.util.Log.e(TAG, "onCurveChanged FAIL: " + e.getMessage());
            }
        });
    }

    private void processCurveRecognize(DataCurve curve, String action) {
        android.util.Log.d(TAG, "processCurveRecognize  dataState:" + curve.mDataState);
        // 如果禁用数学识别，直接返回
        if (!FeatureManager.getInstance().isEnableMathRecognition()) {
            android.util.Log.d(TAG, "MathRecognition is disabled, skip convertCurveToTouchPoints");
            return;
        }

        // The same key goes to the recognition model and is expected back in setStrokeIds, which
        // is how results find the curve.
        int hashKey = System.identityHashCode(curve);
        // 处理添加操作
        if ("ADD".equals(action)) {
            // 如果DataCurve已经有strokeId，不需要重复发送到SDK
            if (curve.strokeId != null && !curve.strokeId.isEmpty()) {
                android.util.Log.d(TAG, "processCurveRecognize: curve already has strokeId[" + curve.strokeId + "], skip sending to SDK");
                return;
            }

            PenType penType = curve.getPenType();
            // Other pen types, and curves that produce no points, reach the end without queueing
            // anything.
            if (penType == PenType.PENCIL || penType == PenType.INK || penType == PenType.BALL) {
                ensureOriginPointsGenerated(curve);
                List<TouchPoint> touchPoints = convertCurveToTouchPoints(curve);
                if (!touchPoints.isEmpty()) {
                    android.util.Log.d(TAG, "processCurveRecognize: Add:" + hashKey);
                    pendingCurveMap.put(hashKey, curve);
                    Runnable setStrokeRunnable = () -> {
                        // Runs 50 ms later. It pushes only if no REMOVE, setStrokeIds or clear has
                        // taken the curve out of the pending map and the curve's state is still 1.
                        if (pendingCurveMap.containsKey(hashKey) && curve.mDataState == 1) {
                            try {
                                MiCurveEngine engine = mPenEngine.getCurveEngine();
                                if (engine != null) {
                                    engine.getRecognitionModel().setStrokeData(touchPoints, hashKey, curve.pageIndex);
                                }
                            } catch (Exception e) {
                                android.util.Log.e(TAG, "Failed to set stroke data", e);
                            }
                        }
                        pendingRunnables.remove(hashKey);
                    };
                    pendingRunnables.put(hashKey, setStrokeRunnable);
                    // The delay gives a REMOVE that arrives right after an ADD the chance to
                    // cancel the push before any data reaches the model.
                    mBackgroundHandler.postDelayed(setStrokeRunnable, 50);
                    return;
                }
            }
        } else if ("REMOVE".equals(action)) {
            // Only the pending curve and its task are dropped. Stroke ids and properties already
            // stored for this key stay in place.
            pendingCurveMap.remove(hashKey);
            Runnable setStrokeRunnable = pendingRunnables.remove(hashKey);
            android.util.Log.d(TAG, "processCurveRecognize: Remove:" + hashKey+",isHave:"+ (setStrokeRunnable!=null));
            if (setStrokeRunnable != null) {
                mBackgroundHandler.removeCallbacks(setStrokeRunnable);
            }
        }
    }


    /**
     * 确保mOriginPoints已生成
     */
    private void ensureOriginPointsGenerated(DataCurve curve) {
        // Generates points only when mOriginPoints is empty and saved points exist. The task runs
        // on this thread, then await blocks until the task counts the latch down. If interrupted,
        // it logs and carries on with whatever points exist.
        if (curve.size(curve.mOriginPoints) == 0 && curve.size(curve.mSavePoints) > 0) {
            if (mPenEngine != null) {
                final CountDownLatch latch = new CountDownLatch(1);
                CurveGenTask curveGenTask = new CurveGenTask(curve, mPenEngine, latch);
                curveGenTask.run();
                try {
                    latch.await();
                    android.util.Log.d(TAG, "mOriginPoints count: " + curve.size(curve.mOriginPoints));
                } catch (InterruptedException e) {
                    android.util.Log.e(TAG, "mOriginPoints load error: " + e.getMessage());
                }
            }
        }
    }

    /**
     * 将curve的mSavePoints转换为TouchPoint列表
     */
    private List<TouchPoint> convertCurveToTouchPoints(DataCurve curve) {
        List<TouchPoint> touchPoints = new ArrayList<>();

        try {
            // The curve's lock is held while the saved points are copied. If any call throws, the
            // list built so far is returned, which may be empty or partial.
            synchronized (curve.mLockObj) {
                ICurvePointList curvePoints = curve.getCurvePointList(curve.mSavePoints);
                int pointNum = curvePoints.size();

                if (pointNum == 0) {
                    android.util.Log.e(TAG, "Get mOriginPoints data error,return null");
                    return touchPoints;
                }

                // 转换所有点为TouchPoint
                for (int i = 0; i < pointNum; i++) {
                    float x = curvePoints.getX(i);
                    float y = curvePoints.getY(i);
                    float pressure = curvePoints.getPressure(i);
                    long time = curvePoints.getTime(i);
                    float velocity = curvePoints.getVelocity(i);

                    TouchPoint touchPoint = new TouchPoint(x, y, pressure, time, velocity);

                    // 尝试获取方向和倾斜角度
                    try {
                        // If reading orientation or tilt throws, that point gets 0 for both and
                        // conversion continues.
                        float orientation = curvePoints.getOrientation(i);
                        float tilt = curvePoints.getTilt(i);
                        touchPoint.setOrientation(orientation);
                        touchPoint.setTilt(tilt);
                    } catch (Exception e) {
                        // 获取失败时设置默认值
                        touchPoint.setOrientation(0f);
                        touchPoint.setTilt(0f);
                    }

                    touchPoints.add(touchPoint);
                }

                android.util.Log.d(TAG, "convertCurveToTouchPoints SUCCESSFUL");
            }

        } catch (Exception e) {
            android.util.Log.e(TAG, "convertCurveToTouchPoints FAIL: " + e.getMessage(), e);
        }

        return touchPoints;
    }

    private CurveRecognizeData buildRecognizeData(DataCurve curve, String action) {
        CurveRecognizeData data = new CurveRecognizeData();
        data.curveId = curve.mId;
        data.action = action;
        data.timestamp = System.currentTimeMillis();

        try {
            // Fills coordinates and pen fields under the curve lock. An exception leaves the
            // remaining fields at their defaults, and the object is still returned.
            synchronized (curve.mLockObj) {
                ICurvePointList curvePoints = curve.getCurvePointList(curve.mSavePoints);
                int pointNum = curvePoints.size();

                float[] x = new float[pointNum];
                float[] y = new float[pointNum];

                for (int i = 0; i < pointNum; i++) {
                    x[i] = curvePoints.getX(i);
                    y[i] = curvePoints.getY(i);
                }

                data.xPoints = x;
                data.yPoints = y;
                data.pointCount = pointNum;

                data.penType = curve.getPenType().getValue();
                data.penSize = curve.getCurvePenWidth();
                data.penColor = curve.getCurveColor();
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "buildRecognizeData: " + e.getMessage());
        }

        return data;
    }


    /**
     * 清空当前页面所有笔迹相关数据
     */
    public void clearStrokeData() {
        // Posted to the main thread so clearStroke's setValue is legal. Queued push tasks are not
        // cancelled, but they find their key missing and skip the push.
        mMainHandler.post(() -> {
            // 清空待识别的曲线
            for (Integer key : pendingCurveMap.keySet()) {
                clearStroke(key);
            }
            pendingCurveMap.clear();
            strokeIdMap.clear();
            mathBlockCurvePropMap.clear();
        });
    }
    /**
     * 清空单个点集合对应的stroke数据缓存
     */
    public void clearStroke(int key) {
        strokeIdMap.remove(key);
        // Observers receive null here rather than a Pair, so they must handle null.
        strokeLiveDataWithKey.setValue(null);
    }


    public void curentCurveProp(DataCurve curve, String action) {
        PenType penType = curve.getPenType();
        curve.getCurveColor();
        float perSize = curve.getCurvePenWidth();
        int alpha = curve.getAlpha();
        // Overwrites the single shared value. The latest ADD handled by setStrokeIds decides what
        // unmapped stroke ids fall back to.
        curveProp = new CurveProp(
                penType,
                (short) -32768,
                perSize,
                alpha
        );
    }

    public CurveProp getcurentCurveProp() {
        return curveProp;
    }

    public CurveProp getCurvePropByStrokeId(String strokeId) {
        CurveProp prop = mathBlockCurvePropMap.get(strokeId);
        // Returns null if the id is unknown and no ADD has been stored yet, or after destroy.
        return prop != null ? prop : curveProp; // 如果没有特定stroke的属性，返回当前属性
    }

    public void destroy() {
        // Drops queued tasks on both handlers. quitSafely then lets messages that are already due
        // finish before the thread ends.
        mBackgroundHandler.removeCallbacksAndMessages(null);
        mMainHandler.removeCallbacksAndMessages(null);
        if (mRecognizeThread != null) {
            mRecognizeThread.quitSafely();
            mRecognizeThread = null;
        }
        pendingCurveMap.clear();
        pendingRunnables.clear();
        strokeIdMap.clear();
        mathBlockCurvePropMap.clear();
        curveProp = null;
        mPenEngine = null;
    }
}
