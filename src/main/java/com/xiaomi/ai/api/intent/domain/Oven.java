/*
 * Models an oven intent as an entity type plus seven optional slots, with JSON read and write
 * built on IntentUtils. Its nested entity types come in two kinds. childLock, leftTime, filterLife
 * and __switch have no fields: their read ignores input and their write yields an empty object.
 * cookTime and temperature each carry an optional Miai.Number under "value", and cooking carries
 * an optional OvenMode under "mode". OvenMode maps constants to and from name strings and falls
 * back to its first constant for unknown text. In each class a slot is read only when its key
 * exists and written only when its Optional is present.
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

public class Oven<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Every slot field starts empty in both constructors; read and the setters make one present,
     * and write emits a key only for present ones.
     */
    private Optional<Slot<String>> device;

    private Optional<Slot<String>> room;

    private Optional<Slot<Boolean>> is_all_to_operate;

    private Optional<Slot<String>> sub_category;

    private Optional<Slot<String>> service_entity;

    private Optional<Slot<String>> description;

    private Optional<Slot<Miai.Datetime>> timing;

    /**
     * Set only by the one-argument constructor or setEntityType, so after the no-argument
     * constructor it is null until set.
     */
    @Required
    private T entity_type;


    @Override
    public T entityValue() {
        return entity_type;
    }

    public static class childLock implements EntityType{


        public childLock(){
        }


        /**
         * jsonData is never consulted; every call returns a fresh empty instance.
         */
        public static childLock read(final JsonNode jsonData){


            final childLock instance = new childLock();

            return instance;
        }
        /**
         * Ignores its argument and returns a new empty ObjectNode, so every childLock serializes
         * to {}.
         */
        public static ObjectNode write(final childLock object){

            return IntentUtils.objectMapper.createObjectNode();
        }

    }


    /**
     * Each constant carries an integer id from 1 to 8 in declaration order and a name string equal
     * to its constant name. find and write work only with the name; the id is exposed through
     * getId and used by neither.
     */
    public enum OvenMode {

        /**
         * Marks AirFry as Jackson's default for unrecognised values when the unknown-enum-default
         * feature is enabled; find gives AirFry the same fallback role because it is declared
         * first.
         */
        @JsonEnumDefaultValue
        AirFry(1, "AirFry"),

        Bake(2, "Bake"),

        Roast(3, "Roast"),

        AirDrying(4, "AirDrying"),

        Ferment(5, "Ferment"),

        KeepWarm(6, "KeepWarm"),

        Defrost(7, "Defrost"),

        CavitySterilize(8, "CavitySterilize");

        private int id;
        private String name;

        OvenMode(int id, String name){
            this.id = id;
            this.name = name;
        }

        public int getId(){
            return id;
        }

        public String getName(){
            return name;
        }

        /**
         * Linear, case-sensitive scan of the name strings. find("Bake") returns Bake, while
         * find("bake") or find("Grill") match nothing and return AirFry. A null argument also ends
         * at AirFry, because String.equals(null) is false for every constant.
         */
        public static OvenMode find(String name){
            for (OvenMode enumValue : values()){
                if (enumValue.name.equals(name)){
                    return enumValue;
                }
            }

            // No name matched: fall back to the first constant
            if (OvenMode.values().length > 0){
                // values() returns a new array on each call; index 0 is AirFry, the first declared
                // constant.
                return OvenMode.values()[0];
            }

            return null;
        }

        /**
         * Delegates to find, so unknown text yields AirFry instead of an exception.
         */
        public static OvenMode read(String text) {
            return find(text);
        }

        /**
         * Returns the name string, which find maps back to the same constant, so write followed by
         * read returns each of the eight values unchanged.
         */
        public static String write(OvenMode e) {
            return e.getName();
        }
    }

    public static class cookTime implements EntityType{


        /**
         * Optional rather than required: the constructor sets it empty, and read fills it only
         * when "value" is present.
         */
        private Optional<Slot<Miai.Number>> value;

        public cookTime(){
            this.value = Optional.EMPTY;
        }


        public Optional< Slot<Miai.Number>> getValue(){
            return this.value;
        }

        public cookTime setValue(final Slot<Miai.Number> input){
            this.value = Optional.of(input);
            return this;
        }


        public static cookTime read(final JsonNode jsonData)throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            final cookTime instance = new cookTime();


            if(jsonData.has("value")){
                // A present key whose value is JSON null still passes has and reaches readSlot as
                // a NullNode.
                instance.setValue(IntentUtils.readSlot(jsonData.get("value"), Miai.Number.class));
            }

            return instance;
        }
        /**
         * cookTime is not generic, so value.get() is already typed and no (Slot) cast is needed,
         * unlike in the outer write.
         */
        public static ObjectNode write(final cookTime object)throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            final ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

            if( object.value.isPresent()){
                ret.set("value", IntentUtils.writeSlot(object.value.get()));
            }

            return ret;

        }

    }

    public static class cooking implements EntityType{


        /**
         * The slot's value type is the OvenMode enum; read hands OvenMode.class to readSlot for
         * the "mode" key.
         */
        private Optional<Slot<OvenMode>> mode;

        public cooking(){
            this.mode = Optional.EMPTY;
        }


        public Optional< Slot<OvenMode>> getMode(){
            return this.mode;
        }

        public cooking setMode(final Slot<OvenMode> input){
            this.mode = Optional.of(input);
            return this;
        }


        public static cooking read(final JsonNode jsonData)throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            final cooking instance = new cooking();


            // A missing "mode" leaves the slot empty, and write then emits an empty object for
            // this cooking.
            if(jsonData.has("mode")){
                instance.setMode(IntentUtils.readSlot(jsonData.get("mode"), OvenMode.class));
            }

            return instance;
        }
        public static ObjectNode write(final cooking object)throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            final ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

            if( object.mode.isPresent()){
                ret.set("mode", IntentUtils.writeSlot(object.mode.get()));
            }

            return ret;

        }

    }

    public static class temperature implements EntityType{


        /**
         * Same shape as cookTime, an optional Miai.Number under "value"; only the class name tells
         * the two apart.
         */
        private Optional<Slot<Miai.Number>> value;

        public temperature(){
            this.value = Optional.EMPTY;
        }


        public Optional< Slot<Miai.Number>> getValue(){
            return this.value;
        }

        public temperature setValue(final Slot<Miai.Number> input){
            this.value = Optional.of(input);
            return this;
        }


        public static temperature read(final JsonNode jsonData)throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            final temperature instance = new temperature();


            if(jsonData.has("value")){
                instance.setValue(IntentUtils.readSlot(jsonData.get("value"), Miai.Number.class));
            }

            return instance;
        }
        public static ObjectNode write(final temperature object)throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            final ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

            if( object.value.isPresent()){
                ret.set("value", IntentUtils.writeSlot(object.value.get()));
            }

            return ret;

        }

    }

    public static class leftTime implements EntityType{


        public leftTime(){
        }


        /**
         * Ignores jsonData and returns a fresh empty instance.
         */
        public static leftTime read(final JsonNode jsonData){


            final leftTime instance = new leftTime();

            return instance;
        }
        /**
         * Always returns a new empty ObjectNode.
         */
        public static ObjectNode write(final leftTime object){

            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    public static class filterLife implements EntityType{


        public filterLife(){
        }


        /**
         * Ignores jsonData and returns a fresh empty instance.
         */
        public static filterLife read(final JsonNode jsonData){


            final filterLife instance = new filterLife();

            return instance;
        }
        /**
         * Always returns a new empty ObjectNode.
         */
        public static ObjectNode write(final filterLife object){

            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    public static class __switch implements EntityType{


        public __switch(){
        }


        /**
         * Ignores jsonData and returns a fresh empty instance.
         */
        public static __switch read(final JsonNode jsonData){


            final __switch instance = new __switch();

            return instance;
        }
        /**
         * Always returns a new empty ObjectNode.
         */
        public static ObjectNode write(final __switch object){

            return IntentUtils.objectMapper.createObjectNode();
        }

    }



    /**
     * Leaves entity_type null; call setEntityType, or use the one-argument constructor, before
     * relying on entityValue or write.
     */
    public Oven(){
        this.device = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.is_all_to_operate = Optional.EMPTY;
        this.sub_category = Optional.EMPTY;
        this.service_entity = Optional.EMPTY;
        this.description = Optional.EMPTY;
        this.timing = Optional.EMPTY;
    }


    @Required
    public T getEntityType(){
        return this.entity_type;
    }

    @Required
    public Oven setEntityType(final T input){
        this.entity_type = input;
        return this;
    }

    public Optional< Slot<String>> getDevice(){
        return this.device;
    }
    public Oven setDevice( Slot<String> input){
        this.device = Optional.of(input);
        return this;
    }

    public Optional< Slot<String>> getRoom(){
        return this.room;
    }
    public Oven setRoom( Slot<String> input){
        this.room = Optional.of(input);
        return this;
    }

    public Optional< Slot<Boolean>> getIsAllToOperate(){
        return this.is_all_to_operate;
    }
    public Oven setIsAllToOperate( Slot<Boolean> input){
        this.is_all_to_operate = Optional.of(input);
        return this;
    }

    public Optional< Slot<String>> getSubCategory(){
        return this.sub_category;
    }
    public Oven setSubCategory( Slot<String> input){
        this.sub_category = Optional.of(input);
        return this;
    }

    public Optional< Slot<String>> getServiceEntity(){
        return this.service_entity;
    }
    public Oven setServiceEntity( Slot<String> input){
        this.service_entity = Optional.of(input);
        return this;
    }

    public Optional< Slot<String>> getDescription(){
        return this.description;
    }
    public Oven setDescription( Slot<String> input){
        this.description = Optional.of(input);
        return this;
    }

    public Optional< Slot<Miai.Datetime>> getTiming(){
        return this.timing;
    }
    public Oven setTiming( Slot<Miai.Datetime> input){
        this.timing = Optional.of(input);
        return this;
    }


    /**
     * The only constructor that sets entity_type; read uses it so the entity type exists before
     * any slot is filled.
     */
    public Oven(final T entity_type){
        this.device = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.is_all_to_operate = Optional.EMPTY;
        this.sub_category = Optional.EMPTY;
        this.service_entity = Optional.EMPTY;
        this.description = Optional.EMPTY;
        this.timing = Optional.EMPTY;
        this.entity_type = entity_type;
    }
    public static Oven read(final JsonNode jsonData,final Optional<String> optionalString) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The literal "Oven" and optionalString are passed to readEntityType unchanged, and its
        // result becomes the entity type.
        final Oven instance = new Oven<>(IntentUtils.readEntityType(jsonData, "Oven", optionalString));

        // Each key is checked with has first, so missing keys leave their slots empty. The value
        // types match the outer slot fields: String for five keys, Boolean for is_all_to_operate
        // and Miai.Datetime for timing.
        if(jsonData.has("device")){
            instance.setDevice(IntentUtils.readSlot(jsonData.get("device"), String.class));
        }
        if(jsonData.has("room")){
            instance.setRoom(IntentUtils.readSlot(jsonData.get("room"), String.class));
        }
        if(jsonData.has("is_all_to_operate")){
            instance.setIsAllToOperate(IntentUtils.readSlot(jsonData.get("is_all_to_operate"), Boolean.class));
        }
        if(jsonData.has("sub_category")){
            instance.setSubCategory(IntentUtils.readSlot(jsonData.get("sub_category"), String.class));
        }
        if(jsonData.has("service_entity")){
            instance.setServiceEntity(IntentUtils.readSlot(jsonData.get("service_entity"), String.class));
        }
        if(jsonData.has("description")){
            instance.setDescription(IntentUtils.readSlot(jsonData.get("description"), String.class));
        }
        if(jsonData.has("timing")){
            instance.setTiming(IntentUtils.readSlot(jsonData.get("timing"), Miai.Datetime.class));
        }

        return instance;
    }
    public static JsonNode write(final Oven object)throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // The cast requires writeEntityType to return an ObjectNode. Slot keys are then set on
        // that node, and set replaces any key of the same name already written.
        final ObjectNode ret = (ObjectNode) IntentUtils.writeEntityType(object.entity_type);
        // object has the raw type Oven, so get() returns Object and the (Slot) cast is needed for
        // writeSlot in each branch.
        if( object.device.isPresent()){
            ret.set("device", IntentUtils.writeSlot((Slot) object.device.get()));
        }
        if( object.room.isPresent()){
            ret.set("room", IntentUtils.writeSlot((Slot) object.room.get()));
        }
        if( object.is_all_to_operate.isPresent()){
            ret.set("is_all_to_operate", IntentUtils.writeSlot((Slot) object.is_all_to_operate.get()));
        }
        if( object.sub_category.isPresent()){
            ret.set("sub_category", IntentUtils.writeSlot((Slot) object.sub_category.get()));
        }
        if( object.service_entity.isPresent()){
            ret.set("service_entity", IntentUtils.writeSlot((Slot) object.service_entity.get()));
        }
        if( object.description.isPresent()){
            ret.set("description", IntentUtils.writeSlot((Slot) object.description.get()));
        }
        if( object.timing.isPresent()){
            ret.set("timing", IntentUtils.writeSlot((Slot) object.timing.get()));
        }

        return ret;

    }
}
