/*
 * Tracks whether an eraser operation is running and whether it is point or line mode, as one
 * lazily created shared instance. A start call marks its mode active, turns off the math system's
 * rendering and tells the listener which mode started. An end call clears the state, turns
 * rendering back on and reports the mode that ended. init should run first: without it the math
 * system is null, so rendering toggles are skipped while state changes and listener calls still
 * happen.
 */
package xc.engine.math.iink.manager;

import android.util.Log;

import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.core.graphics.engine.systems.MathSystem;

/**
 * 橡皮操作管理器
 * 负责管理橡皮操作状态
 */
public class EraserOperationManager {
    private static final String TAG = "EraserOperationManager";
    /**
     * Created on the first getInstance call and reused afterwards; init and the listener are set
     * on this single object.
     */
    private static EraserOperationManager instance;
    
    // 橡皮状态变化监听器
    private OnEraserOperationStateChangeListener stateChangeListener;
    
    // MiCurveEngine引用
    private MiCurveEngine curveEngine;
    private MathSystem mathSystem;
    
    // 橡皮操作状态
    private boolean isEraserOperationActive = false;
    private boolean isPointEraserMode = false; // true: 点橡皮, false: 划橡皮
    
    private EraserOperationManager() {
    }
    
    /**
     * Checks for null once without a lock and again inside the class lock, so concurrent first
     * calls create a single instance.
     */
    public static EraserOperationManager getInstance() {
        if (instance == null) {
            synchronized (EraserOperationManager.class) {
                if (instance == null) {
                    instance = new EraserOperationManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 初始化橡皮操作管理器
     * @param curveEngine MiCurveEngine实例
     */
    public void init(MiCurveEngine curveEngine) {
        this.curveEngine = curveEngine;
        // The math system is read from the engine only here, so a different engine takes effect
        // only after init is called again.
        this.mathSystem = curveEngine.getMathSystem();
        Log.d(TAG, "EraserOperationManager initialized");
    }
    
    /**
     * 设置橡皮状态变化监听器
     * @param listener 状态变化监听器
     */
    public void setStateChangeListener(OnEraserOperationStateChangeListener listener) {
        this.stateChangeListener = listener;
    }
    
    /**
     * 开始点橡皮操作
     */
    public void startPointEraserOperation() {
        // Returns early only when point mode is already active. If line mode is active, this
        // switches straight to point mode and sends started(true) without any ended(false) for the
        // line operation.
        if (isEraserOperationActive && isPointEraserMode) {
            return; // 已经在点橡皮模式，无需重复设置
        }
        
        isEraserOperationActive = true;
        isPointEraserMode = true;
        Log.d(TAG, "Point eraser operation started");
        
        // 禁用MathSystem渲染
        if (mathSystem != null) {
            mathSystem.setRenderingEnabled(false);
            Log.d(TAG, "MathSystem rendering disabled");
        }
        
        // 通知状态变化
        if (stateChangeListener != null) {
            stateChangeListener.onEraserOperationStarted(true);
        }
    }
    
    /**
     * 结束点橡皮操作
     */
    public void endPointEraserOperation() {
        // Does nothing while line mode is active, so a line operation cannot be ended through this
        // method.
        if (!isEraserOperationActive || !isPointEraserMode) {
            return; // 不在点橡皮模式，无需处理
        }
        
        isEraserOperationActive = false;
        isPointEraserMode = false;
        Log.d(TAG, "Point eraser operation ended");
        
        // 重新启用MathSystem渲染
        if (mathSystem != null) {
            mathSystem.setRenderingEnabled(true);
            Log.d(TAG, "MathSystem rendering enabled");
        }
        
        // 通知状态变化
        if (stateChangeListener != null) {
            stateChangeListener.onEraserOperationEnded(true);
        }
    }
    
    /**
     * 开始划橡皮操作
     */
    public void startLineEraserOperation() {
        // Returns early only when line mode is already active. An active point operation is
        // switched to line mode without an ended(true) notification.
        if (isEraserOperationActive && !isPointEraserMode) {
            return; // 已经在划橡皮模式，无需重复设置
        }
        
        isEraserOperationActive = true;
        isPointEraserMode = false;
        Log.d(TAG, "Line eraser operation started");
        
        // 禁用MathSystem渲染
        if (mathSystem != null) {
            mathSystem.setRenderingEnabled(false);
            Log.d(TAG, "MathSystem rendering disabled");
        }
        
        // 通知状态变化
        if (stateChangeListener != null) {
            stateChangeListener.onEraserOperationStarted(false);
        }
    }
    
    /**
     * 结束划橡皮操作
     */
    public void endLineEraserOperation() {
        // Does nothing while point mode is active or no operation is running.
        if (!isEraserOperationActive || isPointEraserMode) {
            return; // 不在划橡皮模式，无需处理
        }
        
        isEraserOperationActive = false;
        isPointEraserMode = false;
        Log.d(TAG, "Line eraser operation ended");
        
        // 重新启用MathSystem渲染
        if (mathSystem != null) {
            mathSystem.setRenderingEnabled(true);
            Log.d(TAG, "MathSystem rendering enabled");
        }
        
        // 通知状态变化
        if (stateChangeListener != null) {
            stateChangeListener.onEraserOperationEnded(false);
        }
    }
    
    /**
     * 检查是否有橡皮操作正在进行
     * @return true如果有橡皮操作正在进行
     */
    public boolean isEraserOperationActive() {
        return isEraserOperationActive;
    }
    
    /**
     * 检查是否处于点橡皮模式
     * @return true如果处于点橡皮模式
     */
    public boolean isPointEraserMode() {
        return isPointEraserMode;
    }
    
    /**
     * 强制结束所有橡皮操作
     */
    public void forceEndAllEraserOperations() {
        if (isEraserOperationActive) {
            Log.d(TAG, "Force ending all eraser operations");
            // The mode is saved before both flags are cleared so the listener learns which mode
            // ended. When nothing is active, neither rendering nor the listener is touched.
            boolean wasPointEraserMode = isPointEraserMode;
            isEraserOperationActive = false;
            isPointEraserMode = false;
            
            // 重新启用MathSystem渲染
            if (mathSystem != null) {
                mathSystem.setRenderingEnabled(true);
                Log.d(TAG, "MathSystem rendering enabled");
            }
            
            // 通知状态变化
            if (stateChangeListener != null) {
                stateChangeListener.onEraserOperationEnded(wasPointEraserMode);
            }
        }
    }
    
    /**
     * 橡皮操作状态变化监听器接口
     */
    public interface OnEraserOperationStateChangeListener {
        /**
         * 当橡皮操作开始时回调
         * @param isPointMode true表示点橡皮，false表示划橡皮
         */
        void onEraserOperationStarted(boolean isPointMode);
        
        /**
         * 当橡皮操作结束时回调
         * @param isPointMode true表示点橡皮，false表示划橡皮
         */
        void onEraserOperationEnded(boolean isPointMode);
    }
}
