package hardware;

import com.miui.notes.ai.utils.LiteUtils;

/**
 * Hardware class of the device as the ROM reports it: a middle-class device counts as low-end.
 */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static boolean isLowEnd() {
        return LiteUtils.isMiddle();
    }

    public static boolean isLite() {
        return LiteUtils.isLite();
    }
}
