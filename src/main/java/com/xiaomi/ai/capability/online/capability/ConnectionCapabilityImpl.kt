/*
 * Logs connection lifecycle callbacks from the capability base class and never supplies an SSID.
 */
package com.xiaomi.ai.capability.online.capability

import com.xiaomi.ai.android.capability.ConnectionCapability
import com.xiaomi.ai.capability.log.SmartLog

class ConnectionCapabilityImpl(
    val id: Int
) : ConnectionCapability() {
    /**
     * The tag adds the id to TAG: id 3 gives "ConnectionCapabilityImpl-[AC][3]", so log lines from
     * several instances can be told apart.
     */
    private val tag: String = "$TAG[$id]"

    companion object {
        const val TAG = "ConnectionCapabilityImpl-[AC]"
    }

    /**
     * Returning null means no SSID is reported for any connection.
     */
    override fun onGetSSID(): String? {
        return null
    }

    override fun onConnected() {
        SmartLog.i(tag, "onConnected")
    }

    override fun onLastPackageSend(eventId: String?) {
        SmartLog.i(tag, "onLastPackageSend, id: $eventId")
    }

    override fun onDisconnected() {
        SmartLog.i(tag, "onDisconnected")
    }
}
