/*
 * Turns a string into ink curves. Each character's stroke point lists from HandwrittenDigitPaths
 * are laid out in equal-width cells across a box and densified with Catmull-Rom interpolation. The
 * points are then mapped to canvas coordinates and packed into DataCurve objects with synthetic
 * pressure and timestamps. createDigitCurves drives the whole path and keeps finished lists in a
 * small least-recently-used cache keyed on every input, including the current scale factor and the
 * engine's draw ratio. Cache access locks on the map itself, while the scale factor and the
 * default pen settings are plain mutable fields.
 */
package xc.engine.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.core.graphics.pen.PenType;
import xc.engine.data.pagedata.DataCurve;

public class DigitalStrokeRenderer {
    
    private static final String TAG = "DigitalStrokeRenderer";
    private static final String LOG_TAG = "DigitCurves";
    /**
     * Cap on cached strings, also used as the map's initial capacity; going past it makes
     * putCacheWithEvict drop the least recently used entry.
     */
    private static final int MAX_CACHE_ENTRIES = 24;
    /**
     * Running total of evictions, used only in log lines.
     */
    private int mCacheEvictCount = 0;

    private final MiCurveEngine mCurveEngine;
    /**
     * Multiplies every mapped coordinate in createDataCurveForOpenGL; it is part of the cache key,
     * so after a change later calls rebuild instead of reusing curves built at the old scale.
     */
    private float mScaleFactor = 1.0f;
    private final CurveProp mDefaultCurveProp;
    // access-ordered map, the eldest entry is evicted manually in putCacheWithEvict
    private final Map<String, List<DataCurve>> mCurveCache = new LinkedHashMap<>(MAX_CACHE_ENTRIES, 0.75f, true);
    
    public DigitalStrokeRenderer(MiCurveEngine curveEngine) {
        mCurveEngine = curveEngine;
        mDefaultCurveProp = new CurveProp(PenType.INK, 0xFFFF8000, 21.0f, 255);
    }

    public void setScaleFactor(float scaleFactor) {
        this.mScaleFactor = scaleFactor;
    }
    
    /**
     * Updates the default prop in place, so the final field keeps pointing at the same object.
     */
    public void setCurveProp(PenType penType, int color, float size, int alpha) {
        mDefaultCurveProp.setPenType(penType);
        mDefaultCurveProp.setPenColor(color);
        mDefaultCurveProp.setPenSize(size);
        mDefaultCurveProp.setPenAlpha(alpha);
    }
    
    /**
     * Copies each stroke from kotlin.Pair to MyPair into new lists, keeping stroke and point
     * order.
     */
    private List<List<MyPair<Float, Float>>> convertKotlinPairsToJava(List<List<kotlin.Pair<Float, Float>>> kotlinPairs) {
        List<List<MyPair<Float, Float>>> result = new ArrayList<>();
        
        for (List<kotlin.Pair<Float, Float>> kotlinList : kotlinPairs) {
            List<MyPair<Float, Float>> javaList = new ArrayList<>();
            for (kotlin.Pair<Float, Float> pair : kotlinList) {
                javaList.add(new MyPair<>(pair.getFirst(), pair.getSecond()));
            }
            result.add(javaList);
        }
        
        return result;
    }
    
