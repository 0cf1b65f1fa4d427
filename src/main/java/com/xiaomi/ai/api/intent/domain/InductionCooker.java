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

/**
 * Intent entity with device, room and is_all_to_operate plus four more optional slots:
 * sub_category, service_entity, description and a Miai.Datetime timing. Each is read and written
 * under its field name as the key.
 */
public class InductionCooker<T extends EntityType>
    extends IntentionEntity<T, general>
{
    /**
     * Optional slots start as a_2.b. Only a setter replaces one with a_2.c(value), and write emits
     * only such fields.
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

    public InductionCooker()
    {
    }

    public InductionCooker(T entity_type)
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

    /**
     * Raw return type, so chaining drops T.
     */
    public InductionCooker setDescription(Slot<String> description)
    {
        this.description = a_2.c(description);
        return this;
    }

    public InductionCooker setDevice(Slot<String> device)
    {
        this.device = a_2.c(device);
        return this;
    }

    public InductionCooker setIsAllToOperate(Slot<Boolean> is_all_to_operate)
    {
        this.is_all_to_operate = a_2.c(is_all_to_operate);
        return this;
    }

    @Required
    public InductionCooker setEntityType(T entity_type)
    {
        this.entity_type = entity_type;
        return this;
    }

    public InductionCooker setRoom(Slot<String> room)
    {
        this.room = a_2.c(room);
        return this;
    }

    public InductionCooker setServiceEntity(Slot<String> service_entity)
    {
        this.service_entity = a_2.c(service_entity);
        return this;
    }

    public InductionCooker setSubCategory(Slot<String> sub_category)
    {
        this.sub_category = a_2.c(sub_category);
        return this;
    }

    public InductionCooker setTiming(Slot<Miai.Datetime> timing)
    {
        this.timing = a_2.c(timing);
        return this;
    }

    /**
     * The entity type is resolved first, under "InductionCooker". Each slot follows in field order
     * and is skipped when node.w says the key is absent. timing is the only slot read as
     * Miai.Datetime rather than String or Boolean.
     */
    public static InductionCooker read(k_2 node, a_2<String> entityName)
        throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException
    {
        EntityType entityType = IntentUtils.readEntityType(node, "InductionCooker", entityName);
        InductionCooker res = new InductionCooker<>(entityType);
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
     * The cast to r_2 throws ClassCastException if the entity type is written as another node
     * kind. The key names here must match those in read for a round trip to keep every slot.
     */
    public static k_2 write(InductionCooker input)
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
     * Field-less entity type: read ignores node and write ignores input.
     */
    public static class leftTime
        implements EntityType
    {
        public static leftTime read(k_2 node)
        {
            return new leftTime();
        }

        public static r_2 write(leftTime input)
        {
            return IntentUtils.objectMapper.k();
        }
    }
}
