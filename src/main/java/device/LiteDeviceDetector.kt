package device

import hardware.DeviceInfo

/**
 * Tells the new notes UI whether it runs on a lite device, where it leaves out the AI settings and
 * the heavier list views. Hands on to the hardware check the rest of the app uses (DeviceInfo).
 */
class LiteDeviceDetector {

    fun isLiteDevice(): Boolean = DeviceInfo.isLite()
}