    /**
     * Returns one DataCurve per non-empty stroke of every character; null or empty text gives a
     * new empty list that is not cached. A cache hit returns the very list stored earlier, so
     * callers share that instance.
     */
    public List<DataCurve> createDigitCurves(String text, float startX, float startY, float width, float height, float letterSpacing, CurveProp curveProp
            ) {
        
        if (text == null || text.isEmpty()) {
            return new ArrayList<>();
        }
        final String cacheKey = buildCacheKey(text, startX, startY, width, height, letterSpacing, curveProp);
        List<DataCurve> cached;
        // In an access-ordered LinkedHashMap, get reorders entries, which is a structural change,
        // so even this read needs the lock.
        synchronized (mCurveCache) {
            cached = mCurveCache.get(cacheKey);
        }
        if (cached != null) {
            Log.d(LOG_TAG, "cache HIT text='" + text + "' w=" + width + " h=" + height + " size=" + cached.size()
                    + " cacheSize=" + mCurveCache.size());
            return cached;
        }
        long t0ms = System.currentTimeMillis();

        List<DataCurve> digitCurves = new ArrayList<>();

        int charCount = text.length();
        // Width is split into charCount cells plus (charCount - 1) gaps of letterSpacing cells
        // each. Example: text "12", width 100, letterSpacing 0.5 gives ratio 2.5 and digitWidth
        // 40; the second cell starts at startX + 40 + 20 = startX + 60 and ends at startX + 100.
        float ratio = charCount + (charCount - 1) * letterSpacing;
        float digitWidth = width / ratio;
        float digitHeight = height;
        float currentX = startX;

        // 为每个字符生成笔画
        for (int i = 0; i < charCount; i++) {
            char digit = text.charAt(i);
            // The gap is added before every character except the first, so no gap trails the last
            // one.
            if (i > 0) {
                currentX += digitWidth * letterSpacing;
            }

            // 获取字符笔画数据
            List<List<kotlin.Pair<Float, Float>>> strokesForChar = HandwrittenDigitPaths.INSTANCE.getStrokesForChar(digit);
            
            // A character with no stroke data still takes up its cell, so the characters after it
            // stay in place.
            if (strokesForChar.isEmpty()) {
                Log.w(TAG, "No stroke data found for character: " + digit);
                currentX += digitWidth;
                continue;
            }

            // 为每个笔画创建数字曲线
            List<List<MyPair<Float, Float>>> javaStroke = convertKotlinPairsToJava(strokesForChar);
            for (int j = 0; j < javaStroke.size(); j++) {
                List<MyPair<Float, Float>> stroke = javaStroke.get(j);
                // Empty strokes are skipped, so a character may give fewer curves than it has
                // strokes.
                if (!stroke.isEmpty()) {
                    Long ts = System.currentTimeMillis();
                    List<MyPair<Float, Float>> interpolatedStroke = smoothInterpolateStroke(stroke);
                    Long te = System.currentTimeMillis();
                    long ti = te - ts;
                    
                    Log.d(TAG, "Stroke interpolation time: " + ti + " ms");
                    // Each stroke is placed at the current cell's left edge and scaled by the cell
                    // size; every character shares startY.
                    DataCurve curve = createDataCurveForOpenGL(interpolatedStroke, currentX, startY, digitWidth, digitHeight, curveProp
                    );
                    digitCurves.add(curve);
                }
            }

            // 保持字符间距
            currentX += digitWidth;
        }
        // Stored only after every character has been built.
        putCacheWithEvict(cacheKey, digitCurves);
        long t1ms = System.currentTimeMillis();
        long dt = t1ms - t0ms;
        Log.d(LOG_TAG, "cache MISS text='" + text + "' w=" + width + " h=" + height + " curves=" + digitCurves.size()
                + " buildMs=" + dt + " cacheSize=" + mCurveCache.size() + " evicted=" + mCacheEvictCount);

        return digitCurves;
    }

    /**
     * Linear densifier used for strokes of fewer than three points. It inserts evenly spaced
     * points between each pair of neighbours and keeps every original point. The count per segment
     * is length × 50, at least 1 and at most 10. For example, a segment of length 0.1 gets 5
     * points at t = 1/6 to 5/6, a segment of length 0.01 gets only its midpoint, and a segment of
     * length 0.5 is capped at 10.
     */
    private List<MyPair<Float, Float>> interpolateStroke(List<MyPair<Float, Float>> originalStroke) {
        final int MAX_SEGMENTS_PER_SEGMENT = 10;
        final float POINTS_PER_UNIT_DISTANCE = 50.0f;

        // A single point or an empty stroke is returned as the same list, not a copy.
        if (originalStroke.size() < 2)
            return originalStroke;

        List<MyPair<Float, Float>> interpolatedStroke = new ArrayList<>();
        interpolatedStroke.add(originalStroke.get(0));

        for (int i = 0; i < originalStroke.size() - 1; i++) {
            MyPair<Float, Float> start = originalStroke.get(i);
            MyPair<Float, Float> end = originalStroke.get(i + 1);

            float deltaX = end.first - start.first;
            float deltaY = end.second - start.second;
            float segmentLength = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            int pointsToAdd = Math.max(1, (int) (segmentLength * POINTS_PER_UNIT_DISTANCE));
            pointsToAdd = Math.min(pointsToAdd, MAX_SEGMENTS_PER_SEGMENT);

            for (int j = 1; j <= pointsToAdd; j++) {
                float t = (float) j / (pointsToAdd + 1);
                float x = start.first + deltaX * t;
                float y = start.second + deltaY * t;

                interpolatedStroke.add(new MyPair<>(x, y));
            }

            // Each end point is appended as the original object, so every input point appears
            // exactly once in the output.
            interpolatedStroke.add(end);
        }

        Log.d(TAG, "Stroke interpolation: " + originalStroke.size() + " -> " + interpolatedStroke.size() + " points");

        return interpolatedStroke;
    }

