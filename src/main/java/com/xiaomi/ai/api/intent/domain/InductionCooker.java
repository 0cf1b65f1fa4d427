/*
 * Models an induction-cooker intent entity: an entity type plus seven optional slots, converted to
 * and from Jackson nodes by static read and write. read resolves the entity type through
 * IntentUtils, builds the instance around it and calls the fluent setter for each slot key the
 * node contains. write starts from the entity type's own ObjectNode and adds each present slot
 * under the same key. Six slots carry String or Boolean values and timing carries Miai.Datetime;
 * the nested leftTime type has no fields and serialises to an empty object.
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
 * T is the wrapped entity type; the general argument to IntentionEntity is fixed.
 */
public class InductionCooker<T extends EntityType>
    extends IntentionEntity<T, general>
{
    /**
     * Optional slots start as Optional.EMPTY. Only a setter replaces one with Optional.of(value), and write emits
     * only such fields.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    /**
     * sub_category, service_entity and description are plain String slots, filled only by read or
     * their setters.
     */
    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
    /**
     * The only slot whose value is Miai.Datetime; read passes Miai.Datetime.class for it.
     */
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    /**
     * Null after the no-argument constructor until setEntityType runs; write passes it to
     * IntentUtils.writeEntityType unchanged.
     */
    @Required
    private T entity_type;

    /**
     * Leaves entity_type null and all seven slots empty.
     */
    public InductionCooker()
    {
    }

    public InductionCooker(T entity_type)
    {
        this.entity_type = entity_type;
    }

    /**
     * Same object getEntityType returns, exposed through the IntentionEntity hook.
     */
    @Override
    public T entityValue()
    {
        return this.entity_type;
    }

    public Optional<Slot<String>> getDescription()
    {
        return this.description;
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

    public Optional<Slot<String>> getServiceEntity()
    {
        return this.service_entity;
    }

    public Optional<Slot<String>> getSubCategory()
    {
        return this.sub_category;
    }

    public Optional<Slot<Miai.Datetime>> getTiming()
    {
        return this.timing;
    }

    /**
     * Wraps the slot in Optional and returns this for chaining; a second call replaces the stored
     * slot.
     */
    public InductionCooker setDescription(Slot<String> description)
    {
        this.description = Optional.of(description);
        return this;
    }

    public InductionCooker setDevice(Slot<String> device)
    {
        this.device = Optional.of(device);
        return this;
    }

    public InductionCooker setIsAllToOperate(Slot<Boolean> is_all_to_operate)
    {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    /**
     * Stores the type unwrapped, unlike the Optional slot setters, and returns this.
     */
    @Required
    public InductionCooker setEntityType(T entity_type)
    {
        this.entity_type = entity_type;
        return this;
    }

    public InductionCooker setRoom(Slot<String> room)
    {
        this.room = Optional.of(room);
        return this;
    }

    public InductionCooker setServiceEntity(Slot<String> service_entity)
    {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public InductionCooker setSubCategory(Slot<String> sub_category)
    {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public InductionCooker setTiming(Slot<Miai.Datetime> timing)
    {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * The entity type is resolved first, under "InductionCooker". Each slot follows in field order
     * and is skipped when node.has says the key is absent. timing is the only slot read as
     * Miai.Datetime rather than String or Boolean.
     */
    public static InductionCooker read(JsonNode node, Optional<String> entityName)
        throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException
    {
        // Resolving the type first lets the constructor store it before any slot setter runs;
        // "InductionCooker" and entityName go to IntentUtils with the node.
        EntityType entityType = IntentUtils.readEntityType(node, "InductionCooker", entityName);
        InductionCooker res = new InductionCooker<>(entityType);
        // Each key is tested on its own, so a node with only room yields an instance whose other
        // six slots stay empty; a key holding JSON null still passes node.has.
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
            res.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        }
        if (node.has("sub_category"))
        {
            res.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
        }
        if (node.has("service_entity"))
        {
            res.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
        }
        if (node.has("description"))
        {
            res.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        }
        if (node.has("timing"))
        {
            // Miai.Datetime.class here must agree with the field type of timing.
            res.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }
        return res;
    }
    
    /**
     * The cast to ObjectNode throws ClassCastException if the entity type is written as another node
     * kind. The key names here must match those in read for a round trip to keep every slot.
     */
    public static JsonNode write(InductionCooker input)
        throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException
    {
        // Slot keys are set on the entity type's node, so a slot key equal to one the entity type
        // wrote replaces it.
        ObjectNode res = (ObjectNode) IntentUtils.writeEntityType(input.entity_type);
        if (input.device.isPresent())
        {
            // The raw Slot cast drops the generic argument before writeSlot.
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
        if (input.sub_category.isPresent())
        {
            res.set("sub_category", IntentUtils.writeSlot((Slot) input.sub_category.get()));
        }
        if (input.service_entity.isPresent())
        {
            res.set("service_entity", IntentUtils.writeSlot((Slot) input.service_entity.get()));
        }
        if (input.description.isPresent())
        {
            res.set("description", IntentUtils.writeSlot((Slot) input.description.get()));
        }
        if (input.timing.isPresent())
        {
            // Added last; ObjectNode keeps insertion order, so output keys follow the sequence of
            // these checks.
            res.set("timing", IntentUtils.writeSlot((Slot) input.timing.get()));
        }
        return res;
    }

    /**
     * Field-less entity type: read ignores its node and write returns a new empty ObjectNode.
     */
    public static class leftTime
        implements EntityType
    {
        public static leftTime read(JsonNode node)
        {
            return new leftTime();
        }

        public static ObjectNode write(leftTime input)
        {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
}
