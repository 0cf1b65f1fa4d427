/*
 * Callbacks for a title change, a scroll back and a new top page index.
 */
package com.miui.libhandwritingpreview.system

interface GLViewportEventListener {

    fun onTitleChanged()

    fun onScrollBack()

    fun onTopPageChanged(pageIndex: Int)
}
