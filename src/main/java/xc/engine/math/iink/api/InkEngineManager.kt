/*
 * Chooses one engine factory and hands out engines, pointer events and item-id helpers through it.
 * initialize picks the factory. getEngineFactory runs initialize on first use, so the create
 * methods work without an explicit setup call. Calling initialize again replaces the stored
 * factory for later create calls.
 */
package xc.engine.math.iink.api

import android.util.Log

import xc.engine.utils.FeatureManager

/**
 * InkEngine 管理器 - 提供便捷的访问方法
 */
object InkEngineManager {
    private const val TAG = "InkEngineManager"
    
    /**
     * Null until initialize runs, and never cleared after that.
     */
    private var engineFactory: IInkEngineFactory? = null

    private val hasIinkDependency: Boolean = false
    
    /**
     * 初始化引擎工厂
     */
    fun initialize() {
        val hasIink = hasIinkDependency
        
        if (hasIink) {
            Log.d(TAG, "iink.aar dependency detected (from BuildConfig)")
        } else {
            Log.d(TAG, "iink.aar dependency not available (from BuildConfig), using stub implementation")
        }
        
        // The factory loaded by reflection is tried only when the dependency flag is true and the
        // feature manager enables math recognition; otherwise the stub factory is used.
        engineFactory = if (hasIink && FeatureManager.getInstance().isEnableMathRecognition()) {
            createRealInkEngineFactory()
        } else {
            StubInkEngineFactory()
        }
    }
    
    /**
     * 获取引擎工厂实例
     */
    fun getEngineFactory(): IInkEngineFactory {
        if (engineFactory == null) {
            initialize()
        }
        // Not null here, because initialize assigns a factory on every path, including the catch
        // fallback.
        return engineFactory!!
    }
    
    /**
     * 检查是否有 iink.aar 依赖
     */
    fun hasIinkDependency(): Boolean {
        return hasIinkDependency
    }
    
    /**
     * 创建真实的 InkEngine 工厂（反射加载）
     */
    private fun createRealInkEngineFactory(): IInkEngineFactory {
        // Loading the class by name keeps this file free of a compile-time link to it. Any
        // Throwable, such as a missing class, a failing constructor or a failed cast, falls back
        // to the stub factory.
        return try {
            Class.forName("xc.engine.math.iink.api.RealInkEngineFactory")
                .getDeclaredConstructor()
                .newInstance() as IInkEngineFactory
        } catch (e: Throwable) {
            Log.e(TAG, "Failed to create real ink engine factory", e)
            StubInkEngineFactory()
        }
    }
    
    /**
     * 创建引擎实例
     */
    fun createEngine(): IInkEngine {
        return getEngineFactory().createEngine()
    }
    
    /**
     * 创建 PointerEvent 实例
     */
    fun createPointerEvent(): IPointerEvent {
        return getEngineFactory().createPointerEvent()
    }
    
    /**
     * 创建 ItemIdHelper 实例
     */
    fun createItemIdHelper(engine: IInkEngine): IItemIdHelper {
        return getEngineFactory().createItemIdHelper(engine)
    }
}
