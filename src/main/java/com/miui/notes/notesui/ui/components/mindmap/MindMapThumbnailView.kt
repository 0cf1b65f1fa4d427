/*
 * Turns mind-map JSON into a vertical list of rows, each an indented icon plus a label of up to
 * two lines, capped at a small number of nodes. setContent and setTreeData parse the JSON.
 * collectNodes walks the children depth-first into ColumnDataStrategy entries, and createRow turns
 * each entry into views. The stored treeData string lets a repeat call return early, and
 * setMaxNodes clears it to force a re-parse. Search highlighting is applied when rows are built
 * and reapplied in place from the label kept in each TextView's tag, while the dimmed colour only
 * reaches rows built later.
 */
package com.miui.notes.notesui.ui.components.mindmap

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.miui.notes.R
import km.ColumnDataStrategy
import logging.AppLogger
import m7.DrawableHelper
import m8.SearchHighlighter
import org.json.JSONArray
import org.json.JSONObject
import ui.toJsonObject

/**
 * Compact mind-map preview, parsing JSON tree data into
 * an indented vertical list with bullet / toggle icons.
 */
class MindMapThumbnailView(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs, 0) {

    /**
     * Converted to pixels once at construction.
     */
    private val indentWidth = dpToPx(16)
    private val rowTopMargin = dpToPx(4)
    private val textMarginStart = dpToPx(6)
    private var textColor: Int
    private val textSize = 14f
    /**
     * setTreeData passes maxOf(maxNodes - 1, 1) as the row limit, so the default of 4 shows 3
     * rows.
     */
    private var maxNodes = 4
    private val dimmedColor: Int

    private val searchHighlighter = SearchHighlighter()
    private var searchKeyword = ""
    /**
     * Last JSON accepted by setTreeData, compared there to skip identical input.
     */
    private var treeData = ""
    private val normalColor: Int

    /**
     * toInt truncates the scaled value toward zero.
     */
    private fun dpToPx(dp: Int): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
            resources.displayMetrics,
        ).toInt()

    private fun createRow(row: ColumnDataStrategy): LinearLayout = LinearLayout(context).apply {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            // Each depth level shifts the row by one indent, so depth 2 starts two indents in.
            marginStart = row.depth * indentWidth
            topMargin = rowTopMargin
        }

        // Toggle icon for nodes with children, bullet otherwise
        addView(ImageView(context).apply {
            val sizeRes = if (row.hasChildren) {
                setImageDrawable(
                    DrawableHelper.loadDrawable(
                        context,
                        R.drawable.ic_mindmap_toggle,
                    )
                )
                // Toggle icons are 9 by 7 dp and bullets 6 by 6 dp.
                Pair(dpToPx(9), dpToPx(7))
            } else {
                setImageDrawable(
                    DrawableHelper.loadDrawable(
                        context,
                        R.drawable.ic_mindmap_bullet,
                    )
                )
                Pair(dpToPx(6), dpToPx(6))
            }
            val (w, h) = sizeRes
            layoutParams = LayoutParams(w, h)
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        })

        // Label
        addView(TextView(context).apply {
            // The raw label is kept in the tag so setSearchKeyword can re-highlight it without
            // rebuilding rows.
            tag = row.label
            val label = if (searchKeyword.isNotEmpty()) {
                searchHighlighter.highlight(context, row.label, searchKeyword)
            } else {
                row.label
            }
            text = label
            textDirection = View.TEXT_DIRECTION_LOCALE
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            setTextSize(TypedValue.COMPLEX_UNIT_SP, this@MindMapThumbnailView.textSize)
            setTextColor(textColor)
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            // Zero width with weight 1 lets the label take all width left after the icon.
            layoutParams = LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
                1f, // weight
            ).apply {
                marginStart = textMarginStart
            }
        })
    }

    fun setContent(content: String) {
        AppLogger.log("MindMapThumbnailView", "setContent: contentLen=${content.length}")
        // When toJsonObject yields null nothing changes; otherwise the object is re-serialized and
        // passed to setTreeData.
        content.toJsonObject()?.let { setTreeData(it.toString()) }
    }

    fun setDimmed(dimmed: Boolean) {
        // Rows already built keep their colour until the tree is rebuilt.
        textColor = if (dimmed) dimmedColor else normalColor
    }

    fun setMaxNodes(max: Int) {
        if (max != maxNodes) {
            maxNodes = max
            // re-parse with new limit
            treeData.takeIf { it.isNotEmpty() }?.let {
                treeData = ""
                setTreeData(it)
            }
        }
    }

    fun setSearchKeyword(keyword: String) {
        if (searchKeyword == keyword) return
        searchKeyword = keyword
        // Only TextViews carrying a String tag, the labels, are updated; icons are skipped.
        for (i in 0 until childCount) {
            val row = (getChildAt(i) as? LinearLayout) ?: continue
            for (j in 0 until row.childCount) {
                val text = row.getChildAt(j) as? TextView ?: continue
                val label = text.tag as? String ?: continue
                text.text = if (searchKeyword.isNotEmpty()) {
                    searchHighlighter.highlight(context, label, searchKeyword)
                } else {
                    label
                }
            }
        }
    }

    fun setTreeData(treeDataJson: String) {
        // treeData is stored before parsing, so JSON that failed to parse is not retried when
        // passed again.
        if (treeDataJson == treeData) return
        treeData = treeDataJson
        // Old rows are removed first, so a parse error leaves only the rows added before it.
        removeAllViews()

        try {
            val json = JSONObject(treeDataJson)
            val rows = ArrayList<ColumnDataStrategy>()
            // Only the root's children array is listed; the root's own label is never shown.
            json.optJSONArray("children")?.let { children ->
                collectNodes(children, depth = 0, rows, maxOf(maxNodes - 1, 1))
            }
            rows.forEach { addView(createRow(it)) }
        } catch (e: Exception) {
            // Any exception is logged rather than thrown to the caller.
            AppLogger.logError("MindMapThumbnailView", "setTreeData error", e)
        }
    }

    companion object {
        // Depth-first walk that stops at maxNodes rows; children of collapsed nodes are skipped.
        fun collectNodes(
            array: JSONArray,
            depth: Int,
            result: ArrayList<ColumnDataStrategy>,
            maxNodes: Int,
        ) {
            for (i in 0 until array.length()) {
                // result is shared across recursion, so the limit counts rows at all depths
                // together.
                if (result.size >= maxNodes) break
                val node = array.optJSONObject(i) ?: continue
                // Line breaks become spaces so each label reads as one line before truncation.
                val label = node.optString("label", "").let { raw ->
                    if (raw.isNotEmpty()) raw.replace('\r', ' ').replace('\n', ' ') else raw
                }
                val children = node.optJSONArray("children")
                // An empty children array counts as a leaf and gets a bullet.
                val hasChildren = children != null && children.length() > 0
                val collapsed = node.optBoolean("collapsed", false)

                result += ColumnDataStrategy(depth, label, hasChildren)

                // Collapsed nodes are still listed with a toggle icon, but their descendants are
                // skipped.
                if (hasChildren && !collapsed) {
                    collectNodes(children, depth + 1, result, maxNodes)
                }
            }
        }
    }

    init {
        normalColor = context.getColor(R.color.note_detail_text_primary)
        dimmedColor = context.getColor(R.color.text_tertiary)
        textColor = normalColor

        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.getColor(R.color.note_detail_text_tertiary)
            strokeWidth = dpToPx(1).toFloat()
            style = Paint.Style.STROKE
        }

        orientation = VERTICAL
        setWillNotDraw(false)
        // Hides this view and all its rows from accessibility services.
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
    }
}
