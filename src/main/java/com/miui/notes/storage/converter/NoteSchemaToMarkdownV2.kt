/*
 * Converts note content written in a tag-based markup into Markdown text. convert first rewrites
 * older symbol-prefixed forms (check marks, images, doodles, contacts) into tags. It then strips
 * correction wrappers together with their deleted fragments. The result is streamed through
 * TagSoup's SAX parser, whose handler keeps a current-line buffer, a pending line prefix and a
 * stack of open inline marks. Quote content goes to a separate buffer and is emitted with "> "
 * prefixes when the quote closes. Any exception makes convert return the input unchanged.
 */
package com.miui.notes.storage.converter

import org.ccil.cowan.tagsoup.HTMLSchema
import org.ccil.cowan.tagsoup.Parser
import org.xml.sax.Attributes
import org.xml.sax.InputSource
import org.xml.sax.helpers.DefaultHandler
import java.io.StringReader
import java.util.regex.Pattern

/**
 * Schema → Markdown 转换器（TagSoup 流式解析）。
 */
object NoteSchemaToMarkdownV2 {

    /**
     * Built on the first parse and then shared by every later parse.
     */
    private val schema by lazy { HTMLSchema() }
    private const val IMAGE_BASE = "https://com.miui.notes/image/"
    private const val AUDIO_BASE = "https://com.miui.notes/audio/"

    /**
     * MULTILINE makes ^ and $ line anchors, so each line that starts with the check sign and a
     * space is matched on its own.
     */
    private val ANCIENT_CHECK = Pattern.compile("^\\u221A (.+?)$", Pattern.MULTILINE)
    /**
     * Captures the file id, the imgshow value and the imgdes value; the last may be empty.
     */
    private val ANCIENT_IMAGE = Pattern.compile("\\u263A ([^\\r\\n<]+)<([^\\r\\n<]+)/><([^\\r\\n<]*)/>", Pattern.MULTILINE)
    private val ANCIENT_IMAGE_OLD = Pattern.compile("\\u263A ([^\\r\\n<]+)", Pattern.MULTILINE)
    private val ANCIENT_DOODLE = Pattern.compile("\\u263C ([^\\r\\n<]+)<([^\\r\\n<]+)/>", Pattern.MULTILINE)
    private val ANCIENT_CONTACT = Pattern.compile("##([^\\r\\n]+?)@([^\\r\\n]+?)##")
    /**
     * The body may not contain another <delete>, and '.' does not cross newlines, so a delete that
     * spans lines is left for the later steps to unwrap rather than drop.
     */
    private val CORRECTION_DELETE = Pattern.compile("<correction [^>]+><delete>((?!<delete>).)*</delete>")
    private val CORRECTION_START = Pattern.compile("<correction [^>]+>")
    /**
     * Three or more newlines in a row collapse to exactly two, leaving at most one blank line.
     */
    private val MULTI_BLANK = Pattern.compile("\n{3,}")
    private const val INDENT_UNIT = "  "

    /**
     * Records the kind of the last block inside the current quote, so a switch between list items
     * and paragraphs can be separated.
     */
    enum class BlockType {
        NONE,   // 未启动
        LIST,   // 当前 quote 内容属于列表
        PARA,   // 当前 quote 内容属于 <text> 段落
    }

    data class InlineMark(val open: String, val close: String)

    @JvmStatic
    fun convert(source: String?): String {
        /**
         * Both null and "" give an empty result without parsing.
         */
        if (source.isNullOrEmpty()) return ""
        return try {
            val withoutCorrection = source.convertFromAncient().trimCorrection()
            val raw = tagSoupParse(withoutCorrection)
            // Example: "a\n\n\n\nb\n " becomes "a\n\nb". The start trims only newlines, so leading
            // spaces or NBSP indents survive.
            MULTI_BLANK.matcher(raw).replaceAll("\n\n").trimEnd { it <= ' ' }.trimStart('\n')
        } catch (_: Exception) {
            // 解析失败返回原始内容
            source
        }
    }

