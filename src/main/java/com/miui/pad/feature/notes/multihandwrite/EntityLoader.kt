package com.miui.pad.feature.notes.multihandwrite

import androidx.fragment.app.Fragment
import com.miui.handwriting.common.MiuiHandWritingView
import com.miui.handwriting.common.data.bean.CommonPageBean
import com.miui.handwriting.common.listener.CommonPageLoadListener
import java.io.File
import java.lang.ref.WeakReference
import loader.LoaderAction
import loader.LoaderCallback

/** Opens a handwriting entity's page file in the view, or starts a new page in its directory. */
object EntityLoader {

    /**
     * A saved page file at path is loaded; with none, a new page is created in dir. The listener of
     * each is told when the page is up.
     */
    @JvmStatic
    fun load(
        view: MiuiHandWritingView?,
        dir: String,
        path: String,
        createListener: CommonPageLoadListener?,
        loadListener: CommonPageLoadListener?,
    ) {
        if (view == null) return
        if (File(path).isFile) {
            view.presenter.load(path, loadListener)
        } else {
            // A new page has the size the handwriting pages start with.
            val bean = CommonPageBean()
            bean.path = dir
            bean.width = 755
            bean.height = 1156
            bean.createTime = System.currentTimeMillis()
            view.presenter.create(bean, createListener, false)
        }
    }

    /** Keeps the fragment (weakly) with the action and callback its loads use. */
    class FragmentHolder<T : Fragment>(fragment: T, val action: LoaderAction, val callback: LoaderCallback) {
        val fragmentRef = WeakReference(fragment)
    }
}
