/*
 * Groups up to three category labels and a code for a point of interest; PoiProperty stores one
 * instance of it as poi_type. Each field is an Optional that starts EMPTY, each setter stores one
 * value and returns this for chaining, and each getter returns the stored Optional.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainType;

import com.xiaomi.common.Optional;

public class PoiTagCategory implements DomainType {

    private Optional<String> category1;
    private Optional<String> category2;
    private Optional<String> category3;
    /**
     * code sits beside the three category fields, and no link between them is enforced: setting
     * one never changes the others.
     */
    private Optional<String> code;

    /**
     * poi的标签类型1
     */
    public Optional<String> getCategory1() {
        return category1;
    }

    /**
     * poi的标签类型2
     */
    public Optional<String> getCategory2() {
        return category2;
    }

    /**
     * poi的标签类型3
     */
    public Optional<String> getCategory3() {
        return category3;
    }

    public Optional<String> getCode() {
        return code;
    }

    public PoiTagCategory setCategory1(String value) {
        this.category1 = Optional.of(value);
        return this;
    }

    public PoiTagCategory setCategory2(String value) {
        this.category2 = Optional.of(value);
        return this;
    }

    public PoiTagCategory setCategory3(String value) {
        this.category3 = Optional.of(value);
        return this;
    }

    public PoiTagCategory setCode(String value) {
        this.code = Optional.of(value);
        return this;
    }

    public PoiTagCategory
            () {
        super();
        this.category1 = Optional.EMPTY;
        this.category2 = Optional.EMPTY;
        this.category3 = Optional.EMPTY;
        this.code = Optional.EMPTY;
    }
}
