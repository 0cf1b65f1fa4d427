/*
 * Holds one shared DoodlePen per pen kind, created eagerly, and sets each pen's drawing parameters
 * from a size in dp multiplied by a global scale. initAllPens takes a Context and fills in the
 * fields. For pencil, watercolor, markPen and normal it also decodes drawable textures, stretches
 * each to a square five times the pen size, and registers them in PenTextureManager under fixed
 * ids that it stores in maskBitmapIds. setScale recomputes every size and rebuilds those textures.
 * get maps a type string back to its shared pen.
 */
package com.miui.doodle.feature.draw

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.miui.doodle.R
import com.miui.doodle.utils.UIUtils
import kotlin.math.max

object DoodlePenManager {
    /**
     * These pens are built when the object is first accessed, holding only the values given by
     * createPen. The init methods then overwrite alpha, colorInt, strokeLevel and size. The bitmap
     * pen is created, but no method here configures it.
     */
    val pencil: DoodlePen = createPen("Pencil_01");
    val text: DoodlePen = createPen("Text_01");
    val bitmap: DoodlePen = createPen("Bitmap_01");
    val normal: DoodlePen = createPen("Normal_01");
    val markPen: DoodlePen = createPen("MarkPen_01");
    val watercolor: DoodlePen = createPen("WaterColor_01");
    val eraser: DoodlePen = createPen("Eraser_01");
    val elementEraser: DoodlePen = createPen("Eraser_02");

    /**
     * Mask texture side = pen size × 5, truncated to Int. For example, a 6 px pencil gets a 30×30
     * texture.
     */
    private const val BRUSH_MASK_BITMAP_SCALE = 5
    /**
     * Every dp-derived pen size is multiplied by this value. Assigning it directly changes nothing
     * until the next init call, so use setScale, which recomputes sizes and textures at once.
     */
    var scale: Float = 1f

    /**
     * Reads the current scale, so a scale set earlier is applied. Each call registers every
     * texture id again.
     */
    fun initAllPens(context: Context) {
        initPencil(context)
        initWatercolor(context)
        initMarkPen(context)
        initNormal(context)
        initEraser(context)
        initElementEraser(context)
        initText(context)
    }

    /**
     * Only sizes and mask textures are rebuilt. Other fields, such as colorInt, keep whatever
     * value they hold now.
     */
    fun setScale(context: Context, scale: Float) {
        this.scale = scale
        initAllPensSize(context)
    }

    //铅笔
    private fun initPencil(context: Context) {
        pencil.alpha = 1.0f
        // For example, if dip2px gives 6 for 2 dp and scale is 1.5, the pencil is 9 px wide. Size
        // must be set before initPencilMaskBitmap, because the texture size is derived from it.
        pencil.size = UIUtils.dip2px(context, 2f) * scale
        pencil.colorInt = Color.BLACK
        pencil.strokeLevel = 2
        pencil.angle = 0.32045645f
        pencil.angleJitter = 0.6f
        pencil.useFlowingAngle = false
        pencil.spacing = 0.15f
        pencil.colorPatchAlpha = 0.85f
        pencil.spread = 0.11f
        pencil.airBrushMode = false
        pencil.lineEndSpeedLength = 31f
        pencil.useSimpleTexture = false
        initPencilMaskBitmap(context)
    }

    private fun initPencilMaskBitmap(context: Context) {
        val maskBitmapSize = (pencil.size * BRUSH_MASK_BITMAP_SCALE).toInt()
        val res = context.resources
        val penPencil = decodeScaledExpandResource(
            res,
            R.drawable.doodle_brush_pencil_03,
            maskBitmapSize,
            maskBitmapSize
        )
        // Each rebuild registers the texture under this same id. The pen refers to the texture
        // only through the id.
        PenTextureManager.addTexture("HardPencil00", penPencil)
        pencil.maskBitmapIds = arrayOf("HardPencil00")
    }

    //水彩笔
    private fun initWatercolor(context: Context) {
        watercolor.alpha = 1.0f
        watercolor.size = UIUtils.dip2px(context, 11.5f) * scale
        watercolor.colorInt = -0xbf5601
        watercolor.strokeLevel = 3
        watercolor.angle = 0f
        watercolor.angleJitter = 0f
        watercolor.useFlowingAngle = false
        watercolor.spacing = 0.05f
        watercolor.colorPatchAlpha = 0.4f
        watercolor.spread = 0.02235f
        watercolor.airBrushMode = false
        watercolor.lineEndSpeedLength = 0f
        watercolor.useSimpleTexture = false
        initWatercolorMaskBitmap(context)
    }

