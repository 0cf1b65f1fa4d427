/*
 * Maps a device product name to its panel resolution in pixels and its diagonal size in inches,
 * from which getPPI derives pixels per inch.
 */
package com.xiaomi.android.bsp.ui.pen.algorithm.utils;

public enum ProductInfo {
    K81("enuma", 1600, 2560, 11f),
    K81A("elish", 1600, 2560, 11f),
    K82("nabu", 1600, 2560, 11f),
    L81A("dagu", 1600, 2560, 12.4f),
    M81("liuqin", 1800, 2880, 11f),
    M82("pipa", 1800, 2880, 11f),
    M80("yudi", 2880, 1880, 14f),
    N81A("sheng", 2032, 3048, 12.4f),
    N83("dizi", 1600, 2560, 12.1f),
    N83U("ruan", 1600, 2560, 12.1f),
    O81("muyu", 2136, 3200, 11.2f),
    O82("uke", 2136, 3200, 11.2f),
    O80("jinghu", 2136, 3200, 14f),
    P81("piano", 2136, 3200, 11.2f),
    P82("yupei", 2136, 3200, 11.2f),
    P83("flute", 1600, 2560, 12.1f),
    P83X("organ", 1600, 2560, 12.1f),
    P88("yili", 1880, 3008, 8.8f),
    Q81A("yingtian", 2272, 3408, 13.3f),
    Q81("shuntian", 2136, 3200, 12.5f),
    Q82("donghai", 2136, 3200, 11.2f);

    private final String productName;
    private final int width;
    private final int height;
    private final float inch;

    ProductInfo(String productName, int width, int height, float inch) {
        this.productName = productName;
        this.width = width;
        this.height = height;
        this.inch = inch;
    }

    /**
     * Scans all constants in order and returns null when no name matches. A null argument also
     * returns null, because equals(null) is false.
     */
    public static ProductInfo getByProductName(String productName) {
        for (ProductInfo productInfo : values()) {
            if (productInfo.productName.equals(productName)) {
                return productInfo;
            }
        }
        return null;
    }

    /**
     * Divides the diagonal in pixels by the diagonal in inches, so the order of width and height
     * does not matter. For 1600 by 2560 at 11 inches the diagonal is about 3018.9 pixels, which
     * gives about 274.4.
     */
    public float getPPI() {
        return (float) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2)) / inch;
    }

    public String getProductName() {
        return productName;
    }
}
