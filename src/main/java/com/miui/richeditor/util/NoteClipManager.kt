/*
 * Keeps the note editors' clipboard state in one process-wide object and moves content between the
 * editors and the system clipboard. On copy, startCopy (span editor) or hybridCopy (web editor,
 * from HTML) splits content into text and image-URI items and writes them as one ClipData. On
 * paste, getClipData first compares the system clip's timestamp with mTimeStamp or
 * mHybridTimeStamp and, when the clip is newer or nothing is cached, syncClipboard parses it into
 * mClipDataList and sets isNeedRebuild. buildClipSpannableString then turns that list into
 * mClipContent, or buildJsonObject turns it into mClipJsonArray for doWebViewPaste, so getClipData
 * must run before them. These fields are read and written both on Dispatchers.Default coroutines
 * and on the calling thread.
 */
package com.miui.richeditor.util

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.miui.common.tool.ImageUtils
import com.miui.common.tool.LiteUtils
import com.miui.hybirdeditor.RichEditorWebView
import com.miui.hybirdeditor.jsbridge.EmbedElementInfoBean
import com.miui.notes.R
import com.miui.notes.excerpt.ExcerptDataUtils
import com.miui.notes.model.WorkingNote
import com.miui.notes.tool.AttachmentUtils
import com.miui.richeditor.IEditorContext
import com.miui.richeditor.RichEditTextView
import com.miui.richeditor.schema.NoteSchema
import com.miui.richeditor.style.AudioSpan
import com.miui.richeditor.style.BaseImageSpan
import com.miui.richeditor.style.CheckboxSpan
import com.miui.richeditor.style.EditLineHeightSpan
import com.miui.richeditor.style.LinkCardSpan
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import org.jsoup.select.NodeTraversor

object NoteClipManager {
    private const val TAG = "NoteClipManager"
    /**
     * Keys and type values of the JSON objects passed to the web editor; each object is {"type":
     * "text" or "img", "content": text or attachment file id}.
     */
    private const val KEY_TYPE = "type"
    private const val KEY_CONTENT = "content"
    private const val KEY_TEXT = "text"
    private const val KEY_IMAGE = "img"

    /**
     * Set to true when saving a pasted image into the attachments yields no path, in
     * buildJsonObject and appendImage.
     */
    private var isItemDeleted = false //文件是否不存在

    /**
     * Clipboard time of the span editor's last copy or sync; a system clip whose description
     * timestamp is greater than this counts as new content.
     */
    private var mTimeStamp: Long = 0


    //剪贴板富文本内容
    private var mClipContent: Spannable? = null

    //剪贴板内容
    private val mClipDataList: MutableList<IClipData> = mutableListOf()

    /**
     * JSON built for the web editor by buildJsonObject; null means nothing is built, which makes
     * isHybridNeedSync report that a resync is needed.
     */
    private var mClipJsonArray: JSONArray? = null

    /**
     * Web editor counterpart of mTimeStamp, set by clipString, syncHybridTimeStamp and
     * syncClipboard.
     */
    private var mHybridTimeStamp: Long = 0
    /**
     * Elements parsed from the web editor's last copied HTML; cleared and refilled on each
     * htmlUpdate.
     */
    private val mHybridCopyList: MutableList<IClipData> = mutableListOf()

    /**
     * Rich text string from the web editor's last copy; while null, isHybridExternalPaste treats
     * any clipboard content as external.
     */
    private var mClipString: String? = null

    /**
     * Set by getClipData: true after a resync, telling buildClipSpannableString to regenerate
     * mClipContent; the text-view showClipData resets it once it has rebuilt.
     */
    var isNeedRebuild = false

    /**
     * Caches the span editor's copied content and stamps it with the current wall-clock time, so
     * later clips must be newer than this to trigger a resync.
     */
    fun clipContent(clipContent: Spannable) {
        mClipContent = clipContent
        mTimeStamp = System.currentTimeMillis()
    }

    /**
     * Web editor counterpart of clipContent, stamping mHybridTimeStamp.
     */
    fun clipString(clipString: String) {
        mClipString = clipString
        mHybridTimeStamp = System.currentTimeMillis()
    }

    /**
     * Only the span editor's timestamp is set here; mHybridTimeStamp is left unchanged.
     */
    fun setTimeStamp(timestamp : Long ) {
        mTimeStamp = timestamp
    }

    /**
     * Returns a new Spannable built from the cached content, so callers never hold the cached
     * object itself; null when nothing is cached.
     */
    fun getClipContent(): Spannable? {
        return newContent(mClipContent)
    }

    fun getClipString(): String? {
        return mClipString
    }

    /**
     * After this, isNeedSynchronize reports true whenever the clipboard has a description, forcing
     * the next paste to reparse the system clip.
     */
    fun clearClipContent() {
        mClipContent = null
    }

