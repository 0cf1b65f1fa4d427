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

/**
 * Intention entity for an outlet. It has seven optional slots and a required entity type, all read
 * from and written to one flat JSON object.
 */
public class Outlet<T extends EntityType> extends IntentionEntity<T, general> {

    private OptionalValue<Slot<String>> device;

    private OptionalValue<Slot<String>> room;

    private OptionalValue<Slot<Boolean>> is_all_to_operate;

    private OptionalValue<Slot<String>> sub_category;

    private OptionalValue<Slot<String>> service_entity;

    private OptionalValue<Slot<String>> description;

    private OptionalValue<Slot<Miai.Datetime>> timing;

    @Required
    private T entity_type;


    /**
     * Returns the same field as getEntityType.
     */
    @Override
    public T __1(){
        return entity_type;
    }

    /**
     * Entity type with no fields. read ignores its JSON and write always yields an empty object.
     */
    public static class usbPower implements EntityType{


        public usbPower(){
        }


        public static usbPower read(final JsonNode jsonData){


            final usbPower instance = new usbPower();

            return instance;
        }
        public static JsonObjectNode write(final usbPower object){

            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    /**
     * Same no-field shape and read/write rules as usbPower.
     */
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
     * Every optional slot starts as EMPTY rather than null, so the isPresent checks in write never
     * see null.
     */
    public Outlet(){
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
    public Outlet setEntityType(final T input){
        this.entity_type = input;
        return this;
    }

    public OptionalValue< Slot<String>> getDevice(){
        return this.device;
    }
    /**
     * Each setter wraps its input with OptionalValue.of and returns this for chaining. The raw
     * Outlet return type drops T from the chain.
     */
    public Outlet setDevice( Slot<String> input){
        this.device = OptionalValue.of(input);
        return this;
    }

    public OptionalValue< Slot<String>> getRoom(){
        return this.room;
    }
    public Outlet setRoom( Slot<String> input){
        this.room = OptionalValue.of(input);
        return this;
    }

    public OptionalValue< Slot<Boolean>> getIsAllToOperate(){
        return this.is_all_to_operate;
    }
    public Outlet setIsAllToOperate( Slot<Boolean> input){
        this.is_all_to_operate = OptionalValue.of(input);
        return this;
    }

    public OptionalValue< Slot<String>> getSubCategory(){
        return this.sub_category;
    }
    public Outlet setSubCategory( Slot<String> input){
        this.sub_category = OptionalValue.of(input);
        return this;
    }

    public OptionalValue< Slot<String>> getServiceEntity(){
        return this.service_entity;
    }
    public Outlet setServiceEntity( Slot<String> input){
        this.service_entity = OptionalValue.of(input);
        return this;
    }

    public OptionalValue< Slot<String>> getDescription(){
        return this.description;
    }
    public Outlet setDescription( Slot<String> input){
        this.description = OptionalValue.of(input);
        return this;
    }

    public OptionalValue< Slot<Miai.Datetime>> getTiming(){
        return this.timing;
    }
    public Outlet setTiming( Slot<Miai.Datetime> input){
        this.timing = OptionalValue.of(input);
        return this;
    }


    /**
     * Same EMPTY defaults as the no-argument constructor, plus the entity type.
     */
    public Outlet(final T entity_type){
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
     * The entity type is resolved first from the whole node, with "Outlet" as the entity name.
     * Each slot key is read only when present, so a missing key leaves its field EMPTY and write
     * omits it again.
     */
    public static Outlet read(final JsonNode jsonData,final OptionalValue<String> optionalString) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final Outlet instance = new Outlet<>(IntentUtils.readEntityType(jsonData, "Outlet", optionalString));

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
    public static JsonNode write(final Outlet object)throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // The cast needs writeEntityType to return an object node; any other node type throws
        // ClassCastException. Slots are added to that same node, so slot keys sit at one level
        // with the entity type output.
        final JsonObjectNode ret = (JsonObjectNode) IntentUtils.writeEntityType(object.entity_type);
        if( object.device.isPresent()){
            // This set takes the value first and the field name second.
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
