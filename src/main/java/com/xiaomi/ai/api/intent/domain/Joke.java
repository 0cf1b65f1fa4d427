/*
 * Models the Joke intent and converts it to and from Jackson JSON trees. read builds the instance
 * around the entity type that IntentUtils.readEntityType returns, then copies each slot whose key
 * is on the node (audience, tag, keyword, contains) through its setter. write starts from
 * IntentUtils.writeEntityType of entity_type and adds back only the present slots under the same
 * four keys. The nested tongueTwister and poisonSoup types have no fields and map to an empty JSON
 * object. AudienceType maps name strings to constants and falls back to Children for an unknown
 * name.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * Joke intent whose kind is set by entity_type, such as tongueTwister or poisonSoup. The slots
 * audience, tag, keyword and contains are optional and stay Optional.EMPTY until set.
 */
public class Joke<T extends EntityType> extends IntentionEntity<T, general>
{
    /**
     * Only the setters change these fields, each replacing the field with Optional.of. The getters
     * return the field itself, so callers test isPresent before calling get.
     */
    private Optional<Slot<AudienceType>> audience = Optional.EMPTY;
    private Optional<Slot<String>> tag = Optional.EMPTY;
    private Optional<Slot<String>> keyword = Optional.EMPTY;
    private Optional<Slot<Boolean>> contains = Optional.EMPTY;
    /**
     * The no-argument constructor leaves this null. write passes it straight to
     * IntentUtils.writeEntityType, so it must be set first.
     */
    @Required
    private T entity_type;

    public Joke() {
    }

    /**
     * The domain name "Joke" and keyEntityType go to IntentUtils.readEntityType, and its result
     * becomes entity_type before any slot is read. Each later block is independent, so a missing
     * key just leaves that slot Optional.EMPTY. Reflection exceptions from IntentUtils pass
     * through to the caller.
     */
    public static Joke read(final JsonNode intentionNode, final Optional<String> keyEntityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final Joke<EntityType> intent = new Joke<>(IntentUtils.readEntityType(intentionNode, "Joke", keyEntityType));
        // Jackson's has is true for a key whose value is an explicit JSON null, so such a key
        // still reaches readSlot.
        if (intentionNode.has("audience")) {
            intent.setAudience(IntentUtils.readSlot(intentionNode.get("audience"), AudienceType.class));
        }
        if (intentionNode.has("tag")) {
            intent.setTag(IntentUtils.readSlot(intentionNode.get("tag"), String.class));
        }
        if (intentionNode.has("keyword")) {
            intent.setKeyword(IntentUtils.readSlot(intentionNode.get("keyword"), String.class));
        }
        if (intentionNode.has("contains")) {
            intent.setContains(IntentUtils.readSlot(intentionNode.get("contains"), Boolean.class));
        }
        return intent;
    }

    /**
     * The reverse of read. The value from writeEntityType must be an ObjectNode, or the cast throws
     * ClassCastException. Only present slots are added, so an unset slot is left out instead of
     * being written as null.
     */
    public static JsonNode write(final Joke intent) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final ObjectNode intentNode = (ObjectNode) IntentUtils.writeEntityType(intent.entity_type);
        if (intent.audience.isPresent()) {
            // intent is a raw Joke, so get returns Object here, and the cast to Slot is needed to
            // call writeSlot.
            intentNode.set("audience", IntentUtils.writeSlot((Slot)intent.audience.get()));
        }
        if (intent.tag.isPresent()) {
            intentNode.set("tag", IntentUtils.writeSlot((Slot)intent.tag.get()));
        }
        if (intent.keyword.isPresent()) {
            intentNode.set("keyword", IntentUtils.writeSlot((Slot)intent.keyword.get()));
        }
        if (intent.contains.isPresent()) {
            intentNode.set("contains", IntentUtils.writeSlot((Slot)intent.contains.get()));
        }
        return intentNode;
    }

    /**
     * Returns the same object as getEntityType, as the accessor the IntentionEntity base type
     * declares.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public Optional<Slot<AudienceType>> getAudience() {
        return this.audience;
    }

    public Optional<Slot<Boolean>> getContains() {
        return this.contains;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getKeyword() {
        return this.keyword;
    }

    public Optional<Slot<String>> getTag() {
        return this.tag;
    }

    /**
     * Setters return this so calls can be chained. Wrapping the slot with Optional.of marks
     * it present, so write will emit it.
     */
    public Joke setAudience(final Slot<AudienceType> value) {
        this.audience = Optional.of(value);
        return this;
    }

    public Joke setContains(final Slot<Boolean> value) {
        this.contains = Optional.of(value);
        return this;
    }

    /**
     * Replaces only the entity type and leaves every slot as it is. This lets an instance made
     * with the no-argument constructor be completed before write.
     */
    @Required
    public Joke setEntityType(final T value) {
        this.entity_type = value;
        return this;
    }

    public Joke setKeyword(final Slot<String> value) {
        this.keyword = Optional.of(value);
        return this;
    }

    public Joke setTag(final Slot<String> value) {
        this.tag = Optional.of(value);
        return this;
    }

    public Joke(final T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Entity type with no fields: read ignores the node, and write returns a new empty ObjectNode,
     * so this kind round-trips as {}.
     */
    public static class tongueTwister implements EntityType
    {
        public static tongueTwister read(final JsonNode node) {
            final tongueTwister result = new tongueTwister();
            return result;
        }

        public static ObjectNode write(tongueTwister value) {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }

    /**
     * Same empty shape as tongueTwister. Only the class itself tells the two apart.
     */
    public static class poisonSoup implements EntityType
    {
        public static poisonSoup read(final JsonNode node) {
            final poisonSoup result = new poisonSoup();
            return result;
        }

        public static ObjectNode write(poisonSoup value) {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }

    /**
     * Each constant carries a name, which is its JSON form for read and write, and an id that
     * neither of them uses.
     */
    public enum AudienceType
    {
        @JsonEnumDefaultValue
        Children("Children", 1), 
        Public("Public", 2), 
        Adult("Adult", 3);

        private int id;
        private String name;

        private AudienceType(final String name, final int id) {
            this.name = name;
            this.id = id;
        }
        
        /**
         * Scans the constants and compares names exactly and case-sensitively, returning the first
         * constant when none matches. For example, find("Adult") returns Adult, while
         * find("adult") or find(null) returns Children, since equals(null) is false for every
         * name.
         */
        public static AudienceType find(final String name) {
            for (final AudienceType t : AudienceType.values()) {
                if (t.getName().equals(name)) {
                    return t;
                }
            }
            if (AudienceType.values().length > 0) {
                return AudienceType.values()[0];
            }
            return null;
        }
        
        public static AudienceType read(final String name) {
            return find(name);
        }
        
        /**
         * Returns the name, and find maps that name back to the same constant, so write followed
         * by read round-trips. A null type throws NullPointerException.
         */
        public static String write(final AudienceType type) {
            return type.getName();
        }

        public int getId() {
            return this.id;
        }
        
        public String getName() {
            return this.name;
        }
    }
}
