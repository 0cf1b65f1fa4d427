/*
 * Lists the writing effects, each with an integer code, that setWriteEffect pairs with a float
 * value.
 */
package com.galnolia.penengine.sdk.operate.touch;

public enum TouchEffectType {
    // 压力模拟
    PRESSURE (0),
    // 速度模拟
    SPEED (1),
    // 笔倾斜值
    TILT (2),
    // 落笔模拟
    TIP_DOWN(3),
    // 抬笔模拟
    TIP_UP(4);

    public int value;

    TouchEffectType(int value) {
        this.value = value;
    }
}
