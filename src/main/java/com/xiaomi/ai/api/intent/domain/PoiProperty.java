/*
 * Holds a point of interest's optional text attributes and one nested PoiTagCategory, each kept in
 * a com.xiaomi.common.Optional rather than in a nullable field. The constructor fills every field
 * with Optional.EMPTY. Each setter replaces one field and returns the same instance, so calls can
 * be chained. Getters hand back the stored Optional unchanged. The class defines no JSON read or
 * write methods of its own and makes no checks on the strings it stores.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainType;

import com.xiaomi.common.Optional;

public class PoiProperty implements DomainType {

    /**
     * aggregate_rating and the other String fields below are free text that nothing in this class
     * parses or validates, so a rating is kept exactly as the setter received it.
     */
    private Optional<String> aggregate_rating;
    private Optional<String> alias;
    private Optional<String> brand;
    private Optional<String> category;
    private Optional<String> city_code;
    private Optional<String> parking_type;
    private Optional<String> person_name;
    private Optional<String> poi_id;
    /**
     * This is the one structured field: it holds a nested PoiTagCategory rather than a String, so
     * its category and code values travel together with it.
     */
    private Optional<PoiTagCategory> poi_type;
    private Optional<String> price;
    private Optional<String> properties;
    private Optional<String> relationship;
    private Optional<String> status;

    /**
     * Returns the stored Optional itself: whatever the last setAggregateRating call put there, or
     * EMPTY if it was never called.
     */
    public Optional<String> getAggregateRating() {
        return aggregate_rating;
    }

    /**
     * 获取别名
     */
    public Optional<String> getAlias() {
        return alias;
    }

    /**
     * 品牌
     */
    public Optional<String> getBrand() {
        return brand;
    }

    public Optional<String> getCategory() {
        return category;
    }

    /**
     * 城市编码
     */
    public Optional<String> getCityCode() {
        return city_code;
    }

    /**
     * 停车场类别
     */
    public Optional<String> getParkingType() {
        return parking_type;
    }

    public Optional<String> getPersonName() {
        return person_name;
    }

    /**
     * poi的id
     */
    public Optional<String> getPoiId() {
        return poi_id;
    }

    public Optional<PoiTagCategory> getPoiType() {
        return poi_type;
    }

    /**
     * 价格
     */
    public Optional<String> getPrice() {
        return price;
    }

    /**
     * properties is a single String, so any structure inside it is left to whoever reads it.
     */
    public Optional<String> getProperties() {
        return properties;
    }

    public Optional<String> getRelationship() {
        return relationship;
    }

    /**
     * poi状态
     */
    public Optional<String> getStatus() {
        return status;
    }

    /**
     * Each setter wraps the value with Optional.of and returns this, so calls can be chained.
     * Optional.of maps null to EMPTY, so passing null clears the field.
     */
    public PoiProperty setAggregateRating(String value) {
        this.aggregate_rating = Optional.of(value);
        return this;
    }

    public PoiProperty setAlias(String value) {
        this.alias = Optional.of(value);
        return this;
    }

    public PoiProperty setBrand(String value) {
        this.brand = Optional.of(value);
        return this;
    }

    public PoiProperty setCategory(String value) {
        this.category = Optional.of(value);
        return this;
    }

    public PoiProperty setCityCode(String value) {
        this.city_code = Optional.of(value);
        return this;
    }

    public PoiProperty setParkingType(String value) {
        this.parking_type = Optional.of(value);
        return this;
    }

    public PoiProperty setPersonName(String value) {
        this.person_name = Optional.of(value);
        return this;
    }

    public PoiProperty setPoiId(String value) {
        this.poi_id = Optional.of(value);
        return this;
    }

    public PoiProperty setPoiType(PoiTagCategory value) {
        this.poi_type = Optional.of(value);
        return this;
    }

    /**
     * The price is kept as a String, so no numeric check, unit handling or rounding happens here.
     */
    public PoiProperty setPrice(String value) {
        this.price = Optional.of(value);
        return this;
    }

    public PoiProperty setProperties(String value) {
        this.properties = Optional.of(value);
        return this;
    }

    public PoiProperty setRelationship(String value) {
        this.relationship = Optional.of(value);
        return this;
    }

    public PoiProperty setStatus(String value) {
        this.status = Optional.of(value);
        return this;
    }

    /**
     * Every field starts EMPTY, so a getter on a fresh instance never returns null. Callers check
     * presence on the Optional instead of checking for null.
     */
    public PoiProperty
            () {
        // super() runs first. The assignments after it must cover every one of the thirteen
        // fields, because a field left out would stay null and its getter would then return null
        // instead of an Optional.
        super();
        this.aggregate_rating = Optional.EMPTY;
        this.alias = Optional.EMPTY;
        this.brand = Optional.EMPTY;
        this.category = Optional.EMPTY;
        this.city_code = Optional.EMPTY;
        this.parking_type = Optional.EMPTY;
        this.person_name = Optional.EMPTY;
        this.poi_id = Optional.EMPTY;
        this.poi_type = Optional.EMPTY;
        this.price = Optional.EMPTY;
        this.properties = Optional.EMPTY;
        this.relationship = Optional.EMPTY;
        this.status = Optional.EMPTY;
    }
}
