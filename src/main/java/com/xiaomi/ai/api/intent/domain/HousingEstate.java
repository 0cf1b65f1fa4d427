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

/**
 * Entity whose type parameter is one of the nested marker classes below. The four slots are
 * optional, independent of each other and independent of the chosen type.
 */
public class HousingEstate<T extends EntityType> extends IntentionEntity<T,general> {

    public static HousingEstate read(JsonNode json, Optional<String> entity_type_name)
    throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read first, under the fixed name "HousingEstate" together with
        // entity_type_name. The slots are then set on that instance. A slot key that fails json.has
        // keeps its field at the initial Optional.EMPTY value.
        HousingEstate o = new HousingEstate(IntentUtils.<EntityType>readEntityType(json, "HousingEstate", entity_type_name));
        if (json.has("name")) {
            o.setName(IntentUtils.readSlot(json.get("name"), String.class));
        }
        if (json.has("city")) {
            o.setCity(IntentUtils.readSlot(json.get("city"), Miai.City.class));
        }
        if (json.has("district")) {
            o.setDistrict(IntentUtils.readSlot(json.get("district"), Miai.District.class));
        }
        if (json.has("area")) {
            o.setArea(IntentUtils.readSlot(json.get("area"), String.class));
        }
        return o;
    }

    public static JsonNode write(HousingEstate entity)
    throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slot keys are added to the node built for entity_type, so one node carries both. The
        // cast throws ClassCastException if writeEntityType returns anything other than an ObjectNode.
        ObjectNode objectNode = (ObjectNode) IntentUtils.<EntityType>writeEntityType(entity.entity_type);
        // entity is a raw HousingEstate, so get() yields Object and the (Slot) cast is needed for
        // writeSlot. The keys here must stay spelled as in read, or a written entity will not read
        // back with the same slots.
        if (entity.name.isPresent()) {
            objectNode.set("name", IntentUtils.writeSlot((Slot) entity.name.get()));
        }
        if (entity.city.isPresent()) {
            objectNode.set("city", IntentUtils.writeSlot((Slot) entity.city.get()));
        }
        if (entity.district.isPresent()) {
            objectNode.set("district", IntentUtils.writeSlot((Slot) entity.district.get()));
        }
        if (entity.area.isPresent()) {
            objectNode.set("area", IntentUtils.writeSlot((Slot) entity.area.get()));
        }
        return objectNode;
    }

    /**
     * Every slot field starts as Optional.EMPTY and is replaced by Optional.of(value) in its setter. write emits
     * a key only when isPresent() holds on the field.
     */
    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;
    public Optional<Slot<String>> getName() { return this.name; }
    public HousingEstate setName(Slot<String> name) {
        this.name = Optional.<Slot<String>>of(name);
        return this;
    }

    private Optional<Slot<Miai.City>> city = (Optional<Slot<Miai.City>>) Optional.EMPTY;
    public Optional<Slot<Miai.City>> getCity() { return this.city; }
    public HousingEstate setCity(Slot<Miai.City> city) {
        this.city = Optional.<Slot<Miai.City>>of(city);
        return this;
    }

    private Optional<Slot<Miai.District>> district = (Optional<Slot<Miai.District>>) Optional.EMPTY;
    public Optional<Slot<Miai.District>> getDistrict() { return this.district; }
    public HousingEstate setDistrict(Slot<Miai.District> district) {
        this.district = Optional.<Slot<Miai.District>>of(district);
        return this;
    }

    private Optional<Slot<String>> area = (Optional<Slot<String>>) Optional.EMPTY;
    public Optional<Slot<String>> getArea() { return this.area; }
    public HousingEstate setArea(Slot<String> area) {
        this.area = Optional.<Slot<String>>of(area);
        return this;
    }

    @Required
    private T entity_type;

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }
    @Required
    public HousingEstate setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * All four slots keep their initial Optional.EMPTY values until their setters are called.
     */
    public HousingEstate(T entity_type) {
        this.entity_type = entity_type;
    }

    public HousingEstate() {}

    //*************** Entity types ***************
    public static class developer implements EntityType {
        /**
         * Marker type with no slots. read never consults json and returns a new instance. write
         * returns a fresh node from IntentUtils.objectMapper.createObjectNode() and adds no keys. Every other
         * nested type in this class follows the same pattern.
         */
        public static developer read(JsonNode json) {
            developer o = new developer();
            return o;
        }

        public static ObjectNode write(developer entity) {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

    }

    public static class intro implements EntityType {
        public static intro read(JsonNode json) {
            intro o = new intro();
            return o;
        }

        public static ObjectNode write(intro entity) {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

    }

    public static class info implements EntityType {
        public static info read(JsonNode json) {
            info o = new info();
            return o;
        }

        public static ObjectNode write(info entity) {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

    }

    public static class address implements EntityType {
        public static address read(JsonNode json) {
            address o = new address();
            return o;
        }

        public static ObjectNode write(address entity) {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

    }

    public static class dateBuilt implements EntityType {
        public static dateBuilt read(JsonNode json) {
            dateBuilt o = new dateBuilt();
            return o;
        }

        public static ObjectNode write(dateBuilt entity) {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

    }

    public static class community implements EntityType {
        public static community read(JsonNode json) {
            community o = new community();
            return o;
        }

        public static ObjectNode write(community entity) {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

    }

    public static class numberBuildings implements EntityType {
        public static numberBuildings read(JsonNode json) {
            numberBuildings o = new numberBuildings();
            return o;
        }

        public static ObjectNode write(numberBuildings entity) {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

    }

    public static class communitySupporting implements EntityType {
        public static communitySupporting read(JsonNode json) {
            communitySupporting o = new communitySupporting();
            return o;
        }

        public static ObjectNode write(communitySupporting entity) {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

    }

    public static class communityType implements EntityType {
        public static communityType read(JsonNode json) {
            communityType o = new communityType();
            return o;
        }

        public static ObjectNode write(communityType entity) {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

    }

    public static class questionAnswer implements EntityType {
        public static questionAnswer read(JsonNode json) {
            questionAnswer o = new questionAnswer();
            return o;
        }

        public static ObjectNode write(questionAnswer entity) {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

    }

    public static class communityProperty implements EntityType {
        public static communityProperty read(JsonNode json) {
            communityProperty o = new communityProperty();
            return o;
        }

        public static ObjectNode write(communityProperty entity) {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

    }

    public static class price implements EntityType {
        public static price read(JsonNode json) {
            price o = new price();
            return o;
        }

        public static ObjectNode write(price entity) {
            ObjectNode json = IntentUtils.objectMapper.createObjectNode();
            return json;
        }

    }

}
