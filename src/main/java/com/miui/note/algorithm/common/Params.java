/*
 * String keys for a Graph's parameter map, grouped by shape. Keys with the same name are the same
 * string across shapes, so Circle.centerX and Ellipse.centerX address one map entry. The nesting
 * only shows which keys each shape is expected to carry.
 */
package com.miui.note.algorithm.common;

public class Params {

    public static class Rectangle {
        //中心点,旋转角度
        public static final String centerX = "centerX";
        public static final String centerY = "centerY";
        public static final String rotationAngle = "rotationAngle";
    }

    public static class Pentagon {
        //中心点,最长半径,旋转角度
        public static final String centerX = "centerX";
        public static final String centerY = "centerY";
        public static final String radius = "radius";
        public static final String rotationAngle = "rotationAngle";
    }

    public static class Pentagram {
        //中心点,最长半径,旋转角度
        public static final String centerX = "centerX";
        public static final String centerY = "centerY";
        public static final String radius = "radius";
        public static final String rotationAngle = "rotationAngle";
    }

    public static class Circle {
        //中心点,半径
        public static final String centerX = "centerX";
        public static final String centerY = "centerY";
        public static final String radius = "radius";
    }

    public static class Ellipse {
        //最长轴点,最短轴点,旋转角度,中心点
        public static final String majorAxis = "majorAxis";
        public static final String minorAxis = "minorAxis";
        public static final String rotationAngle = "rotationAngle";
        public static final String centerX = "centerX";
        public static final String centerY = "centerY";
    }


}
