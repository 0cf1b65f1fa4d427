/*
 * Supplies the action bar config for secondary content: always hidden with style 3, mode 1 on
 * large screens and 0 otherwise, and no config at all when the action bar or params are null.
 */
package miuix.navigator.app;

import miuix.appcompat.app.ActionBar;

import actionbar.ActionBarConfig;
import actionbar.ActionBarParams;
import actionbar.ActionBarStrategy;
import device.DeviceUtils;

public class SecondaryContentActionBarStrategy implements ActionBarStrategy {
    @Override
    public ActionBarConfig config(ActionBar actionBar, ActionBarParams params) {
        if (actionBar == null || params == null) {
            return null;
        }

        final ActionBarConfig config = new ActionBarConfig();
        if (DeviceUtils.isLargeScreen()) {
            config.mode = 1;
        } else {
            config.mode = 0;
        }
        config.visible = false;
        config.style = 3;
        return config;
    }
}
