package com.miui.notes.storage.backup

import com.miui.notes.backup.modern.RestoreHelper

/** 从笔记/待办内容中正则提取附件引用 */
object AttachmentUtils {

    /** Markdown 图片：![alt](file:///path/to/image.jpg)，路径在第 2 组 */
    val IMAGE_PATTERN = Regex(
        """!\[.*?]\((file://)?(/[^\s)]+)\)"""
    )

    /**
     * com.miui.notes 内部附件前缀。
     */
    private val SCHEME_IMAGE = Regex("""com\.miui\.notes/image/([^\s?)]+)""")
    /**
     * Like the image pattern, '?' ends the match, so "audio/a.mp3?x=1" gives
     * "a.mp3".
     */
    private val SCHEME_AUDIO = Regex("""com\.miui\.notes/audio/([^\s?)]+)""")
    /** Markdown 链接 [name](target)，目标在第 1 组 */
    private val LINK_PATTERN = Regex("""\[[^\]]*]\(([^\s)]+)\)""")
    private val imagePathOf = { match: MatchResult -> match.groupValues[2] }
    private val audioFileNameOf = { match: MatchResult -> match.groupValues[1] }

    private val imageFileIdOf = { match: MatchResult -> match.groupValues[1] }
    fun extractImagePaths(content: String): List<String> =
        IMAGE_PATTERN.findAll(content).map(imagePathOf).toList()

    fun extractAudioFileNames(content: String): List<String> =
        SCHEME_AUDIO.findAll(content).map(audioFileNameOf).toList()

    fun extractImageFileIds(content: String): List<String> =
        SCHEME_IMAGE.findAll(content).map(imageFileIdOf).toList()

    /**
     * The file names of the linked documents: a link whose target's last segment is a file that
     * restore files under documents/ (pdf, doc, docx, ppt, pptx).
     */
    fun extractDocumentIds(content: String): List<String> =
        LINK_PATTERN.findAll(content)
            .map { it.groupValues[1].substringBefore('?').substringAfterLast('/') }
            .filter { RestoreHelper.routeAttachmentDir(it) == "documents" }
            .toList()

}
