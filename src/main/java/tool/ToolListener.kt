package tool

import com.miui.handwriting.common.listener.CommonPageLoadListener
import doodlefeature.DoodleController

/** Hears a saved doodle's page file load, so the controller knows the page can be drawn on and saved. */
class ToolListener(private val controller: DoodleController) : CommonPageLoadListener {
    override fun onLoadCompleted(isSuccess: Boolean, isEmpty: Boolean, path: String?) {
        if (isSuccess) controller.onPageLoaded()
    }

    override fun onPageCount(count: Int) {}

    override fun onPdfError(errorCode: Int) {}
}
