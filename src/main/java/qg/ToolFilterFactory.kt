package qg

import android.content.Context
import lg.TextFilter

/**
 * The filter a generated summary is shown through: markdown's heading marks and bold/italic stars are dropped, so
 * a plain text view shows the words alone.
 */
object ToolFilterFactory {
    private val heading = Regex("^#{1,6}\\s+", RegexOption.MULTILINE)
    private val emphasis = Regex("\\*{1,3}([^*]+)\\*{1,3}")

    fun create(context: Context): TextFilter = TextFilter { text ->
        emphasis.replace(heading.replace(text, ""), "$1")
    }
}
