/*
 * Groups a pen type, a touch effect type and a float parameter into one object whose public fields
 * the constructor fills directly and callers may change later.
 */
package com.galnolia.singlepage.sdk.param;

import com.galnolia.penengine.sdk.operate.touch.PenType;
import com.galnolia.penengine.sdk.operate.touch.TouchEffectType;

/**
 * 画笔属性
 */
public class PenAttribute {
    /**
     * 设置画笔类型
     * {@link PenType}
     * {@link PenType#PEN_Pressure}
     */
    public PenType penType;
    /**
     * 特殊笔效果类型
     * {@link TouchEffectType}
     * {@link TouchEffectType#TouchEffect_Original}
     */
    public TouchEffectType effectType;
    /**
     * 相关参数
     */
    public float value;

    /**
     * No null checks are made, so null types are stored as given.
     */
    public PenAttribute(PenType penType, TouchEffectType effectType, float value) {
        this.penType = penType;
        this.effectType = effectType;
        this.value = value;
    }
}
