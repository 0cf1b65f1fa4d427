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

import ml.OptionalValue;

import s6.r_2;

import z5.i_2;

/**
 * A required entity type plus seven optional slots. read and write use the same keys in the same
 * order. Adding a slot needs a field, an EMPTY default in both constructors, a read branch and a
 * write branch.
 */
public class Projector<T extends EntityType> extends IntentionEntity<T, general> {
    private OptionalValue<Slot<String>> device ;
    private OptionalValue<Slot<String>> room ;
    private OptionalValue<Slot<Boolean>> is_all_to_operate ;
    private OptionalValue<Slot<String>> sub_category ;
    private OptionalValue<Slot<String>> service_entity ;
    private OptionalValue<Slot<String>> description ;
    private OptionalValue<Slot<Miai.Datetime>> timing ;
    @Required
    private T entity_type;

    public Projector() {
        // Each optional field must start as EMPTY, not null, because write calls isPresent on
        // every one without a null check.
        this.device = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        this.room = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        this.is_all_to_operate = (OptionalValue<Slot<Boolean>>) OptionalValue.EMPTY;
        this.sub_category = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        this.service_entity = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        this.description = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        this.timing = (OptionalValue<Slot<Miai.Datetime>>) OptionalValue.EMPTY;
    }

    /**
     * Same defaults as the no-argument constructor. Keep the two lists in step.
     */
    public Projector(T entity_type) {
        this.device = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        this.room = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        this.is_all_to_operate = (OptionalValue<Slot<Boolean>>) OptionalValue.EMPTY;
        this.sub_category = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        this.service_entity = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        this.description = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
        this.timing = (OptionalValue<Slot<Miai.Datetime>>) OptionalValue.EMPTY;
        this.entity_type = entity_type;
    }

