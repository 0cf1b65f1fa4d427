/*
 * Base for engine parts: each instance adds itself to the engine's components list when
 * constructed, and it can acquire a screen texture sized to the camera's pixel size.
 */
package com.miui.libhandwritingpreview.system

import com.miui.libhandwritingpreview.engine.PreMiCurveEngine

import xc.engine.core.graphics.engine.core.ScreenTexture

open class PreBaseEngineStruct(engine: PreMiCurveEngine) :
    BaseStruct() {
    protected val curveEngine: PreMiCurveEngine = engine

    init {
        engine.components.add(this)
    }

    /**
     * toInt truncates, so a width of 1079.6 pixels gives a 1079-wide texture.
     */
    protected fun acquireScreenTexture(): ScreenTexture {
        return curveEngine.texturePool.acquireScreenTexture(
            curveEngine.camera.sizeInPixel.x.toInt(),
            curveEngine.camera.sizeInPixel.y.toInt()
        )
    }

    open fun onScreenResize() {}
}
