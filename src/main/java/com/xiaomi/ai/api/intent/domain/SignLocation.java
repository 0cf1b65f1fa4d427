package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.DomainType;

import ml.OptionalValue;

public class SignLocation implements DomainType {
    /**
     * A value holder with no read or write of its own, in which every field is optional and starts
     * EMPTY. Getters return the OptionalValue itself, so callers test isPresent, as the write
     * methods in this package do.
     */
    private OptionalValue<String> country = (OptionalValue<String>) OptionalValue.EMPTY;
    private OptionalValue<String> province = (OptionalValue<String>) OptionalValue.EMPTY;
    private OptionalValue<String> city = (OptionalValue<String>) OptionalValue.EMPTY;
    private OptionalValue<String> district = (OptionalValue<String>) OptionalValue.EMPTY;
    private OptionalValue<String> town = (OptionalValue<String>) OptionalValue.EMPTY;
    private OptionalValue<String> block = (OptionalValue<String>) OptionalValue.EMPTY;
    private OptionalValue<String> extra_name = (OptionalValue<String>) OptionalValue.EMPTY;
    private OptionalValue<String> name = (OptionalValue<String>) OptionalValue.EMPTY;
    /**
     * address_type and app_source take enums nested in NavigationV2, and poi_property takes a
     * PoiProperty. The other fields are plain strings.
     */
    private OptionalValue<NavigationV2.AddressType> address_type = (OptionalValue<NavigationV2.AddressType>) OptionalValue.EMPTY;
    private OptionalValue<PoiProperty> poi_property = (OptionalValue<PoiProperty>) OptionalValue.EMPTY;
    private OptionalValue<String> correct_word = (OptionalValue<String>) OptionalValue.EMPTY;
    private OptionalValue<NavigationV2.MapAppType> app_source = (OptionalValue<NavigationV2.MapAppType>) OptionalValue.EMPTY;

    public SignLocation() {}

    public OptionalValue<NavigationV2.AddressType> getAddressType() {
        return address_type;
    }

    public OptionalValue<NavigationV2.MapAppType> getAppSource() {
        return app_source;
    }

    public OptionalValue<String> getBlock() {
        return block;
    }

    public OptionalValue<String> getCity() {
        return city;
    }

    public OptionalValue<String> getCorrectWord() {
        return correct_word;
    }

    public OptionalValue<String> getCountry() {
        return country;
    }

    public OptionalValue<String> getDistrict() {
        return district;
    }

    public OptionalValue<String> getExtraName() {
        return extra_name;
    }

    public OptionalValue<String> getName() {
        return name;
    }

    public OptionalValue<PoiProperty> getPoiProperty() {
        return poi_property;
    }

    public OptionalValue<String> getProvince() {
        return province;
    }

    public OptionalValue<String> getTown() {
        return town;
    }

    /**
     * Each setter marks its field present and returns this for chaining. No setter resets a field
     * to EMPTY, so clearing one means building a new SignLocation.
     */
    public SignLocation setAddressType(NavigationV2.AddressType addressType) {
        this.address_type = OptionalValue.of(addressType);
        return this;
    }

    public SignLocation setAppSource(NavigationV2.MapAppType appSource) {
        this.app_source = OptionalValue.of(appSource);
        return this;
    }

    public SignLocation setBlock(String block) {
        this.block = OptionalValue.of(block);
        return this;
    }

    public SignLocation setCity(String city) {
        this.city = OptionalValue.of(city);
        return this;
    }

    public SignLocation setCorrectWord(String correctWord) {
        this.correct_word = OptionalValue.of(correctWord);
        return this;
    }

    public SignLocation setCountry(String country) {
        this.country = OptionalValue.of(country);
        return this;
    }

    public SignLocation setDistrict(String district) {
        this.district = OptionalValue.of(district);
        return this;
    }

    public SignLocation setExtraName(String extraName) {
        this.extra_name = OptionalValue.of(extraName);
        return this;
    }

    public SignLocation setName(String name) {
        this.name = OptionalValue.of(name);
        return this;
    }

    public SignLocation setPoiProperty(PoiProperty poiProperty) {
        this.poi_property = OptionalValue.of(poiProperty);
        return this;
    }

    public SignLocation setProvince(String province) {
        this.province = OptionalValue.of(province);
        return this;
    }

    public SignLocation setTown(String town) {
        this.town = OptionalValue.of(town);
        return this;
    }
}
