/*
 * Draws a single line of text as a rotatable, scalable doodle item and serializes it to JSON.
 * Setting text re-measures the bounds with the item's own Paint and text size, then refreshes.
 * doDraw paints the text below the item origin, placed using those bounds. copy and createTextItem
 * rebuild items with the same text state. Drawn alpha is scaled by the colorPatchAlpha of the
 * shared DoodlePenManager.text pen.
 */
package com.miui.doodle.feature.draw

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.text.TextUtils
import com.miui.doodle.base.DoodleItemBase
import com.miui.doodle.base.DoodleRotatableItemBase
import com.miui.doodle.base.core.IDoodle
import org.json.JSONException
import org.json.JSONObject

class DoodleText(
    doodle: IDoodle,
    text: String = "",
    textColor: Int = 0,
    textSize: Float = 0.0f,
    id: String = DoodleItemBase.Companion.generateId(),
    itemRotate: Float = 0.0f,
    itemScale: Float = 1.0f,
    location: PointF = PointF(),
    pivotPoint: PointF = PointF(),
    override var alpha: Int = 0xff
) :
    DoodleRotatableItemBase(
        doodle,
        DoodlePenManager.text,
        id,
        itemRotate,
        itemScale,
        location,
        pivotPoint
    ) {
    private var textColor: Int = 0
    private var textSize: Float = 0.0f
    /**
     * The setter re-measures bounds from textSize and then refreshes, so textSize must be set
     * before text.
     */
    var text: String = ""
        set(text) {
            field = text
            resetBoundsScaled(bounds)
            refresh()
        }
    private val mPaint: Paint

    /**
     * Color, size and Paint are set before text, because the text setter measures with them.
     */
    init {
        this.textColor = textColor
        this.textSize = textSize
        mPaint = Paint()
        this.text = text
    }

    override fun resetBounds(rect: Rect) {
        // Empty text leaves the rect unchanged.
        if (TextUtils.isEmpty(this.text)) {
            return
        }
        mPaint.setAntiAlias(true)
        mPaint.setTextSize(this.textSize)
        mPaint.setStyle(Paint.Style.FILL)
        mPaint.getTextBounds(this.text, 0, this.text.length, rect)
        // getTextBounds measures around the baseline, so top is usually negative. The offset moves
        // the box down by its own height: for example, top −30 and bottom 8 become top 8 and
        // bottom 46.
        rect.offset(0, rect.height())
    }

    override fun doDraw(canvas: Canvas, dirty: Rect?, isElementRedraw: Boolean?, isDrawToView: Boolean?) {
        val paint = mPaint
        paint.setAntiAlias(true)
        paint.setColor(this.textColor)
        // alpha (0..255) times colorPatchAlpha, truncated. For example, 255 × 0.5 gives 127.
        paint.setAlpha((alpha * this.pen.colorPatchAlpha).toInt())
        paint.setTextSize(this.textSize)
        paint.setStyle(Paint.Style.FILL)
        // The baseline sits at the bounds height divided by itemScale. For example, height 60 at
        // itemScale 2 draws at y = 30.
        val offsetY = bounds.height().toFloat() / this.itemScale
        val saveCount = canvas.save()
        canvas.translate(0f, offsetY)
        try {
            canvas.drawText(this.text, 0f, 0f, paint)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    /**
     * Moves location in place by dx and dy. Bounds are not recomputed.
     */
    fun restLocation(dx: Float, dy: Float) {
        this.location.x += dx
        this.location.y += dy
    }


    override fun cache() {
    }

    /**
     * The copy gets a new id from the default argument and its own PointF instances. Bounds are
     * copied after construction, replacing the ones the constructor measured.
     */
    override fun copy(): DoodleText {
        val textItem: DoodleText = DoodleText(
            this.doodle,
            this.text,
            this.textColor,
            this.textSize,
            itemRotate = this.itemRotate,
            itemScale = this.itemScale,
            location = PointF(this.location.x, this.location.y),
            pivotPoint = PointF(this.pivotPoint.x, this.pivotPoint.y)
        )
        textItem.bounds.set(this.bounds)
        return textItem
    }

    @Throws(JSONException::class)
    override fun toJSONObject(): JSONObject {
        val obj = super.toJSONObject()
        obj.put("text", this.text)
        obj.put("text_size", this.textSize)
        obj.put("text_color", this.textColor)
        obj.put("type", 12)
        return obj
    }

    companion object {
        const val KEY_TEXT_SIZE: String = "text_size"
        const val KEY_TEXT_COLOR: String = "text_color"
        const val KEY_TEXT: String = "text"

        /**
         * Fills an existing item in place. Base fields are set first, then size and color, then
         * text, so the setter measures with the new values. Finally the pivot read right after
         * createBaseItem is restored, undoing any change the text setter made to it.
         */
        fun createTextItem(
            id: String,
            hasAdded: Boolean,
            locationX: Float,
            locationY: Float,
            pivotX: Float,
            pivotY: Float,
            itemRotate: Float,
            itemScale: Float,
            item: DoodleText,
            text: String,
            textSize: Float,
            textColor: Int
        ) {
            DoodleRotatableItemBase.createBaseItem(id , hasAdded , locationX , locationY , pivotX , pivotY , itemRotate , itemScale , item as DoodleRotatableItemBase)
            val x = item.pivotPoint.x;
            val y = item.pivotPoint.y;
            item.textSize = textSize;
            item.textColor = textColor;
            item.text = text;
            item.pivotPoint.set(x , y);
        }
    }
}
