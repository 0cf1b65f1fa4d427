/*
 * Runs hover scale animations through a Folme state style. Each call first sets the state to the
 * view's current scaleX and scaleY, then springs both axes to a target: 1.1 when hover starts and
 * 1.0 when it stops. Because it starts from the live scale, a reversal partway through continues
 * from where the view already is.
 */
package com.miui.handwriting.common.view.quickMenu.utils

import android.view.View
import miuix.animation.FolmeEase
import miuix.animation.IStateStyle
import miuix.animation.base.AnimConfig
import miuix.animation.property.ViewProperty

object HoverUtils {

    /**
     * base view start hover animation. 放大到1.1动画
     */
    fun appearAnimation(animState: IStateStyle, view: View) {
        // Both axes use identical spring parameters, so X and Y grow in step.
        val creationConfig = AnimConfig()
            .setSpecial(ViewProperty.SCALE_X, FolmeEase.spring(0.78f, 0.34f))
            .setSpecial(ViewProperty.SCALE_Y, FolmeEase.spring(0.78f, 0.34f))
        animState.setTo(ViewProperty.SCALE_X, view.scaleX)
            .setTo(ViewProperty.SCALE_Y, view.scaleY)
            .to(
                ViewProperty.SCALE_X,
                1.1f,
                ViewProperty.SCALE_Y,
                1.1f,
                creationConfig
            )
    }

    /**
     * base view stop hover animation. 缩小到1.0动画
     */
    fun disappearAnimation(animState: IStateStyle, view: View) {
        val creationConfig = AnimConfig()
            .setSpecial(ViewProperty.SCALE_X, FolmeEase.spring(0.78f, 0.34f))
            .setSpecial(ViewProperty.SCALE_Y, FolmeEase.spring(0.78f, 0.34f))
        // This uses the same spring as appearAnimation, so shrinking mirrors growing.
        animState.setTo(ViewProperty.SCALE_X, view.scaleX)
            .setTo(ViewProperty.SCALE_Y, view.scaleY)
            .to(
                ViewProperty.SCALE_X,
                1.0f,
                ViewProperty.SCALE_Y,
                1.0f,
                creationConfig
            )
    }
}
