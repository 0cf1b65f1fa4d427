/*
 * Turns an HTML fragment into plain text and can put that text on the system clipboard.
 * htmlParseInner walks the jsoup tree depth first. On entering a text node it appends the text,
 * plus the parent's href if there is one. On leaving a block element it may append a newline. If
 * anything was collected, it adds one TextElement. htmlUpdate first removes a fixed
 * blank-paragraph markup, then parses, then builds a plain-text ClipData from the collected
 * elements.
 */
package com.miui.notes.ai.editor

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.text.SpannableStringBuilder
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import org.jsoup.select.NodeTraversor
import org.jsoup.select.NodeVisitor

object ClipManager {
    /**
     * Appends at most one TextElement to the caller's list and never clears it; HTML with no text
     * nodes adds nothing.
     */
    fun htmlParseInner(html: String, mList: MutableList<IClipData>) {
        val sBuilder = StringBuilder()
        val document: Document = Jsoup.parse(html)
        val nodeVisitor = object : NodeVisitor {
            override fun head(node: Node, depth: Int) {
                // 开始标签
                if (node is TextNode) {
                    // wholeText keeps the node's whitespace as written instead of normalising it.
                    sBuilder.append(node.wholeText)

                    // For <a href="u">go</a> this yields "go u"; a link split over several text
                    // nodes gets its href after each one.
                    node.parentNode()?.apply {
                        if (hasAttr("href")) {
                            sBuilder.append(" ${attr("href")}")
                        }
                    }
                }
            }

            override fun tail(node: Node, depth: Int) {
                // 结束标签
                if (node is Element) {
                    val nextNode = node.nextSibling()
                    // Newlines go only between a block and a following sibling, so
                    // <p>a</p><p>b</p> gives "a\nb" with no trailing newline; className() is the
                    // whole class attribute, so that exclusion needs an exact match.
                    if (node.isBlock && (nextNode is TextNode || nextNode is Element)
                            && "head" != node.tagName() && "pm-block bloc pm-img-container" != node.className()
                    ) {
                        sBuilder.append("\n")
                    }
                }
            }
        }
        NodeTraversor.traverse(nodeVisitor, document)

        if (sBuilder.isNotEmpty()) {
            mList.add(TextElement(SpannableStringBuilder(sBuilder.toString())))
        }
    }

    /**
     * Places the text on the clipboard; if the clipboard service is null or no text was found, the
     * clipboard is left unchanged.
     */
    fun htmlUpdate(htmlString: String, context: Context) {
        val mList = ArrayList<IClipData>()
        htmlParseInner(htmlString.replace("<p class=\"\" data-indentation=\"1\"> </p>", ""), mList)
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE)
        if (manager != null) {
            val clipItem = ArrayList<ClipData.Item>()
            var hasPlain = false
            for (imageClipData in mList) {
                if (imageClipData is TextElement) {
                    clipItem.add(ClipData.Item(imageClipData.mText))
                    hasPlain = true
                }
            }
            val mClipDescriptionType = ArrayList<String>()
            if (hasPlain) {
                mClipDescriptionType.add(ClipDescription.MIMETYPE_TEXT_PLAIN)
            }
            val mClipDescription = ClipDescription(
                "AiTextWidget", mClipDescriptionType.toTypedArray()
            )
            // ClipData needs its first item in the constructor, so that item is removed from the
            // list and any others are added afterwards.
            if (clipItem.isNotEmpty()) {
                val clipData = ClipData(
                    mClipDescription,
                    clipItem[0]
                )
                clipItem.removeAt(0)
                for (item in (clipItem)) {
                    clipData.addItem(item)
                }
                // The cast makes manager a ClipboardManager for the call below.
                manager as ClipboardManager
                manager.setPrimaryClip(clipData)
            }
        }
    }

    interface IClipData

    class TextElement constructor(mText: SpannableStringBuilder) : IClipData {
        var mText: SpannableStringBuilder = mText
    }
}
