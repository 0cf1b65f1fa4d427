package hd

/**
 * Normalises a summary for display: one kind of line break, no trailing spaces, at most one blank line in a row.
 */
object SummaryTextFormatter {
    fun format(summary: String): String =
        summary.replace("\r\n", "\n")
            .lines().joinToString("\n") { it.trimEnd() }
            .replace(Regex("\n{3,}"), "\n\n")
            .trim()
}
