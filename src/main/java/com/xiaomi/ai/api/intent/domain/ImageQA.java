/*
 * Models a general-domain intent entity whose only data is a required entity type value, converted
 * to and from JSON through IntentUtils.readEntityType and writeEntityType under the name
 * "ImageQA". The nested Direction enum lists nine orientations and resolves names by exact match,
 * falling back to its first constant. The nested VehicleRecognize type implements EntityType and
 * carries optional direction, color and vehicleModel slots. Each of these slots is copied by key
 * in its own static read and write, with direction typed by that enum.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class ImageQA <T extends EntityType>
        extends IntentionEntity<T, general> {

    /**
     * Ids follow declaration order from 0 to 8; find, read and write go only by name, not by id.
     */
    public enum Direction {
        @JsonEnumDefaultValue Front(0, "Front"),
        Left(1, "Left"),
        LeftFront(2, "LeftFront"),
        LeftBehind(3, "LeftBehind"),
        Right(4, "Right"),
        RightFront(5, "RightFront"),
        RightBehind(6, "RightBehind"),
        Behind(7, "Behind"),
        Side(8, "Side");

        /**
         * Exact, case-sensitive match: find("LeftFront") returns LeftFront, while
         * find("leftfront") or find(null) matches nothing and returns Front.
         */
        public static Direction find(String name) {
            for (Direction direction : Direction.values()) {
                if (direction.getName().equals(name)) {
                    return direction;
                }
            }
            if (Direction.values().length > 0) {
                return Direction.values()[0];
            }
            return null;
        }

        public static Direction read(String name) {
            return find(name);
        }

        /**
         * A null direction throws NullPointerException, since getName is called on it.
         */
        public static String write(Direction direction) {
            return direction.getName();
        }

        private int id;
        private String name;

        Direction(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * read copies direction, color and vehicleModel for each key present, and write emits them in
     * that order; the slots start EMPTY and are omitted while still EMPTY.
     */
    public static class VehicleRecognize
                implements EntityType {

        private Optional<Slot<Direction>> direction = Optional.EMPTY;

        private Optional<Slot<String>> color = Optional.EMPTY;

        private Optional<Slot<String>> vehicleModel = Optional.EMPTY;

        public static VehicleRecognize read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException,
                    InvocationTargetException {
            VehicleRecognize e = new VehicleRecognize();

            // has is also true for a key holding JSON null, so that value still reaches readSlot,
            // with Direction.class as its target type.
            if (node.has("direction")) {
                e.setDirection(IntentUtils.<Direction>readSlot(node.get("direction"), Direction.class));
            }

            if (node.has("color")) {
                e.setColor(IntentUtils.<String>readSlot(node.get("color"), String.class));
            }

            if (node.has("vehicleModel")) {
                e.setVehicleModel(IntentUtils.<String>readSlot(node.get("vehicleModel"), String.class));
            }

            return e;
        }

        public static ObjectNode write(VehicleRecognize e)
                throws IllegalAccessException, NoSuchMethodException,
                    InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();

            if (e.direction.isPresent()) {
                node.set("direction", IntentUtils.writeSlot(e.direction.get()));
            }

            if (e.color.isPresent()) {
                node.set("color", IntentUtils.writeSlot(e.color.get()));
            }

            if (e.vehicleModel.isPresent()) {
                node.set("vehicleModel", IntentUtils.writeSlot(e.vehicleModel.get()));
            }

            return node;
        }

        public Optional<Slot<String>> getColor() {
            return color;
        }

        public VehicleRecognize setColor(Slot<String> value) {
            this.color = Optional.of(value);
            return this;
        }

        public Optional<Slot<Direction>> getDirection() {
            return direction;
        }

        public VehicleRecognize setDirection(Slot<Direction> value) {
            this.direction = Optional.of(value);
            return this;
        }

        public Optional<Slot<String>> getVehicleModel() {
            return vehicleModel;
        }

        public VehicleRecognize setVehicleModel(Slot<String> value) {
            this.vehicleModel = Optional.of(value);
            return this;
        }
    }

    @Required
    private T entity_type;

    public ImageQA() {
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public ImageQA setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public ImageQA(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Only the entity type is read, via readEntityType with the name "ImageQA"; any other keys in
     * the node, including VehicleRecognize slot keys, are not read here.
     */
    public static ImageQA read(JsonNode in, Optional<String> special_field_name) 
            throws IllegalAccessException, NoSuchMethodException, 
                InvocationTargetException {
        JsonNode node = in;
        ImageQA<EntityType> entity_instance
            =  new ImageQA<>(IntentUtils.<EntityType>readEntityType(node, "ImageQA", special_field_name));
        return entity_instance;
    }

    public static JsonNode write(ImageQA entity)
            throws IllegalAccessException, NoSuchMethodException, 
                InvocationTargetException {
        // The cast throws ClassCastException if writeEntityType returns a non-object node; nothing
        // is added to the node afterwards.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);


        return node;
    }
}
