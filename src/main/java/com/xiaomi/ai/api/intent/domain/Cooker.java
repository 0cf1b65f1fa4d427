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

public class Cooker<T extends EntityType> extends IntentionEntity<T, general> {

    public static Cooker read(k_2 node, a_2<String> entityTypeName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read under the name "Cooker". A raw Cooker is returned, so callers
        // get no checked type argument.
        Cooker cookerOut = new Cooker(IntentUtils.readEntityType(node, "Cooker", entityTypeName));
        if (node.w("device")) {
            cookerOut.setDevice(IntentUtils.readSlot(node.u("device"), String.class));
        }
        if (node.w("room")) {
            cookerOut.setRoom(IntentUtils.readSlot(node.u("room"), String.class));
        }
        if (node.w("is_all_to_operate")) {
            cookerOut.setIsAllToOperate(IntentUtils.readSlot(node.u("is_all_to_operate"), Boolean.class));
        }
        if (node.w("sub_category")) {
            cookerOut.setSubCategory(IntentUtils.readSlot(node.u("sub_category"), String.class));
        }
        if (node.w("service_entity")) {
            cookerOut.setServiceEntity(IntentUtils.readSlot(node.u("service_entity"), String.class));
        }
        if (node.w("description")) {
            cookerOut.setDescription(IntentUtils.readSlot(node.u("description"), String.class));
        }
        if (node.w("timing")) {
            cookerOut.setTiming(IntentUtils.readSlot(node.u("timing"), Miai.Datetime.class));
        }
        return cookerOut;
    }