    private fun initWatercolorMaskBitmap(context: Context) {
        val maskBitmapSize = (watercolor.size * BRUSH_MASK_BITMAP_SCALE).toInt()
        val res = context.resources
        val penWaterColor0_0 = decodeScaledExpandResource(
            res,
            R.drawable.doodle_brush_watercolor_01,
            maskBitmapSize,
            maskBitmapSize
        )
        val penWaterColor0_1 = decodeScaledExpandResource(
            res,
            R.drawable.doodle_brush_watercolor_02,
            maskBitmapSize,
            maskBitmapSize
        )
        val penWaterColor0_2 = decodeScaledExpandResource(
            res,
            R.drawable.doodle_brush_watercolor_03,
            maskBitmapSize,
            maskBitmapSize
        )
        val penWaterColor0_3 = decodeScaledExpandResource(
            res,
            R.drawable.doodle_brush_watercolor_04,
            maskBitmapSize,
            maskBitmapSize
        )
        val penWaterColor0_4 = decodeScaledExpandResource(
            res,
            R.drawable.doodle_brush_watercolor_05,
            maskBitmapSize,
            maskBitmapSize
        )
        PenTextureManager.addTexture("WaterColor00", penWaterColor0_0)
        PenTextureManager.addTexture("WaterColor01", penWaterColor0_1)
        PenTextureManager.addTexture("WaterColor02", penWaterColor0_2)
        PenTextureManager.addTexture("WaterColor03", penWaterColor0_3)
        PenTextureManager.addTexture("WaterColor04", penWaterColor0_4)
        // All five registered ids are handed to the pen, in the same order they were added.
        watercolor.maskBitmapIds =
            arrayOf(
                "WaterColor00",
                "WaterColor01",
                "WaterColor02",
                "WaterColor03",
                "WaterColor04"
            )
    }

    //标记笔
    private fun initMarkPen(context: Context) {
        markPen.alpha = 1.0f
        markPen.size = UIUtils.dip2px(context, 7.0f) * scale
        markPen.colorInt = -0x56c0
        markPen.strokeLevel = 3
        markPen.angle = 0.39082968f
        markPen.angleJitter = 0f
        markPen.useFlowingAngle = false
        markPen.spacing = 0.07f
        markPen.colorPatchAlpha = 0.5f
        markPen.spread = 0f
        markPen.airBrushMode = false;
        markPen.lineEndSpeedLength = 0f
        markPen.useSimpleTexture = false
        initMarkPenMaskBitmap(context)
    }

    private fun initMarkPenMaskBitmap(context: Context) {
        val maskBitmapSize = (markPen.size * BRUSH_MASK_BITMAP_SCALE).toInt()
        val res = context.resources
        val penMarkPen0 = decodeScaledExpandResource(
            res,
            R.drawable.doodle_brush_markpen_01,
            maskBitmapSize,
            maskBitmapSize
        )
        PenTextureManager.addTexture("MarkPen00", penMarkPen0)
        markPen.maskBitmapIds = arrayOf("MarkPen00")
    }

    //普通笔
    private fun initNormal(context: Context) {
        normal.alpha = 1.0f
        normal.size = UIUtils.dip2px(context, 4.0f) * scale
        normal.colorInt = -0x8c2ec3
        normal.strokeLevel = 1
        normal.angle = 0f
        normal.angleJitter = 0f
        normal.useFlowingAngle = false
        normal.spacing = 0.12f
        normal.colorPatchAlpha = 1.0f
        normal.spread = 0f
        normal.airBrushMode = false
        normal.lineEndSpeedLength = 31f
        normal.useSimpleTexture = true
        initNormalMaskBitmap(context)
    }

    private fun initNormalMaskBitmap(context: Context) {
        val maskBitmapSize = (normal.size * BRUSH_MASK_BITMAP_SCALE).toInt()
        val res = context.resources
        val pen0 = decodeScaledExpandResource(
            res,
            R.drawable.doodle_brush_pen_01,
            maskBitmapSize,
            maskBitmapSize
        )
        PenTextureManager.addTexture("Pen00", pen0)
        normal.maskBitmapIds = arrayOf("Pen00")
    }

    //橡皮擦
    private fun initEraser(context: Context) {
        // Erasers and the text pen get no mask texture, so setScale only resizes them.
        eraser.alpha = 1.0f
        eraser.colorInt = Color.BLACK
        eraser.strokeLevel = 5
        eraser.angle = 0f
        eraser.angleJitter = 0f
        eraser.useFlowingAngle = false
        eraser.size = UIUtils.dip2px(context, 8.0f) * scale
        eraser.spacing = 0.12f
        eraser.colorPatchAlpha = 1.0f
        eraser.spread = 0f
        eraser.airBrushMode = false
        eraser.lineEndSpeedLength = 0f
        eraser.useSimpleTexture = true
    }

