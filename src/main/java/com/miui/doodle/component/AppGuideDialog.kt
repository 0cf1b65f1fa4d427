/*
 * Shows a guide dialog with a looping Lottie animation above a formatted hint text, all set up
 * once in the initializer. The inflated layout is wrapped in a NestedScrollView so it can scroll.
 * The dialog cannot be cancelled, and both buttons are added without a click listener here.
 */
package com.miui.doodle.component

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.miui.doodle.R
import miuix.appcompat.app.AlertDialog
import miuix.core.widget.NestedScrollView

class AppGuideDialog(context: Context?, themeResId: Int) :
    AlertDialog(
        context!!,
        themeResId
    ) {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_user_guide_dialog_view, null)
        setTitle(R.string.doodle_guide_dialog_title)
        val lottieAnimationView = view.requireViewById<LottieAnimationView>(R.id.guide_content)
        val guideTextView = view.requireViewById<AppCompatTextView>(R.id.tv_guide_des)
        val content = context?.resources?.getString(R.string.doodle_guide_quick_shape_hint) ?: ""
        // The hint resource is a format pattern, and its two placeholders are filled with 1 and 2.
        guideTextView.text = String.format(content, 1, 2)
        // -1 makes the animation repeat without end.
        lottieAnimationView.repeatCount = -1
        lottieAnimationView.setAnimation( "doodle_graffiti.json")

        // Wrap the content in a nested scroll view.
        val scrollView = NestedScrollView(context!!).apply { addView(view) }

        setView(scrollView)
        // With both of these set, neither the back key nor a touch outside the dialog closes it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.doodle_guide_dialog_confirm), null as DialogInterface.OnClickListener?)
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.doodle_guide_dialog_skip), null as DialogInterface.OnClickListener?)
    }
}
