/*
 * Base for engine components: construction stores the engine and adds the instance to
 * engine.components. acquireScreenTexture asks the engine's pool for a texture at the camera's
 * pixel size, truncated to Int.
 */
package xc.engine.core.graphics.engine.core

import xc.engine.core.graphics.engine.MiCurveEngine

open class BaseEngineStruct(engine: MiCurveEngine) : BaseStruct(){
    protected val curveEngine: MiCurveEngine

    init {
        curveEngine = engine
        engine.components.add(this)
    }

    protected fun acquireScreenTexture(): ScreenTexture{
        return curveEngine.texturePool.acquireScreenTexture(
            curveEngine.camera.sizeInPixel.x.toInt(), curveEngine.camera.sizeInPixel.y.toInt())
    }

    open fun onScreenResize(){}

}