    /**
     * The three-part image pattern runs before the old one, so the old form only matches image
     * signs the full form left behind.
     */
    private fun String.convertFromAncient(): String {
        var text = this

        // 已检查项：√ 文本 → <del>文本</del>
        text = ANCIENT_CHECK.matcher(text).replaceAll("<del>$1</del>")

        // 图片：☺ fileId<imgshow/><imgdes/> → <img .../>
        text = ANCIENT_IMAGE.matcher(text)
            .replaceAll("<img fileid=\"$1\" imgshow=\"$2\" imgdes=\"$3\" />")

        // 兼容旧版图片格式 ☺ fileId → <img .../>
        text = ANCIENT_IMAGE_OLD.matcher(text)
            .replaceAll("<img fileid=\"$1\" imgshow=\"0\" imgdes=\"\" />")

        // 涂鸦：☼ fileId<imgshow/> → <midoodle .../>
        text = ANCIENT_DOODLE.matcher(text)
            .replaceAll("<midoodle fileid=\"$1\" imgshow=\"$2\" />")

        // 联系人：##phone@name## → <miui class="contact" .../>
        text = ANCIENT_CONTACT.matcher(text)
            .replaceAll("<miui class=\"contact\" phone=\"$1\">$2</miui>")

        return text
    }

    /**
     * 修正 correction 并移除裸标签
     */
    private fun String.trimCorrection(): String {
        // CORRECTION_DELETE replaces a delete block with a bare correction start tag, and the next
        // step removes that tag too, so the deleted text disappears entirely.
        var text = this

        /**
         * 去掉 correction 中的删除片段
         * <correction version='v1'><delete>b</delete></correction>a<correction version='v1'><delete>c</delete></correction>d
         * -> <correction version='v1'></correction>a<correction version='v1'></correction>d
         */
        text = CORRECTION_DELETE.matcher(text).replaceAll("<correction version='v1'>")
        // 删除起始 correction 标签
        text = CORRECTION_START.matcher(text).replaceAll("")
        // 删除剩余结束标签
        text = text.replace("</correction>", "")

        return text
    }

