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
 * Air purifier intent entity. T is its entity type, such as one of the nested EntityType classes
 * below. Every other field is a slot that starts as a_2.b and is replaced only through its
 * setter's a_2.c call.
 */
public class AirPurifier<T extends EntityType> extends IntentionEntity<T, general> {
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
     * Reads the entity type first, passing the domain name "AirPurifier" with entityTypeString.
     * Each slot is then copied only when node.w reports its key, and absent keys leave the field
     * at a_2.b. These key strings must match the ones in write, or a written entity will not read
     * back the same.
     */
    public static AirPurifier read(final k_2 node, final a_2<String> entityTypeString)
            throws IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        final AirPurifier airPurifier = new AirPurifier(
                IntentUtils.<EntityType>readEntityType(node, "AirPurifier",entityTypeString));
        if (node.w("device")) {
            airPurifier.setDevice(IntentUtils.<String>readSlot(node.u("device"),
                String.class));
        }
        if (node.w("room")) {
            airPurifier.setRoom(IntentUtils.<String>readSlot(node.u("room"),
                String.class));
        }
        if (node.w("is_all_to_operate")) {
            airPurifier.setIsAllToOperate(IntentUtils.<Boolean>readSlot(node.u("is_all_to_operate"),
                Boolean.class));
        }
        if (node.w("sub_category")) {
            airPurifier.setSubCategory(IntentUtils.<String>readSlot(node.u("sub_category"),
                String.class));
        }
        if (node.w("service_entity")) {
            airPurifier.setServiceEntity(IntentUtils.<String>readSlot(node.u("service_entity"),
                String.class));
        }
        if (node.w("description")) {
            airPurifier.setDescription(IntentUtils.<String>readSlot(node.u("description"),
                String.class));
        }
        if (node.w("timing")) {
            airPurifier.setTiming(IntentUtils.<Miai.Datetime>readSlot(node.u("timing"),
                Miai.Datetime.class));
        }
        return airPurifier;
    }

    /**
     * Starts from the node built for entity_type, which the cast requires to be an r_2. It adds
     * one key per slot whose b() is true, so unset slots are left out of the output entirely.
     */
    public static k_2 write(AirPurifier entity) throws IllegalAccessException, NoSuchMethodException,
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
     * 空气净化器子品类的描述
     */
    public a_2<Slot<String>> getDescription() {
        return description;
    }

    /**
     * 设备名，清新器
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
     * 所有空气净化器:true，单个空气净化器false
     */
    public a_2<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    /**
     * 卧室，空出
     */
    public a_2<Slot<String>> getRoom() {
        return room;
    }

    /**
     * 服务的entity名
     */
    public a_2<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    /**
     * 子品类的名，如净化器、除雾机、加湿器、空气净化器等
     */
    public a_2<Slot<String>> getSubCategory() {
        return sub_category;
    }

    /**
     * "晚上六点",""
     */
    public a_2<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    /**
     * 空气净化器子品类的描述
     */
    public AirPurifier setDescription(Slot<String> description) {
        this.description = a_2.c(description);
        return this;
    }

    /**
     * 设备名，清新器
     */
    public AirPurifier setDevice(Slot<String> device) {
        this.device = a_2.c(device);
        return this;
    }

    /**
     * 实体类型
     */
    public @Required
    AirPurifier setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * 所有空气净化器:true，单个空气净化器false
     */
    public AirPurifier setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = a_2.c(is_all_to_operate);
        return this;
    }

    /**
     * 卧室，空出
     */
    public AirPurifier setRoom(Slot<String> room) {
        this.room = a_2.c(room);
        return this;
    }

    /**
     * 服务的entity名
     */
    public AirPurifier setServiceEntity(Slot<String> service_entity) {
        this.service_entity = a_2.c(service_entity);
        return this;
    }

    /**
     * 子品类的名，如净化器、除雾机、加湿器、空气净化器等
     */
    public AirPurifier setSubCategory(Slot<String> sub_category) {
        this.sub_category = a_2.c(sub_category);
        return this;
    }

    /**
     * "晚上六点",""
     */
    public AirPurifier setTiming(Slot<Miai.Datetime> timing) {
        this.timing = a_2.c(timing);
        return this;
    }

    public AirPurifier(T entityType) {
        this.entity_type = entityType;
    }

    public AirPurifier() {
    }

    /**
     * Entity type for mode requests. Its single slot is read and written under the key "name", so
     * both methods must keep that key.
     */
    public static class mode implements EntityType {
        private a_2<Slot<AirPurifierMode>> name = (a_2<Slot<AirPurifierMode>>) a_2.b;

        public static mode read(final k_2 node) throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            final mode mode = new mode();
            if (node.w("name")) {
                mode.setName(IntentUtils.<AirPurifierMode>readSlot(node.u("name"),
                    AirPurifierMode.class));
            }
            return mode;
        }

        /**
         * With name unset, the returned node carries no keys.
         */
        public static r_2 write(mode entity) throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            r_2 ret = IntentUtils.objectMapper.k();
            if (entity.name.b()) {
                ret.J(IntentUtils.writeSlot(entity.name.a()), "name");
            }
            return ret;
        }

        public a_2<Slot<AirPurifierMode>> getName() {
            return name;
        }

        public mode setName(Slot<AirPurifierMode> name) {
            this.name = a_2.c(name);
            return this;
        }
    }

    /**
     * 空气净化器模式
     */
    public enum AirPurifierMode {
        /**
         * 智能
         */
        @i_2
        Smart(1, "Smart"),

        /**
         * 静音
         */
        Silent(2, "Silent"),

        /**
         * 强劲
         */
        Strong(3, "Strong"),

        /**
         * 默认
         */
        None(4, "None"),

        /**
         * 睡眠
         */
        Sleep(5, "Sleep"),

        /**
         * 收藏
         */
        Favorite(6, "Favorite"),

        /**
         * 自动
         */
        Auto(7, "Auto"),

        /**
         * 风扇
         */
        Fan(8, "Fan"),

        /**
         * 净化
         */
        Purification(9, "Purification"), ;

        /**
         * Only the name string takes part in read and write. The id is kept for getId and is never
         * consulted when matching.
         */
        private int id;

        private String name;

        AirPurifierMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Matches the exact, case-sensitive name. An unknown or null name never yields null,
         * because the loop falls through to the first constant, Smart. Moving another constant to
         * the top changes that fallback. The null branch cannot be reached while the enum has
         * constants.
         */
        public static AirPurifierMode find(String name) {
            for (AirPurifierMode item : values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
            return values().length > 0 ? values()[0] : null;
        }

        /**
         * Same lookup as find, including the fallback to Smart.
         */
        public static AirPurifierMode read(String content) {
            return find(content);
        }

        /**
         * Emits the name string, the form find expects back.
         */
        public static String write(AirPurifierMode entity) {
            return entity.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Marker entity type with no slots: read ignores the node and write adds no keys. The same
     * holds for the other empty types below.
     */
    public static class horizontalSwing implements EntityType {
        public static horizontalSwing read(final k_2 node) {
            return new horizontalSwing();
        }

        ;

        public static r_2 write(horizontalSwing entity) {
            return IntentUtils.objectMapper.k();
        }

        ;
    }

    public static class __switch implements EntityType {
        public static __switch read(final k_2 node) {
            return new __switch();
        }

        ;

        public static r_2 write(__switch entity) {
            return IntentUtils.objectMapper.k();
        }

        ;
    }

    public static class filterLife implements EntityType {
        public static filterLife read(final k_2 node) {
            return new filterLife();
        }

        ;

        public static r_2 write(filterLife entity) {
            return IntentUtils.objectMapper.k();
        }

        ;
    }

    public static class childLock implements EntityType {
        public static childLock read(final k_2 node) {
            return new childLock();
        }

        ;

        public static r_2 write(childLock entity) {
            return IntentUtils.objectMapper.k();
        }

        ;
    }

    public static class alarm implements EntityType {
        public static alarm read(final k_2 node) {
            return new alarm();
        }

        ;

        public static r_2 write(alarm entity) {
            return IntentUtils.objectMapper.k();
        }

        ;
    }

    /**
     * A fan level may arrive as a number, as a named level, or as both. Each slot is read and
     * written only when present, independently of the other.
     */
    public static class fanLevel implements EntityType {
        private a_2<Slot<Miai.Number>> number = (a_2<Slot<Miai.Number>>) a_2.b;

        private a_2<Slot<AirPurifierFanLevel>> name = (a_2<Slot<AirPurifierFanLevel>>) a_2.b;

        public static fanLevel read(final k_2 node) throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            final fanLevel fanLevel = new fanLevel();
            if (node.w("number")) {
                fanLevel.setNumber(IntentUtils.<Miai.Number>readSlot(node.u("number"),
                    Miai.Number.class));
            }
            if (node.w("name")) {
                fanLevel.setName(IntentUtils.<AirPurifierFanLevel>readSlot(node.u("name"),
                    AirPurifierFanLevel.class));
            }
            return fanLevel;
        }

        public static r_2 write(fanLevel entity) throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            r_2 ret = IntentUtils.objectMapper.k();
            if (entity.number.b()) {
                ret.J(IntentUtils.writeSlot(entity.number.a()), "number");
            }
            if (entity.name.b()) {
                ret.J(IntentUtils.writeSlot(entity.name.a()), "name");
            }
            return ret;
        }

        public a_2<Slot<AirPurifierFanLevel>> getName() {
            return name;
        }

        public a_2<Slot<Miai.Number>> getNumber() {
            return number;
        }

        public fanLevel setName(Slot<AirPurifierFanLevel> name) {
            this.name = a_2.c(name);
            return this;
        }

        public fanLevel setNumber(Slot<Miai.Number> number) {
            this.number = a_2.c(number);
            return this;
        }
    }

    /**
     * 风扇等级
     */
    public enum AirPurifierFanLevel {
        /**
         * 智能（value=0）
         */
        @i_2
        Auto(0, "Auto（value=0）"),

        /**
         * 小风
         */
        Low(1, "Low"),

        /**
         * 中等
         */
        Medium(2, "Medium"),

        /**
         * 大风
         */
        High(3, "High"),

        /**
         * 静音
         */
        Quiet(4, "Quiet"),

        /**
         * 强劲
         */
        Turbo(5, "Turbo"), ;

        /**
         * The ids run from 0 to 5, but read and write use only the names.
         */
        private int id;

        private String name;

        AirPurifierFanLevel(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Exact, case-sensitive match; an unknown or null name yields Auto, the first constant.
         * The name stored for Auto is "Auto（value=0）" with full-width parentheses. So find("Auto")
         * reaches Auto only through this fallback, and write emits the longer string.
         */
        public static AirPurifierFanLevel find(String name) {
            for (AirPurifierFanLevel item : values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
            return values().length > 0 ? values()[0] : null;
        }

        public static AirPurifierFanLevel read(String content) {
            return find(content);
        }

        public static String write(AirPurifierFanLevel entity) {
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
