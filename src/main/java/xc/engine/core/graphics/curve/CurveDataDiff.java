/*
 * Decides whether two curve records count as the same by comparing their identity, id and style
 * fields.
 */
package xc.engine.core.graphics.curve;

import xc.engine.core.graphics.pen.PenType;
import xc.engine.data.pagedata.DataCurve;

public class CurveDataDiff {

    /**
     * oldItem must not be null unless newItem is the same reference. Different ids make the items
     * differ, except when the old pen is PENCIL, or MARK, INK or BALL with alpha at least 255.
     * Those cases fall through to the style check, which requires equal colour, colour wheel,
     * alpha, pen type and custom-colour flag.
     */
    public final boolean isSame(DataCurve oldItem, DataCurve newItem) {
        if (oldItem == newItem) {
            return true;
        }
        if (newItem == null) {
            return false;
        }
        if (oldItem.mId != newItem.mId
                && oldItem.getPenType() != PenType.PENCIL
                && (oldItem.getPenType() != PenType.MARK || oldItem.getAlpha() < 255)
                && (oldItem.getPenType() != PenType.INK || oldItem.getAlpha() < 255)
                && (oldItem.getPenType() != PenType.BALL || oldItem.getAlpha() < 255)) {
            return false;
        }

        if (oldItem.getCurveColor() != newItem.getCurveColor()
                || oldItem.getCurveColorWheel() != newItem.getCurveColorWheel() // 颜色浓淡
                || oldItem.getAlpha() != newItem.getAlpha()
                || oldItem.getPenType() != newItem.getPenType()
                || oldItem.mEnableCustomColor != newItem.mEnableCustomColor) {
            return false;
        }

        return true;
    }
}
