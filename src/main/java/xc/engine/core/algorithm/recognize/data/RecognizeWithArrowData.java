/*
 * Base for recognized shapes that carry arrowheads: it keeps the arrow's length and half-width,
 * and draws a two-barbed head into a path the caller supplies.
 */
package xc.engine.core.algorithm.recognize.data;

import android.graphics.Path;

public abstract class RecognizeWithArrowData extends RecognizeData {

    private int arrowHeight = 30; // Height of arrow.
    private int arrowBottom = 10; // One half of bottom length of arrow.

    public int getArrowHeight() {
        return arrowHeight;
    }

    /**
     * Non-positive values are ignored and the previous size is kept; setArrowBottom follows the
     * same rule.
     */
    public void setArrowHeight(int arrowHeight) {
        if (arrowHeight <= 0) {
            return;
        }
        this.arrowHeight = arrowHeight;
    }

    public void setArrowBottom(int arrowBottom) {
        if (arrowBottom <= 0) {
            return;
        }
        this.arrowBottom = arrowBottom;
    }

    public int getArrowBottom() {
        return arrowBottom;
    }

    /**
     * Draws the head with its tip at (x1, y1), aimed along the direction from (x0, y0). Example:
     * (0,0) to (100,0) with the defaults gives rate 0.3 and a base centre at (70,0), then rate 0.1
     * and barbs at (70,-10) and (70,10). The path goes barb, tip, other barb, tip, so it ends on
     * the tip.
     */
    public Path getArrowPath(Path path, float x0, float y0, float x1, float y1,
                             boolean first) {
        float x = x1 - x0;
        float y = y1 - y0;
        double module = x * x + y * y;
        try {
            module = Math.sqrt(module);
            float rate = arrowHeight / (float) module;
            float ax = x1 - rate * x;
            float ay = y1 - rate * y;
            rate = arrowBottom / (float) module;
            if (first) {
                path.moveTo(ax + rate * y, ay - rate * x);
            } else {
                path.lineTo(ax + rate * y, ay - rate * x);
            }
            path.lineTo(x1, y1);
            path.lineTo(ax - rate * y, ay + rate * x);
            path.lineTo(x1, y1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }
}
