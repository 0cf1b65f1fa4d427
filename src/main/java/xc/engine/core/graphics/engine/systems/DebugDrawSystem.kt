/*
 * Provides a static set of debug shapes, addressed by id, that engine code can draw over the
 * scene. It also has a debugDraw routine that shows layer textures, the infinite boundary or a
 * multi-page minimap. The single instance registers itself in onInit and fills a fixed pool of
 * DebugElement slots. The companion functions look up slots through that instance, reset their
 * style and return them for chained setters. All helpers write into the same numbered slots, so a
 * later call with the same id overwrites the earlier shape. debugDraw does nothing while
 * ENABLE_DEBUG_DRAW is false.
 */
package xc.engine.core.graphics.engine.systems

import android.content.Context
import android.graphics.RectF
import xc.engine.core.graphics.engine.MiCurveEngine
import xc.engine.core.graphics.engine.core.BaseEngineLayer
import xc.engine.core.graphics.engine.core.Color
import xc.engine.core.graphics.engine.core.MiMathUtils
import xc.engine.core.graphics.engine.renderers.DebugElement
import xc.engine.core.graphics.engine.renderers.EDebugDrawType
import xc.engine.core.graphics.engine.renderers.EDebugShape

class DebugDrawSystem(engine: MiCurveEngine) : BaseEngineLayer(engine) {

