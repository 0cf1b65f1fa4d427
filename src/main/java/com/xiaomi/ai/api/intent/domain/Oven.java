package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import jsontree.JsonNode;

import java.lang.reflect.InvocationTargetException;

import ml.OptionalValue;

import jsonobject.JsonObjectNode;

import enummarker.EnumNameMarker;

/**
 * Intention entity for an oven. It has the same seven optional slots and required entity type as
 * Outlet, plus the oven-specific entity types below.
 */
public class Oven<T extends EntityType> extends IntentionEntity<T, general> {

    private OptionalValue<Slot<String>> device;

    private OptionalValue<Slot<String>> room;

    private OptionalValue<Slot<Boolean>> is_all_to_operate;

    private OptionalValue<Slot<String>> sub_category;

    private OptionalValue<Slot<String>> service_entity;

    private OptionalValue<Slot<String>> description;

    private OptionalValue<Slot<Miai.Datetime>> timing;

    @Required
    private T entity_type;


    @Override
    public T __1(){
        return entity_type;
    }

    /**
     * Entity type with no fields. read ignores its JSON and write returns an empty object.
     */
    public static class childLock implements EntityType{


        public childLock(){
        }


        public static childLock read(final JsonNode jsonData){


            final childLock instance = new childLock();

            return instance;
        }
        public static JsonObjectNode write(final childLock object){

            return IntentUtils.objectMapper.createObjectNode();
        }

    }


    /**
     * Each constant's name string equals its identifier, and ids run 1 to 8 in declaration order.
     * find matches on the name string, never on the id.
     */
    public enum OvenMode {

        /**
         * AirFry is declared first, so find returns it for unmatched text. Reordering the
         * constants changes that fallback.
         */
        @EnumNameMarker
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
         * Matching is exact and case-sensitive. "bake" yields AirFry, not Bake. A null name also
         * yields AirFry, because equals(null) is false for every constant and the loop falls
         * through.
         */
        public static OvenMode find(String name){
            for (OvenMode enumValue : values()){
                if (enumValue.name.equals(name)){
                    return enumValue;
                }
            }

            // No name matched: fall back to the first constant
            if (OvenMode.values().length > 0){
                return OvenMode.values()[0];
            }

            return null;
        }

        /**
         * Delegates to find, so unmatched text gives the first constant instead of null.
         */
        public static OvenMode read(String text) {
            return find(text);
        }

        /**
         * Throws NullPointerException when e is null.
         */
        public static String write(OvenMode e) {
            return e.getName();
        }
    }

    /**
     * value is optional. read sets it only when the "value" key exists, and write omits the key
     * while EMPTY, so an absent value round-trips as absent.
     */
    public static class cookTime implements EntityType{


        private OptionalValue<Slot<Miai.Number>> value;

        /**
         * Starts EMPTY so the isPresent check in write never sees null.
         */
        public cookTime(){
            this.value = OptionalValue.EMPTY;
        }


        public OptionalValue< Slot<Miai.Number>> getValue(){
            return this.value;
        }

        public cookTime setValue(final Slot<Miai.Number> input){
            this.value = OptionalValue.of(input);
            return this;
        }


        public static cookTime read(final JsonNode jsonData)throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            final cookTime instance = new cookTime();


            if(jsonData.has("value")){
                instance.setValue(IntentUtils.readSlot(jsonData.get("value"), Miai.Number.class));
            }

            return instance;
        }
        public static JsonObjectNode write(final cookTime object)throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            final JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();

            if( object.value.isPresent()){
                ret.set(IntentUtils.writeSlot(object.value.get()), "value");
            }

