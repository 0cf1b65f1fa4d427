package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainType;

import optional.OptionalValue;

/**
 * Three tag levels plus a code, each optional. Any subset may be present, and nothing here ties
 * the code to the category values.
 */
public class PoiTagCategory implements DomainType {

    private OptionalValue<String> category1;
    private OptionalValue<String> category2;
    private OptionalValue<String> category3;
    private OptionalValue<String> code;

    /**
     * poi的标签类型1
     */
    public OptionalValue<String> getCategory1() {
        return category1;
    }

    /**
     * poi的标签类型2
     */
    public OptionalValue<String> getCategory2() {
        return category2;
    }

    /**
     * poi的标签类型3
     */
    public OptionalValue<String> getCategory3() {
        return category3;
    }

    public OptionalValue<String> getCode() {
        return code;
    }

    public PoiTagCategory setCategory1(String value) {
        this.category1 = OptionalValue.of(value);
        return this;
    }

    public PoiTagCategory setCategory2(String value) {
        this.category2 = OptionalValue.of(value);
        return this;
    }

    public PoiTagCategory setCategory3(String value) {
        this.category3 = OptionalValue.of(value);
        return this;
    }

    public PoiTagCategory setCode(String value) {
        this.code = OptionalValue.of(value);
        return this;
    }

    /**
     * All four fields start EMPTY, so an unset level reads as absent rather than null.
     */
    public PoiTagCategory
            () {
        super();
        this.category1 = OptionalValue.EMPTY;
        this.category2 = OptionalValue.EMPTY;
        this.category3 = OptionalValue.EMPTY;
        this.code = OptionalValue.EMPTY;
    }
}
