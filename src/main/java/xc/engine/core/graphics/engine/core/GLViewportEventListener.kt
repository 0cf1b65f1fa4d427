package xc.engine.core.graphics.engine.core

/**
 * Listener interface for Graphics Viewport events.
 */
interface GLViewportEventListener {
    /**
     * Listen to the title changes through this callback method.
     */
    fun onTitleChanged()

    /**
     * Listen to changes of the top page through this callback method
     */
    fun onTopPageChanged(pageIndex: Int)

    /**
     * Listen to scroll back through this callback method.
     */
    fun onScrollBack()
}
