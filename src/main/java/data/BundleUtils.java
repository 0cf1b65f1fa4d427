package data;

import android.os.Bundle;

/**
 * Builds small argument bundles for content-provider calls.
 */
public final class BundleUtils {
    private BundleUtils() {
    }

    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
