/*
 * Paints the text selection as a left-to-right colour gradient in place of the stock highlight. On
 * Android S and later it also tries to open floating action modes through a helper class loaded by
 * reflection from a system package. onDraw reads the layout and selection on every frame, walks
 * each line the selection touches, and fills a gradient rectangle clipped to a visible band built
 * from scrollY, padding and viewMaxHeight. padding, viewMaxHeight and the cot-mode flag are static
 * fields shared by every instance. startActionMode reuses reflected lookups stored on one helper
 * and falls back to the platform action mode otherwise.
 */
package com.miui.notes.ai.ui

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.os.Build
import android.text.Layout
import android.util.AttributeSet
import android.view.ActionMode
import android.view.View
import android.widget.EditText

import widget.TextMovementMethod

import com.miui.notes.ai.utils.EditorReflectionHelper

import java.lang.reflect.Method

import logging.AppLog

/**
 * 具有选中高亮渐变样式的 EditText 控件。
 *
 *  @param context 上下文对象，用于加载资源和应用样式
 *  @param attrs 视图布局文件中的属性集合，用于初始化控件
 */
class CustomAiTextWidgetEditText(
    context: Context?, attrs: AttributeSet?
) : EditText(context, attrs) {
    /**
     * onDraw rewrites these working values before each use, so none of them carries meaning from
     * one frame to the next.
     */
    private var layout: Layout? = null
    private var selectionStart: Int = 0
    private var selectionEnd: Int = 0
    private var scrollOffset: Int = 0
    private var startLine: Int = 0
    private var endLine: Int = 0
    private var startX: Float = 0f
    private var endX: Float = 0f
    private var gradientTop: Int = 0
    private var gradientBottom: Int = 0
    private var gradient: LinearGradient? = null
    /**
     * Left and right end colours of every selection gradient, as ARGB ints for LinearGradient.
     */
    private val startColor = 0x66E785FF
    private val endColor = 0x6658A5FF
    /**
     * Created on the first floating request and then kept, so lookups that succeed are stored on
     * it and reused by later requests.
     */
    private var floatingModeHelper: EditorReflectionHelper? = null

    /**
     * These fields are static and mutable, so one assignment affects every instance. This class
     * only reads them, in onDraw: viewMaxHeight is the band height, and padding shifts lines down,
     * and also right in cot mode.
     */
    companion object {
        @JvmField
        var viewMaxHeight: Int = 0
        @JvmField
        var padding: Int = 0
        @JvmField
        var isCotMode: Boolean = false

    }
    private val lineBounds = Rect()//变量，用于表示矩形对象
    private var highlightPaint: Paint? = null

    /**
     * The paint, movement method and transparent default highlight are set up only when a context
     * is given. The transparent highlight leaves the gradient as the only visible selection mark.
     */
    init {
        context?.let { ctx ->
            highlightPaint = Paint()
            setMovementMethod(TextMovementMethod())
            setHighlightColor(0x00000000)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        AppLog.debug("CustomAiTextWidgetEditT", "onDraw viewMaxHeight: $viewMaxHeight " + "padding : $padding")
        layout = getLayout()
        selectionStart = getSelectionStart()
        selectionEnd = getSelectionEnd()
        // The visible band starts at scrollOffset. padding is added here because line tops and
        // bottoms below get the same shift.
        scrollOffset = scrollY + padding
        // A negative start, a collapsed caret or an end before the start draws no gradient.
        if (selectionStart < 0 || selectionEnd <= selectionStart) {
            super.onDraw(canvas)
            return
        }
        layout!!.let { layoutValue ->
            startLine = layoutValue.getLineForOffset(selectionStart)
            endLine = layoutValue.getLineForOffset(selectionEnd)
            for (line in startLine..endLine) {
                layoutValue.getLineBounds(line, lineBounds)
                startX = if (line == startLine) layoutValue.getPrimaryHorizontal(selectionStart)
                else layoutValue.getLineLeft(line)
                endX = if (line == endLine) layoutValue.getPrimaryHorizontal(selectionEnd)
                else layoutValue.getLineRight(line)
                // The horizontal shift applies only when isCotMode. The vertical shift by
                // padding always applies.
                if (isCotMode) {
                    startX += padding.toFloat()
                    endX += padding.toFloat()
                }
                // Both edges shift by padding, the same shift as scrollOffset, so the overlap test
                // compares values measured from the same origin.
                gradientTop = layoutValue.getLineTop(line) + padding
                gradientBottom = layoutValue.getLineBottom(line) + padding
                // 只绘制与可见区域重叠的选中行
                if (gradientTop <= scrollOffset && scrollOffset < gradientBottom ||
                    gradientTop > scrollOffset && gradientBottom < scrollOffset + viewMaxHeight ||
                    gradientTop < scrollOffset + viewMaxHeight && scrollOffset + viewMaxHeight <= gradientBottom)
                {
                    // A new shader is built for each line because each line spans a different x
                    // range. The y stays constant, so colour varies only horizontally, and CLAMP
                    // holds the end colours past the ends.
                    gradient =
                        LinearGradient(
                            startX, 0f, endX, 0f, startColor, endColor, Shader.TileMode.CLAMP
                        )
                    highlightPaint!!.shader = gradient
                    // The top and bottom are clamped to the band, so a line crossing an edge is
                    // cut off. Example: scrollY 100, padding 20 and viewMaxHeight 300 give a band
                    // from 120 to 420, so a shifted line from 80 to 140 is filled from 120 to 140.
                    canvas.drawRect(
                        startX,
                        Math.max(gradientTop.toDouble(), scrollOffset.toDouble()).toFloat(),
                        endX,
                        Math.min(gradientBottom.toDouble(), (scrollOffset + viewMaxHeight).toDouble())
                            .toFloat(),
                        highlightPaint!!
                    )
                }
            }
        }
    }

    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode {
        // Only a floating mode with a Callback2 on S or later takes the reflective path; every
        // other request goes straight to the platform.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            callback is ActionMode.Callback2 && type == ActionMode.TYPE_FLOATING
        ) {
            floatingModeHelper = floatingModeHelper ?: EditorReflectionHelper(15, false)
            floatingModeHelper?.let { helper ->
                val editor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    type == ActionMode.TYPE_FLOATING && callback != null
                ) {
                    // Class, instance and method are each stored on the helper once found, so
                    // later calls skip that lookup; a step that throws leaves its field null, and
                    // it is tried again on the next request.
                    try {
                        // Code is loaded only from the preinstalled system package
                        val editorInfo = context.packageManager.getApplicationInfo("com.miuix.editor", 0)
                        // A package without the system flag raises SecurityException. The catch
                        // below turns it into null, so the request falls back to super.
                        if ((editorInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0) {
                            throw SecurityException("com.miuix.editor is not a system package")
                        }
                        // 获取editor上下文
                        val context = context.createPackageContext(
                            "com.miuix.editor", Context.CONTEXT_IGNORE_SECURITY or
                                    Context.CONTEXT_INCLUDE_CODE
                        )
                        // 获取FloatingActionModeHelper类
                        if (helper.helperClass == null) {
                            helper.helperClass =
                                context.classLoader.loadClass("miuix.toolbar.FloatingActionModeHelper")
                        }
                        // 获取实例化对象
                        if (helper.helperInstance == null) {
                            // The helper object is constructed with the package context, not with
                            // the view's own context.
                            helper.helperInstance = (helper.helperClass as Class<*>).getConstructor(Context::class.java)
                                .newInstance(context)
                        }
                        if (helper.startActionModeMethod == null) {
                            helper.startActionModeMethod = (helper.helperClass as Class<*>).getMethod(
                                "startActionMode",
                                View::class.java,
                                ActionMode.Callback2::class.java
                            )
                        }
                        // 调用方法
                        val result = (helper.startActionModeMethod as Method).invoke(helper.helperInstance, this, callback)
                        // A result of another type throws ClassCastException, which is caught and
                        // logged like any other failure.
                        result as ActionMode?
                    } catch (e: Exception) {
                        AppLog.error("EditModeUtils", "try catch editor reflect exception${e.message}")
                        null
                    }
                } else null
                // The mode is returned only if the callback's onCreateActionMode accepts it;
                // invalidate then has the callback prepare the menu.
                editor?.let { actionMode ->
                    if (callback?.onCreateActionMode(actionMode, actionMode.menu) == true) {
                        actionMode.invalidate()
                        return actionMode
                    }
                }
            }
        }
        // Reached when the reflective path is skipped, throws, returns null, or the callback
        // declines.
        return super.startActionMode(callback, type)
    }

}
