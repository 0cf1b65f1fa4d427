package decor;

import android.content.res.Configuration;

/**
 * Told a floating window's configuration and its bounds after the window was laid out anew.
 */
public interface ConfigurationChangedCallback {
    void onConfigurationChanged(Configuration configuration, int left, int top, int right, int bottom);
}
