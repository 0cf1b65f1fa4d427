package device;

import com.miui.notes.ai.utils.RomUtils;

/**
 * The device's screen class, read once: a tablet or a foldable has a large screen.
 */
public final class DeviceConfig {
    public static final boolean isPad = RomUtils.isPadDevice() || RomUtils.isFoldDevice();

    private DeviceConfig() {
    }
}
