/*
 * Builds a new action bar config for each call that has both arguments, returning null if either
 * is null, so callers must handle null.
 */
package miuix.navigator;

import miuix.appcompat.app.ActionBar;

import feature.FeatureHelper;
import miuix.appcompat.app.strategy.ActionBarConfig;
import miuix.appcompat.app.strategy.ActionBarSpec;
import miuix.appcompat.app.strategy.ActionBarStrategy;

public class NavigationActionBarStrategy implements ActionBarStrategy {

    @Override
    public ActionBarConfig config(ActionBar actionBar, ActionBarSpec strategy) {
        if (actionBar != null && strategy != null) {
            ActionBarConfig columnDataStrategy = new ActionBarConfig();
            // Only mode depends on the feature flag, 1 when it is enabled and 0 otherwise; enabled
            // and type are fixed.
            if (FeatureHelper.isEnabled()) {
                columnDataStrategy.mode = 1;
            } else {
                columnDataStrategy.mode = 0;
            }
            columnDataStrategy.enabled = false;
            columnDataStrategy.type = 1;
            return columnDataStrategy;
        }
        return null;
    }

}
