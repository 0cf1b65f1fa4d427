/*
 * Models an indoor-environment intent entity: an entity type value plus three optional slots
 * (device, room, is_all_to_operate), with static read and write converting it to and from Jackson
 * JSON nodes. read gets the entity type from IntentUtils first, builds the instance around it,
 * then fills each slot it finds in the node through the fluent setters. write does the reverse: it
 * starts from the node produced for the entity type and adds each present slot under the same key.
 * The nested classes are field-less entity types: each read ignores its node and each write
 * returns an empty ObjectNode, so their JSON carries no data of its own.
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

/**
 * T is the entity type this instance wraps; the second type argument of IntentionEntity is fixed
 * to general.
 */
public class IndoorEnvironment<T extends EntityType>
    extends IntentionEntity<T, general>
{
    /**
     * Each optional slot starts as Optional.EMPTY and becomes Optional.of(value) only through its setter. write
     * emits a key only for fields whose isPresent() holds, so slots never set are left out of the output.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
    /**
     * The one Boolean slot beside two String slots; read decodes it with Boolean.class to match.
     */
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    /**
     * The no-argument constructor leaves this null; only the one-argument constructor or
     * setEntityType fills it, and write hands it to IntentUtils.writeEntityType as it stands.
     */
    @Required
    private T entity_type;

    /**
     * Leaves entity_type null and every slot empty; callers fill the entity type through
     * setEntityType.
     */
    public IndoorEnvironment()
    {
    }

    public IndoorEnvironment(T entity_type)
    {
        this.entity_type = entity_type;
    }

    /**
     * Returns the same object as getEntityType, exposing the wrapped entity type through the
     * IntentionEntity hook.
     */
    @Override
    public T entityValue()
    {
        return this.entity_type;
    }

    public Optional<Slot<String>> getDevice()
    {
        return this.device;
    }

    @Required
    public T getEntityType()
    {
        return this.entity_type;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate()
    {
        return this.is_all_to_operate;
    }

    public Optional<Slot<String>> getRoom()
    {
        return this.room;
    }

    /**
     * Returns this so calls can be chained; calling a setter again replaces the earlier slot
     * rather than merging with it.
     */
    public IndoorEnvironment setDevice(Slot<String> device)
    {
        this.device = Optional.of(device);
        return this;
    }

    public IndoorEnvironment setIsAllToOperate(Slot<Boolean> is_all_to_operate)
    {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    /**
     * Stores the value directly, not wrapped in Optional as the slot setters do, and returns this
     * for chaining.
     */
    @Required
    public IndoorEnvironment setEntityType(T entity_type)
    {
        this.entity_type = entity_type;
        return this;
    }

    public IndoorEnvironment setRoom(Slot<String> room)
    {
        this.room = Optional.of(room);
        return this;
    }

    /**
     * The entity type is resolved first, from the node, "IndoorEnvironment" and entityName. Each
     * slot key is then read only when node.has reports it, so missing keys keep their Optional.EMPTY default.
     */
    public static IndoorEnvironment read(JsonNode node, Optional<String> entityName)
        throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException
    {
        // The type is resolved before construction because the constructor is how read stores it;
        // the literal "IndoorEnvironment" goes to IntentUtils together with the node and
        // entityName.
        EntityType entityType = IntentUtils.readEntityType(node, "IndoorEnvironment", entityName);
        IndoorEnvironment res = new IndoorEnvironment<>(entityType);
        // Jackson's has is true for a key whose value is JSON null, so such a key still reaches
        // readSlot.
        if (node.has("device"))
        {
            res.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        }
        if (node.has("room"))
        {
            res.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        }
        if (node.has("is_all_to_operate"))
        {
            // Decoded with Boolean.class, so this slot's value type differs from device and room.
            res.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        }
        return res;
    }
    
    /**
     * Starts from the entity type's output, which must be an ObjectNode or the cast throws
     * ClassCastException. Slot keys match the ones read checks, so a read-then-write keeps the
     * same set of slots.
     */
    public static JsonNode write(IndoorEnvironment input)
        throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException
    {
        // Slots are added onto the entity type's own node, so ObjectNode.set would replace any key
        // the entity type wrote under a slot name.
        ObjectNode res = (ObjectNode) IntentUtils.writeEntityType(input.entity_type);
        if (input.device.isPresent())
        {
            // The cast to raw Slot drops the generic argument before the value is passed to
            // writeSlot.
            res.set("device", IntentUtils.writeSlot((Slot) input.device.get()));
        }
        if (input.room.isPresent())
        {
            res.set("room", IntentUtils.writeSlot((Slot) input.room.get()));
        }
        if (input.is_all_to_operate.isPresent())
        {
            res.set("is_all_to_operate", IntentUtils.writeSlot((Slot) input.is_all_to_operate.get()));
        }
        return res;
    }

    /**
     * Field-less entity type: read ignores its node and returns a new instance, and write ignores
     * its input and returns a fresh empty ObjectNode, so its JSON form is {}.
     */
    public static class pm25Density
        implements EntityType
    {
        public static pm25Density read(JsonNode node)
        {
            return new pm25Density();
        }

        public static ObjectNode write(pm25Density input)
        {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Same empty pattern as pm25Density; in the shown code only the class itself tells one of
     * these types from another.
     */
    public static class pm10Density
        implements EntityType
    {
        public static pm10Density read(JsonNode node)
        {
            return new pm10Density();
        }

        public static ObjectNode write(pm10Density input)
        {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class co2Density
        implements EntityType
    {
        public static co2Density read(JsonNode node)
        {
            return new co2Density();
        }

        public static ObjectNode write(co2Density input)
        {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class hchoDensity
        implements EntityType
    {
        public static hchoDensity read(JsonNode node)
        {
            return new hchoDensity();
        }

        public static ObjectNode write(hchoDensity input)
        {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class relativeHumidity
        implements EntityType
    {
        public static relativeHumidity read(JsonNode node)
        {
            return new relativeHumidity();
        }

        public static ObjectNode write(relativeHumidity input)
        {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class temperature
        implements EntityType
    {
        public static temperature read(JsonNode node)
        {
            return new temperature();
        }

        public static ObjectNode write(temperature input)
        {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class airQuality
        implements EntityType
    {
        public static airQuality read(JsonNode node)
        {
            return new airQuality();
        }

        public static ObjectNode write(airQuality input)
        {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class tvocDensity
        implements EntityType
    {
        public static tvocDensity read(JsonNode node)
        {
            return new tvocDensity();
        }

        public static ObjectNode write(tvocDensity input)
        {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Like every nested type here, reading then writing yields {} whatever the input node held.
     */
    public static class vocDensity
        implements EntityType
    {
        public static vocDensity read(JsonNode node)
        {
            return new vocDensity();
        }

        public static ObjectNode write(vocDensity input)
        {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
}
