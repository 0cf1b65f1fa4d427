package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainType;

import java.util.List;

import ml.a_2;

/**
 * Route 的完备型实体类
 */

public class Route implements DomainType {

    /**
     * These are plain values, not Slot wrappers. All four start as a_2.b and change only through
     * their setters, and this type has no read or write of its own.
     */
    private a_2<Integer> index = (a_2<Integer>) a_2.b;

    private a_2<String> feature = (a_2<String>) a_2.b;

    private a_2<List<String>> prefer = (a_2<List<String>>) a_2.b;

    private a_2<String> name = (a_2<String>) a_2.b;

    /**
     * @return Route 的index槽
     */
    public a_2<Integer> getIndex() {
        return index;
    }
    /**
     * @return Route 的feature槽
     */
    public a_2<String> getFeature() {
        return feature;
    }
    /**
     * @return Route 的prefer槽
     */
    public a_2<List<String>> getPrefer() {
        return prefer;
    }
    /**
     * @return Route 的name槽
     */
    public a_2<String> getName() {
        return name;
    }

    /**
     * 设置index槽
     *
     * @return Route的完备型实体类
     */
    public Route setIndex(int value) {
        // value is a primitive int, boxed to Integer here, so null cannot be passed.
        this.index = a_2.c(value);
        return this;
    }
    /**
     * 设置feature槽
     *
     * @return Route的完备型实体类
     */
    public Route setFeature(String value) {
        this.feature = a_2.c(value);
        return this;
    }
    /**
     * 设置prefer槽
     *
     * @return Route的完备型实体类
     */
    public Route setPrefer(List<String> value) {
        this.prefer = a_2.c(value);
        return this;
    }
    /**
     * 设置name槽
     *
     * @return Route的完备型实体类
     */
    public Route setName(String value) {
        this.name = a_2.c(value);
        return this;
    }
    public Route() {}
}
