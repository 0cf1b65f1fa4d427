package com.miui.doodle.bridge

/**
 * 宿主统计/UI 桥接注入点。
 * 宿主给 [stat] / [hostUi] 赋值。
 */
object DoodleBridgeProvider {
    /**
     * Both default to NOOP, so calls made before the host assigns them do nothing.
     */
    var stat: DoodleStatBridge = DoodleStatBridge.NOOP

    var hostUi: DoodleHostUiBridge = DoodleHostUiBridge.NOOP
}
