/*
 * Models a weather query as an intent entity. Its type argument T holds which weather fact is
 * asked for, such as temperature, sun times or air quality, alongside eleven optional time and
 * place slots. read builds an instance from a JSON node: it first resolves the entity type through
 * IntentUtils.readEntityType, then reads each slot whose key is present with readSlot and stores
 * it through its setter. write runs the other way: it starts from the node produced by
 * writeEntityType and adds a key only for slots that are present. The nested enums convert between
 * JSON names and constants through find, which falls back to the first constant when no name
 * matches.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * T is the entity type object that entityValue and getEntityType return; the second type argument,
 * general, is fixed for every WeatherForecast.
 */
public class WeatherForecast<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * 查询某个时间点的天气
     */
    private Optional<Slot<Miai.Datetime>> datetime;

    /**
     * 查询某天的天气
     */
    private Optional<Slot<Miai.Date>> date;

    /**
     * 查询一段时间的天气
     */
    private Optional<Slot<Miai.Duration>> duration;

    /**
     * 国家
     */
    private Optional<Slot<Miai.Country>> country;

    /**
     * 省份
     */
    private Optional<Slot<Miai.Province>> province;

    /**
     * 城市
     */
    private Optional<Slot<Miai.City>> city;

    /**
     * 区
     */
    private Optional<Slot<Miai.District>> district;

    /**
     * 地点兴趣点
     */
    private Optional<Slot<String>> poi;

    /**
     * 乡镇
     */
    private Optional<Slot<Miai.Town>> town;

    /**
     * 是否在车内
     */
    private Optional<Slot<IsInCar>> is_in_car;

    /**
     * 获取车载用户当前位置周边/目的地天气时, 目的地为location_type = Destination
     */
    private Optional<Slot<LocationType>> location_type;

    /**
     * Required
     */
    @Required
    private T entity_type;

    /**
     * Starts every slot as EMPTY rather than null, so the isPresent checks in write and the
     * getters never meet a null field.
     */
    public WeatherForecast(T entity_type) {
        // A raw Optional lets the one shared EMPTY value be assigned to all eleven differently
        // typed fields without a cast per field, at the cost of unchecked assignments.
        Optional empty = Optional.EMPTY;
        this.datetime = empty;
        this.date = empty;
        this.duration = empty;
        this.country = empty;
        this.province = empty;
        this.city = empty;
        this.district = empty;
        this.poi = empty;
        this.town = empty;
        this.is_in_car = empty;
        this.location_type = empty;
        // Stored as given; a null entity_type is not rejected here.
        this.entity_type = entity_type;
    }

    /**
     * Gives the same empty slots as the other constructor, but entity_type stays null until
     * setEntityType is called, so write would hand null to writeEntityType if used before that.
     */
    public WeatherForecast() {
        Optional empty = Optional.EMPTY;
        this.datetime = empty;
        this.date = empty;
        this.duration = empty;
        this.country = empty;
        this.province = empty;
        this.city = empty;
        this.district = empty;
        this.poi = empty;
        this.town = empty;
        this.is_in_car = empty;
        this.location_type = empty;
    }

    /**
     * Keys missing from the JSON leave their slot EMPTY, and unknown keys are ignored. Jackson's
     * has() counts a key whose value is an explicit JSON null as present, so such a key still
     * reaches readSlot as a NullNode. The raw WeatherForecast return type gives callers an
     * unchecked T.
     */
    public static WeatherForecast read(JsonNode __json, Optional<String> entity_value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The literal "WeatherForecast" and entity_value go to readEntityType together, and the
        // result is fixed as entity_type before any slot is read, because slots are set on the
        // already built instance.
        WeatherForecast __o = new WeatherForecast(IntentUtils.readEntityType(__json, "WeatherForecast", entity_value));

        if (__json.has("datetime")) {
            __o.setDatetime(IntentUtils.readSlot(__json.get("datetime"), Miai.Datetime.class));
        }

        // Example: for input holding only a "date" key plus the entity type fields, only this
        // block fires, so getDate is present and every other slot getter returns EMPTY.
        if (__json.has("date")) {
            __o.setDate(IntentUtils.readSlot(__json.get("date"), Miai.Date.class));
        }

        if (__json.has("duration")) {
            __o.setDuration(IntentUtils.readSlot(__json.get("duration"), Miai.Duration.class));
        }

        if (__json.has("country")) {
            __o.setCountry(IntentUtils.readSlot(__json.get("country"), Miai.Country.class));
        }

        if (__json.has("province")) {
            __o.setProvince(IntentUtils.readSlot(__json.get("province"), Miai.Province.class));
        }

        if (__json.has("city")) {
            __o.setCity(IntentUtils.readSlot(__json.get("city"), Miai.City.class));
        }

        if (__json.has("district")) {
            __o.setDistrict(IntentUtils.readSlot(__json.get("district"), Miai.District.class));
        }

        if (__json.has("poi")) {
            // poi is read as a plain String slot, unlike the other place slots, which use Miai
            // types.
            __o.setPoi(IntentUtils.readSlot(__json.get("poi"), String.class));
        }

        if (__json.has("town")) {
            __o.setTown(IntentUtils.readSlot(__json.get("town"), Miai.Town.class));
        }

        if (__json.has("is_in_car")) {
            // is_in_car and location_type are decoded into enums nested in this class rather than
            // into Miai types.
            __o.setIsInCar(IntentUtils.readSlot(__json.get("is_in_car"), IsInCar.class));
        }

        if (__json.has("location_type")) {
            __o.setLocationType(IntentUtils.readSlot(__json.get("location_type"), LocationType.class));
        }

        // The result may hold no slots at all when the JSON carries only entity type fields.
        return __o;
    }

    /**
     * The node from writeEntityType must be a JSON object node, or this cast throws
     * ClassCastException. Slots still EMPTY are left out, so a key absent on read stays absent
     * after a read then write. Note that this set takes the key first and the value second.
     */
    public static JsonNode write(final WeatherForecast __o) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Jackson's ObjectNode keeps keys in insertion order, so the output lists the entity
        // type's own keys first and then the slots in the fixed order below, whatever order they
        // had on input.
        ObjectNode __json = (ObjectNode) IntentUtils.writeEntityType(__o.entity_type);

        if (__o.datetime.isPresent()) {
            // The raw Slot cast drops the slot's type argument, so every slot, whatever it holds,
            // goes through the same writeSlot call.
            __json.set("datetime", IntentUtils.writeSlot((Slot) __o.datetime.get()));
        }

        if (__o.date.isPresent()) {
            __json.set("date", IntentUtils.writeSlot((Slot) __o.date.get()));
        }

        if (__o.duration.isPresent()) {
            __json.set("duration", IntentUtils.writeSlot((Slot) __o.duration.get()));
        }

        if (__o.country.isPresent()) {
            __json.set("country", IntentUtils.writeSlot((Slot) __o.country.get()));
        }

        if (__o.province.isPresent()) {
            __json.set("province", IntentUtils.writeSlot((Slot) __o.province.get()));
        }

        if (__o.city.isPresent()) {
            __json.set("city", IntentUtils.writeSlot((Slot) __o.city.get()));
        }

        if (__o.district.isPresent()) {
            __json.set("district", IntentUtils.writeSlot((Slot) __o.district.get()));
        }

        if (__o.poi.isPresent()) {
            // poi takes the same path even though its slot holds a String.
            __json.set("poi", IntentUtils.writeSlot((Slot) __o.poi.get()));
        }

        if (__o.town.isPresent()) {
            __json.set("town", IntentUtils.writeSlot((Slot) __o.town.get()));
        }

        if (__o.is_in_car.isPresent()) {
            __json.set("is_in_car", IntentUtils.writeSlot((Slot) __o.is_in_car.get()));
        }

        if (__o.location_type.isPresent()) {
            __json.set("location_type", IntentUtils.writeSlot((Slot) __o.location_type.get()));
        }

        // An instance with no slots set writes only what writeEntityType produced.
        return __json;
    }

    /**
     * Returns the same stored object as getEntityType.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * Each getter returns the stored Optional itself: EMPTY when the slot was never set or its key
     * was absent on read.
     */
    public Optional<Slot<Miai.City>> getCity() {
        return city;
    }

    public Optional<Slot<Miai.Country>> getCountry() {
        return country;
    }

    public Optional<Slot<Miai.Date>> getDate() {
        return date;
    }

    public Optional<Slot<Miai.Datetime>> getDatetime() {
        return datetime;
    }

    public Optional<Slot<Miai.District>> getDistrict() {
        return district;
    }

    public Optional<Slot<Miai.Duration>> getDuration() {
        return duration;
    }

    /**
     * Returns null for an instance built with the no-arg constructor that was never given an
     * entity type.
     */
    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<IsInCar>> getIsInCar() {
        return is_in_car;
    }

    public Optional<Slot<LocationType>> getLocationType() {
        return location_type;
    }

    public Optional<Slot<String>> getPoi() {
        return poi;
    }

    public Optional<Slot<Miai.Province>> getProvince() {
        return province;
    }

    public Optional<Slot<Miai.Town>> getTown() {
        return town;
    }

    /**
     * Each slot setter wraps the slot with Optional.of and returns this for chaining. Optional.of
     * maps null to EMPTY, so passing null clears the slot.
     */
    public WeatherForecast setCity(final Slot<Miai.City> city) {
        // Calling a setter twice keeps only the last slot; nothing is merged.
        this.city = Optional.of(city);
        return this;
    }

    public WeatherForecast setCountry(final Slot<Miai.Country> country) {
        this.country = Optional.of(country);
        return this;
    }

    public WeatherForecast setDate(final Slot<Miai.Date> date) {
        this.date = Optional.of(date);
        return this;
    }

    public WeatherForecast setDatetime(final Slot<Miai.Datetime> datetime) {
        this.datetime = Optional.of(datetime);
        return this;
    }

    public WeatherForecast setDistrict(final Slot<Miai.District> district) {
        this.district = Optional.of(district);
        return this;
    }

    public WeatherForecast setDuration(final Slot<Miai.Duration> duration) {
        this.duration = Optional.of(duration);
        return this;
    }

    /**
     * Unlike the slot setters, stores the value directly without wrapping it in Optional.
     */
    @Required
    public WeatherForecast setEntityType(final T entity_type) {
        // A null entity_type is accepted and stored.
        this.entity_type = entity_type;
        return this;
    }

    public WeatherForecast setIsInCar(final Slot<IsInCar> is_in_car) {
        this.is_in_car = Optional.of(is_in_car);
        return this;
    }

    public WeatherForecast setLocationType(final Slot<LocationType> location_type) {
        this.location_type = Optional.of(location_type);
        return this;
    }

    public WeatherForecast setPoi(final Slot<String> poi) {
        this.poi = Optional.of(poi);
        return this;
    }

    public WeatherForecast setProvince(final Slot<Miai.Province> province) {
        this.province = Optional.of(province);
        return this;
    }

    public WeatherForecast setTown(final Slot<Miai.Town> town) {
        this.town = Optional.of(town);
        return this;
    }

    /**
     * windSpeed has no fields: read ignores its JSON and write always returns a new empty object,
     * so the class itself is the only information it carries.
     */
    public static class windSpeed implements EntityType {
        public static windSpeed read(JsonNode __json) {
            return new windSpeed();
        }

        public static ObjectNode write(windSpeed __o) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Same fieldless pattern as windSpeed.
     */
    public static class ultraviolet implements EntityType {
        public static ultraviolet read(JsonNode __json) {
            return new ultraviolet();
        }

        public static ObjectNode write(ultraviolet __o) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Carries one required slot naming which temperature is asked for, taken from TemperatureType.
     */
    public static class temperature implements EntityType {
        /**
         * 温度类型
         */
        @Required
        private Slot<TemperatureType> type;

        /**
         * Leaves type null; read or setType fills it.
         */
        public temperature() {
        }

        public temperature(final Slot<TemperatureType> type) {
            this.type = type;
        }

        /**
         * There is no has() check here: when "type" is missing, Jackson's get returns null and
         * that null is passed to readSlot, unlike the optional slots of WeatherForecast.
         */
        public static temperature read(JsonNode __json) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            temperature __o = new temperature();
            __o.setType(IntentUtils.readSlot(__json.get("type"), TemperatureType.class));
            return __o;
        }

        public static ObjectNode write(temperature __o) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode __json = IntentUtils.objectMapper.createObjectNode();
            // type is written with no presence check, since it is a plain required Slot rather
            // than an Optional.
            __json.set("type", IntentUtils.writeSlot(__o.type));
            return __json;
        }

        @Required
        public Slot<TemperatureType> getType() {
            return type;
        }

        @Required
        public temperature setType(final Slot<TemperatureType> type) {
            this.type = type;
            return this;
        }
    }

    /**
     * Same shape as temperature, with a SunTimeType slot.
     */
    public static class sunTime implements EntityType {
        @Required
        private Slot<SunTimeType> type;

        public sunTime() {
        }

        public sunTime(final Slot<SunTimeType> type) {
            this.type = type;
        }

        /**
         * As in temperature.read, a missing "type" key passes null to readSlot.
         */
        public static sunTime read(JsonNode __json) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            sunTime __o = new sunTime();
            __o.setType(IntentUtils.readSlot(__json.get("type"), SunTimeType.class));
            return __o;
        }

        public static ObjectNode write(sunTime __o) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode __json = IntentUtils.objectMapper.createObjectNode();
            __json.set("type", IntentUtils.writeSlot(__o.type));
            return __json;
        }

        @Required
        public Slot<SunTimeType> getType() {
            return type;
        }

        @Required
        public sunTime setType(final Slot<SunTimeType> type) {
            this.type = type;
            return this;
        }
    }

    /**
     * Fieldless, like windSpeed.
     */
    public static class sportIndex implements EntityType {
        public static sportIndex read(JsonNode __json) {
            return new sportIndex();
        }

        public static ObjectNode write(sportIndex __o) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Same shape as temperature but typed with MeteorologyType; meteorologyEndTime and meteorology
     * below share this enum and layout.
     */
    public static class meteorologyTime implements EntityType {
        /**
         * 类型
         */
        @Required
        private Slot<MeteorologyType> type;

        public meteorologyTime() {
        }

        public meteorologyTime(final Slot<MeteorologyType> type) {
            this.type = type;
        }

        public static meteorologyTime read(JsonNode __json) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            meteorologyTime __o = new meteorologyTime();
            __o.setType(IntentUtils.readSlot(__json.get("type"), MeteorologyType.class));
            return __o;
        }

        public static ObjectNode write(meteorologyTime __o) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode __json = IntentUtils.objectMapper.createObjectNode();
            __json.set("type", IntentUtils.writeSlot(__o.type));
            return __json;
        }

        @Required
        public Slot<MeteorologyType> getType() {
            return type;
        }

        @Required
        public meteorologyTime setType(final Slot<MeteorologyType> type) {
            this.type = type;
            return this;
        }
    }

    /**
     * Identical layout to meteorologyTime; only the class, and so the entity type it stands for,
     * differs.
     */
    public static class meteorologyEndTime implements EntityType {
        /**
         * 类型
         */
        @Required
        private Slot<MeteorologyType> type;

        public meteorologyEndTime() {
        }

        public meteorologyEndTime(final Slot<MeteorologyType> type) {
            this.type = type;
        }

        public static meteorologyEndTime read(JsonNode __json) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            meteorologyEndTime __o = new meteorologyEndTime();
            __o.setType(IntentUtils.readSlot(__json.get("type"), MeteorologyType.class));
            return __o;
        }

        public static ObjectNode write(meteorologyEndTime __o) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode __json = IntentUtils.objectMapper.createObjectNode();
            __json.set("type", IntentUtils.writeSlot(__o.type));
            return __json;
        }

        @Required
        public Slot<MeteorologyType> getType() {
            return type;
        }

        @Required
        public meteorologyEndTime setType(final Slot<MeteorologyType> type) {
            this.type = type;
            return this;
        }
    }

    /**
     * A third class that uses MeteorologyType with the same single required slot.
     */
    public static class meteorology implements EntityType {
        @Required
        private Slot<MeteorologyType> type;

        public meteorology() {
        }

        public meteorology(final Slot<MeteorologyType> type) {
            this.type = type;
        }

        public static meteorology read(JsonNode __json) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            meteorology __o = new meteorology();
            __o.setType(IntentUtils.readSlot(__json.get("type"), MeteorologyType.class));
            return __o;
        }

        public static ObjectNode write(meteorology __o) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode __json = IntentUtils.objectMapper.createObjectNode();
            __json.set("type", IntentUtils.writeSlot(__o.type));
            return __json;
        }

        @Required
        public Slot<MeteorologyType> getType() {
            return type;
        }

        @Required
        public meteorology setType(final Slot<MeteorologyType> type) {
            this.type = type;
            return this;
        }
    }

    /**
     * Each constant pairs an id with the name used for JSON, and find matches on that name string,
     * not on the constant's Java name.
     */
    public enum MeteorologyType {
        @JsonEnumDefaultValue
        Typhoon(0, "Typhoon"),
        RainStorm(1, "RainStorm"),
        SnowStorm(2, "SnowStorm"),
        ColdWave(3, "ColdWave"),
        Lightning(4, "Lightning"),
        Drought(5, "Drought"),
        Frost(6, "Frost"),
        Gale(7, "Gale"),
        SandStorm(8, "SandStorm"),
        ColdSpell(9, "ColdSpell"),
        HeatWave(10, "HeatWave"),
        /**
         * The name string here is lowercase, and find compares with case-sensitive equals, so
         * find("hail") returns Hail while find("Hail") matches nothing and returns Typhoon.
         */
        Hail(11, "hail"),
        HeavyFog(12, "HeavyFog"),
        RoadIcing(13, "RoadIcing"),
        Haze(14, "Haze"),
        Rain(15, "Rain"),
        Snow(16, "Snow"),
        Fog(17, "Fog"),
        Overcast(18, "Overcast"),
        ClearSky(19, "ClearSky"),
        Cloudy(20, "Cloudy"),
        Precipitation(21, "Precipitation");

        /**
         * The ids run 0 to 21 in declaration order, matching ordinal(); find, read and write never
         * consult them.
         */
        private int id;
        private String name;

        MeteorologyType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Scans values() in order and returns the first exact name match. With no match, including
         * a null argument, since equals(null) is false, it returns the first constant. Example:
         * find("Tornado") checks all 22 names, finds none, and returns Typhoon.
         */
        public static MeteorologyType find(String name) {
            for (MeteorologyType ele : values()) {
                if (ele.name.equals(name))
                    return ele;
            }
            if (values().length > 0)
                return values()[0];
            return null;
        }

        /**
         * read only delegates to find, so unknown input never throws here.
         */
        public static MeteorologyType read(String value) {
            return MeteorologyType.find(value);
        }

        /**
         * Throws NullPointerException for a null value, since getName is called on it.
         */
        public static String write(MeteorologyType value) {
            return value.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Fieldless, like windSpeed.
     */
    public static class humidity implements EntityType {
        public static humidity read(JsonNode __json) {
            return new humidity();
        }

        public static ObjectNode write(humidity __o) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Holds one optional Boolean slot, read and written under the key "is_rightnow".
     */
    public static class earthquake implements EntityType {
        /**
         * Initialised at the field so that both the implicit constructor and read start with
         * EMPTY; the cast from the raw EMPTY is unchecked.
         */
        private Optional<Slot<Boolean>> is_rightnow = (Optional<Slot<Boolean>>) Optional.EMPTY;

        public static earthquake read(JsonNode __json) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            earthquake __o = new earthquake();

            // Set only when the key is present, so a round trip keeps "is_rightnow" absent if it
            // was absent.
            if (__json.has("is_rightnow")) {
                __o.setIsRightnow(IntentUtils.readSlot(__json.get("is_rightnow"), Boolean.class));
            }

            return __o;
        }

        public static ObjectNode write(final earthquake __o) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode __json = IntentUtils.objectMapper.createObjectNode();

            if (__o.is_rightnow.isPresent()) {
                // No raw cast is needed here because the field's slot type is exact.
                __json.set("is_rightnow", IntentUtils.writeSlot(__o.is_rightnow.get()));
            }

            return __json;
        }

        public Optional<Slot<Boolean>> getIsRightnow() {
            return is_rightnow;
        }

        /**
         * Returns this for chaining, like the WeatherForecast slot setters.
         */
        public earthquake setIsRightnow(final Slot<Boolean> is_rightnow) {
            this.is_rightnow = Optional.of(is_rightnow);
            return this;
        }
    }

    public static class clothesIndex implements EntityType {
        /**
         * Same optional-slot pattern as earthquake, holding a Clothes value under "clothes".
         */
        private Optional<Slot<Clothes>> clothes = (Optional<Slot<Clothes>>) Optional.EMPTY;

        public static clothesIndex read(JsonNode __json) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            clothesIndex __o = new clothesIndex();

            if (__json.has("clothes")) {
                __o.setClothes(IntentUtils.readSlot(__json.get("clothes"), Clothes.class));
            }

            return __o;
        }

        public static ObjectNode write(final clothesIndex __o) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode __json = IntentUtils.objectMapper.createObjectNode();

            if (__o.clothes.isPresent()) {
                __json.set("clothes", IntentUtils.writeSlot(__o.clothes.get()));
            }

            return __json;
        }

        public Optional<Slot<Clothes>> getClothes() {
            return clothes;
        }

        public clothesIndex setClothes(final Slot<Clothes> clothes) {
            this.clothes = Optional.of(clothes);
            return this;
        }
    }

    /**
     * Fieldless, like windSpeed.
     */
    public static class carWashIndex implements EntityType {
        public static carWashIndex read(JsonNode __json) {
            return new carWashIndex();
        }

        public static ObjectNode write(carWashIndex __o) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Fieldless, like windSpeed.
     */
    public static class allergy implements EntityType {
        public static allergy read(JsonNode __json) {
            return new allergy();
        }

        public static ObjectNode write(allergy __o) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Fieldless, like windSpeed.
     */
    public static class airQuality implements EntityType {
        public static airQuality read(JsonNode __json) {
            return new airQuality();
        }

        public static ObjectNode write(airQuality __o) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Default's JSON name is lowercase "default", and find compares case-sensitively, so
     * find("Default") returns Out, the first constant, while find("default") returns Default.
     */
    public enum IsInCar {
        @JsonEnumDefaultValue
        Out(0, "Out"),
        In(1, "In"),
        Default(2, "default");

        private int id;
        private String name;

        IsInCar(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static IsInCar find(String name) {
            for (IsInCar ele : values()) {
                if (ele.name.equals(name))
                    return ele;
            }
            if (values().length > 0)
                return values()[0];
            return null;
        }

        public static IsInCar read(String value) {
            return IsInCar.find(value);
        }

        public static String write(IsInCar value) {
            return value.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public enum LocationType {
        @JsonEnumDefaultValue
        Default(0, "default"),
        Destination(1, "Destination");

        private int id;
        private String name;

        LocationType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static LocationType find(String name) {
            for (LocationType ele : values()) {
                if (ele.name.equals(name))
                    return ele;
            }
            if (values().length > 0)
                return values()[0];
            return null;
        }

        public static LocationType read(String value) {
            return LocationType.find(value);
        }

        public static String write(LocationType value) {
            return value.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The names equal the constant names, so find("Maximum") returns Maximum and any unmatched
     * name gives Default.
     */
    public enum TemperatureType {
        @JsonEnumDefaultValue
        Default(0, "Default"),
        Maximum(1, "Maximum"),
        Minimum(2, "Minimum"),
        Apparent(3, "Apparent");

        private int id;
        private String name;

        TemperatureType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static TemperatureType find(String name) {
            for (TemperatureType ele : values()) {
                if (ele.name.equals(name))
                    return ele;
            }
            if (values().length > 0)
                return values()[0];
            return null;
        }

        public static TemperatureType read(String value) {
            return TemperatureType.find(value);
        }

        public static String write(TemperatureType value) {
            return value.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * There are two constants; any name other than "Sunrise" or "Sunset" maps to Sunrise.
     */
    public enum SunTimeType {
        @JsonEnumDefaultValue
        Sunrise(0, "Sunrise"),
        Sunset(1, "Sunset");

        private int id;
        private String name;

        SunTimeType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static SunTimeType find(String name) {
            for (SunTimeType ele : values()) {
                if (ele.name.equals(name))
                    return ele;
            }
            if (values().length > 0)
                return values()[0];
            return null;
        }

        public static SunTimeType read(String value) {
            return SunTimeType.find(value);
        }

        public static String write(SunTimeType value) {
            return value.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The ids 0 to 19 follow declaration order; unmatched names map to Skirt, the first constant.
     */
    public enum Clothes {
        @JsonEnumDefaultValue
        Skirt(0, "Skirt"),
        Jeans(1, "Jeans"),
        LongSleeve(2, "LongSleeve"),
        Scarf(3, "Scarf"),
        Cap(4, "Cap"),
        CottonCoat(5, "CottonCoat"),
        SportPants(6, "SportPants"),
        WoollenSweater(7, "WoollenSweater"),
        Shirt(8, "Shirt"),
        ThermalPants(9, "ThermalPants"),
        Leggings(10, "Leggings"),
        Sweater(11, "Sweater"),
        Coat(12, "Coat"),
        WoolenCoat(13, "WoolenCoat"),
        ThermalTop(14, "ThermalTop"),
        Glove(15, "Glove"),
        Fleece(16, "Fleece"),
        DownCoat(17, "DownCoat"),
        CottonClothes(18, "CottonClothes"),
        ShortSleeve(19, "ShortSleeve");

        private int id;
        private String name;

        Clothes(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static Clothes find(String name) {
            for (Clothes ele : values()) {
                if (ele.name.equals(name))
                    return ele;
            }
            if (values().length > 0)
                return values()[0];
            return null;
        }

        public static Clothes read(String value) {
            return Clothes.find(value);
        }

        public static String write(Clothes value) {
            return value.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
