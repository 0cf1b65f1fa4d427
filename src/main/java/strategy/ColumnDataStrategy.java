package strategy;

import com.miui.common.tool.RomUtils;

/**
 * Whether this device folds, read once.
 */
public final class ColumnDataStrategy {
    public static final boolean isFoldDevice = RomUtils.isFoldDevice();

    private ColumnDataStrategy() {
    }
}
