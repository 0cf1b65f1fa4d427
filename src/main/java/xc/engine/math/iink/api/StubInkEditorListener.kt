/*
 * Listener whose three callbacks do nothing, for callers that must register a listener but do not
 * need content, part or error events.
 */
package xc.engine.math.iink.api

/**
 * Stub IInkEditorListener 实现
 */
class StubInkEditorListener : IInkEditorListener {
    override fun contentChanged(editor: IInkEngine, blockIds: Array<String>) {}
    override fun onError(editor: IInkEngine, blockId: String, error: String, message: String) {}
    override fun partChanged(editor: IInkEngine) {}
}
