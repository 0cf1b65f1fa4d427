package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainType;

import java.util.List;

import com.xiaomi.common.Optional;

/**
 * Route 的完备型实体类
 */

public class Route implements DomainType {

    /**
     * These are plain values, not Slot wrappers. All four start as Optional.EMPTY and change only through
     * their setters, and this type has no read or write of its own.
     */
    private Optional<Integer> index = (Optional<Integer>) Optional.EMPTY;

    private Optional<String> feature = (Optional<String>) Optional.EMPTY;

    private Optional<List<String>> prefer = (Optional<List<String>>) Optional.EMPTY;

    private Optional<String> name = (Optional<String>) Optional.EMPTY;

    /**
     * @return Route 的index槽
     */
    public Optional<Integer> getIndex() {
        return index;
    }
    /**
     * @return Route 的feature槽
     */
    public Optional<String> getFeature() {
        return feature;
    }
    /**
     * @return Route 的prefer槽
     */
    public Optional<List<String>> getPrefer() {
        return prefer;
    }
    /**
     * @return Route 的name槽
     */
    public Optional<String> getName() {
        return name;
    }

    /**
     * 设置index槽
     *
     * @return Route的完备型实体类
     */
    public Route setIndex(int value) {
        // value is a primitive int, boxed to Integer here, so null cannot be passed.
        this.index = Optional.of(value);
        return this;
    }
    /**
     * 设置feature槽
     *
     * @return Route的完备型实体类
     */
    public Route setFeature(String value) {
        this.feature = Optional.of(value);
        return this;
    }
    /**
     * 设置prefer槽
     *
     * @return Route的完备型实体类
     */
    public Route setPrefer(List<String> value) {
        this.prefer = Optional.of(value);
        return this;
    }
    /**
     * 设置name槽
     *
     * @return Route的完备型实体类
     */
    public Route setName(String value) {
        this.name = Optional.of(value);
        return this;
    }
    public Route() {}
}
