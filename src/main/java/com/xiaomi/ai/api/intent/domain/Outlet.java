/*
 * Models a smart-outlet intent as an entity type plus seven optional slots, and converts it to and
 * from Jackson JSON trees. read builds the instance around whatever IntentUtils.readEntityType
 * returns for the domain name "Outlet", then fills each slot whose key appears in the input. write
 * starts from the node IntentUtils.writeEntityType produces and adds one key per present slot. The
 * nested usbPower and __switch types have no fields: their read ignores its input and their write
 * yields an empty object. Slots start empty at construction, which is what lets write skip the
 * ones that were never set.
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

public class Outlet<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Each slot field holds an Optional that both constructors set to empty; read and the setters
     * are the only code here that makes one present, and write emits a key only for present ones.
     */
    private Optional<Slot<String>> device;

    private Optional<Slot<String>> room;

    private Optional<Slot<Boolean>> is_all_to_operate;

    private Optional<Slot<String>> sub_category;

    private Optional<Slot<String>> service_entity;

    private Optional<Slot<String>> description;

    private Optional<Slot<Miai.Datetime>> timing;

    /**
     * Set only by the one-argument constructor or setEntityType; after the no-argument constructor
     * it stays null, so entityValue returns null and write passes null to writeEntityType until it
     * is set.
     */
    @Required
    private T entity_type;


    /**
     * Returns the same object as getEntityType, exposed through the IntentionEntity contract.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    public static class usbPower implements EntityType{


        public usbPower(){
        }


        /**
         * jsonData is never consulted, so any node, even one with unrelated keys, yields a fresh
         * empty instance.
         */
        public static usbPower read(final JsonNode jsonData){


            final usbPower instance = new usbPower();

            return instance;
        }
        /**
         * Ignores its argument and returns a new empty ObjectNode, so every usbPower serializes to
         * {}.
         */
        public static ObjectNode write(final usbPower object){

            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    public static class __switch implements EntityType{


        public __switch(){
        }


        /**
         * Same as usbPower.read: the input is ignored and a fresh instance is returned.
         */
        public static __switch read(final JsonNode jsonData){


            final __switch instance = new __switch();

            return instance;
        }
        /**
         * Always returns a new empty ObjectNode, whatever the argument.
         */
        public static ObjectNode write(final __switch object){

            return IntentUtils.objectMapper.createObjectNode();
        }

    }



    /**
     * Leaves entity_type null; use setEntityType or the one-argument constructor before relying on
     * entityValue or write.
     */
    public Outlet(){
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
    public Outlet setEntityType(final T input){
        this.entity_type = input;
        return this;
    }

    public Optional< Slot<String>> getDevice(){
        return this.device;
    }
    /**
     * Each setter wraps its input with Optional.of and returns this for chaining. The raw
     * Outlet return type drops T from the chain.
     */
    public Outlet setDevice( Slot<String> input){
        this.device = Optional.of(input);
        return this;
    }

    public Optional< Slot<String>> getRoom(){
        return this.room;
    }
    public Outlet setRoom( Slot<String> input){
        this.room = Optional.of(input);
        return this;
    }

    public Optional< Slot<Boolean>> getIsAllToOperate(){
        return this.is_all_to_operate;
    }
    public Outlet setIsAllToOperate( Slot<Boolean> input){
        this.is_all_to_operate = Optional.of(input);
        return this;
    }

    public Optional< Slot<String>> getSubCategory(){
        return this.sub_category;
    }
    public Outlet setSubCategory( Slot<String> input){
        this.sub_category = Optional.of(input);
        return this;
    }

    public Optional< Slot<String>> getServiceEntity(){
        return this.service_entity;
    }
    public Outlet setServiceEntity( Slot<String> input){
        this.service_entity = Optional.of(input);
        return this;
    }

    public Optional< Slot<String>> getDescription(){
        return this.description;
    }
    public Outlet setDescription( Slot<String> input){
        this.description = Optional.of(input);
        return this;
    }

    public Optional< Slot<Miai.Datetime>> getTiming(){
        return this.timing;
    }
    public Outlet setTiming( Slot<Miai.Datetime> input){
        this.timing = Optional.of(input);
        return this;
    }


    /**
     * The only constructor that sets entity_type; slots still start empty so read can fill just
     * the keys it finds.
     */
    public Outlet(final T entity_type){
        this.device = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.is_all_to_operate = Optional.EMPTY;
        this.sub_category = Optional.EMPTY;
        this.service_entity = Optional.EMPTY;
        this.description = Optional.EMPTY;
        this.timing = Optional.EMPTY;
        this.entity_type = entity_type;
    }
    public static Outlet read(final JsonNode jsonData,final Optional<String> optionalString) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is resolved first so the instance can be built with the one-argument
        // constructor; the literal "Outlet" and optionalString are passed to readEntityType
        // unchanged.
        final Outlet instance = new Outlet<>(IntentUtils.readEntityType(jsonData, "Outlet", optionalString));

        // Each key is checked with has before reading, so a missing key leaves its slot empty
        // instead of sending null to readSlot; for example, input with only "room" yields just
        // room present. A key whose value is JSON null still passes has and reaches readSlot as a
        // NullNode. The Class argument gives the slot's value type: String for five keys, Boolean
        // for is_all_to_operate and Miai.Datetime for timing.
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

        // The cast requires writeEntityType to return an ObjectNode. Slot keys are added to that
        // same node, and ObjectNode.set replaces an existing key, so a slot key equal to one
        // written for the entity type would overwrite it.
        final ObjectNode ret = (ObjectNode) IntentUtils.writeEntityType(object.entity_type);
        // object has the raw type Outlet, so its Optional fields are raw and get() returns Object;
        // the (Slot) cast is what lets each writeSlot call below compile.
        if( object.device.isPresent()){
            // This set takes the field name first and the value second.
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