    /**
     * Two-field holder for stroke points; first is x and second is y, which
     * createDataCurveForOpenGL multiplies by the cell width and height.
     */
    public static class MyPair<F, S> {
        public final F first;
        public final S second;

        public MyPair(F first, S second) {
            this.first = first;
            this.second = second;
        }
    }

    /**
     * 为OpenGL创建DataCurve
     * 根据点序列的坐标信息，直接转换为DataCurve对象
     * 
     * @param points 笔画点序列
     * @param startX 起始X坐标
     * @param startY 起始Y坐标
     * @param width 宽度
     * @param height 高度
     * @param curveProp 笔画属性
     * @return 新创建的DataCurve对象
     */
    public DataCurve createDataCurveForOpenGL(
            List<MyPair<Float, Float>> points,
            float startX, float startY,
            float width, float height,
            CurveProp curveProp) {
        // Each curve gets its own CurveProp instance built from the argument rather than holding
        // the caller's object.
        DataCurve dataCurve = new DataCurve(new CurveProp(curveProp));
        dataCurve.clearPointsData();

        // The draw ratio is read from the engine at build time; buildCacheKey reads the same
        // value, so a ratio change yields a new key.
        dataCurve.setDrawRatio(mCurveEngine.getDrawRatio());
        // Timestamps start at the current time and step 5 ms per point.
        long baseTime = System.currentTimeMillis();
        for (int i = 0; i < points.size(); i++) {
            MyPair<Float, Float> point = points.get(i);
            // x = (startX + px × width) × mScaleFactor; for example, startX 10, px 0.5, width 40
            // and scale 2 give (10 + 20) × 2 = 60.
            float x = (startX + point.first * width) * mScaleFactor;
            float y = (startY + point.second * height) * mScaleFactor;

            float pressure = calculatePressureForPoint(i, points.size());
            // The same point goes into both mSavePoints and mOriginPoints, so the two lists stay
            // the same length.
            dataCurve.insertPoint(dataCurve.mSavePoints, x, y, pressure, 0.0f, 0.0f, 0.0f, 
                                 baseTime + i * 5, (short)1, 0.0f);
            dataCurve.insertPoint(dataCurve.mOriginPoints, x, y, pressure, 0.0f, 0.0f, 0.0f, 
                                 baseTime + i * 5, (short)1, 0.0f);
        }
        // The bounding rect is computed once, after all points are inserted.
        dataCurve.calculateBoundingRect();
        
        return dataCurve;
    }
    
    /**
     * Joins every input that shapes the output into one string, plus the scale factor, the engine
     * draw ratio (1 when there is no engine) and the prop's hashCode, so props with equal hash
     * codes share entries.
     */
    private String buildCacheKey(final String text, final float startX, final float startY, final float width, final float height,
            final float letterSpacing, final CurveProp curveProp) {
        float dr = mCurveEngine != null ? mCurveEngine.getDrawRatio() : 1f;
        int cp = curveProp != null ? curveProp.hashCode() : 0;
        return text + "|" + startX + "|" + startY + "|" + width + "|" + height + "|" + letterSpacing + "|sf=" + mScaleFactor + "|dr="
                + dr + "|p=" + cp;
    }

    /**
     * Inserts, then trims from the head of the access-ordered map, which holds the least recently
     * used key. Since only this method adds keys, the loop removes at most one entry per call.
     */
    private void putCacheWithEvict(final String key, final List<DataCurve> value) {
        synchronized (mCurveCache) {
            mCurveCache.put(key, value);
            while (mCurveCache.size() > MAX_CACHE_ENTRIES) {
                String k = mCurveCache.keySet().iterator().next();
                mCurveCache.remove(k);
                mCacheEvictCount++;
                Log.d(LOG_TAG, "cache EVICT eldestKey=" + k + " cacheSize=" + mCurveCache.size() + " evicted=" + mCacheEvictCount);
            }
        }
    }
    
