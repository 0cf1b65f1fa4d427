package com.miui.pad.feature.notes.multihandwrite

import android.view.View
import doodlefeature.DoodleController

/** The save button of the doodle editor: saves the doodle and leaves, as back does. */
class SaveClickCallback(private val controller: DoodleController, private val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        controller.fragment.saveAndExit()
    }
}