    /**
     * The handler writes all finished Markdown into builder; quotes reach it only when they close.
     */
    private fun tagSoupParse(source: String): String {
        val builder = StringBuilder()
        val handler = object : DefaultHandler() {
            // Holds the current line's text together with any inline markers already opened.
            private val buf = StringBuilder()
            private var prefix = ""  // 行首 block 标记（如 "# ", "- "）
            // popInline closes the most recent mark whatever tag ends, so <b><i>x</b></i> yields
            // "***x***".
            private val inlineStack = ArrayDeque<InlineMark>()
            // Counts element depth inside a table; it is nonzero only while table content is being
            // skipped.
            private var skipDepth = 0
            // Non-null only between a quote's start and end.
            private var quoteBuf: StringBuilder? = null
            private var quoteBlockType = BlockType.NONE

            // 输出目标：在 quote 内容流中时写入 quoteBuf，否则写入最外层 builder
            private val target get() = quoteBuf ?: builder

            // 发射当前行到 target
            private fun flushLine() {
                // An empty buffer leaves prefix untouched, so a list prefix waits for the next
                // line that has text.
                if (buf.isEmpty()) return
                val line = buf.toString()
                buf.clear()
                // A whitespace-only line becomes a bare newline, and its prefix is dropped.
                if (line.isBlank()) {
                    target.append("\n")
                } else {
                    target.appendLine("$prefix$line")
                }
                prefix = ""
            }

            // The opening marker is written at once; the closing one waits on the stack until
            // popInline.
            private fun pushInline(open: String, close: String = open) {
                buf.append(open)
                inlineStack.addLast(InlineMark(open, close))
            }

            private fun popInline() {
                // An extra closing tag with nothing on the stack adds nothing.
                if (inlineStack.isNotEmpty()) {
                    buf.append(inlineStack.removeLast().close)
                }
            }

            // Outside a quote this does nothing. Inside one, a change such as bullet to text adds
            // "\n", which later becomes a lone ">" line between the two runs.
            private fun markQuoteBlock(newType: BlockType) {
                if (quoteBuf == null) return
                if (quoteBlockType != BlockType.NONE && quoteBlockType != newType) {
                    quoteBuf!!.append("\n")
                }
                quoteBlockType = newType
            }

            override fun startElement(uri: String, localName: String, qName: String, attrs: Attributes) {
                // Uses the local name, or the qualified name when that is empty, lowercased so tag
                // case does not matter.
                val tag = localName.ifEmpty { qName }.lowercase()
                if (skipDepth > 0) { skipDepth++; return }
                when (tag) {
                    "body", "html", "form", "root", "new-format" -> Unit
                    "a" -> pushInline("[", "](${attrs.getValue("href") ?: ""})")
                    "b" -> pushInline("**")
                    "i" -> pushInline("*")
                    "size" -> { if (prefix.isEmpty()) prefix = "# " else buf.append("# ") }
                    "mid-size" -> { if (prefix.isEmpty()) prefix = "## " else buf.append("## ") }
                    "h3-size" -> { if (prefix.isEmpty()) prefix = "### " else buf.append("### ") }
                    "miui" -> {
                        // The element's text becomes the visible name, followed by the phone
                        // number in backticks.
                        if (attrs.getValue("class") == "contact") {
                            val phone = attrs.getValue("phone") ?: ""
                            pushInline("", " (`$phone`)")
                        } else {
                            pushInline("", "")
                        }
                    }
                    "delete", "del" -> pushInline("~~")
                    "u" -> pushInline("<u>", "</u>")
                    "background" -> pushInline("==")
                    "center" -> pushInline("<center>", "</center>")
                    "tt" -> pushInline("`")
                    "s1-size", "right", "font" -> pushInline("", "")
                    "img" -> {
                        // An imgshow of "1" gives size=small; any other value gives full.
                        val fileId = attrs.getValue("fileid") ?: ""
                        val small = attrs.getValue("imgshow") ?: "0"
                        val desc = attrs.getValue("imgdes")?.takeIf { it.isNotEmpty() } ?: ""
                        val size = if (small == "1") "small" else "full"
                        // The pending line is flushed first, so the image is written on its own
                        // line, followed by a blank line.
                        flushLine()
                        target.appendLine("![$desc]($IMAGE_BASE$fileId?size=$size)")
                        target.append("\n")
                    }
                    "midoodle" -> {
                        flushLine()
                        target.appendLine("![涂鸦]($IMAGE_BASE${attrs.getValue("fileid") ?: ""}?size=full)")
                        target.append("\n")
                    }
                    "text" -> {
                        flushLine()
                        if (prefix.isEmpty()) {
                            markQuoteBlock(BlockType.PARA)
                            // The indent defaults to 1; indent 3 gives a prefix of two NBSP pairs.
                            // This only runs when no list prefix is pending, so it never
                            // overwrites one.
                            val indent = attrs.getValue("indent")?.toIntOrNull() ?: 1
                            if (indent > 1) prefix = NBSP2.repeat(indent - 1)
                        }
                    }
                    "sound" -> {
                        flushLine()
                        target.appendLine("[]($AUDIO_BASE${attrs.getValue("fileid") ?: ""})")
                        target.append("\n")
                    }
                    "video" -> {
                        flushLine()
                        target.appendLine("[video](${attrs.getValue("fileid") ?: ""})")
                        target.append("\n")
                    }
                    "order" -> {
                        flushLine()
                        markQuoteBlock(BlockType.LIST)
                        val indent = attrs.getValue("indent")?.toIntOrNull() ?: 1
                        // inputnumber is zero-based: inputnumber=2 with indent=2 gives "  3. ".
                        val num = (attrs.getValue("inputnumber")?.toIntOrNull() ?: 0) + 1
                        prefix = "${INDENT_UNIT.repeat((indent - 1).coerceAtLeast(0))}$num. "
                    }
                    "bullet" -> {
                        flushLine()
                        markQuoteBlock(BlockType.LIST)
                        val indent = attrs.getValue("indent")?.toIntOrNull() ?: 1
                        prefix = "${INDENT_UNIT.repeat((indent - 1).coerceAtLeast(0))}- "
                    }
                    "input" -> {
                        // Inputs other than checkboxes are ignored, with no flush and no prefix.
                        if (attrs.getValue("type") != "checkbox") return
                        flushLine()
                        markQuoteBlock(BlockType.LIST)
                        val indent = attrs.getValue("indent")?.toIntOrNull() ?: 1
                        // The mere presence of checked counts, whatever its value.
                        val check = if (attrs.hasAttr("checked")) "- [x] " else "- [ ] "
                        prefix = "${INDENT_UNIT.repeat((indent - 1).coerceAtLeast(0))}$check"
                    }
                    "quote" -> {
                        flushLine()
                        quoteBuf = StringBuilder()
                        quoteBlockType = BlockType.NONE
                    }
                    "p" -> flushLine()
                    "hr" -> {
                        flushLine()
                        target.append("\n---\n\n")
                    }
                    "splitline" -> {
                        flushLine()
                        target.append("\n---\n\n")
                    }
                    "table" -> {
                        flushLine()
                        target.append("[表格内容]\n\n")
                        // Starting at 1 makes the table's own end tag bring the count back to 0.
                        skipDepth = 1
                    }
                    else -> { /* transparent */ }
                }
            }

            override fun characters(ch: CharArray, start: Int, length: Int) {
                if (skipDepth > 0) return
                // SAX may split one text run over several calls; each piece is simply appended.
                buf.append(ch, start, length)
            }

            override fun endElement(uri: String, localName: String, qName: String) {
                val tag = localName.ifEmpty { qName }.lowercase()
                // Within a skipped table, end tags only unwind the count, including the table's
                // own end tag.
                if (skipDepth > 0) { skipDepth--; return }
                when (tag) {
                    "a", "b", "i", "miui", "delete", "del", "u", "background", "center",
                    "tt", "s1-size", "right", "font" -> popInline()
                    "text" -> { if (buf.isEmpty() && quoteBuf != null && prefix.isEmpty()) quoteBuf?.append("\n"); flushLine() }
                    "p", "body", "html" -> flushLine()
                    "quote" -> {
                        flushLine()
                        val content = quoteBuf?.toString().orEmpty()
                        quoteBuf = null

                        // Trailing empty lines are dropped. Example: "a\n\nb\n\n" gives "> a",
                        // ">", "> b". An empty quote emits nothing.
                        val lines = content.split("\n")
                        val lastNonEmptyIdx = lines.indexOfLast { it.isNotEmpty() }
                        val end = if (lastNonEmptyIdx >= 0) lastNonEmptyIdx else -1
                        var i = 0
                        while (i <= end) {
                            val line = lines[i]
                            if (line.isBlank()) {
                                builder.append(">\n")
                            } else {
                                builder.appendLine("> $line")
                            }
                            i++
                        }
                    }
                }
            }

            // Emits whatever text is still buffered when no closing tag flushed it.
            override fun endDocument() {
                flushLine()
            }
        }

        val parser = Parser()
        try {
            // If the schema cannot be set, the failure is ignored and the parser keeps its own
            // default.
            parser.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", schema)
        } catch (_: Exception) {
        }
        parser.setContentHandler(handler)
        // Parsing runs synchronously, so builder is complete when parse returns.
        parser.parse(InputSource(StringReader(source)))

        return builder.toString()
    }

    /**
     * Matches the local or the qualified name, ignoring case.
     */
    private fun Attributes.hasAttr(name: String): Boolean {
        for (i in 0 until length) {
            if (getLocalName(i).equals(name, ignoreCase = true) ||
                getQName(i).equals(name, ignoreCase = true)) return true
        }
        return false
    }

    /**
     * Two no-break spaces, used as one indent step for paragraphs.
     */
    private const val NBSP2 = "\u00a0\u00a0"
}
