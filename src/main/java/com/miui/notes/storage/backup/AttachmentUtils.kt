package com.miui.notes.storage.backup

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
     * Unlike the image pattern, '?' does not end the match, so "audio/a.mp3?x=1" gives
     * "a.mp3?x=1".
     */
    private val SCHEME_AUDIO = Regex("""com\.miui\.notes/audio/([^\s)]+)""")
    private val imagePathOf = { match: MatchResult -> match.groupValues[2] }
    private val audioFileNameOf = { match: MatchResult -> match.groupValues[1] }

    private val imageFileIdOf = { match: MatchResult -> match.groupValues[1] }
    fun extractImagePaths(content: String): List<String> =
        IMAGE_PATTERN.findAll(content).map(imagePathOf).toList()

    fun extractAudioFileNames(content: String): List<String> =
        SCHEME_AUDIO.findAll(content).map(audioFileNameOf).toList()

    fun extractImageFileIds(content: String): List<String> =
        SCHEME_IMAGE.findAll(content).map(imageFileIdOf).toList()

}
