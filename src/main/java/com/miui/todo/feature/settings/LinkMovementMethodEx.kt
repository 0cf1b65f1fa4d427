/*
 * A link movement method that finds the clickable span under a touch and highlights it on press.
 * On release, it offers a URLSpan's URL to the optional listener and otherwise falls back to the
 * span's own click. Touches outside any span clear the selection and go to the base class.
 */
package com.miui.todo.feature.settings

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * 拦截并处理点击事件
 * 用于处理 TextView 中的链接点击事件
 *
 * @property listener URLSpan 点击监听器
 */
class LinkMovementMethodEx(private val listener: LinkClickListener?) : LinkMovementMethod() {
    override fun onTouchEvent(
        widget: TextView,
        buffer: Spannable,
        event: MotionEvent
    ): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            val x = event.x.toInt()
            val y = event.y.toInt()
            // Converts view coordinates to layout coordinates by removing padding and adding
            // scroll; x=50, totalPaddingLeft=10, scrollX=5 gives 45.
            val paddingLeft = x - widget.totalPaddingLeft
            val paddingTop = y - widget.totalPaddingTop
            val scrollX = paddingLeft + widget.scrollX
            val scrollY = paddingTop + widget.scrollY
            val layout = widget.layout
            val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(scrollY), scrollX.toFloat())
            // With start equal to end, only spans covering that character offset are returned.
            val clickableSpans = buffer.getSpans(offset, offset, ClickableSpan::class.java)
            if (clickableSpans.isNotEmpty()) {
                val span = clickableSpans[0]
                when (action) {
                    MotionEvent.ACTION_DOWN ->
                        Selection.setSelection(
                            buffer,
                            buffer.getSpanStart(span),
                            buffer.getSpanEnd(span)
                        )
                    MotionEvent.ACTION_UP -> {
                        // Other ClickableSpan types are not clicked here, yet the release is still
                        // consumed below.
                        if (span is URLSpan) {
                            // A listener returning true suppresses the span's default click; a
                            // null listener always falls through to it.
                            if (listener?.onLinkClick(span.url) == true) {
                                return true
                            }
                            span.onClick(widget)
                        }
                    }
                }
                // Consuming both press and release on a span keeps the base class from also
                // handling them.
                return true
            } else {
                Selection.removeSelection(buffer)
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }
}