    public static k_2 write(Cooker input) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Cast to r_2 as in ControlModule.write. Keys are emitted in the same order read checks
        // them.
        r_2 jsonObjectNode = (r_2) IntentUtils.writeEntityType(input.entity_type);
        if (input.device.b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) input.device.a()), "device");
        }
        if (input.room.b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) input.room.a()), "room");
        }
        if (input.is_all_to_operate.b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) input.is_all_to_operate.a()), "is_all_to_operate");
        }
        if (input.sub_category.b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) input.sub_category.a()), "sub_category");
        }
        if (input.service_entity.b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) input.service_entity.a()), "service_entity");
        }
        if (input.description.b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) input.description.a()), "description");
        }
        if (input.timing.b()) {
            jsonObjectNode.J(IntentUtils.writeSlot((Slot) input.timing.a()), "timing");
        }
        return jsonObjectNode;
    }

    @Override
    public T __1() {
        return this.entity_type;
    }

    public a_2<Slot<String>> getDescription() {
        return this.description;
    }

    public a_2<Slot<String>> getDevice() {
        return this.device;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public a_2<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    public a_2<Slot<String>> getRoom() {
        return this.room;
    }

    public a_2<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public a_2<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public a_2<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    @Required
    private T entity_type;
    private a_2<Slot<String>> device;
    private a_2<Slot<String>> room;
    private a_2<Slot<Boolean>> is_all_to_operate;
    private a_2<Slot<String>> sub_category;
    private a_2<Slot<String>> service_entity;
    private a_2<Slot<String>> description;
    private a_2<Slot<Miai.Datetime>> timing;

    public Cooker setDescription(Slot<String> slot) {
        this.description = a_2.c(slot);
        return this;
    }

    public Cooker setDevice(Slot<String> slot) {
        this.device = a_2.c(slot);
        return this;
    }

    @Required
    public Cooker setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public Cooker setIsAllToOperate(Slot<Boolean> slot) {
        this.is_all_to_operate = a_2.c(slot);
        return this;
    }

    public Cooker setRoom(Slot<String> slot) {
        this.room = a_2.c(slot);
        return this;
    }

    public Cooker setServiceEntity(Slot<String> slot) {
        this.service_entity = a_2.c(slot);
        return this;
    }

    public Cooker setSubCategory(Slot<String> slot) {
        this.sub_category = a_2.c(slot);
        return this;
    }

    public Cooker setTiming(Slot<Miai.Datetime> slot) {
        this.timing = a_2.c(slot);
        return this;
    }

    /**
     * The no-arg constructor leaves entity_type null, and write then hands that null to
     * writeEntityType.
     */
    public Cooker() {
        this.device = a_2.b;
        this.room = a_2.b;
        this.is_all_to_operate = a_2.b;
        this.sub_category = a_2.b;
        this.service_entity = a_2.b;
        this.description = a_2.b;
        this.timing = a_2.b;
    }

    public Cooker(T entityType) {
        this.device = a_2.b;
        this.room = a_2.b;
        this.is_all_to_operate = a_2.b;
        this.sub_category = a_2.b;
        this.service_entity = a_2.b;
        this.description = a_2.b;
        this.timing = a_2.b;
        this.entity_type = entityType;
    }

    /**
     * Stores a CookMode under the key "name", while cooking stores the same enum under "mode". The
     * two entity types therefore read different keys from a node.
     */
    public static class mode implements EntityType {

        public static mode read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode modeVar = new mode();
            if (node.w("name")) {
                modeVar.setName(IntentUtils.readSlot(node.u("name"), CookMode.class));
            }
            return modeVar;
        }

        public static r_2 write(mode input) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 jsonObjectNode = IntentUtils.objectMapper.k();
            if (input.name.b()) {
                jsonObjectNode.J(IntentUtils.writeSlot(input.name.a()), "name");
            }
            return jsonObjectNode;
        }

        public a_2<Slot<CookMode>> getName() {
            return this.name;
        }

        private a_2<Slot<CookMode>> name = (a_2<Slot<CookMode>>) a_2.b;

        public mode setName(Slot<CookMode> slot) {
            this.name = a_2.c(slot);
            return this;
        }
    }

    /**
     * Entity type with no slots.
     */
    public static class leftTime implements EntityType {

        /**
         * node is ignored, so any keys it holds are dropped and never come back out through write.
         */
        public static leftTime read(k_2 node) {
            return new leftTime();
        }

        /**
         * Adds no keys to the node it gets from objectMapper.k().
         */
        public static r_2 write(leftTime input) {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class cooking implements EntityType {

        public static cooking read(k_2 node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            cooking cookingVar = new cooking();
            if (node.w("mode")) {
                cookingVar.setMode(IntentUtils.readSlot(node.u("mode"), CookMode.class));
            }
            return cookingVar;
        }

        public static r_2 write(cooking input) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 jsonObjectNode = IntentUtils.objectMapper.k();
            if (input.mode.b()) {
                jsonObjectNode.J(IntentUtils.writeSlot(input.mode.a()), "mode");
            }
            return jsonObjectNode;
        }

        public a_2<Slot<CookMode>> getMode() {
            return this.mode;
        }

        private a_2<Slot<CookMode>> mode = (a_2<Slot<CookMode>>) a_2.b;

        public cooking setMode(Slot<CookMode> slot) {
            this.mode = a_2.c(slot);
            return this;
        }
    }

    /**
     * Slot value type for mode and cooking. Each constant has an id and a name, but lookup uses
     * only the name and write emits only the name, so id never appears in a node.
     */
    public enum CookMode {
        @i_2
        FineCook(1, "FineCook"),
        QuickCook(2, "QuickCook"),
        CookCongee(3, "CookCongee"),
        KeepWarm(4, "KeepWarm"),
        ClaypotRice(5, "ClaypotRice"),
        MultigrainRice(6, "MultigrainRice");

        // Falls back to the first constant when no name matches.
        public static CookMode find(String name) {
            // The match is exact and case-sensitive through String.equals, and a null name matches
            // nothing. For example, find("CookCongee") gives CookCongee, while find("cookcongee")
            // or find(null) gives FineCook.
            for (CookMode cookMode : values()) {
                if (cookMode.name.equals(name)) {
                    return cookMode;
                }
            }
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        /**
         * Never fails on unknown text, because find falls back instead.
         */
        public static CookMode read(String value) {
            return find(value);
        }

        /**
         * Throws NullPointerException for a null value, since getName is called on it.
         */
        public static String write(CookMode value) {
            return value.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        private int id;
        private String name;

        CookMode(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
