package history

import com.miui.handwriting.common.listener.CommonPageLoadListener
import doodlefeature.DoodleController

/**
 * Hears the new doodle page come up: the controller learns it is ready, then onReady runs; a page
 * that fails runs onFailed.
 */
class HistoryManager(
    private val controller: DoodleController,
    private val onReady: Runnable,
    private val onFailed: Runnable,
) : CommonPageLoadListener {
    override fun onLoadCompleted(isSuccess: Boolean, isEmpty: Boolean, path: String?) {
        if (isSuccess) {
            controller.onPageLoaded()
            onReady.run()
        } else {
            onFailed.run()
        }
    }

    override fun onPageCount(count: Int) {}

    override fun onPdfError(errorCode: Int) {
        onFailed.run()
    }
}