            return ret;

        }

    }

    /**
     * mode is optional with the same presence rule as cookTime's value; its slot holds an
     * OvenMode.
     */
    public static class cooking implements EntityType{


        private OptionalValue<Slot<OvenMode>> mode;

        public cooking(){
            this.mode = OptionalValue.EMPTY;
        }


        public OptionalValue< Slot<OvenMode>> getMode(){
            return this.mode;
        }

        public cooking setMode(final Slot<OvenMode> input){
            this.mode = OptionalValue.of(input);
            return this;
        }


        public static cooking read(final JsonNode jsonData)throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            final cooking instance = new cooking();


            if(jsonData.has("mode")){
                instance.setMode(IntentUtils.readSlot(jsonData.get("mode"), OvenMode.class));
            }

            return instance;
        }
        public static JsonObjectNode write(final cooking object)throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            final JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();

            if( object.mode.isPresent()){
                ret.set(IntentUtils.writeSlot(object.mode.get()), "mode");
            }

            return ret;

        }

    }

    /**
     * Same optional-value shape and read/write rules as cookTime.
     */
    public static class temperature implements EntityType{


        private OptionalValue<Slot<Miai.Number>> value;

        public temperature(){
            this.value = OptionalValue.EMPTY;
        }


        public OptionalValue< Slot<Miai.Number>> getValue(){
            return this.value;
        }

        public temperature setValue(final Slot<Miai.Number> input){
            this.value = OptionalValue.of(input);
            return this;
        }


        public static temperature read(final JsonNode jsonData)throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            final temperature instance = new temperature();


            if(jsonData.has("value")){
                instance.setValue(IntentUtils.readSlot(jsonData.get("value"), Miai.Number.class));
            }

            return instance;
        }
        public static JsonObjectNode write(final temperature object)throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

            final JsonObjectNode ret = IntentUtils.objectMapper.createObjectNode();

            if( object.value.isPresent()){
                ret.set(IntentUtils.writeSlot(object.value.get()), "value");
            }

            return ret;

        }

    }

    /**
     * No fields. read ignores its JSON and write returns an empty object. filterLife and __switch
     * below follow the same shape.
     */
    public static class leftTime implements EntityType{


        public leftTime(){
        }


        public static leftTime read(final JsonNode jsonData){


            final leftTime instance = new leftTime();

            return instance;
        }
        public static JsonObjectNode write(final leftTime object){

            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    public static class filterLife implements EntityType{


        public filterLife(){
        }


        public static filterLife read(final JsonNode jsonData){


            final filterLife instance = new filterLife();

            return instance;
        }
        public static JsonObjectNode write(final filterLife object){

            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    public static class __switch implements EntityType{


        public __switch(){
        }


        public static __switch read(final JsonNode jsonData){


            final __switch instance = new __switch();

            return instance;
        }
        public static JsonObjectNode write(final __switch object){

            return IntentUtils.objectMapper.createObjectNode();
        }

    }



    /**
     * All optional slots start as EMPTY; entity_type stays null until it is set.
     */
    public Oven(){
        this.device = OptionalValue.EMPTY;
        this.room = OptionalValue.EMPTY;
        this.is_all_to_operate = OptionalValue.EMPTY;
        this.sub_category = OptionalValue.EMPTY;
        this.service_entity = OptionalValue.EMPTY;
        this.description = OptionalValue.EMPTY;
        this.timing = OptionalValue.EMPTY;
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

    public OptionalValue< Slot<String>> getDevice(){
        return this.device;
    }
    public Oven setDevice( Slot<String> input){
        this.device = OptionalValue.of(input);
        return this;
    }

    public OptionalValue< Slot<String>> getRoom(){
        return this.room;
    }
    public Oven setRoom( Slot<String> input){
        this.room = OptionalValue.of(input);
        return this;
    }

    public OptionalValue< Slot<Boolean>> getIsAllToOperate(){
        return this.is_all_to_operate;
    }
    public Oven setIsAllToOperate( Slot<Boolean> input){
        this.is_all_to_operate = OptionalValue.of(input);
        return this;
    }

    public OptionalValue< Slot<String>> getSubCategory(){
        return this.sub_category;
    }
    public Oven setSubCategory( Slot<String> input){
        this.sub_category = OptionalValue.of(input);
        return this;
    }

    public OptionalValue< Slot<String>> getServiceEntity(){
        return this.service_entity;
    }
    public Oven setServiceEntity( Slot<String> input){
        this.service_entity = OptionalValue.of(input);
        return this;
    }

    public OptionalValue< Slot<String>> getDescription(){
        return this.description;
    }
    public Oven setDescription( Slot<String> input){
        this.description = OptionalValue.of(input);
        return this;
    }

    public OptionalValue< Slot<Miai.Datetime>> getTiming(){
        return this.timing;
    }
    public Oven setTiming( Slot<Miai.Datetime> input){
        this.timing = OptionalValue.of(input);
        return this;
    }


    public Oven(final T entity_type){
        this.device = OptionalValue.EMPTY;
        this.room = OptionalValue.EMPTY;
        this.is_all_to_operate = OptionalValue.EMPTY;
        this.sub_category = OptionalValue.EMPTY;
        this.service_entity = OptionalValue.EMPTY;
        this.description = OptionalValue.EMPTY;
        this.timing = OptionalValue.EMPTY;
        this.entity_type = entity_type;
    }
    /**
     * The entity type is resolved first with "Oven" as the entity name. Each slot key is read only
     * when present, and absent ones stay EMPTY so write omits them.
     */
    public static Oven read(final JsonNode jsonData,final OptionalValue<String> optionalString) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final Oven instance = new Oven<>(IntentUtils.readEntityType(jsonData, "Oven", optionalString));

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

        // The cast needs an object node from writeEntityType, otherwise it throws
        // ClassCastException. Slot keys are added to that same node.
        final JsonObjectNode ret = (JsonObjectNode) IntentUtils.writeEntityType(object.entity_type);
        if( object.device.isPresent()){
            ret.set(IntentUtils.writeSlot((Slot) object.device.get()), "device");
        }
        if( object.room.isPresent()){
            ret.set(IntentUtils.writeSlot((Slot) object.room.get()), "room");
        }
        if( object.is_all_to_operate.isPresent()){
            ret.set(IntentUtils.writeSlot((Slot) object.is_all_to_operate.get()), "is_all_to_operate");
        }
        if( object.sub_category.isPresent()){
            ret.set(IntentUtils.writeSlot((Slot) object.sub_category.get()), "sub_category");
        }
        if( object.service_entity.isPresent()){
            ret.set(IntentUtils.writeSlot((Slot) object.service_entity.get()), "service_entity");
        }
        if( object.description.isPresent()){
            ret.set(IntentUtils.writeSlot((Slot) object.description.get()), "description");
        }
        if( object.timing.isPresent()){
            ret.set(IntentUtils.writeSlot((Slot) object.timing.get()), "timing");
        }

        return ret;

    }
}
