/*
 * Models an integrated-stove intent entity: an entity type plus seven optional slots, with static
 * read and write mapping it to and from Jackson nodes. read resolves the entity type through
 * IntentUtils, builds the instance around it and sets each slot whose key the node has. write
 * starts from the entity type's ObjectNode and adds each present slot under the matching key. The
 * nested fanLevel is the entity type here that holds data, an optional enum name and an optional
 * Miai.Number, while IntegratedStoveFanLevel maps between its constants and their string names,
 * returning Low for names it does not know.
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
 * T is the wrapped entity type, for example fanLevel; the general argument to IntentionEntity is
 * fixed.
 */
public class IntegratedStove<T extends EntityType>
    extends IntentionEntity<T, general>
{
    /**
     * Starts as Optional.EMPTY. A setter swaps in Optional.of(value), and write emits only fields whose isPresent()
     * holds.
     */
    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
    /**
     * The Boolean slot among six others; read decodes it with Boolean.class.
     */
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
    /**
     * The only Miai.Datetime slot; read passes Miai.Datetime.class for it.
     */
    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    /**
     * The no-argument constructor leaves this null until setEntityType runs; write hands it to
     * IntentUtils.writeEntityType as it stands.
     */
    @Required
    private T entity_type;

    /**
     * Leaves entity_type null and all seven slots empty.
     */
    public IntegratedStove()
    {
    }

    public IntegratedStove(T entity_type)
    {
        this.entity_type = entity_type;
    }

    /**
     * Returns the same object as getEntityType, exposed through the IntentionEntity hook.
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
     * Wraps the slot in Optional and returns this; calling it again replaces rather than merges.
     */
    public IntegratedStove setDescription(Slot<String> description)
    {
        this.description = Optional.of(description);
        return this;
    }

    public IntegratedStove setDevice(Slot<String> device)
    {
        this.device = Optional.of(device);
        return this;
    }

    public IntegratedStove setIsAllToOperate(Slot<Boolean> is_all_to_operate)
    {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    /**
     * Stores the type directly, not in an Optional, and returns this for chaining.
     */
    @Required
    public IntegratedStove setEntityType(T entity_type)
    {
        this.entity_type = entity_type;
        return this;
    }

    public IntegratedStove setRoom(Slot<String> room)
    {
        this.room = Optional.of(room);
        return this;
    }

    public IntegratedStove setServiceEntity(Slot<String> service_entity)
    {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public IntegratedStove setSubCategory(Slot<String> sub_category)
    {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public IntegratedStove setTiming(Slot<Miai.Datetime> timing)
    {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * Resolves the entity type under "IntegratedStove" before any slot, then reads each key that
     * is present. Absent keys keep Optional.EMPTY.
     */
    public static IntegratedStove read(JsonNode node, Optional<String> entityName)
        throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException
    {
        // The type comes first because the constructor is how read stores it; "IntegratedStove"
        // and entityName go to IntentUtils with the node.
        EntityType entityType = IntentUtils.readEntityType(node, "IntegratedStove", entityName);
        IntegratedStove res = new IntegratedStove<>(entityType);
        // Each key is checked independently; Jackson's has also holds for a key whose value is
        // JSON null, so such a key still reaches readSlot.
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
            // Miai.Datetime.class here must match the field type of timing.
            res.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }
        return res;
    }
    
    /**
     * Writing entity_type must yield an ObjectNode or the cast throws. The keys mirror read, so a
     * read-then-write keeps the same set of slots.
     */
    public static JsonNode write(IntegratedStove input)
        throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException
    {
        // Slots land on the entity type's own node; when the type is fanLevel that node already
        // holds number and name, and ObjectNode.set would replace any key sharing a slot's name.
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
            // Added last; ObjectNode keeps insertion order, so output keys follow the order of
            // these checks.
            res.set("timing", IntentUtils.writeSlot((Slot) input.timing.get()));
        }
        return res;
    }

    /**
     * Unlike the field-less entity types, this one carries two optional slots that its own read
     * and write handle; either, both or neither may be present.
     */
    public static class fanLevel
        implements EntityType
    {
        /**
         * Decoded with IntegratedStoveFanLevel.class, so the slot value is an enum constant rather
         * than a string.
         */
        private Optional<Slot<IntegratedStoveFanLevel>> name = (Optional<Slot<IntegratedStoveFanLevel>>) Optional.EMPTY;
        private Optional<Slot<Miai.Number>> number = (Optional<Slot<Miai.Number>>) Optional.EMPTY;

        /**
         * Reads number before name, the order write also uses; a node holding only name leaves the
         * number slot empty.
         */
        public static fanLevel read(JsonNode node)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException
        {
            fanLevel res = new fanLevel();
            if (node.has("number"))
            {
                res.setNumber(IntentUtils.readSlot(node.get("number"), Miai.Number.class));
            }
            if (node.has("name"))
            {
                res.setName(IntentUtils.readSlot(node.get("name"), IntegratedStoveFanLevel.class));
            }
            return res;
        }

        /**
         * Emits only slots that were set, so a fanLevel with neither starts and ends as the same
         * objectMapper.createObjectNode() result the field-less types return.
         */
        public static ObjectNode write(fanLevel input)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException
        {
            ObjectNode res = IntentUtils.objectMapper.createObjectNode();
            if (input.number.isPresent())
            {
                // No raw Slot cast is needed here; the typed slot is passed straight to writeSlot.
                res.set("number", IntentUtils.writeSlot(input.number.get()));
            }
            if (input.name.isPresent())
            {
                res.set("name", IntentUtils.writeSlot(input.name.get()));
            }
            return res;
        }

        public Optional<Slot<IntegratedStoveFanLevel>> getName()
        {
            return this.name;
        }

        public Optional<Slot<Miai.Number>> getNumber()
        {
            return this.number;
        }

        /**
         * Wraps the slot in Optional and returns this; a later call replaces the earlier value.
         */
        public fanLevel setName(Slot<IntegratedStoveFanLevel> name)
        {
            this.name = Optional.of(name);
            return this;
        }

        public fanLevel setNumber(Slot<Miai.Number> number)
        {
            this.number = Optional.of(number);
            return this;
        }
    }

    public enum IntegratedStoveFanLevel
    {
        /**
         * The ids follow declaration order here: Low 0, High 1.
         */
        @JsonEnumDefaultValue Low(0, "Low"),
        High(1, "High");

        private int id;
        private String name;

        private IntegratedStoveFanLevel(int id, String name)
        {
            this.id = id;
            this.name = name;
        }

        public int getId()
        {
            return this.id;
        }

        public String getName()
        {
            return this.name;
        }

        // Falls back to the first constant when no name matches
        public static IntegratedStoveFanLevel find(String name)
        {
            // Compares with equals on the stored name, so matching is case-sensitive: find("High")
            // returns High, while find("high") or find(null) matches nothing and returns Low from
            // values()[0].
            for (IntegratedStoveFanLevel item : IntegratedStoveFanLevel.values())
            {
                if (!item.name.equals(name)) continue;
                return item;
            }
            if (IntegratedStoveFanLevel.values().length > 0)
            {
                return IntegratedStoveFanLevel.values()[0];
            }
            return null;
        }

        /**
         * Never fails on an unknown name; it takes find's fallback to Low.
         */
        public static IntegratedStoveFanLevel read(String name)
        {
            return IntegratedStoveFanLevel.find(name);
        }

        /**
         * Returns the stored name, so write(read("High")) is "High", but an unknown string read as
         * Low writes back as "Low".
         */
        public static String write(IntegratedStoveFanLevel value)
        {
            return value.getName();
        }
    }
}
