/*
 * Holds a resolved place as twelve optional parts: administrative levels from country down to
 * block, two names, a correct word, a PoiProperty, and two types nested in NavigationV2 for the
 * address and the map app. It implements DomainType, and it is filled through chained setters and
 * read back through getters that return Optionals.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainType;

import com.xiaomi.common.Optional;

public class SignLocation implements DomainType {
    /**
     * A value holder with no read or write of its own, in which every field is optional and starts
     * EMPTY. Getters return the Optional itself, so callers test isPresent, as the write
     * methods in this package do.
     */
    private Optional<String> country = (Optional<String>) Optional.EMPTY;
    /**
     * The administrative levels are independent fields, so setting city does not set province or
     * district.
     */
    private Optional<String> province = (Optional<String>) Optional.EMPTY;
    private Optional<String> city = (Optional<String>) Optional.EMPTY;
    private Optional<String> district = (Optional<String>) Optional.EMPTY;
    private Optional<String> town = (Optional<String>) Optional.EMPTY;
    private Optional<String> block = (Optional<String>) Optional.EMPTY;
    private Optional<String> extra_name = (Optional<String>) Optional.EMPTY;
    private Optional<String> name = (Optional<String>) Optional.EMPTY;
    /**
     * address_type and app_source use types nested in NavigationV2, and PoiProperty is resolved
     * within this package.
     */
    private Optional<NavigationV2.AddressType> address_type = (Optional<NavigationV2.AddressType>) Optional.EMPTY;
    private Optional<PoiProperty> poi_property = (Optional<PoiProperty>) Optional.EMPTY;
    private Optional<String> correct_word = (Optional<String>) Optional.EMPTY;
    private Optional<NavigationV2.MapAppType> app_source = (Optional<NavigationV2.MapAppType>) Optional.EMPTY;

    /**
     * The only constructor, so an instance is built by chaining setters, for example new
     * SignLocation().setCity(c).setDistrict(d).
     */
    public SignLocation() {}

    /**
     * Each getter returns the field's Optional as it is, and the matching setter assigns a new
     * Optional to that field.
     */
    public Optional<NavigationV2.AddressType> getAddressType() {
        return address_type;
    }

    public Optional<NavigationV2.MapAppType> getAppSource() {
        return app_source;
    }

    public Optional<String> getBlock() {
        return block;
    }

    public Optional<String> getCity() {
        return city;
    }

    public Optional<String> getCorrectWord() {
        return correct_word;
    }

    public Optional<String> getCountry() {
        return country;
    }

    public Optional<String> getDistrict() {
        return district;
    }

    public Optional<String> getExtraName() {
        return extra_name;
    }

    public Optional<String> getName() {
        return name;
    }

    public Optional<PoiProperty> getPoiProperty() {
        return poi_property;
    }

    public Optional<String> getProvince() {
        return province;
    }

    public Optional<String> getTown() {
        return town;
    }

    /**
     * Each setter wraps its value with Optional.of and returns this for chaining. Optional.of maps
     * null to EMPTY, so passing null clears a field.
     */
    public SignLocation setAddressType(NavigationV2.AddressType addressType) {
        this.address_type = Optional.of(addressType);
        return this;
    }

    public SignLocation setAppSource(NavigationV2.MapAppType appSource) {
        this.app_source = Optional.of(appSource);
        return this;
    }

    public SignLocation setBlock(String block) {
        this.block = Optional.of(block);
        return this;
    }

    public SignLocation setCity(String city) {
        this.city = Optional.of(city);
        return this;
    }

    public SignLocation setCorrectWord(String correctWord) {
        this.correct_word = Optional.of(correctWord);
        return this;
    }

    public SignLocation setCountry(String country) {
        this.country = Optional.of(country);
        return this;
    }

    public SignLocation setDistrict(String district) {
        this.district = Optional.of(district);
        return this;
    }

    public SignLocation setExtraName(String extraName) {
        this.extra_name = Optional.of(extraName);
        return this;
    }

    /**
     * name and extra_name are separate fields, each set and read on its own.
     */
    public SignLocation setName(String name) {
        this.name = Optional.of(name);
        return this;
    }

    public SignLocation setPoiProperty(PoiProperty poiProperty) {
        this.poi_property = Optional.of(poiProperty);
        return this;
    }

    public SignLocation setProvince(String province) {
        this.province = Optional.of(province);
        return this;
    }

    /**
     * Like every setter here, this returns this, so it can be chained after the others in any
     * order.
     */
    public SignLocation setTown(String town) {
        this.town = Optional.of(town);
        return this;
    }
}
