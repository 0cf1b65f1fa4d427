package androidx.appcompat.app

import com.miui.handwriting.common.data.bean.BackgroundWrapper
import com.miui.handwriting.common.listener.ToolBoxActionCallBack
import doodlefeature.DoodleController

/**
 * The app's own tool box callback: for the doodle
 * editor it puts the chosen paper colour and pattern on the current page.
 */
class ToolBoxCallback(private val controller: DoodleController) : ToolBoxActionCallBack {
    override fun callBackground(backgroundWrapper: BackgroundWrapper) {
        val view = controller.fragment.handwritingView ?: return
        view.presenter.setPageBackground(
            view.presenter.currentPosition, backgroundWrapper.colorIndex, backgroundWrapper.paperIndex
        )
    }

    // The doodle editor hides its page list and its "more" menu, so these never come.
    override fun clickThumbnail() {}

    override fun insertImage() {}

    override fun showGuide(show: Boolean?) {}
}
