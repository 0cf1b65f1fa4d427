package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

/**
 * Intent entity with optional device, room and is_all_to_operate slots plus a required entity type
 * T. The nested classes are the entity types declared here.
 */
public class IndoorEnvironment<T extends EntityType>
    extends IntentionEntity<T, general>
{
    /**
     * Each optional slot starts as a_2.b and becomes a_2.c(value) only through its setter. write
     * emits a key only for fields whose b() holds, so slots never set are left out of the output.
     */
    private a_2<Slot<String>> device = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<String>> room = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<Boolean>> is_all_to_operate = (a_2<Slot<Boolean>>) a_2.b;
    @Required
    private T entity_type;

    public IndoorEnvironment()
    {
    }

    public IndoorEnvironment(T entity_type)
    {
        this.entity_type = entity_type;
    }

    @Override
    public T entityValue()
    {
        return this.entity_type;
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

    /**
     * Returns the raw type, so chained calls drop T. The other setters do the same.
     */
    public IndoorEnvironment setDevice(Slot<String> device)
    {
        this.device = a_2.c(device);
        return this;
    }

    public IndoorEnvironment setIsAllToOperate(Slot<Boolean> is_all_to_operate)
    {
        this.is_all_to_operate = a_2.c(is_all_to_operate);
        return this;
    }

    @Required
    public IndoorEnvironment setEntityType(T entity_type)
    {
        this.entity_type = entity_type;
        return this;
    }

    public IndoorEnvironment setRoom(Slot<String> room)
    {
        this.room = a_2.c(room);
        return this;
    }

    /**
     * The entity type is resolved first, from the node, "IndoorEnvironment" and entityName. Each
     * slot key is then read only when node.w reports it, so missing keys keep their a_2.b default.
     */
    public static IndoorEnvironment read(k_2 node, a_2<String> entityName)
        throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException
    {
        EntityType entityType = IntentUtils.readEntityType(node, "IndoorEnvironment", entityName);
        IndoorEnvironment res = new IndoorEnvironment<>(entityType);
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
        return res;
    }
    
    /**
     * Starts from the entity type's output, which must be an r_2 or the cast throws
     * ClassCastException. Slot keys match the ones read checks, so a read-then-write keeps the
     * same set of slots.
     */
    public static k_2 write(IndoorEnvironment input)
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
        return res;
    }

    /**
     * Marker entity type with no fields: read ignores node and write ignores input, so these types
     * differ by class alone. The eight types below follow the same pattern.
     */
    public static class pm25Density
        implements EntityType
    {
        public static pm25Density read(k_2 node)
        {
            return new pm25Density();
        }

        public static r_2 write(pm25Density input)
        {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class pm10Density
        implements EntityType
    {
        public static pm10Density read(k_2 node)
        {
            return new pm10Density();
        }

        public static r_2 write(pm10Density input)
        {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class co2Density
        implements EntityType
    {
        public static co2Density read(k_2 node)
        {
            return new co2Density();
        }

        public static r_2 write(co2Density input)
        {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class hchoDensity
        implements EntityType
    {
        public static hchoDensity read(k_2 node)
        {
            return new hchoDensity();
        }

        public static r_2 write(hchoDensity input)
        {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class relativeHumidity
        implements EntityType
    {
        public static relativeHumidity read(k_2 node)
        {
            return new relativeHumidity();
        }

        public static r_2 write(relativeHumidity input)
        {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class temperature
        implements EntityType
    {
        public static temperature read(k_2 node)
        {
            return new temperature();
        }

        public static r_2 write(temperature input)
        {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class airQuality
        implements EntityType
    {
        public static airQuality read(k_2 node)
        {
            return new airQuality();
        }

        public static r_2 write(airQuality input)
        {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class tvocDensity
        implements EntityType
    {
        public static tvocDensity read(k_2 node)
        {
            return new tvocDensity();
        }

        public static r_2 write(tvocDensity input)
        {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class vocDensity
        implements EntityType
    {
        public static vocDensity read(k_2 node)
        {
            return new vocDensity();
        }

        public static r_2 write(vocDensity input)
        {
            return IntentUtils.objectMapper.k();
        }
    }
}