    fun clearClipString() {
        mClipString = null
    }

    fun clearClipData() {
        clearClipContent()
        clearClipString()
    }

    /**
     * Null passes through as null.
     */
    private fun newContent(content: Spannable?) : Spannable? {
        return content?.let { Spannable.Factory.getInstance().newSpannable(it) }
    }

    //<editor-fold desc="剪贴板内容拷贝">
    fun startCopy(context: Context, originContent: Editable, editorContext: IEditorContext): Boolean {
        spanParse(originContent, editorContext, context)
        return true
    }

    /**
     * A null HTML string does nothing. After writing the clipboard, the timestamp is taken from
     * the clip just set, so the next getClipData sees no newer clip and keeps this editor's own
     * content.
     */
    fun hybridCopy(htmlString: String?, context: Context) {
        htmlString?.let {
            htmlUpdate(it, context)
            //同步时间戳
            syncHybridTimeStamp(context)
        }
    }

    /**
     * When the clipboard has no clip or description, mHybridTimeStamp keeps its previous value.
     */
    private fun syncHybridTimeStamp(context: Context) {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        EditorUtils.getPrimaryClip(clipboardManager)?.description?.let {
            mHybridTimeStamp = it.timestamp //同步剪贴板系统时间
        }
    }

    /**
     * Strips or rewrites editor-only spans, then cuts the content at each image into alternating
     * text and image-URI items and sets them as the primary clip in document order.
     */
    private fun spanParse(content: Editable, editorContext: IEditorContext, context: Context) {
        val length = content.length
        val items = mutableListOf<ClipData.Item>()

        // Each audio span's whole text range is deleted so no placeholder text reaches the
        // clipboard; positions are read per span after earlier deletions, so they stay current.
        for (mark in content.getSpans(0, length, AudioSpan::class.java)) {
            val start = content.getSpanStart(mark)
            val end = content.getSpanEnd(mark)
            content.removeSpan(mark)
            content.delete(start, end)
        }
        for (markLinkCard in content.getSpans(0, content.length, LinkCardSpan::class.java)) {
            // Positions are clamped to the current length; a span no longer attached reports -1,
            // which becomes 0.
            val start: Int = content.getSpanStart(markLinkCard).coerceAtLeast(0)
            val end: Int = content.getSpanEnd(markLinkCard).coerceAtMost(content.length)
            // Each link card span is replaced by a fresh span from the style factory over the same
            // range.
            val copy = editorContext.styleFactory.createLinkCardSpan(markLinkCard.element)
            content.removeSpan(markLinkCard)
            content.setSpan(copy, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // For checked checkbox items, strikethrough spans in the item's range are removed so the
        // copied text is not struck through.
        for (markCheckBox in content.getSpans(0, content.length, CheckboxSpan::class.java)) {
            if (markCheckBox.element.isChecked) {
                val start: Int = content.getSpanStart(markCheckBox).coerceAtLeast(0)
                val end: Int = content.getSpanEnd(markCheckBox).coerceAtMost(content.length)
                val exitStriks = content.getSpans(start, end, StrikethroughSpan::class.java)
                for (strike in exitStriks) {
                    content.removeSpan(strike)
                }
            }
        }

        // Maps each image span's start offset to its clip item in ascending order; images whose
        // attachment file is missing are dropped, and two images at the same start keep only the
        // later one.
        val sortedMap = content.getSpans(0, content.length, BaseImageSpan::class.java)
            .mapNotNull { createImageClipDataItem(it, context)?.let { clip ->  content.getSpanStart(it) to clip } }
            .toMap(sortedMapOf())


        // Without a clipboard service the method returns before building any items.
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        var isImageExisted = sortedMap.isNotEmpty()
        var isTextExisted = false
        var lastEnd = 0
        // 按图片位置把内容拆成文本项和图片项
        for ((start, clip) in sortedMap) {
            if (start != 0 && !sortedMap.containsKey(lastEnd)) {
                val text = content.subSequence(lastEnd, start - 1)
                items.add(ClipData.Item(text))
                items.add(clip)
                isTextExisted = true
                lastEnd = start + 2
            } else {
                items.add(clip)
                lastEnd = start + 2
            }
        }
        // Text after the last image, or the whole content when there are no images, becomes the
        // final item.
        val end = content.length
        if (lastEnd < end) {
            isTextExisted = true
            val text = content.subSequence(lastEnd, end)
            items.add(ClipData.Item(text))
        }
        // Empty content with no usable images leaves the clipboard unchanged.
        if (items.isEmpty()) return

        val mimeTypes = mutableListOf<String>()
        // MIME types announce only the kinds actually present: plain text and/or JPEG and PNG
        // images.
        if (isTextExisted) mimeTypes.add(ClipDescription.MIMETYPE_TEXT_PLAIN)
        if (isImageExisted) {
            mimeTypes.add("image/jpeg")
            mimeTypes.add("image/png")
        }
        val description = ClipDescription("Notes", mimeTypes.toTypedArray())
        // ClipData needs its first item in the constructor; the rest are added afterwards in the
        // same order.
        val firstClipItem = items[0]
        val clipData = ClipData(description, firstClipItem)
        items.removeAt(0)
        for (item in items) {
            clipData.addItem(item)
        }
        clipboardManager.setPrimaryClip(clipData)
    }

    /**
     * Drops every element with class pm-voice-container and removes newlines between adjacent tags
     * in the body HTML.
     */
    private fun processHtmlVoice(html: String): String {
        val body: Document = org.jsoup.Jsoup.parse(html)
        body.select(".pm-voice-container").remove()

        val bodyHtml: String = body.body().html()
        return bodyHtml.replace(">\n<", "><")
    }

    /**
     * Rebuilds mHybridCopyList from the copied HTML and writes it to the system clipboard as text
     * items and local image content URIs.
     */
    private fun htmlUpdate(html: String, context: Context) {
        mHybridCopyList.clear()
        // Clearing the JSON makes the next isHybridNeedSync return true.
        mClipJsonArray = null

        // The exact markup of an empty paragraph with indentation 1 is removed before parsing;
        // HtmlParseInnerVisitor fills the list, and any text left in its builder is appended as a
        // final text element.
        htmlParseInner(
            html.replace("<p class=\"\" data-indentation=\"1\"> </p>", ""),
            mHybridCopyList
        ) //此时mHybridCopyList已全量更新

        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return

        var isTextExisted = false
        var isImageExisted = false

        val sysCopyList: MutableList<ClipData.Item> = mutableListOf()
        //遍历更新剪切板
        for (data in mHybridCopyList) {
            if (data is TextElement) {
                sysCopyList.add(ClipData.Item(data.mText))
                isTextExisted = true
                continue
            }
            if (data is ImageElement) {
                // The online URI's fixed note_image prefix is stripped to leave the attachment
                // file id.
                val url: String? = data.onlineUri
                val fileId = url?.replace(
                    "https://com.miui.notes/note_image/",
                    ""
                )
                val path = AttachmentUtils.getAttachmentPath(context, fileId)
                val file = File(path)
                // Images whose attachment file is missing are left out of the clipboard entirely.
                if (file.exists()) {
                    val uri = ImageUtils.getImageContentUri(context, file)
                    // Marks the element as local so network checks no longer treat it as needing a
                    // download.
                    data.setLocalValue(uri)
                    sysCopyList.add(ClipData.Item(data.localUri))
                    isImageExisted = true
                }
            }
        }

        val mimeTypes = mutableListOf<String>()
        if (isTextExisted) mimeTypes.add(ClipDescription.MIMETYPE_TEXT_PLAIN)
        if (isImageExisted) {
            mimeTypes.add("image/jpeg")
            mimeTypes.add("image/png")
        }
        val description = ClipDescription("Notes", mimeTypes.toTypedArray())
        // When nothing usable was parsed, a single empty-text item is still set, replacing
        // whatever the clipboard held before; its MIME list is then empty.
        if (sysCopyList.isNotEmpty()) {
            val firstClipItem = sysCopyList[0]
            val clipData = ClipData(description, firstClipItem)
            sysCopyList.removeAt(0)
            for (item in sysCopyList) {
                clipData.addItem(item)
            }
            clipboardManager.setPrimaryClip(clipData)
        } else {
            val firstClipItem = ClipData.Item("")
            val clipData = ClipData(description, firstClipItem)
            clipboardManager.setPrimaryClip(clipData)
        }
    }

    /**
     * Puts one image span on the clipboard as a content URI; if the attachment file is missing it
     * returns without a toast.
     */
    fun copyImageSpan(imageSpan: BaseImageSpan, context: Context) {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val description = ClipDescription(
            "notes_image",
            arrayOf("image/png", "image/jpg")
        )
        val clip = createImageClipDataItem(imageSpan, context) ?: return
        val clipData = ClipData(description, clip)
        clipboardManager.setPrimaryClip(clipData)
        Toast.makeText(context, R.string.added_to_clipboard, Toast.LENGTH_SHORT).show()
    }

    fun copyImage(embedElementInfo: EmbedElementInfoBean, context: Context) {
        // Clearing mClipString makes isHybridExternalPaste treat the next paste as external
        // content.
        mClipString = null //图片复制，上一次复制的富文本内容要清空
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val description = ClipDescription(
            "notes_image",
            arrayOf("image/png", "image/jpg")
        )
        val clip = createImageClipDataItem(embedElementInfo, context) ?: return
        val clipData = ClipData(description, clip)
        clipboardManager.setPrimaryClip(clipData)
        Toast.makeText(context, R.string.added_to_clipboard, Toast.LENGTH_SHORT).show()
    }

    /**
     * Resolves the span's source file id to an attachment file; null when the file does not exist.
     */
    private fun createImageClipDataItem(baseImageSpan: BaseImageSpan, context: Context): ClipData.Item? {
        val srcPath = AttachmentUtils.getAttachmentPath(context, baseImageSpan.srcFileId)
        val file = File(srcPath)
        if (!file.exists()) return null
        val uri = ImageUtils.getImageContentUri(context, file)
        return ClipData.Item(uri)
    }

    private fun createImageClipDataItem(embedElementInfoBean: EmbedElementInfoBean, context: Context): ClipData.Item? {
        val srcPath = AttachmentUtils.getAttachmentPath(context, embedElementInfoBean.fileName)
        val mFileName = embedElementInfoBean.fileName
        // An empty file name yields null before the file is checked.
        if (mFileName.isEmpty()) return null
        val file = File(srcPath)
        if (!file.exists()) return null
        val uri = ImageUtils.getImageContentUri(context, file)
        return ClipData.Item(uri)
    }

    /**
     * Decides from the clip timestamp whether to reparse the clipboard; with no clip or no
     * description, isNeedRebuild keeps its previous value.
     */
    fun getClipData(context: Context, isHybridEditor: Boolean) {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData? = EditorUtils.getPrimaryClip(clipboardManager)

        clip?.description?.let {
            val isNeedSynchronize = if (isHybridEditor) isHybridNeedSync(it) else isNeedSynchronize(it)
            if (isNeedSynchronize) {
                syncClipboard(clip, context, isHybridEditor)
                isNeedRebuild = true
            } else {
                isNeedRebuild = false
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="剪贴板网络状态防御">
    fun checkNeedNetwork(): Boolean {
        // True only when LiteUtils.isSuperLite() is false and some parsed image element has no
        // local URI yet; an empty list never needs the network.
        if (mClipDataList.isEmpty() || LiteUtils.isSuperLite()) return false
        if (mClipDataList.any { it is ImageElement }) {
            return checkImageNeedDownload()
        }
        return false
    }

    private fun checkImageNeedDownload(): Boolean {
        for (clipData in mClipDataList) {
            if (clipData is ImageElement) {
                if (!clipData.isLocalUri) {
                    return true
                }
            }
        }
        return false
    }
    //</editor-fold>

    //<editor-fold desc="剪贴板内容同步">
    private fun isNeedSynchronize(clipDescription: ClipDescription): Boolean {
        if (mClipContent == null) {
            Log.d(TAG, "isNeedSynchronize1 mClipContent is null")
            return true
        }
        if (mTimeStamp == 0L || clipDescription.timestamp > mTimeStamp) {
            Log.d(TAG, "isNeedSynchronize1 mTimeStamp: $mTimeStamp, clipTimeStamp: ${clipDescription.timestamp}")
            return true
        }
        return false
    }

    /**
     * Same checks as the private overload, but returns false when the clipboard has no clip or
     * description, even if nothing is cached.
     */
    fun isNeedSynchronize(context: Context) : Boolean {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData? = EditorUtils.getPrimaryClip(clipboardManager)
        clip?.description?.let {
            if (mClipContent == null) {
                Log.d(TAG, "isNeedSynchronize2 mClipContent is null")
                return true
            }
            if (mTimeStamp == 0L || it.timestamp > mTimeStamp) {
                Log.d(TAG, "isNeedSynchronize2 mTimeStamp: $mTimeStamp, clipTimeStamp: ${it.timestamp}")
                return true
            }
        }
        return false
    }

    /**
     * Web editor version of isNeedSynchronize, keyed on mClipJsonArray and mHybridTimeStamp.
     */
    private fun isHybridNeedSync(clipDescription: ClipDescription): Boolean {
        if (mClipJsonArray == null) {
            Log.d(TAG, "isHybridNeedSync1 mClipJsonArray is null")
            return true
        }
        if (mHybridTimeStamp == 0L || clipDescription.timestamp > mHybridTimeStamp) {
            Log.d(TAG, "isHybridNeedSync1 mHybridTimeStamp: $mHybridTimeStamp, clipTimeStamp: ${clipDescription.timestamp}")
            return true
        }
        return false
    }

    /**
     * Same as the private overload, but an empty clipboard or missing description gives false.
     */
    fun isHybridNeedSync(context: Context) : Boolean {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData? = EditorUtils.getPrimaryClip(clipboardManager)
        clip?.description?.let {
            if (mClipJsonArray == null) {
                Log.d(TAG, "isHybridNeedSync2 mClipJsonArray is null")
                return true
            }
            if (mHybridTimeStamp == 0L || it.timestamp > mHybridTimeStamp) {
                Log.d(TAG, "isHybridNeedSync2 mHybridTimeStamp: $mHybridTimeStamp, clipTimeStamp: ${it.timestamp}")
                return true
            }
        }
        return false
    }

    /**
     * Like isHybridNeedSync(context) but checks mClipString, so content copied inside the web
     * editor, and not replaced since, counts as internal.
     */
    fun isHybridExternalPaste(context: Context) : Boolean {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData? = EditorUtils.getPrimaryClip(clipboardManager)
        clip?.description?.let {
            if (mClipString == null) {
                Log.d(TAG, "isHybridExternalPaste mClipString is null")
                return true
            }
            if (mHybridTimeStamp == 0L || it.timestamp > mHybridTimeStamp) {
                Log.d(TAG, "isHybridExternalPaste mHybridTimeStamp: $mHybridTimeStamp, clipTimeStamp: ${it.timestamp}")
                return true
            }
        }
        return false
    }

    /**
     * Clears every cache, adopts the clip's timestamp for the given editor kind, then converts
     * each clip item in priority order: HTML text, then plain text, then a URI chosen by its
     * content type.
     */
    private fun syncClipboard(clipData: ClipData, context: Context, isHybridEditor: Boolean) {
        mClipContent = null
        mClipJsonArray = null
        mClipString = null
        mClipDataList.clear()
        if (isHybridEditor) {
            mHybridTimeStamp = clipData.description.timestamp
        } else {
            mTimeStamp = clipData.description.timestamp
        }

        // Stays true only if no item matched any branch, which triggers the unsupported-data
        // toast.
        var isNoteTextSupported = true
        for (i in 0 until clipData.itemCount) {
            val clipItem = clipData.getItemAt(i)
            if (!TextUtils.isEmpty(clipItem.htmlText)) {
                val htmlText = clipItem.htmlText
                getHtmlTextAndImageList(htmlText, mClipDataList)
                isNoteTextSupported = false
            } else if (!TextUtils.isEmpty(clipItem.text)) {
                val text = SpannableStringBuilder.valueOf(clipItem.text)
                mClipDataList.add(TextElement(text))
                isNoteTextSupported = false
            } else if (clipItem.uri != null) {
                clipItem.uri?.let {
                    // A null content type becomes the string "null" and matches no branch.
                    val type = context.contentResolver.getType(clipItem.uri).toString()
                    // Image URIs are kept as already-local elements, and only when
                    // LiteUtils.isSuperLite() is false.
                    if (type.contains("image/") && !LiteUtils.isSuperLite()) {
                        mClipDataList.add(ImageElement(true, clipItem.uri))
                        isNoteTextSupported = false
                    } else if ((ClipDescription.MIMETYPE_TEXT_PLAIN == type)) {
                        val text = SpannableStringBuilder.valueOf(clipItem.coerceToText(context).toString())
                        mClipDataList.add(TextElement(text))
                        isNoteTextSupported = false
                    } else if ((ClipDescription.MIMETYPE_TEXT_HTML == type)) {
                        // HTML behind a URI is coerced to text, then parsed and reduced to its
                        // body HTML before splitting.
                        val htmlText = org.jsoup.Jsoup.parse(clipItem.coerceToHtmlText(context).toString()).body().html()
                        getHtmlTextAndImageList(htmlText, mClipDataList)
                        isNoteTextSupported = false
                    } else if ("*/*" == type) {
                        Toast.makeText(context, R.string.clip_resource_deleted, Toast.LENGTH_SHORT).show()
                        isNoteTextSupported = false
                    }
                }
            }
        }

        // Under LiteUtils.isSuperLite() the toast also shows when nothing at all was parsed, such
        // as when the clip held only images.
        if (isNoteTextSupported || (LiteUtils.isSuperLite() && mClipDataList.size == 0)) {
            Toast.makeText(context, R.string.paste_unsupported_data, Toast.LENGTH_SHORT).show()
        }
    }

    private fun getHtmlTextAndImageList(htmlText: String, mList: MutableList<IClipData>) {
        htmlParseExternal(htmlText, mList)
    }

    /**
     * HtmlParseExternalVisitor walks the whole document; text still left in its builder afterwards
     * is appended as the last text element.
     */
    private fun htmlParseExternal(htmlText: String, mList: MutableList<IClipData>) {
        val sb = StringBuilder()
        val document = org.jsoup.Jsoup.parse(htmlText)
        val visitor = HtmlParseExternalVisitor(sb, mList)
        NodeTraversor.traverse(visitor, document)
        if (sb.isNotEmpty()) {
            val snb = SafeSpannableStringBuilder(sb.toString())
            mList.add(TextElement(snb))
        }
    }

    private fun htmlParseInner(htmlText: String, mList: MutableList<IClipData>) {
        val sb = StringBuilder()
        val document = org.jsoup.Jsoup.parse(htmlText)
        val visitor = HtmlParseInnerVisitor(sb, mList)
        NodeTraversor.traverse(visitor, document)
        if (sb.isNotEmpty()) {
            val snb = SafeSpannableStringBuilder(sb.toString())
            mList.add(TextElement(snb))
        }
    }


    /**
     * Recursive walk: text nodes other than a single space become text elements, elements with
     * children are descended into, and childless img elements become online image elements from
     * their src.
     */
    private fun htmlParse(element: List<Node>, mList: MutableList<IClipData>) {
        for (e in element) {
            if (e is TextNode) {
                if (e.text() != " ") mList.add(TextElement(SafeSpannableStringBuilder(e.text())))
            } else if (e is Element) {
                if (e.childNodeSize() != 0) {
                    val child = e.childNodes()
                    htmlParse(child, mList)
                } else {
                    if (e.tagName() == KEY_IMAGE) {
                        val src = e.attr("src")
                        mList.add(ImageElement(false, onlineUri = src))
                    }
                }
            }
        }
    }

    internal interface IClipData

    internal class TextElement(text: SpannableStringBuilder) : IClipData {
        var mText: SpannableStringBuilder = text
    }

    /**
     * Online images start with isLocalUri false and only onlineUri set; localUri is what paste
     * builders use.
     */
    internal class ImageElement(
        var isLocalUri: Boolean,
        var localUri: Uri? = null,
        var onlineUri: String? = null)
        : IClipData {

        fun setLocalValue(localUri: Uri) {
            this.localUri = localUri
            isLocalUri = true
        }
    }
    //</editor-fold>

    //<editor-fold desc="剪贴板内容解析">
    fun imageDownloadAndPaste(mContext: Context,
                              webView: RichEditorWebView? = null,
                              textView: RichEditTextView? = null, isHybridEditor: Boolean) {
        // Runs off the main thread. In the hybrid path each online image is first downloaded into
        // the attachments and takes its local URI. The non-hybrid path requires a non-null textView.
        GlobalScope.launch(Dispatchers.Default) {
            if (isHybridEditor) {
                for (data in mClipDataList) {
                    if (data is ImageElement) {
                        // Only images that carry an online URI are handed to downloadImageToLocal.
                        data.onlineUri?.let {
                            downloadImageToLocal(mContext, data)
                        }
                    }
                }
                // Built after the downloads so those images can take part; image elements still
                // lacking a local URI are skipped by buildJsonObject.
                buildJsonObject(mContext)
                // With no web view the JSON is still built and cached in mClipJsonArray.
                val view = webView ?: return@launch
                // evaluateJavascript is called on the main thread.
                withContext(Dispatchers.Main) {
                    doWebViewPaste(view)
                }
            } else {
                buildClipSpannableString(mContext, textView!!.getEditorContext())
                textView.insertOrReplaceClipboard()
            }
        }
    }

    /**
     * Span editor paste without any download step; a null textView makes the coroutine do nothing.
     */
    fun buildSpanStringAndPaste(context: Context, textView: RichEditTextView?) {
        GlobalScope.launch(context = Dispatchers.Default) {
            if (textView == null) return@launch
            buildClipSpannableString(context, textView.getEditorContext())
            textView.insertOrReplaceClipboard()
        }
    }

    /**
     * Collects only text from the clipboard into a local list that shadows the shared field, so
     * cached paste state is untouched; images and other URI types are ignored.
     */
    fun pasteToTitle(context: Context, webView: RichEditorWebView?) {
        //Html解析剪贴板内容，分离文字和图片
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData? = EditorUtils.getPrimaryClip(clipboardManager)
        val mClipDataList = mutableListOf<IClipData>()
        if (clip==null) return
        for (i in 0 until clip.itemCount) {
            val clipItem = clip.getItemAt(i)
            if (!TextUtils.isEmpty(clipItem.htmlText)) {
                val htmlText = clipItem.htmlText
                getHtmlTextAndImageList(htmlText, mClipDataList)
            } else if (!TextUtils.isEmpty(clipItem.text)) {
                val text = SpannableStringBuilder.valueOf(clipItem.text)
                mClipDataList.add(TextElement(text))
            } else if (clipItem.uri != null) {
                clipItem.uri?.let {
                    val type = context.contentResolver.getType(clipItem.uri).toString()
                    if ((ClipDescription.MIMETYPE_TEXT_PLAIN == type)) {
                        val text = SpannableStringBuilder.valueOf(clipItem.coerceToText(context).toString())
                        mClipDataList.add(TextElement(text))
                    } else if ((ClipDescription.MIMETYPE_TEXT_HTML == type)) {
                        val htmlText = org.jsoup.Jsoup.parse(clipItem.coerceToHtmlText(context).toString()).body().html()
                        getHtmlTextAndImageList(htmlText, mClipDataList)
                    }
                }
            }
        }
        val clipExpertString: String
        val sb = StringBuilder()
        for (clipData in mClipDataList) {
            if (clipData is TextElement) {
                if (!TextUtils.isEmpty(clipData.mText)) {
                    sb.append(clipData.mText)
                }
            }
        }
        // Newlines become spaces, and Gson turns the string into a quoted, escaped JavaScript
        // literal. Example: a, newline, b becomes "a b" passed to pasteToTitle.
        clipExpertString = sb.toString().replace("\n", " ")
        webView?.evaluateJavascript("javascript:pasteToTitle(${Gson().toJson(clipExpertString.replace("\n", " "), String::class.java)})", null)

    }

    /**
     * Paste for the web editor without downloading; images with no local URI are dropped from the
     * JSON.
     */
    fun buildJsonAndPaste(context: Context, webView: RichEditorWebView?) {
        if (mClipDataList.isEmpty()) return
        GlobalScope.launch(context = Dispatchers.Default) {
            buildJsonObject(context)
            val view = webView ?: return@launch
            withContext(Dispatchers.Main) {
                doWebViewPaste(view)
            }
        }
    }

    /**
     * Returns early unless isNeedRebuild is set; otherwise concatenates text elements and images
     * with local URIs into a new mClipContent, in list order.
     */
    fun buildClipSpannableString(context: Context, editorContext: IEditorContext) {
        if (!isNeedRebuild) return
        val sb: SpannableStringBuilder = SafeSpannableStringBuilder("")
        for (clipData in mClipDataList) {
            if (clipData is TextElement) {
                sb.append(clipData.mText)
            }
            if (clipData is ImageElement) {
                clipData.localUri?.let { appendImage(sb, it, editorContext, context) }
            }
        }
        mClipContent = sb
    }

    /**
     * Returns early on an empty list; otherwise rebuilds mClipJsonArray, leaving it null when no
     * entry is produced, which makes the next isHybridNeedSync return true.
     */
    fun buildJsonObject(context: Context) {
        if (mClipDataList.isEmpty()) return
        mClipJsonArray = null
        val mJsonArray = mutableListOf<JSONObject>()
        for (clipData in mClipDataList) {
            if (clipData is TextElement) {
                // Empty text elements produce no JSON entry.
                if (!TextUtils.isEmpty(clipData.mText)) {
                    val mJsonObject = JSONObject()
                    mJsonObject.put(KEY_TYPE, KEY_TEXT)
                    mJsonObject.put(KEY_CONTENT, clipData.mText.toString())
                    mJsonArray.add(mJsonObject)
                }
            }
            if (clipData is ImageElement) {
                clipData.localUri?.let {
                    val mJsonObject = JSONObject()
                    // Each local image is copied into the attachments; the file id is the saved
                    // path after its last '/'. Example: a path ending in /abc.jpg gives content
                    // "abc.jpg", while a path ending in '/' gives an empty id and no entry.
                    val path = AttachmentUtils.saveImageFile(context, it, true)
                    path?.let { p ->
                        val fileID = p.substringAfterLast("/")
                        if (fileID != "") {
                            mJsonObject.put(KEY_TYPE, KEY_IMAGE)
                            mJsonObject.put(KEY_CONTENT, fileID)
                            mJsonArray.add(mJsonObject)
                        }
                    }
                    //image is deleted
                    if (path == null) isItemDeleted = true
                }
            }
        }
        if (mJsonArray.isNotEmpty()) {
            mClipJsonArray = JSONArray(mJsonArray)
        }
        mJsonArray.clear()

    }

    /**
     * On a background coroutine, appends every parsed element in order to the excerpt builder,
     * then one newline, then updates the note's excerpt; an empty list does nothing.
     */
    fun updateExcerptByClipData(mContext: Context, builder: NoteSchema.SimpleBuilder, note: WorkingNote) {
        if (mClipDataList.isEmpty()) return
        GlobalScope.launch(context = Dispatchers.Default) {
            for (clipData in mClipDataList) {
                when(clipData) {
                    is TextElement -> {
                        builder.appendText(clipData.mText.toString())
                    }
                    is ImageElement -> {
                        // The online URI is preferred. Otherwise the local URI is saved as an
                        // attachment.
                        val onlineUri = clipData.onlineUri
                        if (onlineUri != null) {
                            ExcerptDataUtils.addImage(onlineUri, builder)
                        } else {
                            ExcerptDataUtils.addLocalImage(clipData.localUri, builder)
                        }
                    }
                }
            }
            builder.appendNewLine()
            ExcerptDataUtils.updateExcerpt(builder, note)
        }
    }

    /**
     * With a null editor context nothing is appended. Otherwise the image is saved into the
     * attachments, and the object replacement character at pos gets the image span, even when
     * saving returned no file name.
     */
    private fun appendImage(s: SpannableStringBuilder, uri: Uri, editorContext: IEditorContext?, context: Context) {
        if (editorContext != null) {
            val fileName = AttachmentUtils.saveImageFile(context, uri, true)
            if (fileName == null) isItemDeleted = true
            val pos = s.length
            s.append('\ufffc').append("")
            editorContext.styleFactory.setNormalImageSpan(s, pos, pos + 1, fileName)
            // The image span covers pos to pos + 1 and the line-height span the following
            // character, pos + 1 to pos + 2.
            s.setSpan(EditLineHeightSpan(editorContext, 0), pos + 1, pos + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Sends the cached JSON array inline as the argument of appendRichTextManually, e.g.
     * appendRichTextManually([{"type":"text","content":"hi"}]); nothing happens when no JSON is
     * cached.
     */
    fun doWebViewPaste(webView: RichEditorWebView) {
        // update webView
        mClipJsonArray?.let {
            val url = String.format("javascript:appendRichTextManually(%s)", it.toString())
            webView.evaluateJavascript(url, null)
        }
    }
    //</editor-fold>

    fun showClipData(clipData: ClipData, textView: RichEditTextView) {
        // Rebuilds the spannable only when flagged and then clears the flag; the text is set on
        // the main thread from a fresh copy given by getClipContent. An empty parsed list does
        // nothing.
        GlobalScope.launch(context = Dispatchers.Default) {
            if (mClipDataList.isEmpty()) return@launch
            if (isNeedRebuild) {
                buildClipSpannableString(textView.context, textView.getEditorContext())
                isNeedRebuild = false
            }
            withContext(Dispatchers.Main) {
                textView.setText(getClipContent())
            }
        }
    }

    /**
     * Unlike the text view variant, the JSON is rebuilt on every call, not only when isNeedRebuild
     * is set.
     */
    fun showClipData(clipData: ClipData, webView: RichEditorWebView) {
        GlobalScope.launch(context = Dispatchers.Default) {
            if (mClipDataList.isEmpty()) return@launch
            buildJsonObject(webView.context)
            withContext(Dispatchers.Main) {
                doWebViewPaste(webView)
            }
        }
    }

    fun containSingleImage(clipData: ClipData): Boolean {
            return clipData.itemCount == 1 && (clipData.description.hasMimeType("image/*")
                    || clipData.description?.label == "browser_image")
    }

    fun hasFormatSuffix(imageUri: Uri?): Boolean {
        if (imageUri == null) return false
        val uriString = imageUri.toString()
        return try {
            var type = uriString.substring(uriString.lastIndexOf(".") + 1)
            Log.d(TAG, "isDragSupportType: $type")
            when (type) {
                "bmp", "gif", "jpg", "png", "heic", "heif", "webp" -> true
                else -> false
            }
        } catch (e: Exception) {
            Log.e(
                TAG,
                "isDragSupportType: uriString is $uriString , type is Error $e"
            )
            false
        }
    }

    /**
     * Copies the URI's content into import_tmp_copy under the external cache dir and returns the
     * target path, or "" for a null URI. Example: path /media/123 without a known suffix becomes
     * /123.jpg, then /<millis>_123.jpg. Copy failures are only logged, so the returned path may
     * point to a missing or partial file.
     */
    fun getUriPath(context: Context, imageUri: Uri?): String {
        var targetPath = ""
        if (imageUri != null) {
            val destinationPath = context.externalCacheDir.toString() + File.separator + "import_tmp_copy"
            val file = File(destinationPath)
            if(!file.exists()) file.mkdir()
            val originPath = imageUri.path
            var originName = originPath + if (!hasFormatSuffix(imageUri)) {
                ".jpg"
            } else ""
            originName = originName.substring(originName.lastIndexOf("/"))
            targetPath = destinationPath + originName.replace("/", "/" + System.currentTimeMillis() +"_")
            try {
                copyUriToFile(context, imageUri, File(targetPath))
            } catch (e: Exception) {
                Log.e(TAG, "copyUriToFile error", e)
            }
        }
        Log.e(TAG, "targetPath:$targetPath")
        return targetPath
    }

    @Throws(IOException::class)
    fun copyUriToFile(context: Context, uri: Uri?, file: File?) {
        val inputStream = context.contentResolver.openInputStream(uri!!)
        try {
            val os: OutputStream = FileOutputStream(file)
            try {
                var bytesRead: Int
                val buffer = ByteArray(1024)
                while (inputStream!!.read(buffer).also { bytesRead = it } > 0) {
                    os.write(buffer, 0, bytesRead)
                }
                os.flush()
            } finally {
                os.close()
            }
        } finally {
            inputStream?.close()
        }
    }

}
