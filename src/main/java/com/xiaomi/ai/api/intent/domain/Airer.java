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
 * Airer intent entity. It has the same slot layout and read/write rules as AirPurifier, but passes
 * "Airer" as the domain name when reading the entity type.
 */
public class Airer<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    private a_2<Slot<String>> device = (a_2<Slot<String>>) a_2.b;

    private a_2<Slot<String>> room = (a_2<Slot<String>>) a_2.b;

    private a_2<Slot<Boolean>> is_all_to_operate = (a_2<Slot<Boolean>>) a_2.b;

    private a_2<Slot<String>> sub_category = (a_2<Slot<String>>) a_2.b;

    private a_2<Slot<String>> service_entity = (a_2<Slot<String>>) a_2.b;

    private a_2<Slot<String>> description = (a_2<Slot<String>>) a_2.b;

    private a_2<Slot<Miai.Datetime>> timing = (a_2<Slot<Miai.Datetime>>) a_2.b;

    /**
     * Reads the entity type first, then copies each slot only when its key is present. Missing
     * keys keep a_2.b, and the key strings must stay in step with write.
     */
    public static Airer read(final k_2 node, final a_2<String> entityTypeString)
            throws IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        final Airer airer = new Airer(
                IntentUtils.<EntityType>readEntityType(node, "Airer",entityTypeString));
        if (node.w("device")) {
            airer.setDevice(IntentUtils.<String>readSlot(node.u("device"),
                String.class));
        }
        if (node.w("room")) {
            airer.setRoom(IntentUtils.<String>readSlot(node.u("room"),
                String.class));
        }
        if (node.w("is_all_to_operate")) {
            airer.setIsAllToOperate(IntentUtils.<Boolean>readSlot(node.u("is_all_to_operate"),
                Boolean.class));
        }
        if (node.w("sub_category")) {
            airer.setSubCategory(IntentUtils.<String>readSlot(node.u("sub_category"),
                String.class));
        }
        if (node.w("service_entity")) {
            airer.setServiceEntity(IntentUtils.<String>readSlot(node.u("service_entity"),
                String.class));
        }
        if (node.w("description")) {
            airer.setDescription(IntentUtils.<String>readSlot(node.u("description"),
                String.class));
        }
        if (node.w("timing")) {
            airer.setTiming(IntentUtils.<Miai.Datetime>readSlot(node.u("timing"),
                Miai.Datetime.class));
        }
        return airer;
    }

    /**
     * Adds slot keys on top of the entity-type node, which must be an r_2 for the cast. Slots
     * whose b() is false are omitted rather than written empty.
     */
    public static k_2 write(Airer entity) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        final r_2 ret = (r_2) (IntentUtils.<EntityType>writeEntityType(entity.entity_type));
        if (entity.device.b()) {
            ret.J(IntentUtils.writeSlot((Slot) entity.device.a()), "device");
        }
        if (entity.room.b()) {
            ret.J(IntentUtils.writeSlot((Slot) entity.room.a()), "room");
        }
        if (entity.is_all_to_operate.b()) {
            ret.J(IntentUtils.writeSlot((Slot) entity.is_all_to_operate.a()), "is_all_to_operate");
        }
        if (entity.sub_category.b()) {
            ret.J(IntentUtils.writeSlot((Slot) entity.sub_category.a()), "sub_category");
        }
        if (entity.service_entity.b()) {
            ret.J(IntentUtils.writeSlot((Slot) entity.service_entity.a()), "service_entity");
        }
        if (entity.description.b()) {
            ret.J(IntentUtils.writeSlot((Slot) entity.description.a()), "description");
        }
        if (entity.timing.b()) {
            ret.J(IntentUtils.writeSlot((Slot) entity.timing.a()), "timing");
        }
        return ret;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * 描述物品名
     */
    public a_2<Slot<String>> getDescription() {
        return description;
    }

    /**
     * 设备名
     */
    public a_2<Slot<String>> getDevice() {
        return device;
    }

    /**
     * 实体类型
     */
    public @Required
    T getEntityType() {
        return entity_type;
    }

    /**
     * 所有/单个晾衣机标识
     */
    public a_2<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    /**
     * 房间，未指定为空
     */
    public a_2<Slot<String>> getRoom() {
        return room;
    }

    /**
     * 服务实体
     */
    public a_2<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    /**
     * 子类别名
     */
    public a_2<Slot<String>> getSubCategory() {
        return sub_category;
    }

    /**
     * 时间
     */
    public a_2<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    /**
     * 描述物品名
     */
    public Airer setDescription(Slot<String> description) {
        this.description = a_2.c(description);
        return this;
    }

    /**
     * 设备名
     */
    public Airer setDevice(Slot<String> device) {
        this.device = a_2.c(device);
        return this;
    }

    /**
     * 实体类型
     */
    public @Required
    Airer setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * 所有/单个晾衣机标识
     */
    public Airer setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = a_2.c(is_all_to_operate);
        return this;
    }

    /**
     * 房间，未指定为空
     */
    public Airer setRoom(Slot<String> room) {
        this.room = a_2.c(room);
        return this;
    }

    /**
     * 服务实体
     */
    public Airer setServiceEntity(Slot<String> service_entity) {
        this.service_entity = a_2.c(service_entity);
        return this;
    }

    /**
     * 子类别名
     */
    public Airer setSubCategory(Slot<String> sub_category) {
        this.sub_category = a_2.c(sub_category);
        return this;
    }

    /**
     * 时间
     */
    public Airer setTiming(Slot<Miai.Datetime> timing) {
        this.timing = a_2.c(timing);
        return this;
    }

    public Airer(T entityType) {
        this.entity_type = entityType;
    }

    public Airer() {
    }

    /**
     * Mode entity type whose only slot is stored under "name". An unset name produces a node with
     * no keys.
     */
    public static class mode implements EntityType {
        private a_2<Slot<AirerMode>> name = (a_2<Slot<AirerMode>>) a_2.b;

        public static mode read(final k_2 node) throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            final mode mode = new mode();
            if (node.w("name")) {
                mode.setName(IntentUtils.<AirerMode>readSlot(node.u("name"),
                    AirerMode.class));
            }
            return mode;
        }

        public static r_2 write(mode entity) throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            r_2 ret = IntentUtils.objectMapper.k();
            if (entity.name.b()) {
                ret.J(IntentUtils.writeSlot(entity.name.a()), "name");
            }
            return ret;
        }

        public a_2<Slot<AirerMode>> getName() {
            return name;
        }

        public mode setName(Slot<AirerMode> name) {
            this.name = a_2.c(name);
            return this;
        }
    }

    /**
     * 晾衣机运行模式
     */
    public enum AirerMode {
        /**
         * 干燥
         */
        @i_2
        Dry(1, "Dry"),

        /**
         * 消毒
         */
        Disinfecting(2, "Disinfecting"), ;

        /**
         * Read and write go by name only, so changing an id does not affect the serialised form.
         */
        private int id;

        private String name;

        AirerMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Exact, case-sensitive match. Unknown or null names return Dry, the first constant, and
         * never null while constants exist.
         */
        public static AirerMode find(String name) {
            for (AirerMode item : values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
            return values().length > 0 ? values()[0] : null;
        }

        public static AirerMode read(String content) {
            return find(content);
        }

        public static String write(AirerMode entity) {
            return entity.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
