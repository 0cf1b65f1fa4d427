package com.xiaomi.android.bsp.ui.pen.algorithm.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommonUtils {
    /**
     * 获取 int 数组的 最大、最小值
     *
     * @param arrayData int 数组
     * @return 最大最小值的 int 数组
     */
    public static int[] getMaxAndMinValue(int[] arrayData) {
        // Returns {max, min}. An empty array gives {Integer.MIN_VALUE, Integer.MAX_VALUE}, and a
        // null array throws NullPointerException.
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (int i : arrayData) {
            max = Math.max(max, i);
            min = Math.min(min, i);
        }

        return new int[]{max, min};
    }

    /**
     * 获取 float 数组的 最大、最小值
     *
     * @param arrayData float 数组
     * @return 最大最小值的 float 数组
     */
    public static float[] getMaxAndMinValue(float[] arrayData) {
        // Null or empty input gives null. Otherwise index 0 is the max and index 1 the min.
        if (arrayData == null || arrayData.length == 0 ) {
            return null;
        }

        float max = Integer.MIN_VALUE;
        float min = Integer.MAX_VALUE;
        for (float i : arrayData) {
            max = Math.max(max, i);
            min = Math.min(min, i);
        }

        return new float[]{max, min};
    }
    /**
     * 拷贝数组
     *
     * @param src 源数组
     * @return 拷贝后的数组
     */
    public static long[] copyArray(long[] src) {
        // Null or empty input is returned as is, without being copied.
        if (src == null || src.length == 0) {
            return src;
        }
        long[] newArray = new long[src.length];
        System.arraycopy(src, 0, newArray, 0, src.length);
        return newArray;
    }
    /**
     * 把一个 float 类型的 List 集合 转换为 float 数组
     *
     * @param list float 类型的 list 对象
     * @return float 数组
     */
    public static float[] floatListToArray(List<Float> list) {
        // Gives null rather than an empty array. A null element throws when it is unboxed.
        if (list == null || list.size() == 0) {
            return null;
        }
        float[] array = new float[list.size()];
        int i = 0;
        for (float data : list) {
            array[i] = data;
            i++;
        }

        return array;
    }

    /**
     * 获取时间(如：当前时间)
     *
     * @param date 时间
     * @return 时间字符串
     */
    public static String getDateString(Date date) {
        if (date == null) {
            return null;
        }
        // A new formatter is made per call, since SimpleDateFormat is not safe to share across
        // threads. It uses the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        String dateStr = sdf.format(date);
        return dateStr;
    }

    /**
     * x,y坐标是否匹配
     *
     * @param xArray x坐标
     * @param yArray y坐标
     * @return true 匹配 false 不匹配
     */
    public static boolean isCoordinatePair(float[] xArray, float[] yArray) {
        // Empty arrays count as not matching.
        if (xArray == null || yArray == null || xArray.length != yArray.length || xArray.length == 0) {
            return false;
        }
        return true;

    }
}
