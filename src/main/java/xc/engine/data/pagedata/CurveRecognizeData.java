/*
 * Snapshot of one curve for recognition logging: id, action, timestamp, x and y coordinates, point
 * count and pen type, size and color. toString prints it with the coordinate arrays shortened.
 */
package xc.engine.data.pagedata;

class CurveRecognizeData {
    public int curveId;
    public String action;
    public long timestamp;
    public float[] xPoints;
    public float[] yPoints;
    public int pointCount;
    public int penType;
    public float penSize;
    public int penColor;

    @Override
    public String toString() {
        return "CurveRecognizeData{" +
                "curveId=" + curveId +
                ", action='" + action + '\'' +
                ", timestamp=" + timestamp +
                ", xPoints=" + arrayToString(xPoints) +
                ", yPoints=" + arrayToString(yPoints) +
                ", pointCount=" + pointCount +
                ", penType=" + penType +
                ", penSize=" + penSize +
                ", penColor=" + penColor +
                '}';
    }

    /**
     * Prints at most the first five values with one decimal, using the default locale. Seven
     * values give "[a, b, c, d, e], ...(+2points)", and a null array prints "null".
     */
    private String arrayToString(float[] array) {
        if (array == null) return "null";
        // 只显示前5个点，避免打印过长
        int showCount = Math.min(array.length, 5);
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < showCount; i++) {
            sb.append(String.format("%.1f", array[i]));
            if (i < showCount - 1) sb.append(", ");
        }
        sb.append("]");
        if (array.length > 5) {
            sb.append(", ...(+").append(array.length - 5).append("points)");
        }
        return sb.toString();
    }
}
