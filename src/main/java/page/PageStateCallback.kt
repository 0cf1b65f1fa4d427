/*
 * Forwards only the page's step changes to the DoodleController, with whether the content changed.
 * Every other page event is ignored.
 */
package page

import com.miui.handwriting.common.listener.CommonPageStateListener
import doodlefeature.DoodleController

/** Tells the doodle controller when the page's content changes. */
class PageStateCallback(private val controller: DoodleController, private val code: Int) : CommonPageStateListener {
    override fun dataLoadFinish() {}

    override fun onContentChanged(position: Int) {}

    override fun onDoubleUndo() {}

    override fun onPageLoadingFinish() {}

    override fun onPageScale(scale: Float) {}

    override fun onStepChanged(position: Int, stepCount: Int, canUndo: Boolean, canRedo: Boolean, isChanged: Boolean) {
        // Step position, count and undo/redo availability are dropped; only isChanged is passed
        // on.
        controller.onStepChanged(isChanged)
    }
}
