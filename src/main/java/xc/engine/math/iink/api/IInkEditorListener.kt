/*
 * Callbacks an engine sends about content changes, part changes and errors, passing itself as the
 * source.
 */
package xc.engine.math.iink.api

/**
 * IInkEditorListener 接口
 */
interface IInkEditorListener {
    fun contentChanged(editor: IInkEngine, blockIds: Array<String>)
    fun onError(editor: IInkEngine, blockId: String, error: String, message: String)
    fun partChanged(editor: IInkEngine)
}
