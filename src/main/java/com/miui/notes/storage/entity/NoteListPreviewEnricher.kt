/*
 * Builds the list-view summary of a note: a plain-text preview with markdown removed, the first
 * image URI as a cover, and a JSON snapshot for mind-map notes. `enrich` runs all three on the
 * note content and returns a copy with those fields set. `enrichWithPodcastLookup` first collects
 * the content of linked podcast card notes, so that `enrich` can inline it in place of the card
 * markers. The object holds only precompiled regexes and no mutable state.
 */
package com.miui.notes.storage.entity

import org.json.JSONObject

import um.LinkedNoteLookup
import um.ShareDelegate

object NoteListPreviewEnricher {

    /**
     * Length limit in UTF-16 chars, counting the newline separators; longer output is cut to
     * exactly this many chars, even mid-word.
     */
    private const val PREVIEW_MAX_LENGTH = 300
    private const val UNICODE_MAX_CODE_POINT = 0x10FFFF
    private val headingRegex = Regex("""^#{1,6}\s*""")
    private val bulletRegex = Regex("""^(\s*)- (.*)""")
    private val emptyBulletRegex = Regex("""^(\s*)-\s*$""")
    private val checkboxCheckedRegex = Regex("""^(\s*)- \[[xX]]\s?(.*)""")
    private val checkboxUncheckedRegex = Regex("""^(\s*)- \[ ?]\s?(.*)""")
    private val blockquoteRegex = Regex("""^>+\s?""")
    private val markdownImageRegex = Regex("""!\[[^]]*]\([^)]+\)""")
    private val markdownLinkRegex = Regex("""\[([^]]*)]\([^)]+\)""")
    private val audioLinkRegex = Regex("""\[[^]]*]\([^)]*com\.miui\.notes/audio/[^)]+\)""")
    private val firstImageRegex = Regex("""!\[[^]]*]\(([^)]+)\)""")
    private val blockAlignTagRegex = Regex("""</?(?:right|center)>""")
    private val markdownEscapeRegex = Regex("""\\([\\`*_~\[\]\-+.#|>])""")
    private val numericCharRefRegex = Regex("""&#(x[0-9a-fA-F]+|[0-9]+);""")

    // Decodes &#NNN; and &#xHHH; references; invalid ones are left as written.
    private fun decodeNumericCharRefs(s: String): String {
        // Fast path: with no "&#" there is nothing to decode, so the regex is skipped.
        if (s.indexOf("&#") < 0) return s
        return numericCharRefRegex.replace(s) { match ->
            val ref = match.groupValues[1]
            val codePoint = if (ref.startsWith("x") || ref.startsWith("X")) {
                ref.substring(1).toIntOrNull(16)
            } else {
                ref.toIntOrNull()
            }
            // Out-of-range or overflowing numbers stay as written, e.g. "&#65;" becomes "A" but
            // "&#1114112;" is kept.
            if (codePoint != null && codePoint in 0..UNICODE_MAX_CODE_POINT) {
                try {
                    String(Character.toChars(codePoint))
                } catch (_: IllegalArgumentException) {
                    match.value
                }
            } else {
                match.value
            }
        }
    }

