/*
 * Angle helpers for shape classification: the unsigned angle at a vertex in degrees, and strict
 * tolerance tests around typical corner angles.
 */
package com.miui.note.algorithm.service;

import com.miui.note.algorithm.common.Point;

public class AngleService {

    /** 求角ABC **/
    public static double angle(Point A, Point B, Point C) {
        // The difference of the two ray directions is wrapped into [-π, π] and made unsigned, so
        // the result lies in 0 to 180. For example, A=(1,0), B=(0,0), C=(0,1) gives π/2 − 0, which
        // is 90.
        double agl = Math.atan2(A.getX() - B.getX(), A.getY() - B.getY())
                - Math.atan2(C.getX() - B.getX(), C.getY() - B.getY());
        if (agl > Math.PI) {
            agl -= 2 * Math.PI;
        }
        if (agl < -Math.PI) {
            agl += 2 * Math.PI;
        }
        return Math.abs(agl * 180 / Math.PI);
    }

    // 误差30度
    public static boolean isRightAngle(double angle) {
        // Accepts only angles strictly between 60 and 120 degrees.
        return Math.abs(angle - 90) < 30;
    }

    // 构成五边形的假设1
    public static boolean approximate108(double angle) {
        return Math.abs(angle - 108) < 50;
    }

    // 五角星假设1
    public static boolean approximate30(double angle) {
        return Math.abs(angle - 30) < 20;
    }

    // 六角形假设
    public static boolean approximate120(double angle) {
        return Math.abs(angle - 120) < 30;
    }


    public static boolean approximate(double f1, double f2, double rate) {
        return Math.abs(f1 - f2) < rate;
    }


}
