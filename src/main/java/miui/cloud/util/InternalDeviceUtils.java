/*
 * Tells whether the device is a Redmi Note or numbered Redmi model by matching case-insensitive
 * patterns against the market-name system property, or against Build.MODEL when that property is
 * empty or missing.
 */
package miui.cloud.util;

import android.os.Build;
import android.text.TextUtils;

public class InternalDeviceUtils {
    public static final String MARKET_NAME = DeviceUtils.getAndroidSystemProperties("ro.product.marketname", null);

    public static boolean isRedmiNoteSeries() {
        return isRedmiNoteSeries(getPhoneModel());
    }

    private static String getPhoneModel() {
        if (!TextUtils.isEmpty(MARKET_NAME)) {
            return MARKET_NAME;
        }
        return Build.MODEL;
    }

    public static boolean isRedmiNoteSeries(String phoneModel) {
        return phoneModel.matches("(?i)^Redmi[\\s]*Note[\\s]*[0-9].*$");
    }

    public static boolean isRedmiDigitSeries() {
        return isRedmiDigitSeries(getPhoneModel());
    }

    public static boolean isRedmiDigitSeries(String phoneModel) {
        // The model must start with Redmi and a digit, and X may not follow it, so "Redmi 9"
        // matches while "Redmi 9X" and "Redmi Note 9" do not.
        return phoneModel.matches("(?i)^Redmi[\\s]*[0-9]+[^X]*$");
    }
}
