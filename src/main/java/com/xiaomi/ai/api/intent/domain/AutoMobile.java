package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import jsontree.JsonTreeNode;

import java.lang.reflect.InvocationTargetException;

import optional.OptionalValue;

import jsonobject.JsonObjectNode;

/**
 * Intent entity for the AutoMobile domain. Unlike AutoKnowledge, all slots live on this outer
 * class, and the nested entity types carry no fields of their own.
 */
public class AutoMobile<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Marker entity type with no fields. read() ignores its input, and write() always returns an
     * empty object. The five types below follow the same pattern.
     */
    public static class brandPrice implements EntityType {

        public static brandPrice read(JsonTreeNode jsonNode) {
            return new brandPrice();
        }

        public static JsonObjectNode write(brandPrice result) {
            JsonObjectNode resultNode = IntentUtils.objectMapper.newObjectNode();
            return resultNode;
        }
    }

    public static class brandSeries implements EntityType {

        public static brandSeries read(JsonTreeNode jsonNode) {
            return new brandSeries();
        }

        public static JsonObjectNode write(brandSeries result) {
            JsonObjectNode resultNode = IntentUtils.objectMapper.newObjectNode();
            return resultNode;
        }
    }

    public static class carInfo implements EntityType {

        public static carInfo read(JsonTreeNode jsonNode) {
            return new carInfo();
        }

        public static JsonObjectNode write(carInfo result) {
            JsonObjectNode resultNode = IntentUtils.objectMapper.newObjectNode();
            return resultNode;
        }
    }

    public static class information implements EntityType {

        public static information read(JsonTreeNode jsonNode) {
            return new information();
        }

        public static JsonObjectNode write(information result) {
            JsonObjectNode resultNode = IntentUtils.objectMapper.newObjectNode();
            return resultNode;
        }
    }

    public static class price implements EntityType {

        public static price read(JsonTreeNode jsonNode) {
            return new price();
        }

        public static JsonObjectNode write(price result) {
            JsonObjectNode resultNode = IntentUtils.objectMapper.newObjectNode();
            return resultNode;
        }
    }

    public static class seriesPrice implements EntityType {

        public static seriesPrice read(JsonTreeNode jsonNode) {
            return new seriesPrice();
        }

        public static JsonObjectNode write(seriesPrice result) {
            JsonObjectNode resultNode = IntentUtils.objectMapper.newObjectNode();
            return resultNode;
        }
    }

    /**
     * Every slot starts as the shared EMPTY instance, because write() tests isPresent() on each
     * field with no null check.
     */
    private OptionalValue<Slot<String>> brand = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> series = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> car_level = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    /**
     * num_seats is read with Integer.class and publish_time, country and car_price with their Miai
     * types. Keep read() in step if any field type changes.
     */
    private OptionalValue<Slot<Integer>> num_seats = (OptionalValue<Slot<Integer>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> drive = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<String>> company = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<Miai.Country>> country = (OptionalValue<Slot<Miai.Country>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<Miai.Date>> publish_time = (OptionalValue<Slot<Miai.Date>>) OptionalValue.EMPTY;

    private OptionalValue<Slot<Miai.Currency>> car_price = (OptionalValue<Slot<Miai.Currency>>) OptionalValue.EMPTY;

    /**
     * Required. The no-arg constructor leaves it null, and write() passes it directly to
     * IntentUtils.writeEntityType.
     */
    @Required
    private T entity_type;

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public OptionalValue<Slot<String>> getBrand() {
        return this.brand;
    }

    public OptionalValue<Slot<String>> getCarLevel() {
        return this.car_level;
    }

    public OptionalValue<Slot<Miai.Currency>> getCarPrice() {
        return this.car_price;
    }

    public OptionalValue<Slot<String>> getCompany() {
        return this.company;
    }

    public OptionalValue<Slot<Miai.Country>> getCountry() {
        return this.country;
    }

    public OptionalValue<Slot<String>> getDrive() {
        return this.drive;
    }

    /**
     * get  entity_type
     */
    @Required
    public T getEntityType() {
        return entity_type;
    }

    public OptionalValue<Slot<Integer>> getNumSeats() {
        return this.num_seats;
    }

    public OptionalValue<Slot<Miai.Date>> getPublishTime() {
        return this.publish_time;
    }

    public OptionalValue<Slot<String>> getSeries() {
        return this.series;
    }

    /**
     * Setters wrap in OptionalValue.of and return this. None clears a slot back to EMPTY.
     */
    public AutoMobile setBrand(Slot<String> brand) {
        this.brand = OptionalValue.of(brand);
        return this;
    }

    public AutoMobile setCarLevel(Slot<String> car_level) {
        this.car_level = OptionalValue.of(car_level);
        return this;
    }

    public AutoMobile setCarPrice(Slot<Miai.Currency> car_price) {
        this.car_price = OptionalValue.of(car_price);
        return this;
    }

    public AutoMobile setCompany(Slot<String> company) {
        this.company = OptionalValue.of(company);
        return this;
    }

    public AutoMobile setCountry(Slot<Miai.Country> country) {
        this.country = OptionalValue.of(country);
        return this;
    }

    public AutoMobile setDrive(Slot<String> drive) {
        this.drive = OptionalValue.of(drive);
        return this;
    }

    /**
     * set entity_type
     *
     * @param entity_type entity_type
     * @return this
     */
    @Required
    public AutoMobile setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public AutoMobile setNumSeats(Slot<Integer> num_seats) {
        this.num_seats = OptionalValue.of(num_seats);
        return this;
    }

    public AutoMobile setPublishTime(Slot<Miai.Date> publish_time) {
        this.publish_time = OptionalValue.of(publish_time);
        return this;
    }

    public AutoMobile setSeries(Slot<String> series) {
        this.series = OptionalValue.of(series);
        return this;
    }

    /**
     * Constructor for AutoMobile
     *
     * @param entity_type entity_type
     */
    public AutoMobile(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Leaves entity_type null; setEntityType must be called before write().
     */
    public AutoMobile() {
    }

    /**
     * The entity type is resolved under the domain name "AutoMobile", with entityType as an
     * optional hint. Only keys present in jsonNode are set; absent ones stay EMPTY. Exceptions
     * from readSlot propagate.
     */
    public static AutoMobile read(JsonTreeNode jsonNode, OptionalValue<String> entityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        AutoMobile result = (AutoMobile)new AutoMobile<>(IntentUtils.readEntityType(jsonNode, "AutoMobile", entityType));
        if (jsonNode.has("brand")) {
            result.setBrand(IntentUtils.readSlot(jsonNode.get("brand"), String.class));
        }
        if (jsonNode.has("series")) {
            result.setSeries(IntentUtils.readSlot(jsonNode.get("series"), String.class));
        }
        if (jsonNode.has("car_level")) {
            result.setCarLevel(IntentUtils.readSlot(jsonNode.get("car_level"), String.class));
        }
        if (jsonNode.has("num_seats")) {
            result.setNumSeats(IntentUtils.readSlot(jsonNode.get("num_seats"), Integer.class));
        }
        if (jsonNode.has("drive")) {
            result.setDrive(IntentUtils.readSlot(jsonNode.get("drive"), String.class));
        }
        if (jsonNode.has("company")) {
            result.setCompany(IntentUtils.readSlot(jsonNode.get("company"), String.class));
        }
        if (jsonNode.has("country")) {
            result.setCountry(IntentUtils.readSlot(jsonNode.get("country"), Miai.Country.class));
        }
        if (jsonNode.has("publish_time")) {
            result.setPublishTime(IntentUtils.readSlot(jsonNode.get("publish_time"), Miai.Date.class));
        }
        if (jsonNode.has("car_price")) {
            result.setCarPrice(IntentUtils.readSlot(jsonNode.get("car_price"), Miai.Currency.class));
        }
        return result;
    }

    /**
     * The cast requires writeEntityType to return an object node. Slots are then added into that
     * same object, so their key strings share a namespace with the entity type's output and must
     * match those in read().
     */
    public static JsonTreeNode write(AutoMobile result) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        JsonObjectNode resultNode = (JsonObjectNode)IntentUtils.writeEntityType(result.entity_type);
        if ((result.brand).isPresent()) {
            // The raw Slot cast drops the element type so one writeSlot call serves every slot
            // type.
            resultNode.putNode(IntentUtils.writeSlot((Slot) result.brand.get()), "brand");
        }
        if ((result.series).isPresent()) {
            resultNode.putNode(IntentUtils.writeSlot((Slot) result.series.get()), "series");
        }
        if ((result.car_level).isPresent()) {
            resultNode.putNode(IntentUtils.writeSlot((Slot) result.car_level.get()), "car_level");
        }
        if ((result.num_seats).isPresent()) {
            resultNode.putNode(IntentUtils.writeSlot((Slot) result.num_seats.get()), "num_seats");
        }
        if ((result.drive).isPresent()) {
            resultNode.putNode(IntentUtils.writeSlot((Slot) result.drive.get()), "drive");
        }
        if ((result.company).isPresent()) {
            resultNode.putNode(IntentUtils.writeSlot((Slot) result.company.get()), "company");
        }
        if ((result.country).isPresent()) {
            resultNode.putNode(IntentUtils.writeSlot((Slot) result.country.get()), "country");
        }
        if ((result.publish_time).isPresent()) {
            resultNode.putNode(IntentUtils.writeSlot((Slot) result.publish_time.get()), "publish_time");
        }
        if ((result.car_price).isPresent()) {
            resultNode.putNode(IntentUtils.writeSlot((Slot) result.car_price.get()), "car_price");
        }
        return resultNode;
    }
}
