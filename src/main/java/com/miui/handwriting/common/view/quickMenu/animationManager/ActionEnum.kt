/*
 * Actions passed to StateMachine.transaction to pick which registered transition fires.
 */
package com.miui.handwriting.common.view.quickMenu.animationManager

enum class ActionEnum {
    OPEN, CLOSE, ANIMATION_FINISH, INTERRUPT
}
