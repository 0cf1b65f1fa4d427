/*
 * Models a general-domain intent entity that pairs a required entity type value with two optional
 * slots, content and tag, and converts it to and from Jackson JSON trees. Each nested class
 * implements EntityType and has a static read and write pair that copies its own optional slots by
 * key. The two nested enums map names to constants and fall back to their first constant when no
 * name matches. Reading builds the entity type first through IntentUtils.readEntityType, then
 * fills tag and content only for keys the node contains. Writing starts from the node
 * IntentUtils.writeEntityType returns and adds only the slots that are present. Slot conversion
 * goes through IntentUtils.readSlot and writeSlot, whose reflective exceptions pass straight
 * through.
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

public class Image <T extends EntityType>
        extends IntentionEntity<T, general> {

    /**
     * Holds a single constant, so find, and therefore read, returns that constant for every input,
     * matching or not, including null.
     */
    public enum Tag {
        @JsonEnumDefaultValue MiCar(0, "MiCar");

        /**
         * Linear, case-sensitive scan by name using equals; a name that matches no constant falls
         * back to the first declared constant, and so does a null name, since equals(null) is
         * false.
         */
        public static Tag find(String name) {
            for (Tag tag : Tag.values()) {
                if (tag.getName().equals(name)) {
                    return tag;
                }
            }
            if (Tag.values().length > 0) {
                return Tag.values()[0];
            }
            return null;
        }

        public static Tag read(String name) {
            return find(name);
        }

        /**
         * Returns the same name string that find matches against, so write followed by read gives
         * back the same constant; a null tag throws NullPointerException.
         */
        public static String write(Tag tag) {
            return tag.getName();
        }

        /**
         * id is stored and exposed by getId, but find, read and write go only by name.
         */
        private int id;
        private String name;

        Tag(int id, String name) {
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
     * Ids follow declaration order from 0 to 3, and each name spells its constant exactly, which
     * find relies on.
     */
    public enum Season {
        @JsonEnumDefaultValue Spring(0, "Spring"),
        Summer(1, "Summer"),
        Autumn(2, "Autumn"),
        Winter(3, "Winter");

        /**
         * For example find("Winter") returns Winter, while find("winter") or find("Fall") matches
         * nothing and returns Spring, the first constant.
         */
        public static Season find(String name) {
            for (Season season : Season.values()) {
                if (season.getName().equals(name)) {
                    return season;
                }
            }
            if (Season.values().length > 0) {
                return Season.values()[0];
            }
            return null;
        }

        public static Season read(String name) {
            return find(name);
        }

        public static String write(Season season) {
            return season.getName();
        }

        private int id;
        private String name;

        Season(int id, String name) {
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
     * Carries no slots: read ignores the node and write always yields an empty object, so any keys
     * in the input are dropped on a round trip.
     */
    public static class todoFeature
                implements EntityType {

        public static todoFeature read(JsonNode node) {
            todoFeature e = new todoFeature();

            return e;
        }

        public static ObjectNode write(todoFeature e) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();

            return node;
        }
    }

    /**
     * Holds a String region slot and a Boolean use_original slot; the JSON key use_original is
     * served by the accessors getUseOriginal and setUseOriginal.
     */
    public static class removePedestrian
                implements EntityType {

        /**
         * Both fields start EMPTY, so a node lacking a key leaves that slot EMPTY and write later
         * omits it.
         */
        private Optional<Slot<String>> region = Optional.EMPTY;

        private Optional<Slot<Boolean>> use_original = Optional.EMPTY;

        /**
         * has is also true for a key whose value is JSON null, so such a value still reaches
         * readSlot; the class argument tells readSlot the slot's value type.
         */
        public static removePedestrian read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException,
                    InvocationTargetException {
            removePedestrian e = new removePedestrian();

            if (node.has("region")) {
                e.setRegion(IntentUtils.<String>readSlot(node.get("region"), String.class));
            }

            if (node.has("use_original")) {
                e.setUseOriginal(IntentUtils.<Boolean>readSlot(node.get("use_original"), Boolean.class));
            }

            return e;
        }

        /**
         * node.set takes the field name first and the value second. EMPTY fields are skipped
         * rather than written as null.
         */
        public static ObjectNode write(removePedestrian e)
                throws IllegalAccessException, NoSuchMethodException,
                    InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();

            if (e.region.isPresent()) {
                node.set("region", IntentUtils.writeSlot(e.region.get()));
            }

            if (e.use_original.isPresent()) {
                node.set("use_original", IntentUtils.writeSlot(e.use_original.get()));
            }

            return node;
        }

        public Optional<Slot<String>> getRegion() {
            return region;
        }

        /**
         * Setters return this so calls can be chained. Optional.of maps null to EMPTY, so
         * passing null clears a slot.
         */
        public removePedestrian setRegion(Slot<String> value) {
            this.region = Optional.of(value);
            return this;
        }

        public Optional<Slot<Boolean>> getUseOriginal() {
            return use_original;
        }

        public removePedestrian setUseOriginal(Slot<Boolean> value) {
            this.use_original = Optional.of(value);
            return this;
        }
    }

    public static class regenerate
                implements EntityType {

        public static regenerate read(JsonNode node) {
            regenerate e = new regenerate();

            return e;
        }

        public static ObjectNode write(regenerate e) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();

            return node;
        }
    }

    /**
     * Another type without slots; read discards the node and write gives an empty object.
     */
    public static class guide
                implements EntityType {

        public static guide read(JsonNode node) {
            guide e = new guide();

            return e;
        }

        public static ObjectNode write(guide e) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();

            return node;
        }
    }

    /**
     * Like removePedestrian, but with a Double times slot in place of region; times is read and
     * written before use_original.
     */
    public static class expansion
                implements EntityType {

        private Optional<Slot<Double>> times = Optional.EMPTY;

        private Optional<Slot<Boolean>> use_original = Optional.EMPTY;

        public static expansion read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException,
                    InvocationTargetException {
            expansion e = new expansion();

            if (node.has("times")) {
                e.setTimes(IntentUtils.<Double>readSlot(node.get("times"), Double.class));
            }

            if (node.has("use_original")) {
                e.setUseOriginal(IntentUtils.<Boolean>readSlot(node.get("use_original"), Boolean.class));
            }

            return e;
        }

        public static ObjectNode write(expansion e)
                throws IllegalAccessException, NoSuchMethodException,
                    InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();

            // Keys are added in field order and ObjectNode keeps insertion order, so the output
            // lists times before use_original when both are present.
            if (e.times.isPresent()) {
                node.set("times", IntentUtils.writeSlot(e.times.get()));
            }

            if (e.use_original.isPresent()) {
                node.set("use_original", IntentUtils.writeSlot(e.use_original.get()));
            }

            return node;
        }

        public Optional<Slot<Double>> getTimes() {
            return times;
        }

        public expansion setTimes(Slot<Double> value) {
            this.times = Optional.of(value);
            return this;
        }

        public Optional<Slot<Boolean>> getUseOriginal() {
            return use_original;
        }

        public expansion setUseOriginal(Slot<Boolean> value) {
            this.use_original = Optional.of(value);
            return this;
        }
    }

    /**
     * Single String slot whose JSON key imageStyle matches the field name exactly, unlike the
     * use_original key in the sibling types.
     */
    public static class changeStyle
                implements EntityType {

        private Optional<Slot<String>> imageStyle = Optional.EMPTY;

        public static changeStyle read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException,
                    InvocationTargetException {
            changeStyle e = new changeStyle();

            if (node.has("imageStyle")) {
                e.setImageStyle(IntentUtils.<String>readSlot(node.get("imageStyle"), String.class));
            }

            return e;
        }

        public static ObjectNode write(changeStyle e)
                throws IllegalAccessException, NoSuchMethodException,
                    InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();

            if (e.imageStyle.isPresent()) {
                node.set("imageStyle", IntentUtils.writeSlot(e.imageStyle.get()));
            }

            return node;
        }

        public Optional<Slot<String>> getImageStyle() {
            return imageStyle;
        }

        public changeStyle setImageStyle(Slot<String> value) {
            this.imageStyle = Optional.of(value);
            return this;
        }
    }

    /**
     * Pairs a Season slot with a Boolean use_original slot; readSlot receives Season.class as the
     * target type for the season key.
     */
    public static class changeSeason
                implements EntityType {

        private Optional<Slot<Season>> season = Optional.EMPTY;

        private Optional<Slot<Boolean>> use_original = Optional.EMPTY;

        public static changeSeason read(JsonNode node)
                throws IllegalAccessException, NoSuchMethodException,
                    InvocationTargetException {
            changeSeason e = new changeSeason();

            if (node.has("season")) {
                e.setSeason(IntentUtils.<Season>readSlot(node.get("season"), Season.class));
            }

            if (node.has("use_original")) {
                e.setUseOriginal(IntentUtils.<Boolean>readSlot(node.get("use_original"), Boolean.class));
            }

            return e;
        }

        public static ObjectNode write(changeSeason e)
                throws IllegalAccessException, NoSuchMethodException,
                    InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();

            if (e.season.isPresent()) {
                node.set("season", IntentUtils.writeSlot(e.season.get()));
            }

            if (e.use_original.isPresent()) {
                node.set("use_original", IntentUtils.writeSlot(e.use_original.get()));
            }

            return node;
        }

        public Optional<Slot<Season>> getSeason() {
            return season;
        }

        public changeSeason setSeason(Slot<Season> value) {
            this.season = Optional.of(value);
            return this;
        }

        public Optional<Slot<Boolean>> getUseOriginal() {
            return use_original;
        }

        public changeSeason setUseOriginal(Slot<Boolean> value) {
            this.use_original = Optional.of(value);
            return this;
        }
    }

    public static class changeBackground
                implements EntityType {

        public static changeBackground read(JsonNode node) {
            changeBackground e = new changeBackground();

            return e;
        }

        public static ObjectNode write(changeBackground e) {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();

            return node;
        }
    }

    /**
     * Optional slots of the outer entity; read fills each one only for a key present in the node,
     * and write emits each one only when it is present.
     */
    private Optional<Slot<String>> content = Optional.EMPTY;

    private Optional<Slot<Tag>> tag = Optional.EMPTY;

    @Required
    private T entity_type;

    public Image() {
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Image setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Implements the IntentionEntity hook by returning the same value as getEntityType.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getContent() {
        return content;
    }

    public Image setContent(Slot<String> value) {
        this.content = Optional.of(value);
        return this;
    }

    public Optional<Slot<Tag>> getTag() {
        return tag;
    }

    public Image setTag(Slot<Tag> value) {
        this.tag = Optional.of(value);
        return this;
    }

    public Image(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Returns a raw Image with T bound to EntityType; readEntityType receives the literal name
     * "Image" and special_field_name, and the entity type is built before any slot is read, so an
     * exception there ends read with no object.
     */
    public static Image read(JsonNode in, Optional<String> special_field_name) 
            throws IllegalAccessException, NoSuchMethodException, 
                InvocationTargetException {
        JsonNode node = in;
        Image<EntityType> entity_instance
            =  new Image<>(IntentUtils.<EntityType>readEntityType(node, "Image", special_field_name));
        // tag is read before content; each key is optional, and a missing one leaves its slot
        // EMPTY.
        if (node.has("tag")) {
            entity_instance.setTag(IntentUtils.<Tag>readSlot(node.get("tag"), Tag.class));
        }
        if (node.has("content")) {
            entity_instance.setContent(IntentUtils.<String>readSlot(node.get("content"), String.class));
        }

        return entity_instance;
    }

    /**
     * The parameter is a raw Image, so its fields are erased and get() yields Object, which is why
     * each slot is cast to raw Slot before writeSlot.
     */
    public static JsonNode write(Image entity)
            throws IllegalAccessException, NoSuchMethodException, 
                InvocationTargetException {
        // The cast expects writeEntityType to return an ObjectNode and throws ClassCastException
        // otherwise; tag and content are then added to that node, and node.set replaces any value
        // already under the same key.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);

        if (entity.tag.isPresent()) {
            node.set("tag", IntentUtils.writeSlot((Slot) entity.tag.get()));
        }

        if (entity.content.isPresent()) {
            node.set("content", IntentUtils.writeSlot((Slot) entity.content.get()));
        }


        return node;
    }
}
