package product;

import miuix.core.util.RomUtils;
import miuix.core.util.SystemProperties;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Product features of the AI text tools: supported from HyperOS 2 on; the region as the ROM sets it.
 */
public final class ProductFeatureUtils {
    private ProductFeatureUtils() {
    }

    /** A phone, neither foldable nor tablet, keeps to portrait. */
    public static boolean isPortraitOnlyDevice() {
        return com.miui.common.tool.RomUtils.isPhoneDevice();
    }

    public static boolean isFeatureSupported() {
        return RomUtils.getHyperOsVersion() >= 2;
    }

    /**
     * The first non-empty of ro.miui.region, ro.product.locale.region, persist.sys.country and the
     * default locale's country.
     */
    public static String getRegion() {
        String[] keys = {"ro.miui.region", "ro.product.locale.region", "persist.sys.country"};
        for (String key : keys) {
            String region = SystemProperties.get(key);
            if (!TextUtils.isEmpty(region)) {
                return region;
            }
        }
        return Locale.getDefault().getCountry();
    }
}