    /**
     * 计算点的压力值
     * 模拟自然笔画的压力变化
     */
    private float calculatePressureForPoint(int pointIndex, int totalPoints) {
        // Curves of zero or one point get a flat 0.6.
        if (totalPoints <= 1) return 0.6f;
        
        // Progress runs from 0 to 1 along the curve. The first tenth ramps from 0.3 to 0.6, the
        // last tenth falls from 0.6 to 0.2, and the middle is 0.6 + 0.1 × sin(4π × progress).
        // Example with 11 points: index 0 gives 0.3, index 5 gives 0.6 and index 10 gives 0.2.
        float progress = (float) pointIndex / (totalPoints - 1);
        
        float pressure = 0.6f;
        if (progress < 0.1f) {
            pressure = 0.3f + (progress / 0.1f) * 0.3f;
        } else if (progress > 0.9f) {
            pressure = 0.6f - ((progress - 0.9f) / 0.1f) * 0.4f;
        } else {
            float wave = (float) Math.sin(progress * Math.PI * 4) * 0.1f;
            pressure += wave;
        }
        
        return pressure;
    }
    
    /**
     * 平滑插值笔画点位
     * 使用三次样条插值算法生成平滑曲线
     * 
     * @param originalStroke 原始笔画点序列
     * @return 插值后的平滑笔画点序列
     */
    private List<MyPair<Float, Float>> smoothInterpolateStroke(List<MyPair<Float, Float>> originalStroke) {
        
        // Strokes of one or two points fall back to linear interpolation, which also skips the
        // clamping below.
        if (originalStroke.size() < 3) {
            return interpolateStroke(originalStroke);
        }
        
        List<MyPair<Float, Float>> smoothStroke = new ArrayList<>();
        smoothStroke.add(originalStroke.get(0));
        
        for (int i = 0; i < originalStroke.size() - 1; i++) {
            // Uniform Catmull-Rom: each segment p1 to p2 uses its neighbours p0 and p3 to shape
            // the curve, with the first or last point repeated where a neighbour is missing, so
            // the curve passes through every original point.
            MyPair<Float, Float> p0 = i == 0 ? originalStroke.get(0) : originalStroke.get(i - 1);
            MyPair<Float, Float> p1 = originalStroke.get(i);
            MyPair<Float, Float> p2 = originalStroke.get(i + 1);
            MyPair<Float, Float> p3 = i + 2 >= originalStroke.size() ? 
                    originalStroke.get(originalStroke.size() - 1) : originalStroke.get(i + 2);
            
            
            float deltaX = p2.first - p1.first;
            float deltaY = p2.second - p1.second;
            float segmentLength = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            
            // Samples per segment are length × 110, clamped to the range 20 to 50. For example,
            // length 0.1 gives 11, which is raised to 20, and length 0.3 gives 33. Even a
            // zero-length segment gets 20 samples.
            int segments = Math.max(20, Math.min(50, (int) (segmentLength * 110.0f)));
            
            for (int j = 1; j <= segments; j++) {
                // t stays strictly between 0 and 1; the segment's end point itself is added
                // separately as the original object.
                float t = (float) j / (segments + 1);

                float t2 = t * t;
                float t3 = t2 * t;
                // Catmull-Rom basis weights; they sum to 1 for any t, select p1 alone at t = 0 and
                // p2 alone at t = 1.
                float x0 = -0.5f * t3 + t2 - 0.5f * t;
                float x1 = 1.5f * t3 - 2.5f * t2 + 1.0f;
                float x2 = -1.5f * t3 + 2.0f * t2 + 0.5f * t;
                float x3 = 0.5f * t3 - 0.5f * t2;
                
                float x = x0 * p0.first + x1 * p1.first + x2 * p2.first + x3 * p3.first;
                float y = x0 * p0.second + x1 * p1.second + x2 * p2.second + x3 * p3.second;
                
                // Spline overshoot is clipped to the unit square, so samples stay inside the
                // character cell.
                x = Math.max(0.0f, Math.min(1.0f, x));
                y = Math.max(0.0f, Math.min(1.0f, y));
                
                smoothStroke.add(new MyPair<>(x, y));
            }
            
            if (i < originalStroke.size() - 1) {
                smoothStroke.add(p2);
            }
        }
        return smoothStroke;
    }
}
