package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import util.OptionalValue;

import s6.r_2;

/**
 * An entity whose kind is carried by entity_type, one of the marker classes below. tag is the only
 * optional slot.
 */
public class Picture<T extends EntityType> extends IntentionEntity<T, general>{
    // 以Picture类型的实体识别，enitity_type有: emoticon, handCopy, map, dynamic, static, stickFigure， wallpaper
    public static class emoticon implements EntityType {

        /**
         * The marker holds no data, so root is ignored and every read gives a fresh instance with
         * no fields.
         */
        public static emoticon read(k_2 root) {
            return new emoticon();
        }

        /**
         * The argument is ignored, so every marker writes as a new object with no keys.
         */
        public static r_2 write(emoticon entityObject) {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class handCopy implements EntityType {

        public static handCopy read(k_2 root) {
            return new handCopy();
        }

        public static r_2 write(handCopy entityObject) {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class map implements EntityType {

        public static map read(k_2 root) {
            return new map();
        }

        public static r_2 write(map entityObject) {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class dynamic implements EntityType {

        public static dynamic read(k_2 root) {
            return new dynamic();
        }

        public static r_2 write(dynamic entityObject) {
            return IntentUtils.objectMapper.k();
        }
    }

    /**
     * The name is prefixed because static is a Java keyword.
     */
    public static class __static implements EntityType {

        public static __static read(k_2 root) {
            return new __static();
        }

        public static r_2 write(__static entityObject) {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class stickFigure implements EntityType {

        public static stickFigure read(k_2 root) {
            return new stickFigure();
        }

        public static r_2 write(stickFigure entityObject) {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class wallpaper implements EntityType {

        public static wallpaper read(k_2 root) {
            return new wallpaper();
        }

        public static r_2 write(wallpaper entityObject) {
            return IntentUtils.objectMapper.k();
        }
    }

    private OptionalValue<Slot<String>> tag;

    @Required
    private T entity_type;

    public Picture() {
        super();
        // tag starts as the shared EMPTY value, so getTag never returns null when no tag was read.
        // The cast only adapts the generic type.
        this.tag = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    }

    public Picture(T value) {
        // this() runs first, so tag already holds its EMPTY default when entity_type is assigned.
        this();
        this.entity_type = value;
    }

    public static Picture read(k_2 root, OptionalValue<String> slotName)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is resolved first and passed to the constructor, so an object built here
        // always has entity_type set. The no-arg constructor leaves it null.
        final Picture<?> entityObject = new Picture(IntentUtils.readEntityType(root, "Picture", slotName));
        if(root.w("tag")) {
            entityObject.setTag(IntentUtils.readSlot(root.u("tag"), String.class));
        }
        return entityObject;
    }

    public static k_2 write(Picture entityObject)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Optional slots are added onto the entity type's own output. The cast requires
        // writeEntityType to return an r_2, or it throws ClassCastException.
        final r_2 ret = (r_2)IntentUtils.writeEntityType(entityObject.entity_type);
        if(entityObject.tag.isPresent()) {
            ret.J(IntentUtils.writeSlot((Slot) entityObject.tag.get()), "tag");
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
        this.tag = OptionalValue.of(v);
        return this;
    }

    public OptionalValue<Slot<String>> getTag() {
        return this.tag;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

}