    private fun computePreview(
        content: String,
        podcastCards: Map<String, String>? = null,
    ): String {
        if (content.isBlank()) return ""
        // Podcast card markers are replaced by the content of the linked card notes.
        val processed = if (!podcastCards.isNullOrEmpty()) {
            // Markers whose id has no entry in the map are removed entirely.
            podcastCardMarkerRegex.replace(content) { match ->
                podcastCards[match.groupValues[1]] ?: ""
            }
        } else {
            content
        }
        val lines = processed.split("\n")
        val sb = StringBuilder()
        for (rawLine in lines) {
            // Lines are trimmed first, so the leading-whitespace groups in the list regexes
            // usually capture nothing.
            var line = decodeNumericCharRefs(rawLine.trim())
            line = headingRegex.replace(line, "")
            line = blockquoteRegex.replace(line, "")
            line = blockAlignTagRegex.replace(line, "")
            // Checkbox rules run before the bullet rules, because "- [ ] a" also matches
            // bulletRegex and would otherwise become "• [ ] a".
            line = checkboxCheckedRegex.replace(line, "$1☑ $2")
            line = checkboxUncheckedRegex.replace(line, "$1☐ $2")
            // A lone "-" has no trailing space, so bulletRegex misses it and this rule handles it.
            line = emptyBulletRegex.replace(line, "$1•")
            line = bulletRegex.replace(line, "$1• $2")
            // Images are removed before links, because markdownLinkRegex would otherwise turn
            // "![a](u)" into "!a".
            line = markdownImageRegex.replace(line, "")
            // Audio links are dropped whole, while other links keep their text.
            line = audioLinkRegex.replace(line, "")
            line = markdownLinkRegex.replace(line, "$1")
            line = markdownEscapeRegex.replace(line, "$1").trim()
            if (line.isNotEmpty()) {
                if (sb.isNotEmpty()) sb.append("\n")
                sb.append(line)
            }
            // Scanning stops early once over the limit; the cut happens below.
            if (sb.length > PREVIEW_MAX_LENGTH) break
        }
        return if (sb.length > PREVIEW_MAX_LENGTH) sb.substring(0, PREVIEW_MAX_LENGTH) else sb.toString()
    }

    /**
     * Takes the first image anywhere in the content; a blank target such as "![a]( )" gives null.
     */
    private fun extractFirstImageUri(content: String): String? {
        val match = firstImageRegex.find(content) ?: return null
        val uri = match.groupValues[1].trim()
        return uri.takeIf { it.isNotEmpty() }
    }

    /**
     * Content whose top level has "isMap" is used as is; otherwise the treeData object is
     * serialized again. Unparsable JSON, or JSON with neither key, gives null.
     */
    private fun extractMindmapSnapshot(content: String): String? {
        return try {
            val json = JSONObject(content)
            if (json.has("isMap")) {
                content
            } else {
                json.optJSONObject("treeData")?.toString()
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Only a text check, with no parsing, so the keys may appear at any depth; the parse in
     * extractMindmapSnapshot decides the result.
     */
    private fun isMindMapJson(content: String): Boolean {
        val trimmed = content.trim()
        return trimmed.startsWith("{") && (trimmed.contains("\"isMap\"") || trimmed.contains("\"treeData\""))
    }

    fun enrich(doc: NoteEntity, podcastCards: Map<String, String>? = null): NoteEntity {
        val preview = computePreview(doc.content, podcastCards)
        val coverUri = extractFirstImageUri(doc.content)
        val coverMindmapSnapshot = if (doc.noteType == "mindmap" || isMindMapJson(doc.content)) {
            extractMindmapSnapshot(doc.content)
        } else null
        return doc.copy(
            preview = preview,
            coverUri = coverUri,
            coverMindmapSnapshot = coverMindmapSnapshot
        )
    }

    suspend fun enrichWithPodcastLookup(
        entity: NoteEntity,
        shareDelegate: ShareDelegate,
    ): NoteEntity {
        val cardIds = extractPodcastCardIds(entity.content)
        // With no markers, or an id of 0, no lookup runs and markers stay in the text.
        if (cardIds.isEmpty() || entity.id == 0L) return enrich(entity)
        // The delegate must also implement LinkedNoteLookup; otherwise this cast throws
        // ClassCastException.
        val linkedNotes = (shareDelegate as LinkedNoteLookup).findLinkedNotes(entity.id)
        if (linkedNotes.isEmpty()) return enrich(entity)
        val map = HashMap<String, String>(linkedNotes.size)
        for (linked in linkedNotes) {
            val cardId = linked.cardId ?: continue
            // Only linked notes whose cardId appears in the content enter the map.
            if (cardId in cardIds) {
                map[cardId] = linked.content
            }
        }
        return enrich(entity, map)
    }

    /**
     * Matches a link with empty text to the podcast path and captures the card id that follows it.
     */
    private val podcastCardMarkerRegex = Regex("""\[]\(https://com\.miui\.notes/external/podcast/([^)]+)\)""")

    fun extractPodcastCardIds(content: String): Set<String> {
        if (content.isEmpty()) return emptySet()
        // Repeated markers for the same card collapse into one entry.
        return podcastCardMarkerRegex.findAll(content)
            .map { it.groupValues[1] }
            .toSet()
    }
}
