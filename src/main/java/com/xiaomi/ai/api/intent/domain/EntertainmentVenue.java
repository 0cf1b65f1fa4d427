/*
 * Converts an entertainment-venue intent between JSON and an object with two optional slots, a
 * Miai.City city and a String app. Unlike the other domain classes here, it keeps no entity type:
 * read ignores defaultEntityType and never calls readEntityType, and write builds a fresh empty
 * object instead of starting from writeEntityType.
 */
package com.xiaomi.ai.api.intent.domain;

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

public class EntertainmentVenue<T extends EntityType> extends IntentionEntity<T, general> {

    private Optional<Slot<Miai.City>> city = Optional.EMPTY;
    private Optional<Slot<String>> app = Optional.EMPTY;

    /**
     * Keys absent from the node leave their slot at Optional.EMPTY, so an empty JSON object reads
     * to a venue with no slots.
     */
    public static EntertainmentVenue read(JsonNode node, Optional<String> defaultEntityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        EntertainmentVenue value = new EntertainmentVenue();
        if (node.has("city")) {
            value.setCity(IntentUtils.readSlot(node.get("city"), Miai.City.class));
        }
        if (node.has("app")) {
            value.setApp(IntentUtils.readSlot(node.get("app"), String.class));
        }
        return value;
    }

    public static JsonNode write(EntertainmentVenue value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
        if (value.city.isPresent()) {
            jsonObjectNode.set("city", IntentUtils.writeSlot((Slot) value.city.get()));
        }
        if (value.app.isPresent()) {
            jsonObjectNode.set("app", IntentUtils.writeSlot((Slot) value.app.get()));
        }
        return jsonObjectNode;
    }

    /**
     * Builds a new general on every call, so two calls return distinct objects; the cast to T is
     * unchecked.
     */
    @Override
    public T entityValue() {
        return (T) new general();
    }

    public Optional<Slot<Miai.City>> getCity(){
        return this.city;
    }

    public EntertainmentVenue setCity(Slot<Miai.City> city){
        this.city = Optional.of(city);
        return this;
    }
    
    public Optional<Slot<String>> getApp(){
        return this.app;
    }

    public EntertainmentVenue setApp(Slot<String> app){
        this.app = Optional.of(app);
        return this;
    }
    
}
