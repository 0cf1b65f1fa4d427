package so

import android.content.Context
import com.miui.richeditor.util.EditorUtils

/**
 * Turns a note's stored markup into the text it shows, as the list's snippets do.
 */
object RichTextConverter {
    @JvmStatic
    fun convert(html: String, options: ConvertOptions, context: Context): CharSequence =
        EditorUtils.normalizeSnippet(context, html)
}
