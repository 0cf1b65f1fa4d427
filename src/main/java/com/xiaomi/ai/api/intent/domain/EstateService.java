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
 *<b>房产服务</b>
 *<p>房产服务</p>
 *
 */
public class EstateService<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Each optional slot starts as the shared Optional.EMPTY and changes only through its setter, which
     * wraps the given slot with Optional.of.
     */
    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Miai.City>> city = (Optional<Slot<Miai.City>>) Optional.EMPTY;

    private Optional<Slot<Miai.District>> district = (Optional<Slot<Miai.District>>) Optional.EMPTY;

    private Optional<Slot<String>> area = (Optional<Slot<String>>) Optional.EMPTY;

    @Required
    private T entity_type;

    /**
     * Instantiates a new Estate service.
     */
    public EstateService() {
    }

    /**
     * Instantiates a new Estate service.
     *
     * @param entity_type the entity type
     */
    public EstateService(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * The entity type is built first from the "EstateService" tag and entityName. Each slot is
     * then set only when root.has accepts its key, and any other slot keeps its Optional.EMPTY default. These
     * key strings must match those in write, or values will not round-trip.
     */
    public static EstateService read(JsonNode root, Optional<String> entityName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        EstateService ret = new EstateService<>(IntentUtils.readEntityType(root, "EstateService", entityName));

        if (root.has("name")) {
            ret.setName(IntentUtils.readSlot(root.get("name"), String.class));
        }
        if (root.has("city")) {
            ret.setCity(IntentUtils.readSlot(root.get("city"), Miai.City.class));
        }
        if (root.has("district")) {
            ret.setDistrict(IntentUtils.readSlot(root.get("district"), Miai.District.class));
        }
        if (root.has("area")) {
            ret.setArea(IntentUtils.readSlot(root.get("area"), String.class));
        }
        return ret;
    }

    public static JsonNode write(EstateService v) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slots are added onto the node made for the entity type, so that node must be an ObjectNode. If
        // it is not, the cast throws ClassCastException.
        ObjectNode ret = ((ObjectNode) IntentUtils.writeEntityType(v.entity_type));

        // A slot is emitted only when its isPresent() is true, always in the order name, city, district,
        // area.
        if (v.name.isPresent()) {
            ret.set("name", IntentUtils.writeSlot((Slot) v.name.get()));
        }
        if (v.city.isPresent()) {
            ret.set("city", IntentUtils.writeSlot((Slot) v.city.get()));
        }
        if (v.district.isPresent()) {
            ret.set("district", IntentUtils.writeSlot((Slot) v.district.get()));
        }
        if (v.area.isPresent()) {
            ret.set("area", IntentUtils.writeSlot((Slot) v.area.get()));
        }
        return ret;
    }

    /**
     * This returns the stored entity_type, the same object getEntityType gives.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    public Optional<Slot<String>> getArea() {
        return area;
    }

    /**
     * <b>城市</b>
     * 城市
     * @return city
     */public Optional<Slot<Miai.City>> getCity() {
        return city;
    }

    /**
     * <b>区</b>
     * 区
     * @return district
     */public Optional<Slot<Miai.District>> getDistrict() {
        return district;
    }

    /**
     * Get entity type.
     *
     * @return the entity type
     */@Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<String>> getName() {
        return name;
    }

    public EstateService setArea(Slot<String> v) {
        this.area = Optional.of(v);
        return this;
    }

    /**
     * <b>城市</b>
     * 城市
     *
     * @param v the v
     * @return city
     */public EstateService setCity(Slot<Miai.City> v) {
        this.city = Optional.of(v);
        return this;
    }

    /**
     * <b>区</b>
     * 区
     *
     * @param v the v
     * @return district
     */public EstateService setDistrict(Slot<Miai.District> v) {
        this.district = Optional.of(v);
        return this;
    }

    /**
     * Set entity type.
     *
     * @param v the v
     * @return this entity type
     */@Required
    public EstateService setEntityType(T v) {
        this.entity_type = v;
        return this;
    }

    public EstateService setName(Slot<String> v) {
        this.name = Optional.of(v);
        return this;
    }

    /**
     * evaluation, purchase and rent have no fields. read ignores root, and write returns a fresh
     * objectMapper.createObjectNode() node on every call.
     */
    public static class evaluation implements EntityType {
        public static evaluation read(JsonNode root) {
            evaluation ret = new evaluation();

            return ret;
        }

        public static ObjectNode write(evaluation v) {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

            return ret;
        }
    }

    public static class purchase implements EntityType {
        public static purchase read(JsonNode root) {
            purchase ret = new purchase();

            return ret;
        }

        public static ObjectNode write(purchase v) {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

            return ret;
        }
    }

    public static class rent implements EntityType {
        public static rent read(JsonNode root) {
            rent ret = new rent();

            return ret;
        }

        public static ObjectNode write(rent v) {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

            return ret;
        }
    }

}