    public static Projector read(k_2 intent, OptionalValue<String> intentName)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // The entity type is read first, under the name "Projector". If that step throws one of
        // the declared reflection exceptions, no slot is read and nothing is returned.
        Projector t = new Projector<>(IntentUtils.readEntityType(intent, "Projector",intentName));
        // Each slot is set only when intent.w returns true for its key. Otherwise the field keeps
        // its EMPTY default.
        if(intent.w("device")) {
            Slot<String> device_slot = IntentUtils.readSlot(intent.u("device"),
                    String.class);
            t.setDevice(device_slot);
        }
        if(intent.w("room")) {
            Slot<String> room_slot = IntentUtils.readSlot(intent.u("room"),
                    String.class);
            t.setRoom(room_slot);
        }
        if(intent.w("is_all_to_operate")) {
            // Read as Boolean, unlike the String slots around it.
            Slot<Boolean> is_all_to_operate_slot = IntentUtils.readSlot(intent.u("is_all_to_operate"),
                    Boolean.class);
            t.setIsAllToOperate(is_all_to_operate_slot);
        }
        if(intent.w("sub_category")) {
            Slot<String> sub_category_slot = IntentUtils.readSlot(intent.u("sub_category"),
                    String.class);
            t.setSubCategory(sub_category_slot);
        }
        if(intent.w("service_entity")) {
            Slot<String> service_entity_slot = IntentUtils.readSlot(intent.u("service_entity"),
                    String.class);
            t.setServiceEntity(service_entity_slot);
        }
        if(intent.w("description")) {
            Slot<String> description_slot = IntentUtils.readSlot(intent.u("description"),
                    String.class);
            t.setDescription(description_slot);
        }
        if(intent.w("timing")) {
            // timing is read as Miai.Datetime, not String.
            Slot<Miai.Datetime> timing_slot = IntentUtils.readSlot(intent.u("timing"),
                    Miai.Datetime.class);
            t.setTiming(timing_slot);
        }
        return t;
    }

    public static k_2 write(Projector value) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException{
        // Slots are added onto the node written for the entity type, so it must be an r_2 or the
        // cast throws ClassCastException.
        r_2 node = (r_2)IntentUtils.writeEntityType(value.entity_type);
        // Only present slots are written. A field left EMPTY adds no key to the node.
        if(value.device.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot)value.device.get()), "device");
        }
        if(value.room.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot)value.room.get()), "room");
        }
        if(value.is_all_to_operate.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot)value.is_all_to_operate.get()), "is_all_to_operate");
        }
        if(value.sub_category.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot)value.sub_category.get()), "sub_category");
        }
        if(value.service_entity.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot)value.service_entity.get()), "service_entity");
        }
        if(value.description.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot)value.description.get()), "description");
        }
        if(value.timing.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot)value.timing.get()), "timing");
        }
        return node;
    }

    @Override
    public T entityValue() {
        return this.entity_type ;
    }

    public OptionalValue<Slot<String>> getDevice() {
        return device;
    }

    /**
     * Each setter wraps its argument with OptionalValue.of and returns this for chaining. Once a
     * slot is set, no setter makes it EMPTY again.
     */
    public Projector setDevice(Slot<String> device) {
        this.device = OptionalValue.of(device);
        return this;
    }
    public OptionalValue<Slot<String>> getRoom() {
        return room;
    }

    public Projector setRoom(Slot<String> room) {
        this.room = OptionalValue.of(room);
        return this;
    }
    public OptionalValue<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public Projector setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = OptionalValue.of(is_all_to_operate);
        return this;
    }
    public OptionalValue<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public Projector setSubCategory(Slot<String> sub_category) {
        this.sub_category = OptionalValue.of(sub_category);
        return this;
    }
    public OptionalValue<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public Projector setServiceEntity(Slot<String> service_entity) {
        this.service_entity = OptionalValue.of(service_entity);
        return this;
    }
    public OptionalValue<Slot<String>> getDescription() {
        return description;
    }

    public Projector setDescription(Slot<String> description) {
        this.description = OptionalValue.of(description);
        return this;
    }
    public OptionalValue<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    public Projector setTiming(Slot<Miai.Datetime> timing) {
        this.timing = OptionalValue.of(timing);
        return this;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Projector setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

/**
 * With a single constant, find returns Silent for every input, whether it matches or not.
 */
public enum ProjectorMode{
    @i_2
    Silent(1,"Silent")
    ;
    private int id ;
    private String name ;

    ProjectorMode(int id,String name) {
        this.id = id ;
        this.name = name ;
    }

    public int getId() {
        return id ;
    }
    public String getName() {
        return name ;
    }

    /**
     * The match is exact and case-sensitive. Anything else, including null, yields the first
     * constant.
     */
    public static ProjectorMode find(String name) {
        for(ProjectorMode item : values()) {
            if(item.name.equals(name)) {
                return item;
            }
        }
        if(values().length > 0) {
            return values()[0];
        }
        return null;
    }

    public static ProjectorMode read(String content) {
        return find(content);
    }

    /**
     * Throws NullPointerException when value is null.
     */
    public static String write(ProjectorMode value) {
        return value.getName();
    }
}

        /**
         * Entity type with one optional Miai.Number slot under "value". write omits the key when
         * the slot is EMPTY.
         */
        public static class volume implements EntityType {
            private OptionalValue<Slot<Miai.Number>> value ;

            public volume() {
                this.value = (OptionalValue<Slot<Miai.Number>>) OptionalValue.EMPTY;
            }

            public static volume read(k_2 intent) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
                volume slot = new volume() ;
                if(intent.w("value")) {
                    Slot<Miai.Number> value_slot = IntentUtils.readSlot(intent.u("value"),
                            Miai.Number.class);
                    slot.setValue(value_slot);
                }
                return slot;
            }

            public static r_2 write(volume slot) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
                r_2 node = IntentUtils.objectMapper.k();
                if(slot.value.isPresent()) {
                    node.J(IntentUtils.writeSlot(slot.value.get()), "value");
                }
                return node;
            }

                public OptionalValue<Slot<Miai.Number>> getValue() {
                    return value;
                }

                public volume setValue(Slot<Miai.Number> value) {
                    this.value = OptionalValue.of(value);
                    return this;
                }
            }

                 /**
                  * query is required, so read and write skip the presence checks that the optional
                  * slots get.
                  */
                 public static class request implements EntityType {
                    @Required
                    private Slot<String> query;

                    public request() {
                    }

                    public request(Slot<String> query) {
                        this.query = query;
                    }

                    public static request read(k_2 intent) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
                        request slot = new request() ;
                        // There is no intent.w check here. Whatever intent.u gives for "query"
                        // goes straight to readSlot, even when the key is absent.
                        slot.setQuery(IntentUtils.readSlot(intent.u("query"),
                                String.class));
                        return slot;
                    }

                    public static r_2 write(request slot) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
                        r_2 node = IntentUtils.objectMapper.k();
                        // query goes to writeSlot as is. For a request built with the no-argument
                        // constructor and never given a query, that is null.
                        node.J(IntentUtils.writeSlot(slot.query), "query");
                        return node;
                    }

                    @Required
                    public Slot<String> getQuery() {
                        return query;
                    }

                    @Required
                    public request setQuery(Slot<String> query) {
                        this.query = query;
                        return this;
                    }
                }

            /**
             * name holds a ProjectorMode, so readSlot is given ProjectorMode.class. Unknown names
             * resolve as ProjectorMode.find defines.
             */
            public static class mode implements EntityType {
            private OptionalValue<Slot<ProjectorMode>> name ;

            public mode() {
                this.name = (OptionalValue<Slot<ProjectorMode>>) OptionalValue.EMPTY;
            }

            public static mode read(k_2 intent) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
                mode slot = new mode() ;
                if(intent.w("name")) {
                    Slot<ProjectorMode> name_slot = IntentUtils.readSlot(intent.u("name"),
                            ProjectorMode.class);
                    slot.setName(name_slot);
                }
                return slot;
            }

            public static r_2 write(mode slot) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
                r_2 node = IntentUtils.objectMapper.k();
                if(slot.name.isPresent()) {
                    node.J(IntentUtils.writeSlot(slot.name.get()), "name");
                }
                return node;
            }

                public OptionalValue<Slot<ProjectorMode>> getName() {
                    return name;
                }

                public mode setName(Slot<ProjectorMode> name) {
                    this.name = OptionalValue.of(name);
                    return this;
                }
            }

            /**
             * Same shape as mode, but name is kept as a plain String with no enum mapping.
             */
            public static class inputSource implements EntityType {
            private OptionalValue<Slot<String>> name ;

            public inputSource() {
                this.name = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
            }

            public static inputSource read(k_2 intent) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
                inputSource slot = new inputSource() ;
                if(intent.w("name")) {
                    Slot<String> name_slot = IntentUtils.readSlot(intent.u("name"),
                            String.class);
                    slot.setName(name_slot);
                }
                return slot;
            }

            public static r_2 write(inputSource slot) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
                r_2 node = IntentUtils.objectMapper.k();
                if(slot.name.isPresent()) {
                    node.J(IntentUtils.writeSlot(slot.name.get()), "name");
                }
                return node;
            }

                public OptionalValue<Slot<String>> getName() {
                    return name;
                }

                public inputSource setName(Slot<String> name) {
                    this.name = OptionalValue.of(name);
                    return this;
                }
            }

                /**
                 * No fields. read ignores its input, and write returns the node from
                 * objectMapper.k() unchanged.
                 */
                public static class autoFocus implements EntityType {
                    public static autoFocus read(k_2 intent) {
                        autoFocus slot = new autoFocus() ;
                        return slot;
                    }

                    public static r_2 write(autoFocus slot) {
                        r_2 node = IntentUtils.objectMapper.k();
                        return node;
                    }
                }

}
