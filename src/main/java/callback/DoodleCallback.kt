package callback

import com.miui.notes.doodle.feature.CreateDoodleFragment

/** Runs when the doodle's page is ready: the fragment's progress dialog goes away. */
class DoodleCallback(private val fragment: CreateDoodleFragment, private val code: Int) : Runnable {
    override fun run() {
        fragment.progressDialog?.dismiss()
        fragment.progressDialog = null
    }
}
