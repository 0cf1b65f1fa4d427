/*
 * Converts a Vacuum intent to and from Jackson JSON trees. The generic parameter holds the
 * specific action, which is one of the nested EntityType classes, and the outer fields hold slots
 * that sit beside whichever action is chosen. write first turns the action into an ObjectNode
 * through IntentUtils.writeEntityType and then adds each present outer slot under its own key.
 * read rebuilds the action from the node with readEntityType and then fills each slot whose key
 * exists. Each nested action class has its own static write and read pair for its own fields, and
 * VacuumMode converts between its constants and their name strings.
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
 * Intent entity for vacuum commands. The type parameter picks the concrete action, which is one of
 * the nested EntityType classes. The fields are optional slots shared by every action. Each slot
 * starts as Optional.EMPTY, so an unset slot is left out of the JSON rather than written as
 * null.
 */
public class Vacuum<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Stays EMPTY until read finds a "device" key or setDevice is called, and write emits it only
     * after that.
     */
    private Optional<Slot<String>> device = Optional.EMPTY;

    private Optional<Slot<String>> room = Optional.EMPTY;

    /**
     * The JSON key each slot uses in write and read is exactly the field name, snake_case
     * included. The getters and setters use camel case instead, so is_all_to_operate pairs with
     * getIsAllToOperate.
     */
    private Optional<Slot<Boolean>> is_all_to_operate = Optional.EMPTY;

    private Optional<Slot<String>> sub_category= Optional.EMPTY;

    private Optional<Slot<String>> service_entity= Optional.EMPTY;


    private Optional<Slot<String>> description= Optional.EMPTY;


    /**
     * Unlike the String and Boolean slots, timing holds a Miai.Datetime, and read passes
     * Miai.Datetime.class to readSlot for it.
     */
    private Optional<Slot<Miai.Datetime>> timing= Optional.EMPTY;


    /**
     * Leaves entity_type null. write passes entity_type to writeEntityType as is, so set it
     * through setEntityType before writing.
     */
    public Vacuum() {

    }


    /**
     * Used by read, which builds the action first and then fills the slots on the new object.
     */
    public Vacuum(T entity_type) {
        this.entity_type = entity_type;

    }
    /**
     * Returns the same field as getEntityType, as the IntentionEntity override.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }
    /**
     * The parameter is a raw Vacuum, so field generics are erased and each get() returns Object,
     * which is why every value is cast back to its Slot type. The declared exceptions come from
     * the IntentUtils calls.
     */
    public static JsonNode write(Vacuum obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // The slots go into the node built for the action, so one flat object holds both the
        // action's keys and the outer slots. ObjectNode.set replaces any value already stored
        // under the same key. The cast throws ClassCastException if writeEntityType returns a node
        // that is not an object.
        ObjectNode objNode = (ObjectNode) IntentUtils.writeEntityType(obj.entity_type);
        // An absent slot adds no key at all. For example, a Vacuum with only room set gets just
        // "room" added to the action's node.
        if(((Vacuum) obj).device.isPresent()) {
            Slot<String> value = (Slot<String>) ((Vacuum) obj).device.get();
            objNode.set("device", IntentUtils.writeSlot(value));
        }
        if(((Vacuum) obj).room.isPresent()) {
            Slot<String> value = (Slot<String>) ((Vacuum) obj).room.get();
            objNode.set("room", IntentUtils.writeSlot(value));
        }
        if(((Vacuum) obj).is_all_to_operate.isPresent()) {
            Slot<Boolean> value = (Slot<Boolean>) ((Vacuum) obj).is_all_to_operate.get();
            objNode.set("is_all_to_operate", IntentUtils.writeSlot(value));
        }

        if(((Vacuum) obj).sub_category.isPresent()) {
            Slot<String> value = (Slot<String>) ((Vacuum) obj).sub_category.get();
            objNode.set("sub_category", IntentUtils.writeSlot(value));
        }

        if(((Vacuum) obj).service_entity.isPresent()) {
            Slot<String> value = (Slot<String>) ((Vacuum) obj).service_entity.get();
            objNode.set("service_entity", IntentUtils.writeSlot(value));
        }

        if(((Vacuum) obj).description.isPresent()) {
            Slot<String> value = (Slot<String>) ((Vacuum) obj).description.get();
            objNode.set("description", IntentUtils.writeSlot(value));
        }

        if(((Vacuum) obj).timing.isPresent()) {
            Slot<Miai.Datetime> value = (Slot<Miai.Datetime>) ((Vacuum) obj).timing.get();
            objNode.set("timing", IntentUtils.writeSlot(value));
        }
        // Jackson's ObjectNode keeps insertion order, so the outer slot keys follow the order of
        // the checks above.
        return objNode;
    }



    /**
     * Inverse of write. IntentionName goes only to readEntityType, together with the literal
     * "Vacuum", and the slot reads below do not use it.
     */
    public static Vacuum read(JsonNode objNode, Optional<String> IntentionName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Vacuum obj = new Vacuum(IntentUtils.readEntityType(objNode, "Vacuum", IntentionName));
        // has() tests whether the key is present, so a key whose value is a JSON null still counts
        // and is passed to readSlot. A missing key leaves the slot EMPTY.
        if(objNode.has("device")) {
            ((Vacuum) obj).device = Optional.of(IntentUtils.readSlot(objNode.get("device"), String.class));
        }

        if(objNode.has("room")) {
            ((Vacuum) obj).room = Optional.of(IntentUtils.readSlot(objNode.get("room"), String.class));
        }

        if(objNode.has("is_all_to_operate")) {
            ((Vacuum) obj).is_all_to_operate = Optional.of(IntentUtils.readSlot(objNode.get("is_all_to_operate"), Boolean.class));
        }

        if(objNode.has("sub_category")) {
            ((Vacuum) obj).sub_category = Optional.of(IntentUtils.readSlot(objNode.get("sub_category"), String.class));
        }

        if(objNode.has("service_entity")) {
            ((Vacuum) obj).service_entity = Optional.of(IntentUtils.readSlot(objNode.get("service_entity"), String.class));
        }

        if(objNode.has("description")) {
            ((Vacuum) obj).description = Optional.of(IntentUtils.readSlot(objNode.get("description"), String.class));
        }

        if(objNode.has("timing")) {
            ((Vacuum) obj).timing = Optional.of(IntentUtils.readSlot(objNode.get("timing"), Miai.Datetime.class));
        }
        // Any other keys in the node are not looked at here, so only the seven slot keys affect
        // the outer fields.
        return obj;
    }

    /**
     * Action with its own optional room slot, separate from the outer room field. Its write and
     * read handle only this inner slot under the key "room".
     */
    public static class sweep implements EntityType {
        private Optional<Slot<String>> room = Optional.EMPTY;
        public sweep() {
        }



        /**
         * Starts from a new empty ObjectNode, so a sweep with no room yields {}.
         */
        public static ObjectNode write(sweep obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objNode = IntentUtils.objectMapper.createObjectNode();
            if(obj.room.isPresent()) {
                Slot<String> value = (Slot<String>) obj.room.get();
                objNode.set("room", IntentUtils.writeSlot(value));
            }
            return objNode;
        }

        /**
         * A node without "room" gives a sweep whose room stays EMPTY.
         */
        public static sweep read(JsonNode objNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            sweep obj = new sweep();
            if(objNode.has("room")) {
                obj.room = Optional.of(IntentUtils.readSlot(objNode.get("room"), String.class));
            }
            return obj;
        }

        public Optional<Slot<String>> getRoom() {
            return this.room;
        }

        /**
         * Wrapping in Optional.of makes getRoom report the slot as present, so write emits it.
         */
        public sweep setRoom(Slot<String> room) {
            this.room = Optional.of(room);
            return this;
        }
    }

    /**
     * Carries one optional Miai.Number under the key "value". The level class below has exactly
     * the same shape.
     */
    public static class mopWaterLevel implements EntityType {
        private Optional<Slot<Miai.Number>> value = Optional.EMPTY;
        public mopWaterLevel() {
        }



        public static ObjectNode write(mopWaterLevel obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objNode = IntentUtils.objectMapper.createObjectNode();
            if(obj.value.isPresent()) {
                Slot<Miai.Number> value = (Slot<Miai.Number>) obj.value.get();
                objNode.set("value", IntentUtils.writeSlot(value));
            }
            return objNode;
        }

        public static mopWaterLevel read(JsonNode objNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mopWaterLevel obj = new mopWaterLevel();
            if(objNode.has("value")) {
                obj.value = Optional.of(IntentUtils.readSlot(objNode.get("value"), Miai.Number.class));
            }
            return obj;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        public mopWaterLevel setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }
    }

    /**
     * Action with no fields. write returns an empty object and read ignores its input, so the
     * class alone tells the actions apart. mopDry, identify, eject, dustArrest, charge, callClean,
     * buildMap, battery and __switch follow the same pattern.
     */
    public static class mopWash implements EntityType {
        public mopWash() {
        }



        /**
         * Has no throws clause because nothing here calls the IntentUtils slot helpers.
         */
        public static ObjectNode write(mopWash obj) {
            ObjectNode objNode = IntentUtils.objectMapper.createObjectNode();
            return objNode;
        }

        /**
         * objNode is never read, so any content gives the same empty mopWash.
         */
        public static mopWash read(JsonNode objNode) {
            mopWash obj = new mopWash();
            return obj;
        }

    }


    public static class mopDry implements EntityType {
        public mopDry() {
        }



        public static ObjectNode write(mopDry obj) {
            ObjectNode objNode = IntentUtils.objectMapper.createObjectNode();
            return objNode;
        }

        public static mopDry read(JsonNode objNode){
            mopDry obj = new mopDry();
            return obj;
        }

    }



    /**
     * Holds an optional slot typed as VacuumMode under the key "value". VacuumMode's static write
     * and read turn a constant into its name string and back.
     */
    public static class mode implements EntityType {
        private Optional<Slot<VacuumMode>> value=Optional.EMPTY;
        public mode() {
        }



        public static ObjectNode write(mode obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objNode = IntentUtils.objectMapper.createObjectNode();
            if(obj.value.isPresent()) {
                Slot<VacuumMode> value = (Slot<VacuumMode>) obj.value.get();
                objNode.set("value", IntentUtils.writeSlot(value));
            }
            return objNode;
        }

        /**
         * A missing "value" key leaves the slot EMPTY, so getValue then returns EMPTY.
         */
        public static mode read(JsonNode objNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode obj = new mode();
            if(objNode.has("value")) {
                obj.value = Optional.of(IntentUtils.readSlot(objNode.get("value"), VacuumMode.class));
            }
            return obj;
        }

        public Optional<Slot<VacuumMode>> getValue() {
            return this.value;
        }

        public mode setValue(Slot<VacuumMode> value) {
            this.value = Optional.of(value);
            return this;
        }
    }

    public static class level implements EntityType {

        private Optional<Slot<Miai.Number>> value=Optional.EMPTY;
        public level() {
        }



        public static ObjectNode write(level obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objNode = IntentUtils.objectMapper.createObjectNode();
            if(obj.value.isPresent()) {
                Slot<Miai.Number> value = (Slot<Miai.Number>) obj.value.get();
                objNode.set("value", IntentUtils.writeSlot(value));
            }
            return objNode;
        }

        public static level read(JsonNode objNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            level obj = new level();
            if(objNode.has("value")) {
                obj.value = Optional.of(IntentUtils.readSlot(objNode.get("value"), Miai.Number.class));
            }
            return obj;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        public level setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }
    }

    public static class identify implements EntityType {
        public identify() {
        }



        public static ObjectNode write(identify obj) {
            ObjectNode objNode = IntentUtils.objectMapper.createObjectNode();
            return objNode;
        }

        public static identify read(JsonNode objNode){
            identify obj = new identify();
            return obj;
        }

    }


    public static class eject implements EntityType {
        public eject() {
        }



        public static ObjectNode write(eject obj) {
            ObjectNode objNode = IntentUtils.objectMapper.createObjectNode();
            return objNode;
        }

        public static eject read(JsonNode objNode){
            eject obj = new eject();
            return obj;
        }

    }


    public static class dustArrest implements EntityType {
        public dustArrest() {
        }



        public static ObjectNode write(dustArrest obj) {
            ObjectNode objNode = IntentUtils.objectMapper.createObjectNode();
            return objNode;
        }

        public static dustArrest read(JsonNode objNode){
            dustArrest obj = new dustArrest();
            return obj;
        }

    }



    public static class charge implements EntityType {
       public charge() {
        }



        public static ObjectNode write(charge obj) {
            ObjectNode objNode = IntentUtils.objectMapper.createObjectNode();
            return objNode;
        }

        public static charge read(JsonNode objNode){
            charge obj = new charge();
            return obj;
        }

    }


    public static class callClean implements EntityType {
        public callClean() {
        }



        public static ObjectNode write(callClean obj) {
            ObjectNode objNode = IntentUtils.objectMapper.createObjectNode();
            return objNode;
        }

        public static callClean read(JsonNode objNode){
            callClean obj = new callClean();
            return obj;
        }

    }


    public static class buildMap implements EntityType {
        public buildMap() {
        }


        public static ObjectNode write(buildMap obj) {
            ObjectNode objNode = IntentUtils.objectMapper.createObjectNode();
            return objNode;
        }

        public static buildMap read(JsonNode objNode){
            buildMap obj = new buildMap();
            return obj;
        }

    }


    public static class battery implements EntityType {
        public battery() {
        }


        public static ObjectNode write(battery obj) {
            ObjectNode objNode = IntentUtils.objectMapper.createObjectNode();
            return objNode;
        }

        public static battery read(JsonNode objNode){
            battery obj = new battery();
            return obj;
        }

    }


    public static class __switch implements EntityType {
        public __switch() {
        }



        public static ObjectNode write(__switch obj) {
            ObjectNode objNode = IntentUtils.objectMapper.createObjectNode();
            return objNode;
        }

        public static __switch read(JsonNode objNode){
            __switch obj = new __switch();
            return obj;
        }

    }



    /**
     *
     * @return 获取device
     */
    public Optional<Slot<String>> getDevice() {
        // Returns the Optional itself, which is EMPTY while unset, rather than the slot or null.
        return this.device;
    }

    /**
     * 设置device
     * @param device <p>Slot\<String\></p>  wrapper<String>
     * @return this
     */
    public Vacuum setDevice(Slot<String> device) {
        // Setters always wrap in Optional.of, so after a set the slot counts as present and
        // is written. No method in this class returns a slot to EMPTY.
        this.device = Optional.of(device);
        return this;
    }




    /**
     *
     * @return 获取is_all_to_operate
     */
    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    /**
     * 设置is_all_to_operate
     * @param is_all_to_operate <p>Slot\<Boolean\></p>  wrapper<Boolean>
     * @return this
     */
    public Vacuum setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }


    /**
     *
     * @return 获取subcategory
     */
    public Optional<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    /**
     * 设置subcategory
     * @param sub_category <p>Slot\<String\></p>  wrapper<String>
     * @return this
     */
    public Vacuum setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }


    /**
     *
     * @return 获取service_entity
     */
    public Optional<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    /**
     * 设置service_entity
     * @param service_entity <p>Slot\<String\></p>  wrapper<String>
     * @return this
     */
    public Vacuum setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }


    /**
     *
     * @return 获取description
     */
    public Optional<Slot<String>> getDescription() {
        return this.description;
    }

    /**
     * 设置description
     * @param description <p>Slot\<String\></p>  wrapper<String>
     * @return this
     */
    public Vacuum setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    /**
     *
     * @return 获取timing
     */
    public Optional<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    /**
     * 设置timing
     * @param timing <p>Slot\<Miai.Datetime\></p>  wrapper<Miai.Datetime>
     * @return this
     */
    public Vacuum setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     *
     * @return 获取room
     */
    public Optional<Slot<String>> getRoom() {
        return this.room;
    }

    /**
     * 设置room
     * @param room <p>Slot\<String\></p>  wrapper<String>
     * @return this
     */
    public Vacuum setRoom(Slot<String> room) {
        // Sets only the outer room. The sweep action's own room is set through sweep.setRoom.
        this.room = Optional.of(room);
        return this;
    }

    /**
     *
     * @return 获取EntityType
     */
    @Required
    public T getEntityType() {
        // Not wrapped in Optional because it is required. write hands it straight to
        // writeEntityType.
        return this.entity_type;
    }

    /**
     * 设置EntityType
     * @param entity_type <p>EntityType</p>  wrapper<EntityType>
     * @return this
     */
    @Required
    public Vacuum setEntityType(T entity_type) {
        // There is no null check here. A null is stored and later reaches writeEntityType in
        // write.
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Declared at the end of the class, but the constructor, write, read and entityValue above all
     * use it.
     */
    @Required
    private T entity_type;

    /**
     * Each constant stores an int id from 1 to 7 and a name equal to its constant name. JSON
     * conversion through write and read uses only the name, and the id is exposed only through
     * getId.
     */
    public enum VacuumMode  {
        /**
         * Silent is the first constant, so find returns it on no match. It is also the constant
         * Jackson uses for unknown values when READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE is
         * enabled.
         */
        @JsonEnumDefaultValue
        Silent(1, "Silent"), Basic(2, "Basic"),Strong(3, "Strong"), FullSpeed(4, "FullSpeed"),Sweep(5, "Sweep")
        ,Mop(6, "Mop"),SweepMop(7, "SweepMop");
        private int id;
        private String name;
        private VacuumMode(int id, String name) {
            this.id = id;
            this.name = name;
        }


        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Linear search that compares the stored name case-sensitively. For example,
         * find("SweepMop") returns SweepMop, while find("sweepmop") or find(null) finds no match,
         * because String.equals(null) is false, and falls through to values()[0].
         */
        public static VacuumMode find(String name) {
            VacuumMode[] modes = values();
            int count = modes.length;

            for(int i = 0; i < count; ++i) {
                VacuumMode type = modes[i];
                if (type.name.equals(name)) {
                    return type;
                }
            }

            // This enum has seven constants, so the null branch is not reached and unknown names
            // map to Silent.
            return values().length > 0 ? values()[0] : null;
        }

        /**
         * A null mode throws NullPointerException, because getName is called on it.
         */
        public static String write(VacuumMode mode) {
            return mode.getName();
        }

        /**
         * Never returns null for this enum, since unmatched input falls back to the first
         * constant.
         */
        public static VacuumMode read(String name) {
            return find(name);
        }
    }
}
