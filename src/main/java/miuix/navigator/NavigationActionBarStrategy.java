package miuix.navigator;

import miuix.appcompat.app.ActionBar;

import feature.FeatureHelper;
import strategy.ActionBarStrategy;
import strategy.ColumnDataStrategy;
import strategy.ColumnEntityStrategy;

public class NavigationActionBarStrategy implements ActionBarStrategy {

    @Override
    public ColumnDataStrategy config(ActionBar actionBar, ColumnEntityStrategy strategy) {
        // This returns null when either argument is null. Otherwise mode follows the feature flag,
        // enabled is always false and type is always 1.
        if (actionBar != null && strategy != null) {
            ColumnDataStrategy columnDataStrategy = new ColumnDataStrategy();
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