    //元素橡皮擦
    private fun initElementEraser(context: Context) {
        elementEraser.alpha = 1.0f
        elementEraser.colorInt = Color.BLACK
        elementEraser.strokeLevel = 5
        elementEraser.angle = 0f
        elementEraser.angleJitter = 0f
        elementEraser.useFlowingAngle = false
        elementEraser.size = UIUtils.dip2px(context, 8.0f) * scale
        elementEraser.spacing = 0.12f
        elementEraser.colorPatchAlpha = 1.0f
        elementEraser.spread = 0f
        elementEraser.airBrushMode = false
        elementEraser.lineEndSpeedLength = 0f
        elementEraser.useSimpleTexture = true
    }

    //文本
    private fun initText(context: Context) {
        // DoodleText multiplies its alpha by colorPatchAlpha, so 1.0 leaves its drawn alpha
        // unchanged.
        text.alpha = 1.0f
        text.size = UIUtils.dip2px(context, 18f) * scale
        text.colorInt = Color.BLACK
        text.colorPatchAlpha = 1.0f
        text.strokeLevel = 1
    }

    /**
     * Any type string not listed falls back to the pencil. Every call returns the same shared
     * instance, so changing a returned pen changes it everywhere.
     */
    fun get(type: String): DoodlePen {
        return when (type) {
            "Normal_01" -> normal
            "MarkPen_01" -> markPen
            "WaterColor_01" -> watercolor
            "Pencil_01" -> pencil
            "Eraser_01" -> eraser
            "Eraser_02" -> elementEraser
            "Text_01" -> text
            else -> pencil
        }
    }

    /**
     * Brush_01 and unknown types receive the same constructor arguments. For the seven configured
     * pens, the init methods later assign alpha, colorInt and strokeLevel anyway.
     */
    private fun createPen(type: String): DoodlePen {
        return when (type) {
            "Text_01" -> DoodlePen(type)
            "Bitmap_01" -> DoodlePen(type)
            "Normal_01" -> DoodlePen(type, 1.0f, 0x8c2ec3, 1)
            "MarkPen_01" -> DoodlePen(type, 1.0f, 0x56c0, 5)
            "WaterColor_01" -> DoodlePen(
                type,
                1.0f,
                0xbf5601,
                3
            )

            "Pencil_01" -> DoodlePen(type, 1.0f, Color.BLACK, 2)
            "Eraser_01" -> DoodlePen(type, 1.0f, 0, 1)
            "Eraser_02" -> DoodlePen(type)
            "Brush_01" -> DoodlePen(type, 1.0f, Color.BLACK, 1)
            else -> DoodlePen(type, 1.0f, Color.BLACK, 1)
        }
    }

    /**
     * Decodes a drawable and stretches it to exactly w×h pixels in a new ARGB_8888 bitmap. The !!
     * throws NullPointerException if the resource cannot be decoded as a bitmap.
     */
    private fun decodeScaledExpandResource(
        res: Resources, list: Int, w: Int, h: Int
    ): Bitmap {
        val decodeBitmap = BitmapFactory.decodeResource(res, list)!!
        // createBitmap rejects sizes below 1, so a mask size truncated to 0 gives a 1×1 bitmap.
        // Its destination rect is then empty, and the result stays transparent.
        val bitmap = Bitmap.createBitmap(
            max(1, w), max(1, h), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(
            decodeBitmap,
            Rect(0, 0, decodeBitmap.width, decodeBitmap.height),
            Rect(0, 0, w, h),
            null
        )
        // Detaches the canvas from the result before returning it.
        canvas.setBitmap(null)
        // The result is a freshly created object, so the decoded source is recycled to free its
        // pixels straight away.
        if (decodeBitmap != bitmap) {
            decodeBitmap.recycle()
        }
        return bitmap
    }

    /**
     * These dp values repeat the ones in the init methods. A pen's dp size must be changed in both
     * places, or it will differ after setScale.
     */
    private fun initAllPensSize(context: Context) {
        pencil.size = UIUtils.dip2px(context, 2f) * scale
        watercolor.size = UIUtils.dip2px(context, 11.5f) * scale
        markPen.size = UIUtils.dip2px(context, 7.0f) * scale
        normal.size = UIUtils.dip2px(context, 4.0f) * scale
        eraser.size = UIUtils.dip2px(context, 8.0f) * scale
        elementEraser.size = UIUtils.dip2px(context, 8.0f) * scale
        text.size = UIUtils.dip2px(context, 18f) * scale

        // Runs only after all sizes are set, because each mask size is read from the new pen size.
        initBrushMaskBitmap(context)
    }

    /**
     * Only the four pens with textures are rebuilt.
     */
    private fun initBrushMaskBitmap(context: Context) {
        initPencilMaskBitmap(context)
        initWatercolorMaskBitmap(context)
        initMarkPenMaskBitmap(context)
        initNormalMaskBitmap(context)
    }
}
