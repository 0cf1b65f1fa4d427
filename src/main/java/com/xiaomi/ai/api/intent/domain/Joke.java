package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.OptionalValue;

import s6.r_2;

import z5.i_2;

/**
 * Joke intent whose kind is set by entity_type, such as tongueTwister or poisonSoup. The slots
 * audience, tag, keyword and contains are optional and stay OptionalValue.EMPTY until set.
 */
public class Joke<T extends EntityType> extends IntentionEntity<T, general>
{
    private OptionalValue<Slot<AudienceType>> audience = OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> tag = OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> keyword = OptionalValue.EMPTY;
    private OptionalValue<Slot<Boolean>> contains = OptionalValue.EMPTY;
    @Required
    private T entity_type;

    public Joke() {
    }

    /**
     * The entity type is resolved first, under the "Joke" domain name and keyEntityType. Each slot
     * is then set only when its key test passes, so a missing key leaves that slot EMPTY.
     */
    public static Joke read(final k_2 intentionNode, final OptionalValue<String> keyEntityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final Joke<EntityType> intent = new Joke<>(IntentUtils.readEntityType(intentionNode, "Joke", keyEntityType));
        if (intentionNode.w("audience")) {
            intent.setAudience(IntentUtils.readSlot(intentionNode.u("audience"), AudienceType.class));
        }
        if (intentionNode.w("tag")) {
            intent.setTag(IntentUtils.readSlot(intentionNode.u("tag"), String.class));
        }
        if (intentionNode.w("keyword")) {
            intent.setKeyword(IntentUtils.readSlot(intentionNode.u("keyword"), String.class));
        }
        if (intentionNode.w("contains")) {
            intent.setContains(IntentUtils.readSlot(intentionNode.u("contains"), Boolean.class));
        }
        return intent;
    }

    /**
     * The reverse of read. The value from writeEntityType must be an r_2, or the cast throws
     * ClassCastException. Only present slots are added, so an unset slot is left out instead of
     * being written as null.
     */
    public static k_2 write(final Joke intent) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final r_2 intentNode = (r_2) IntentUtils.writeEntityType(intent.entity_type);
        if (intent.audience.isPresent()) {
            intentNode.J(IntentUtils.writeSlot((Slot)intent.audience.get()) , "audience");
        }
        if (intent.tag.isPresent()) {
            intentNode.J(IntentUtils.writeSlot((Slot)intent.tag.get()) , "tag");
        }
        if (intent.keyword.isPresent()) {
            intentNode.J(IntentUtils.writeSlot((Slot)intent.keyword.get()) , "keyword");
        }
        if (intent.contains.isPresent()) {
            intentNode.J(IntentUtils.writeSlot((Slot)intent.contains.get()) , "contains");
        }
        return intentNode;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public OptionalValue<Slot<AudienceType>> getAudience() {
        return this.audience;
    }

    public OptionalValue<Slot<Boolean>> getContains() {
        return this.contains;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public OptionalValue<Slot<String>> getKeyword() {
        return this.keyword;
    }

    public OptionalValue<Slot<String>> getTag() {
        return this.tag;
    }

    /**
     * Setters return this so calls can be chained. Wrapping the slot with OptionalValue.of marks
     * it present, so write will emit it.
     */
    public Joke setAudience(final Slot<AudienceType> value) {
        this.audience = OptionalValue.of(value);
        return this;
    }

    public Joke setContains(final Slot<Boolean> value) {
        this.contains = OptionalValue.of(value);
        return this;
    }

    @Required
    public Joke setEntityType(final T value) {
        this.entity_type = value;
        return this;
    }

    public Joke setKeyword(final Slot<String> value) {
        this.keyword = OptionalValue.of(value);
        return this;
    }

    public Joke setTag(final Slot<String> value) {
        this.tag = OptionalValue.of(value);
        return this;
    }

    public Joke(final T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Entity type with no fields. read ignores the node and write always returns a new empty node.
     */
    public static class tongueTwister implements EntityType
    {
        public static tongueTwister read(final k_2 node) {
            final tongueTwister result = new tongueTwister();
            return result;
        }

        public static r_2 write(tongueTwister value) {
            r_2 objectNode = IntentUtils.objectMapper.k();
            return objectNode;
        }
    }

    public static class poisonSoup implements EntityType
    {
        public static poisonSoup read(final k_2 node) {
            final poisonSoup result = new poisonSoup();
            return result;
        }

        public static r_2 write(poisonSoup value) {
            r_2 objectNode = IntentUtils.objectMapper.k();
            return objectNode;
        }
    }

    /**
     * Each wire name equals its constant name. id is one-based and differs from ordinal(): Adult
     * has ordinal 2 but id 3.
     */
    public enum AudienceType
    {
        @i_2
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
         * Only an exact, case-sensitive match counts. An unknown or null name does not fail but
         * falls back to the first constant, so "adult" reads as Children.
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
         * type must not be null. The returned name is the one find maps back to the same constant.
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
