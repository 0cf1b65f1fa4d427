/*
 * States a StateMachine moves between: two resting and two animating states.
 */
package com.miui.handwriting.common.view.quickMenu.animationManager

enum class StateEnum {
    OPENED, CLOSED, OPEN_ANIMATING, CLOSE_ANIMATING
}
