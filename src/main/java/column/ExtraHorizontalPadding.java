package column;

import device.DeviceConfig;

import miui.os.Build;

import miuix.appcompat.app.AppCompatActivity;

/**
 * The extra horizontal padding of a screen: on for tablets and large screens, off on phones.
 */
public final class ExtraHorizontalPadding {
    private ExtraHorizontalPadding() {
    }

    public static void apply(AppCompatActivity activity) {
        activity.setExtraHorizontalPaddingEnable(Build.IS_TABLET || DeviceConfig.isPad);
    }
}
