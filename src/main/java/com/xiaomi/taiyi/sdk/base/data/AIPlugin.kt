package com.xiaomi.taiyi.sdk.base.data

/**
 * getRes checks the plugin before models and libraries, and isAtom needs its id.
 */
class AIPlugin : AIRes() {
    var entry: String = ""
}
