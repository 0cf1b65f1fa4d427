package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainType;

import optional.OptionalValue;

/**
 * Plain value holder for a point of interest. It has no read or write of its own, and its fields
 * hold raw values rather than Slot wrappers.
 */
public class PoiProperty implements DomainType {

    private OptionalValue<String> aggregate_rating;
    private OptionalValue<String> alias;
    private OptionalValue<String> brand;
    private OptionalValue<String> category;
    private OptionalValue<String> city_code;
    private OptionalValue<String> parking_type;
    private OptionalValue<String> person_name;
    private OptionalValue<String> poi_id;
    /**
     * poi_type is the only structured field; it holds a PoiTagCategory while every other field is
     * a plain string.
     */
    private OptionalValue<PoiTagCategory> poi_type;
    private OptionalValue<String> price;
    private OptionalValue<String> properties;
    private OptionalValue<String> relationship;
    private OptionalValue<String> status;

    public OptionalValue<String> getAggregateRating() {
        return aggregate_rating;
    }

    /**
     * 获取别名
     */
    public OptionalValue<String> getAlias() {
        return alias;
    }

    /**
     * 品牌
     */
    public OptionalValue<String> getBrand() {
        return brand;
    }

    public OptionalValue<String> getCategory() {
        return category;
    }

    /**
     * 城市编码
     */
    public OptionalValue<String> getCityCode() {
        return city_code;
    }

    /**
     * 停车场类别
     */
    public OptionalValue<String> getParkingType() {
        return parking_type;
    }

    public OptionalValue<String> getPersonName() {
        return person_name;
    }

    /**
     * poi的id
     */
    public OptionalValue<String> getPoiId() {
        return poi_id;
    }

    public OptionalValue<PoiTagCategory> getPoiType() {
        return poi_type;
    }

    /**
     * 价格
     */
    public OptionalValue<String> getPrice() {
        return price;
    }

    public OptionalValue<String> getProperties() {
        return properties;
    }

    public OptionalValue<String> getRelationship() {
        return relationship;
    }

    /**
     * poi状态
     */
    public OptionalValue<String> getStatus() {
        return status;
    }

    /**
     * Each setter marks the field present and returns this, so calls can be chained. No setter
     * here puts a field back to EMPTY once it is set.
     */
    public PoiProperty setAggregateRating(String value) {
        this.aggregate_rating = OptionalValue.of(value);
        return this;
    }

    public PoiProperty setAlias(String value) {
        this.alias = OptionalValue.of(value);
        return this;
    }

    public PoiProperty setBrand(String value) {
        this.brand = OptionalValue.of(value);
        return this;
    }

    public PoiProperty setCategory(String value) {
        this.category = OptionalValue.of(value);
        return this;
    }

    public PoiProperty setCityCode(String value) {
        this.city_code = OptionalValue.of(value);
        return this;
    }

    public PoiProperty setParkingType(String value) {
        this.parking_type = OptionalValue.of(value);
        return this;
    }

    public PoiProperty setPersonName(String value) {
        this.person_name = OptionalValue.of(value);
        return this;
    }

    public PoiProperty setPoiId(String value) {
        this.poi_id = OptionalValue.of(value);
        return this;
    }

    public PoiProperty setPoiType(PoiTagCategory value) {
        this.poi_type = OptionalValue.of(value);
        return this;
    }

    public PoiProperty setPrice(String value) {
        this.price = OptionalValue.of(value);
        return this;
    }

    public PoiProperty setProperties(String value) {
        this.properties = OptionalValue.of(value);
        return this;
    }

    public PoiProperty setRelationship(String value) {
        this.relationship = OptionalValue.of(value);
        return this;
    }

    public PoiProperty setStatus(String value) {
        this.status = OptionalValue.of(value);
        return this;
    }

    /**
     * Every field starts EMPTY, so a getter on a fresh instance never returns null. Callers check
     * presence on the OptionalValue instead of checking for null.
     */
    public PoiProperty
            () {
        super();
        this.aggregate_rating = OptionalValue.EMPTY;
        this.alias = OptionalValue.EMPTY;
        this.brand = OptionalValue.EMPTY;
        this.category = OptionalValue.EMPTY;
        this.city_code = OptionalValue.EMPTY;
        this.parking_type = OptionalValue.EMPTY;
        this.person_name = OptionalValue.EMPTY;
        this.poi_id = OptionalValue.EMPTY;
        this.poi_type = OptionalValue.EMPTY;
        this.price = OptionalValue.EMPTY;
        this.properties = OptionalValue.EMPTY;
        this.relationship = OptionalValue.EMPTY;
        this.status = OptionalValue.EMPTY;
    }
}
