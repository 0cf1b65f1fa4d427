package com.miui.notes.page

import android.view.View
import com.miui.handwriting.common.ai.CreationAiFragmentForOS1

/** The action bar's back view of the creation screen: leaves the screen without a result. */
class ActionBarClickListener(private val fragment: CreationAiFragmentForOS1, private val id: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.activity?.finish()
    }
}
