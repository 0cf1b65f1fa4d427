/*
 * Converts an intent entity between Jackson JSON trees and typed objects: a required entity type T
 * plus nine optional slots held directly on the outer class. Six nested entity types carry no
 * fields; each one's read ignores the node and its write returns an empty object. The outer read
 * resolves the entity type through IntentUtils.readEntityType with the name "AutoMobile" and then
 * sets a slot for each known key present; write starts from the entity-type node and adds each
 * present slot under the same key.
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

/**
 * T is the entity-type payload returned by entityValue; the general argument is fixed, as in the
 * other entities of this package.
 */
public class AutoMobile<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Has no slots: read returns a fresh instance whatever the node holds, and write always
     * returns {}; the five nested types below behave the same way.
     */
    public static class brandPrice implements EntityType {

        public static brandPrice read(JsonNode jsonNode) {
            return new brandPrice();
        }

        /**
         * The argument is never used, so write(null) also returns {} instead of throwing.
         */
        public static ObjectNode write(brandPrice result) {
            ObjectNode resultNode = IntentUtils.objectMapper.createObjectNode();
            return resultNode;
        }
    }

    public static class brandSeries implements EntityType {

        public static brandSeries read(JsonNode jsonNode) {
            return new brandSeries();
        }

        public static ObjectNode write(brandSeries result) {
            ObjectNode resultNode = IntentUtils.objectMapper.createObjectNode();
            return resultNode;
        }
    }

    public static class carInfo implements EntityType {

        public static carInfo read(JsonNode jsonNode) {
            return new carInfo();
        }

        public static ObjectNode write(carInfo result) {
            ObjectNode resultNode = IntentUtils.objectMapper.createObjectNode();
            return resultNode;
        }
    }

    public static class information implements EntityType {

        public static information read(JsonNode jsonNode) {
            return new information();
        }

        public static ObjectNode write(information result) {
            ObjectNode resultNode = IntentUtils.objectMapper.createObjectNode();
            return resultNode;
        }
    }

    public static class price implements EntityType {

        public static price read(JsonNode jsonNode) {
            return new price();
        }

        public static ObjectNode write(price result) {
            ObjectNode resultNode = IntentUtils.objectMapper.createObjectNode();
            return resultNode;
        }
    }

    public static class seriesPrice implements EntityType {

        public static seriesPrice read(JsonNode jsonNode) {
            return new seriesPrice();
        }

        public static ObjectNode write(seriesPrice result) {
            ObjectNode resultNode = IntentUtils.objectMapper.createObjectNode();
            return resultNode;
        }
    }

    /**
     * The nine slots sit on the outer entity, not on a nested type, and each starts EMPTY so write
     * can test isPresent() without a null check.
     */
    private Optional<Slot<String>> brand = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> series = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> car_level = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * The only numeric slot; read parses it with Integer.class, while country, publish_time and
     * car_price use Miai value classes.
     */
    private Optional<Slot<Integer>> num_seats = (Optional<Slot<Integer>>) Optional.EMPTY;

    private Optional<Slot<String>> drive = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> company = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Miai.Country>> country = (Optional<Slot<Miai.Country>>) Optional.EMPTY;

    private Optional<Slot<Miai.Date>> publish_time = (Optional<Slot<Miai.Date>>) Optional.EMPTY;

    private Optional<Slot<Miai.Currency>> car_price = (Optional<Slot<Miai.Currency>>) Optional.EMPTY;

    /**
     * Set by the one-argument constructor, read and setEntityType; the no-arg constructor leaves
     * it null.
     */
    @Required
    private T entity_type;

    @Override
    public T entityValue() {
        // Returns the same object as getEntityType(), null if no entity type was ever set.
        return this.entity_type;
    }

    public Optional<Slot<String>> getBrand() {
        return this.brand;
    }

    public Optional<Slot<String>> getCarLevel() {
        return this.car_level;
    }

    public Optional<Slot<Miai.Currency>> getCarPrice() {
        return this.car_price;
    }

    public Optional<Slot<String>> getCompany() {
        return this.company;
    }

    public Optional<Slot<Miai.Country>> getCountry() {
        return this.country;
    }

    public Optional<Slot<String>> getDrive() {
        return this.drive;
    }

    /**
     * get  entity_type
     */
    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<Integer>> getNumSeats() {
        return this.num_seats;
    }

    public Optional<Slot<Miai.Date>> getPublishTime() {
        return this.publish_time;
    }

    public Optional<Slot<String>> getSeries() {
        return this.series;
    }

    /**
     * Setters wrap in Optional.of and return this. Optional.of maps null to EMPTY, so passing
     * null clears a slot.
     */
    public AutoMobile setBrand(Slot<String> brand) {
        this.brand = Optional.of(brand);
        return this;
    }

    public AutoMobile setCarLevel(Slot<String> car_level) {
        this.car_level = Optional.of(car_level);
        return this;
    }

    public AutoMobile setCarPrice(Slot<Miai.Currency> car_price) {
        this.car_price = Optional.of(car_price);
        return this;
    }

    public AutoMobile setCompany(Slot<String> company) {
        this.company = Optional.of(company);
        return this;
    }

    public AutoMobile setCountry(Slot<Miai.Country> country) {
        this.country = Optional.of(country);
        return this;
    }

    public AutoMobile setDrive(Slot<String> drive) {
        this.drive = Optional.of(drive);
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
        // Returns the raw AutoMobile type, so chained calls lose the type argument T.
        this.entity_type = entity_type;
        return this;
    }

    public AutoMobile setNumSeats(Slot<Integer> num_seats) {
        this.num_seats = Optional.of(num_seats);
        return this;
    }

    public AutoMobile setPublishTime(Slot<Miai.Date> publish_time) {
        this.publish_time = Optional.of(publish_time);
        return this;
    }

    public AutoMobile setSeries(Slot<String> series) {
        this.series = Optional.of(series);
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
     * Leaves entity_type null while every slot stays EMPTY, so write must not be called until
     * setEntityType has been used, or writeEntityType receives null.
     */
    public AutoMobile() {
    }

    /**
     * Resolves the entity type before any slot, so an exception from readEntityType stops the read
     * before any slot is looked at. Each known key that is present is then read with its own value
     * class; missing keys leave their slots EMPTY, and other keys are ignored. Example: a node
     * with brand and num_seats yields an entity where only getBrand() and getNumSeats() are
     * present.
     */
    public static AutoMobile read(JsonNode jsonNode, Optional<String> entityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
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
        // A key holding JSON null still passes has(), so readSlot receives a null node for it.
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

    public static JsonNode write(AutoMobile result) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast requires writeEntityType to return an ObjectNode; any other JsonNode kind
        // throws ClassCastException.
        ObjectNode resultNode = (ObjectNode)IntentUtils.writeEntityType(result.entity_type);
        // Each raw Slot cast drops the type argument before writeSlot; present slots are added to
        // the entity-type node in field order, and absent ones leave no key.
        if ((result.brand).isPresent()) {
            resultNode.set("brand", IntentUtils.writeSlot((Slot) result.brand.get()));
        }
        if ((result.series).isPresent()) {
            resultNode.set("series", IntentUtils.writeSlot((Slot) result.series.get()));
        }
        if ((result.car_level).isPresent()) {
            resultNode.set("car_level", IntentUtils.writeSlot((Slot) result.car_level.get()));
        }
        if ((result.num_seats).isPresent()) {
            resultNode.set("num_seats", IntentUtils.writeSlot((Slot) result.num_seats.get()));
        }
        if ((result.drive).isPresent()) {
            resultNode.set("drive", IntentUtils.writeSlot((Slot) result.drive.get()));
        }
        if ((result.company).isPresent()) {
            resultNode.set("company", IntentUtils.writeSlot((Slot) result.company.get()));
        }
        if ((result.country).isPresent()) {
            resultNode.set("country", IntentUtils.writeSlot((Slot) result.country.get()));
        }
        if ((result.publish_time).isPresent()) {
            resultNode.set("publish_time", IntentUtils.writeSlot((Slot) result.publish_time.get()));
        }
        if ((result.car_price).isPresent()) {
            resultNode.set("car_price", IntentUtils.writeSlot((Slot) result.car_price.get()));
        }
        return resultNode;
    }
}
