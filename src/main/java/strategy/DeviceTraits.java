package strategy;

import com.miui.common.tool.RomUtils;

/**
 * Whether this device folds, and whether text is shown bold, read once.
 */
public final class DeviceTraits {
    public static final boolean isFoldDevice = RomUtils.isFoldDevice();
    /** The system's bold-text setting (a font weight raised by 300 or more), read once. */
    public static final boolean useBoldText = android.content.res.Resources.getSystem().getConfiguration().fontWeightAdjustment >= 300;

    private DeviceTraits() {
    }
}
