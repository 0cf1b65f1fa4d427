/*
 * Works like the external visitor, with three differences. Link text gets the parent's href
 * appended. An image's parent data-desc is added as text after the image. Image elements are kept
 * only when the super clipboard is supported. In tail, no newline is added after elements whose
 * class string is exactly "pm-block bloc pm-img-container".
 */
package com.miui.richeditor.util

import android.text.TextUtils
import com.miui.common.tool.Utils
import com.miui.richeditor.util.NoteClipManager.IClipData
import com.miui.richeditor.util.NoteClipManager.ImageElement
import com.miui.richeditor.util.NoteClipManager.TextElement
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import org.jsoup.select.NodeVisitor

class HtmlParseInnerVisitor internal constructor(
    private val builder: StringBuilder,
    private val mList: MutableList<IClipData>
) : NodeVisitor {
    override fun head(node: Node, depth: Int) {
        if (node is TextNode) {
            builder.append(node.wholeText)
            val parent = node.parentNode()
            // Only the direct parent is checked, so the text "docs" under href "x" becomes "docs
            // x".
            if (parent != null && parent.hasAttr("href")) {
                builder.append(" " + parent.attr("href"))
            }
        } else if (node is Element) {
            val src = node.attr("src")
            if ("img" == node.tagName() && !TextUtils.isEmpty(src)) {
                mList.add(TextElement(SafeSpannableStringBuilder(builder.toString())))
                builder.delete(0, builder.length)
                if (Utils.isSupportSuperClipboard()) {
                    mList.add(ImageElement(false, null, src))
                }
                val parentNode = node.parentNode()
                // The builder was just cleared, so the description starts the text element that
                // follows the image.
                if (parentNode != null
                    && parentNode.hasAttr("data-desc")
                    && !TextUtils.isEmpty(parentNode.attr("data-desc"))
                ) {
                    builder.append(parentNode.attr("data-desc"))
                }
            }
        }
    }

    // 块级元素后还有兄弟节点时换行（head 和图片容器除外）
    override fun tail(node: Node, depth: Int) {
        if (node !is Element) return
        val sibling = node.nextSibling()
        // className() compares the whole class attribute, so any extra class or a different class
        // order stops the match.
        if (!node.isBlock || (sibling !is TextNode && sibling !is Element) || "head" == node.tagName() || "pm-block bloc pm-img-container" == node.className()) return
        builder.append("\n")
    }
}
