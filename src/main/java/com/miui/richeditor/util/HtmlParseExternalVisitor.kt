/*
 * Flattens a jsoup node tree into clip items. Text nodes build up in the shared builder. Each img
 * element with a non-empty src first flushes that text as a TextElement, and the builder is then
 * cleared. Block elements followed by a text or element sibling add a newline. Any text after the
 * last image stays in the builder for the caller.
 */
package com.miui.richeditor.util

import android.text.TextUtils
import com.miui.common.tool.LiteUtils
import com.miui.richeditor.util.NoteClipManager.IClipData
import com.miui.richeditor.util.NoteClipManager.ImageElement
import com.miui.richeditor.util.NoteClipManager.TextElement
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import org.jsoup.select.NodeVisitor

class HtmlParseExternalVisitor internal constructor(
    private val builder: StringBuilder,
    private val mList: MutableList<IClipData>
) : NodeVisitor {
    override fun head(node: Node, depth: Int) {
        if (node is org.jsoup.nodes.TextNode) {
            builder.append(node.wholeText)
        } else if (node is Element) {
            val src = node.attr("src")
            if ("img" == node.tagName() && !TextUtils.isEmpty(src)) {
                // The text element is added even when the builder is empty, for example when the
                // image comes first or follows another image.
                mList.add(
                    TextElement(SafeSpannableStringBuilder(builder.toString()))
                )
                builder.delete(0, builder.length)
                // In super-lite mode the image is dropped, but the text before it is still
                // flushed.
                if (!LiteUtils.isSuperLite()) {
                    mList.add(ImageElement(false, null, src))
                }
            }
        }
    }

    // 块级元素后还有兄弟节点时换行（head 除外）
    override fun tail(node: Node, depth: Int) {
        if (node !is Element) return
        val sibling = node.nextSibling()
        if (!node.isBlock || sibling !is TextNode && sibling !is Element || "head" == node.tagName()) return
        builder.append("\n")
    }
}
