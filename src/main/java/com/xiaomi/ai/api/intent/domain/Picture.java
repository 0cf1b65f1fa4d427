/*
 * Models a Picture intent entity: a required entity type plus an optional String tag slot. The
 * entity type can be one of the seven field-less marker types declared inside. read gets the
 * entity type from IntentUtils.readEntityType first, because the constructor needs it, and then
 * fills the tag only when the JSON has that key. write starts from the entity type's own JSON and
 * adds the tag beside it. Because the marker types hold no data, their read ignores its input and
 * their write returns an empty object.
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

public class Picture<T extends EntityType> extends IntentionEntity<T, general>{
    // 以Picture类型的实体识别，enitity_type有: emoticon, handCopy, map, dynamic, static, stickFigure， wallpaper
    public static class emoticon implements EntityType {

        /**
         * root is never used, so any node, even null, gives a new instance.
         */
        public static emoticon read(JsonNode root) {
            return new emoticon();
        }

        public static ObjectNode write(emoticon entityObject) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class handCopy implements EntityType {

        public static handCopy read(JsonNode root) {
            return new handCopy();
        }

        public static ObjectNode write(handCopy entityObject) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class map implements EntityType {

        public static map read(JsonNode root) {
            return new map();
        }

        public static ObjectNode write(map entityObject) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class dynamic implements EntityType {

        public static dynamic read(JsonNode root) {
            return new dynamic();
        }

        public static ObjectNode write(dynamic entityObject) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * static is a reserved word in Java and cannot name a class, so this marker type carries
     * leading underscores instead.
     */
    public static class __static implements EntityType {

        public static __static read(JsonNode root) {
            return new __static();
        }

        public static ObjectNode write(__static entityObject) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class stickFigure implements EntityType {

        public static stickFigure read(JsonNode root) {
            return new stickFigure();
        }

        public static ObjectNode write(stickFigure entityObject) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class wallpaper implements EntityType {

        public static wallpaper read(JsonNode root) {
            return new wallpaper();
        }

        public static ObjectNode write(wallpaper entityObject) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * EMPTY until setTag or read supplies a value; while EMPTY, write adds no tag key.
     */
    private Optional<Slot<String>> tag;

    @Required
    private T entity_type;

    /**
     * entity_type stays null here until setEntityType is called, and write would then hand that
     * null to writeEntityType.
     */
    public Picture() {
        super();
        // Optional.EMPTY is cast to the field's generic type; the cast is unchecked and does
        // nothing at run time.
        this.tag = (Optional<Slot<String>>) Optional.EMPTY;
    }

    /**
     * Calls this() first so the tag slot starts EMPTY rather than null before the entity type is
     * stored.
     */
    public Picture(T value) {
        this();
        this.entity_type = value;
    }

    public static Picture read(JsonNode root, Optional<String> slotName)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final Picture<?> entityObject = new Picture(IntentUtils.readEntityType(root, "Picture", slotName));
        // Jackson's has returns true even for a key whose value is an explicit JSON null, so such
        // a tag still reaches readSlot.
        if(root.has("tag")) {
            entityObject.setTag(IntentUtils.readSlot(root.get("tag"), String.class));
        }
        return entityObject;
    }

    public static JsonNode write(Picture entityObject)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Optional slots are added onto the entity type's own output. The cast requires
        // writeEntityType to return an ObjectNode, or it throws ClassCastException.
        final ObjectNode ret = (ObjectNode)IntentUtils.writeEntityType(entityObject.entity_type);
        if(entityObject.tag.isPresent()) {
            // ObjectNode.set replaces any tag key already present in the entity type's output.
            ret.set("tag", IntentUtils.writeSlot((Slot) entityObject.tag.get()));
        }
        return ret;
    }

    @Required
    public Picture setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Picture setTag(Slot<String> v) {
        // Each call replaces the earlier tag and returns this, so calls can be chained.
        this.tag = Optional.of(v);
        return this;
    }

    public Optional<Slot<String>> getTag() {
        return this.tag;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

}