    companion object {
        const val ENABLE_DEBUG_DRAW = false

        private const val TAG = "DebugDrawSystem"

        private var instance: DebugDrawSystem? = null
        const val ELEMENT_COUNT = 64
        public var debugRectWS0 = RectF()

        /**
         * Requires onInit to have run, or the !! throws. An out-of-range id falls back to slot
         * ELEMENT_COUNT: with 65 slots (0..64), both id -1 and id 70 reuse slot 64. Each call
         * re-activates the slot and resets it to a black outline of width 2, dropping any earlier
         * style.
         */
        private fun draw(id: Int): DebugElement {
            val element = instance?.elements?.get(if (id < 0 || ELEMENT_COUNT < id) ELEMENT_COUNT else id)!!
            element.bActive = true
            element.setDrawType(EDebugDrawType.Outline)
            element.setColor(Color.BLACK)
            element.setOutlineWidth(2F)
            return element
        }

        public fun drawRect(id: Int): DebugElement {
            return draw(id).apply {
                shape = EDebugShape.Rect
            }
        }

        /**
         * Converts the rect into the center-and-size form that DebugElement takes.
         */
        public fun drawRect(id: Int, rect: RectF): DebugElement {
            return drawRect(id).setCenter(rect.centerX(), rect.centerY()).setSize(rect.width(), rect.height())
        }

        public fun fillRect(id: Int): DebugElement {
            return drawRect(id).setDrawType(EDebugDrawType.Fill)
        }

        public fun fillRect(id: Int, rect: RectF): DebugElement {
            return fillRect(id).setCenter(rect.centerX(), rect.centerY()).setSize(rect.width(), rect.height())
        }

        public fun drawCircle(id: Int): DebugElement {
            return draw(id).apply {
                shape = EDebugShape.Cycle
            }
        }

        public fun fillCircle(id: Int): DebugElement {
            return drawCircle(id).setDrawType(EDebugDrawType.Fill)
        }

        /**
         * Hides every slot but keeps the pool; does nothing before onInit.
         */
        public fun clear() {
            if (instance?.elements != null) {
                for (el in instance!!.elements) {
                    el.bActive = false
                }
            }
        }

        /**
         * The id is used as given, without the fallback slot that draw applies.
         */
        public fun deactivate(id: Int) {
            instance?.elements?.get(id)?.bActive = false
        }

        /**
         * The later steps reuse the slots the layer previews use. In infinite mode slot 0 becomes
         * the boundary; otherwise slots from 1 upward become the minimap.
         */
        public fun debugDraw(curveEngine: MiCurveEngine) {
            if (!ENABLE_DEBUG_DRAW) {
                return
            }
            debugDrawLayers(curveEngine)
            debugDrawInfiniteBorder(curveEngine)
            debugDrawMultiPageArea(curveEngine)
        }

        /**
         * Stacks the background, main curve, page and compose layer textures in a 190-wide column
         * at x 10, over a green fill in slot 0.
         */
        private fun debugDrawLayers(curveEngine: MiCurveEngine) {
            val w = 190F
            val h = 200F
            fillRect(0, RectF(0F, 0F, w + 20F, h * 5F)).setColor(0.1F, 0.5F, 0.1F)
            drawRect(1, RectF(10F, 0F, 10F + w, h)).setTexture(curveEngine.bgSystem.getLayerOutTextureId())
            drawRect(2, RectF(10F, 10F + h, 10F + w, h + h + 10F)).setTexture(curveEngine.curveSystem.mainCurveLayer.getLayerOutTextureId())
            drawRect(3, RectF(10F, 20F + h + h, 10F + w, h * 3F + 20F))
                .setTexture(curveEngine.pageSystem.getLayerOutTextureId())
            drawRect(4, RectF(10F, 30F + h * 3F, 10F + w, h * 4F + 40F)).setTexture(curveEngine.composeSystem.getLayerOutTextureId())
        }

        private fun debugDrawInfiniteBorder(curveEngine: MiCurveEngine) {
            if (curveEngine.isInfinite) {
                val rect = curveEngine.getScreenSpaceRectFromWorldSpaceRect(curveEngine.dataManager.infiniteBoundary)
                drawRect(0, rect)
            }
        }

        private fun debugDrawMultiPageArea(curveEngine: MiCurveEngine) {
            if (!curveEngine.isInfinite) {
                val multiPageArea = curveEngine.curveSystem.mainCurveLayer.getDestroyArea()
                val w = 500F
                // Keeps the minimap 500 wide with the destroy area's aspect ratio; a 1000x3000
                // area gives a 500x1500 map.
                val h = w * multiPageArea.height() / multiPageArea.width()
                val targetArea = RectF(0F, 0F, w, h)

                val screenAreaWS = curveEngine.screenAreaWS
                // Every rect goes through remapArea with the same multiPageArea and targetArea, so
                // the shapes line up with one another.
                val screenRectInMP = MiMathUtils.remapArea(screenAreaWS, multiPageArea, targetArea)
                val preloadAreaInMP = MiMathUtils.remapArea(
                    curveEngine.curveSystem.mainCurveLayer.getPreloadArea(),
                    multiPageArea,
                    targetArea
                )
                drawRect(1, targetArea).setColor(Color.RED)
                drawRect(2, preloadAreaInMP).setColor(Color.BLUE)
                drawRect(3, screenRectInMP).setColor(Color.GREEN).setOutlineWidth(1.5F)

                // Pages take slots from 4 upward and tiles follow. Any page id past the pool falls
                // back to the spare slot in draw.
                val startId = 4
                var eleId = startId
                if (!curveEngine.isInfinite) {
                    curveEngine.pageSystem.loopPagesInTargetArea(multiPageArea) { _, pd ->
                        val area = MiMathUtils.remapArea(pd.area, multiPageArea, targetArea)
                        drawRect(eleId, area).setColor(Color.BLACK)
                        eleId++
                    }

                    curveEngine.curveSystem.mainCurveLayer.loopAreaWithTileCoord(screenAreaWS) { tx, ty ->
                        val x = tx.toInt()
                        val y = ty.toInt()
                        // Tiles stop once the slot id passes 40, and only tiles that exist are
                        // drawn.
                        if (eleId <= 40 && curveEngine.curveSystem.mainCurveLayer.hasTile(x, y)) {
                            val t = curveEngine.curveSystem.mainCurveLayer.getTile(x, y)
                            val tarea = MiMathUtils.remapArea(
                                curveEngine.curveSystem.mainCurveLayer.getTileArea(t!!), multiPageArea, targetArea
                            )
                            // Inset by 2 so that neighbouring tile outlines stay apart.
                            tarea.inset(2F, 2F)
                            // Yellow marks dummy tiles and blue marks the rest.
                            val color = if (t.bDummy) Color.YELLOW else Color.BLUE
                            drawRect(eleId, tarea).setColor(color)
                            eleId++
                        }
                    }

                    // Hides slots up to 40 that were left over from a frame that drew more pages
                    // or tiles.
                    if (eleId <= 40) {
                        for (i in eleId..40) {
                            deactivate(i)
                        }
                    }
                }
            }
        }
    }

    private val debugDrawRenderer = curveEngine.debugDrawRenderer

    private val elements = ArrayList<DebugElement>()

    /**
     * Registers this object as the one the companion helpers use. It creates ELEMENT_COUNT + 1
     * slots, because 0..ELEMENT_COUNT is inclusive.
     */
    override fun onInit(context: Context) {
        instance = this
        for (i in 0..ELEMENT_COUNT) {
            elements.add(DebugElement())
        }
    }

    /**
     * Marks the layer dirty each time it is called.
     */
    override fun preRenderLayer() {
        bIsDirty = true
    }

    override fun onRenderLayer(screenRect: RectF): Boolean {
        return false
    }
}
