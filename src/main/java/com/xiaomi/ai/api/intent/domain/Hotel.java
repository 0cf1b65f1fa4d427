/*
 * Converts JSON to and from a Hotel entity with an entity type and four optional slots: name,
 * city, address and star_level. read takes the entity type from IntentUtils.readEntityType under
 * "Hotel" and sets each slot whose key is present. write appends each present slot to the node
 * from IntentUtils.writeEntityType. The nested specificRoom type holds a RoomType slot and two
 * Integer price slots. RoomType maps lower-case names to constants with a first-constant fallback.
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

public class Hotel<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Slots start as the shared empty Optional and stay empty unless their setter runs; write
     * skips empty slots.
     */
    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Miai.City>> city = (Optional<Slot<Miai.City>>) Optional.EMPTY;
    private Optional<Slot<String>> address = (Optional<Slot<String>>) Optional.EMPTY;
    /**
     * Nothing in this class limits star_level's range; whatever Integer the slot holds is kept and
     * written back.
     */
    private Optional<Slot<Integer>> star_level = (Optional<Slot<Integer>>) Optional.EMPTY;
    @Required
    private T entity_type;

    public Hotel() {
    }

    public static Hotel read(JsonNode src, Optional<String> key) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read first so the constructor can take it, and the slots are then set
        // independently. For example, a node with only city and star_level leaves name and address
        // empty.
        Hotel<EntityType> target = new Hotel<>(IntentUtils.readEntityType(src, "Hotel", key));
        if (src.has("name")) {
            target.setName(IntentUtils.<String>readSlot(src.get("name"), String.class));
        }
        if (src.has("city")) {
            target.setCity(IntentUtils.<com.xiaomi.ai.api.intent.slots.Miai.City>readSlot(src.get("city"), com.xiaomi.ai.api.intent.slots.Miai.City.class));
        }
        if (src.has("address")) {
            target.setAddress(IntentUtils.<String>readSlot(src.get("address"), String.class));
        }
        if (src.has("star_level")) {
            target.setStarLevel(IntentUtils.<Integer>readSlot(src.get("star_level"), Integer.class));
        }
        return target;
    }

    public static JsonNode write(Hotel src) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The Slot casts below work as in Hood.write. ObjectNode keeps insertion order, so the
        // entity-type keys come first, then name, city, address and star_level.
        ObjectNode target = (ObjectNode) IntentUtils.writeEntityType(src.entity_type);
        if (src.name.isPresent()) {
            target.set("name", IntentUtils.writeSlot((Slot) src.name.get()));
        }
        if (src.city.isPresent()) {
            target.set("city", IntentUtils.writeSlot((Slot) src.city.get()));
        }
        if (src.address.isPresent()) {
            target.set("address", IntentUtils.writeSlot((Slot) src.address.get()));
        }
        if (src.star_level.isPresent()) {
            target.set("star_level", IntentUtils.writeSlot((Slot) src.star_level.get()));
        }
        return target;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    public Optional<Slot<String>> getAddress() {
        return address;
    }

    public Optional<Slot<Miai.City>> getCity() {
        return city;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<String>> getName() {
        return name;
    }

    public Optional<Slot<Integer>> getStarLevel() {
        return star_level;
    }

    /**
     * Setters return this as a raw Hotel for chaining, so the type argument is lost after the
     * first call.
     */
    public Hotel setAddress(Slot<String> address) {
        this.address = Optional.of(address);
        return this;
    }

    public Hotel setCity(Slot<Miai.City> city) {
        this.city = Optional.of(city);
        return this;
    }

    @Required
    public Hotel setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Hotel setName(Slot<String> name) {
        this.name = Optional.of(name);
        return this;
    }

    public Hotel setStarLevel(Slot<Integer> star_level) {
        this.star_level = Optional.of(star_level);
        return this;
    }

    /**
     * read uses this constructor; the no-argument one leaves entity_type null until setEntityType
     * runs.
     */
    public Hotel(T entity_type) {
        this.entity_type = entity_type;
    }

    public enum RoomType {
        /**
         * The constant names are capitalised but the matched names are lower case.
         * find("king_room") gives King_room, while find("King_room") matches nothing and gives
         * Standard_room.
         */
        @JsonEnumDefaultValue
        Standard_room(1, "standard_room"),
        Double_room(2, "double_room"),
        King_room(3, "king_room"),
        Single_room(4, "single_room");

        private int id;
        private String name;

        RoomType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }

        public static RoomType read(String src) {
            return find(src);
        }

        /**
         * Matches exactly and case-sensitively in declaration order, otherwise returns the first
         * constant. With four constants, the null return is never reached.
         */
        public static RoomType find(String key) {
            for (RoomType item : RoomType.values()) {
                if (item.name.equals(key)) {
                    return item;
                }
            }
            if (RoomType.values().length > 0) {
                return RoomType.values()[0];
            }
            return null;
        }

        /**
         * Writes the lower-case name, which find maps back to the same constant; a null src throws
         * NullPointerException.
         */
        public static String write(RoomType src) {
            return src.getName();
        }


    }

    public static class specificRoom implements EntityType {

        /**
         * The three slots are independent, and any of them may be absent.
         */
        private Optional<Slot<RoomType>> type = (Optional<Slot<RoomType>>) Optional.EMPTY;
        private Optional<Slot<Integer>> min_price = (Optional<Slot<Integer>>) Optional.EMPTY;
        private Optional<Slot<Integer>> max_price = (Optional<Slot<Integer>>) Optional.EMPTY;

        public specificRoom() {
        }

        public static com.xiaomi.ai.api.intent.domain.Hotel.specificRoom read(JsonNode src) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            specificRoom target = new specificRoom();
            // A node with only min_price leaves max_price empty. Neither read nor write compares
            // the two prices, so a min_price above max_price passes through as given.
            if (src.has("type")) {
                target.setType(IntentUtils.<RoomType>readSlot(src.get("type"), RoomType.class));
            }
            if (src.has("min_price")) {
                target.setMinPrice(IntentUtils.<Integer>readSlot(src.get("min_price"), Integer.class));
            }
            if (src.has("max_price")) {
                target.setMaxPrice(IntentUtils.<Integer>readSlot(src.get("max_price"), Integer.class));
            }
            return target;
        }

        public static ObjectNode write(com.xiaomi.ai.api.intent.domain.Hotel.specificRoom src) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode target = IntentUtils.objectMapper.createObjectNode();
            // The class is not generic, so no Slot casts are needed; keys are written in the order
            // type, min_price, max_price.
            if (src.type.isPresent()) {
                target.set("type", IntentUtils.writeSlot(src.type.get()));
            }
            if (src.min_price.isPresent()) {
                target.set("min_price", IntentUtils.writeSlot(src.min_price.get()));
            }
            if (src.max_price.isPresent()) {
                target.set("max_price", IntentUtils.writeSlot(src.max_price.get()));
            }
            return target;
        }

        public Optional<Slot<Integer>> getMaxPrice() {
            return max_price;
        }

        public Optional<Slot<Integer>> getMinPrice() {
            return min_price;
        }

        public Optional<Slot<RoomType>> getType() {
            return type;
        }

        /**
         * Optional.of maps null to EMPTY, so passing null to these setters clears a slot.
         */
        public specificRoom setMaxPrice(Slot<Integer> max_price) {
            this.max_price = Optional.of(max_price);
            return this;
        }

        public specificRoom setMinPrice(Slot<Integer> min_price) {
            this.min_price = Optional.of(min_price);
            return this;
        }

        public specificRoom setType(Slot<RoomType> type) {
            this.type = Optional.of(type);
            return this;
        }


    }
}
