package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

import z5.i_2;

/**
 * Same optional slots as InductionCooker. fanLevel is the nested entity type that carries slots of
 * its own.
 */
public class IntegratedStove<T extends EntityType>
    extends IntentionEntity<T, general>
{
    /**
     * Starts as a_2.b. A setter swaps in a_2.c(value), and write emits only fields whose b()
     * holds.
     */
    private a_2<Slot<String>> device = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<String>> room = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<Boolean>> is_all_to_operate = (a_2<Slot<Boolean>>) a_2.b;
    private a_2<Slot<String>> sub_category = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<String>> service_entity = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<String>> description = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<Miai.Datetime>> timing = (a_2<Slot<Miai.Datetime>>) a_2.b;
    @Required
    private T entity_type;

    public IntegratedStove()
    {
    }

    public IntegratedStove(T entity_type)
    {
        this.entity_type = entity_type;
    }

    @Override
    public T entityValue()
    {
        return this.entity_type;
    }

    public a_2<Slot<String>> getDescription()
    {
        return this.description;
    }

    public a_2<Slot<String>> getDevice()
    {
        return this.device;
    }

    @Required
    public T getEntityType()
    {
        return this.entity_type;
    }

    public a_2<Slot<Boolean>> getIsAllToOperate()
    {
        return this.is_all_to_operate;
    }

    public a_2<Slot<String>> getRoom()
    {
        return this.room;
    }

    public a_2<Slot<String>> getServiceEntity()
    {
        return this.service_entity;
    }

    public a_2<Slot<String>> getSubCategory()
    {
        return this.sub_category;
    }

    public a_2<Slot<Miai.Datetime>> getTiming()
    {
        return this.timing;
    }

    public IntegratedStove setDescription(Slot<String> description)
    {
        this.description = a_2.c(description);
        return this;
    }

    public IntegratedStove setDevice(Slot<String> device)
    {
        this.device = a_2.c(device);
        return this;
    }

    public IntegratedStove setIsAllToOperate(Slot<Boolean> is_all_to_operate)
    {
        this.is_all_to_operate = a_2.c(is_all_to_operate);
        return this;
    }

    @Required
    public IntegratedStove setEntityType(T entity_type)
    {
        this.entity_type = entity_type;
        return this;
    }

    public IntegratedStove setRoom(Slot<String> room)
    {
        this.room = a_2.c(room);
        return this;
    }

    public IntegratedStove setServiceEntity(Slot<String> service_entity)
    {
        this.service_entity = a_2.c(service_entity);
        return this;
    }

    public IntegratedStove setSubCategory(Slot<String> sub_category)
    {
        this.sub_category = a_2.c(sub_category);
        return this;
    }

    public IntegratedStove setTiming(Slot<Miai.Datetime> timing)
    {
        this.timing = a_2.c(timing);
        return this;
    }

    /**
     * Resolves the entity type under "IntegratedStove" before any slot, then reads each key that
     * is present. Absent keys keep a_2.b.
     */
    public static IntegratedStove read(k_2 node, a_2<String> entityName)
        throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException
    {
        EntityType entityType = IntentUtils.readEntityType(node, "IntegratedStove", entityName);
        IntegratedStove res = new IntegratedStove<>(entityType);
        if (node.w("device"))
        {
            res.setDevice(IntentUtils.readSlot(node.u("device"), String.class));
        }
        if (node.w("room"))
        {
            res.setRoom(IntentUtils.readSlot(node.u("room"), String.class));
        }
        if (node.w("is_all_to_operate"))
        {
            res.setIsAllToOperate(IntentUtils.readSlot(node.u("is_all_to_operate"), Boolean.class));
        }
        if (node.w("sub_category"))
        {
            res.setSubCategory(IntentUtils.readSlot(node.u("sub_category"), String.class));
        }
        if (node.w("service_entity"))
        {
            res.setServiceEntity(IntentUtils.readSlot(node.u("service_entity"), String.class));
        }
        if (node.w("description"))
        {
            res.setDescription(IntentUtils.readSlot(node.u("description"), String.class));
        }
        if (node.w("timing"))
        {
            res.setTiming(IntentUtils.readSlot(node.u("timing"), Miai.Datetime.class));
        }
        return res;
    }
    
    /**
     * Writing entity_type must yield an r_2 or the cast throws. The keys mirror read, so a
     * read-then-write keeps the same set of slots.
     */
    public static k_2 write(IntegratedStove input)
        throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException
    {
        r_2 res = (r_2) IntentUtils.writeEntityType(input.entity_type);
        if (input.device.b())
        {
            res.J(IntentUtils.writeSlot((Slot) input.device.a()), "device");
        }
        if (input.room.b())
        {
            res.J(IntentUtils.writeSlot((Slot) input.room.a()), "room");
        }
        if (input.is_all_to_operate.b())
        {
            res.J(IntentUtils.writeSlot((Slot) input.is_all_to_operate.a()), "is_all_to_operate");
        }
        if (input.sub_category.b())
        {
            res.J(IntentUtils.writeSlot((Slot) input.sub_category.a()), "sub_category");
        }
        if (input.service_entity.b())
        {
            res.J(IntentUtils.writeSlot((Slot) input.service_entity.a()), "service_entity");
        }
        if (input.description.b())
        {
            res.J(IntentUtils.writeSlot((Slot) input.description.a()), "description");
        }
        if (input.timing.b())
        {
            res.J(IntentUtils.writeSlot((Slot) input.timing.a()), "timing");
        }
        return res;
    }

    /**
     * Entity type with two optional slots: name holds an IntegratedStoveFanLevel and number a
     * Miai.Number. Either, both or neither may be present.
     */
    public static class fanLevel
        implements EntityType
    {
        private a_2<Slot<IntegratedStoveFanLevel>> name = (a_2<Slot<IntegratedStoveFanLevel>>) a_2.b;
        private a_2<Slot<Miai.Number>> number = (a_2<Slot<Miai.Number>>) a_2.b;

        /**
         * Keys missing from node leave their slot unset. Nothing checks that number and name
         * agree.
         */
        public static fanLevel read(k_2 node)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException
        {
            fanLevel res = new fanLevel();
            if (node.w("number"))
            {
                res.setNumber(IntentUtils.readSlot(node.u("number"), Miai.Number.class));
            }
            if (node.w("name"))
            {
                res.setName(IntentUtils.readSlot(node.u("name"), IntegratedStoveFanLevel.class));
            }
            return res;
        }

        /**
         * Emits only slots that were set, so a fanLevel with neither starts and ends as the same
         * objectMapper.k() result the field-less types return.
         */
        public static r_2 write(fanLevel input)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException
        {
            r_2 res = IntentUtils.objectMapper.k();
            if (input.number.b())
            {
                res.J(IntentUtils.writeSlot(input.number.a()), "number");
            }
            if (input.name.b())
            {
                res.J(IntentUtils.writeSlot(input.name.a()), "name");
            }
            return res;
        }

        public a_2<Slot<IntegratedStoveFanLevel>> getName()
        {
            return this.name;
        }

        public a_2<Slot<Miai.Number>> getNumber()
        {
            return this.number;
        }

        public fanLevel setName(Slot<IntegratedStoveFanLevel> name)
        {
            this.name = a_2.c(name);
            return this;
        }

        public fanLevel setNumber(Slot<Miai.Number> number)
        {
            this.number = a_2.c(number);
            return this;
        }
    }

    /**
     * Serialized by its name string, not by id: write returns getName and read matches on it.
     * Changing a name string therefore changes the serialized form.
     */
    public enum IntegratedStoveFanLevel
    {
        @i_2 Low(0, "Low"),
        High(1, "High");

        /**
         * id is set but neither read nor write uses it.
         */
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
            // Matching is exact and case-sensitive via equals. A null name matches nothing, so it
            // also falls back to Low.
            for (IntegratedStoveFanLevel item : IntegratedStoveFanLevel.values())
            {
                if (!item.name.equals(name)) continue;
                return item;
            }
            // With two constants this always holds, so the null return is reached only if every
            // constant is removed.
            if (IntegratedStoveFanLevel.values().length > 0)
            {
                return IntegratedStoveFanLevel.values()[0];
            }
            return null;
        }

        public static IntegratedStoveFanLevel read(String name)
        {
            return IntegratedStoveFanLevel.find(name);
        }

        /**
         * value must not be null, since getName on null throws NullPointerException.
         */
        public static String write(IntegratedStoveFanLevel value)
        {
            return value.getName();
        }
    }
}
