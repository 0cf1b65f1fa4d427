/*
 * Pairs a screen rectangle with a texture and a temporary texture for full-screen rendering.
 */
package xc.engine.core.graphics.engine.structs

import android.graphics.RectF
import xc.engine.core.graphics.engine.core.ScreenTexture

class FullscreenTile {
    var texture = ScreenTexture()
    var screenRect = RectF()
    var screenTmpTex = ScreenTexture()
}
