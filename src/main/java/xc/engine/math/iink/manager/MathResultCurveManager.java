/*
 * Static helpers that flag curves as math-recognition output through DataCurve.isMathResult, and
 * use that flag to decide whether a curve goes to the edit page or the preview page. For the
 * preview page, a curve must also have saved points. createMathResultCopy clones a curve and flags
 * only the clone.
 */
package xc.engine.math.iink.manager;

import android.util.Log;

import xc.engine.data.pagedata.DataCurve;

/**
 * 数学识别结果曲线管理器
 * 用于标记和管理由数学识别系统产生的曲线数据
 */
public class MathResultCurveManager {
    private static final String TAG = "MathResultCurveManager";
    
    /**
     * 标记曲线为数学识别结果
     * @param curve 需要标记的曲线
     */
    public static void markAsMathResult(DataCurve curve) {
        if (curve != null) {
            curve.isMathResult = true;
            Log.d(TAG, "markAsMathResult: curve mId=" + curve.mId + " marked as math result");
        }
    }
    
    /**
     * 检查曲线是否为数学识别结果
     * @param curve 需要检查的曲线
     * @return 如果是数学识别结果返回true，否则返回false
     */
    public static boolean isMathResultCurve(DataCurve curve) {
        return curve != null && curve.isMathResult;
    }
    
    /**
     * 过滤掉数学识别结果曲线，用于添加到页面
     * @param curve 需要过滤的曲线
     * @return 如果应该添加到页面返回true，如果应该被过滤返回false
     */
    public static boolean shouldAddToEditPage(DataCurve curve) {
        // 数学识别结果不添加到编辑页面
        boolean shouldAdd = !isMathResultCurve(curve);
        // A null curve is not a math result, so this returns true for null and logs its id as -1.
        Log.d(TAG, String.format("shouldAddToEditPage: curve mId=%d, isMathResult=%s, shouldAdd=%s", 
            curve != null ? curve.mId : -1,
            curve != null ? curve.isMathResult : false,
            shouldAdd));
        return shouldAdd;
    }
    
    /**
     * 判断曲线是否应添加到预览页面
     * @param curve 需要判断的曲线
     * @param filterMathResult 为true时数学识别结果曲线也会被添加
     * @return 如果应该添加到预览页面返回true，如果应该被过滤返回false
     */
    public static boolean shouldAddToPreviewPage(DataCurve curve, boolean filterMathResult) {
        // 非空曲线在不是数学识别结果，或filterMathResult为true时添加
        if (curve == null) return false;
        
        // Counts the curve's saved points; a curve with 0 points is rejected even when it is not a
        // math result. For example, a math result with 5 points is rejected when filterMathResult
        // is false and accepted when it is true.
        int size = curve.size(curve.mSavePoints);
        boolean shouldAdd = size > 0 && (!curve.isMathResult || filterMathResult);
        Log.d(TAG, String.format("shouldAddToPreviewPage: curve mId=%d, size=%d, isMathResult=%s, filterMathResult=%s, shouldAdd=%s", 
            curve.mId, size, curve.isMathResult, filterMathResult, shouldAdd));
        return shouldAdd;
    }
    
    /**
     * 创建曲线副本并标记为数学识别结果
     * @param originalCurve 原始曲线
     * @return 标记为数学识别结果的曲线副本
     */
    public static DataCurve createMathResultCopy(DataCurve originalCurve) {
        if (originalCurve == null) return null;
        
        try {
            // Only the returned clone gets its flag set; this method does not set the original's
            // isMathResult.
            DataCurve copy = originalCurve.clone();
            markAsMathResult(copy);
            Log.d(TAG, "createMathResultCopy: created copy for curve mId=" + originalCurve.mId);
            return copy;
        } catch (CloneNotSupportedException e) {
            Log.e(TAG, "createMathResultCopy: failed to clone curve mId=" + originalCurve.mId, e);
            return null;
        }
    }
}
