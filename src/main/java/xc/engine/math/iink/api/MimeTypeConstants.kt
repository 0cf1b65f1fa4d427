/*
 * MIME type strings for JIIX and LaTeX, matching the engine's mimeType parameters.
 */
package xc.engine.math.iink.api

/**
 * MIME 类型常量
 */
object MimeTypeConstants {
    const val JIIX = "application/vnd.myscript.jiix"
    const val LATEX = "application/x-latex"
}
