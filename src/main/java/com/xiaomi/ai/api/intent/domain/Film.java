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
 *<b>电影</b>
 *<p>电影</p>
 *
 */
public class Film<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * name, artist and playtime are optional and start as Optional.EMPTY, while entity_type below is
     * required and held bare.
     */
    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Miai.Artist>> artist = (Optional<Slot<Miai.Artist>>) Optional.EMPTY;

    private Optional<Slot<Miai.Datetime>> playtime = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    @Required
    private T entity_type;

    /**
     * Instantiates a new Film.
     */
    public Film() {
    }

    /**
     * Instantiates a new Film.
     *
     * @param entity_type the entity type
     */
    public Film(T entity_type) {
        this.entity_type = entity_type;
    }

    public static Film read(JsonNode root, Optional<String> entityName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is built first from the "Film" tag and entityName. Slots are then set
        // only for keys that root.has accepts.
        Film ret = new Film<>(IntentUtils.readEntityType(root, "Film", entityName));

        if (root.has("name")) {
            ret.setName(IntentUtils.readSlot(root.get("name"), String.class));
        }
        if (root.has("artist")) {
            ret.setArtist(IntentUtils.readSlot(root.get("artist"), Miai.Artist.class));
        }
        if (root.has("playtime")) {
            ret.setPlaytime(IntentUtils.readSlot(root.get("playtime"), Miai.Datetime.class));
        }
        return ret;
    }

    public static JsonNode write(Film v) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slots are written into the entity type's node, cast to ObjectNode, only when isPresent() is true, in
        // the order name, artist, playtime. The keys must stay identical to those read uses.
        ObjectNode ret = ((ObjectNode) IntentUtils.writeEntityType(v.entity_type));

        if (v.name.isPresent()) {
            ret.set("name", IntentUtils.writeSlot((Slot) v.name.get()));
        }
        if (v.artist.isPresent()) {
            ret.set("artist", IntentUtils.writeSlot((Slot) v.artist.get()));
        }
        if (v.playtime.isPresent()) {
            ret.set("playtime", IntentUtils.writeSlot((Slot) v.playtime.get()));
        }
        return ret;
    }

    /**
     * This returns the stored entity_type, the same object as getEntityType.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * <b>演员</b>
     * <p>演员</p>
     *
     * @return artist
     */public Optional<Slot<Miai.Artist>> getArtist() {
        return artist;
    }

    /**
     * <b>返回名称</b>
     * <p>返回名称</p>
     *
     * @return name
     */public Optional<Slot<String>> getName() {
        return name;
    }

    /**
     * <b>放映时间</b>
     * <p>放映时间</p>
     *
     * @return playtime
     */public Optional<Slot<Miai.Datetime>> getPlaytime() {
        return playtime;
    }

    /**
     * <b>演员</b>
     * <p>演员</p>
     *
     * @param v the v
     * @return artist
     */public Film setArtist(Slot<Miai.Artist> v) {
        this.artist = Optional.of(v);
        return this;
    }

    /**
     * <b>返回名称</b>
     * <p>返回名称</p>
     *
     * @param v the v
     * @return name
     */public Film setName(Slot<String> v) {
        // This replaces the whole Optional holder, so calling it again overwrites the earlier name
        // slot.
        this.name = Optional.of(v);
        return this;
    }

    /**
     * <b>放映时间</b>
     * <p>放映时间</p>
     *
     * @param v the v
     * @return playtime
     */public Film setPlaytime(Slot<Miai.Datetime> v) {
        this.playtime = Optional.of(v);
        return this;
    }

    /**
     * Get entity type.
     *
     * @return the entity type
     */@Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * Set entity type.
     *
     * @param v the v
     * @return this entity type
     */@Required
    public Film setEntityType(T v) {
        this.entity_type = v;
        return this;
    }

    /**
     * boxOffice, duration, onShow, rating, review, showtime and upcoming have no fields. read
     * ignores root, and write returns a fresh objectMapper.createObjectNode() node. Film.duration is a class
     * here, separate from the Miai.Duration slot type.
     */
    public static class boxOffice implements EntityType {
        public static boxOffice read(JsonNode root) {
            boxOffice ret = new boxOffice();

            return ret;
        }

        public static ObjectNode write(boxOffice v) {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

            return ret;
        }
    }

    public static class duration implements EntityType {
        public static duration read(JsonNode root) {
            duration ret = new duration();

            return ret;
        }

        public static ObjectNode write(duration v) {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

            return ret;
        }
    }

    public static class onShow implements EntityType {
        public static onShow read(JsonNode root) {
            onShow ret = new onShow();

            return ret;
        }

        public static ObjectNode write(onShow v) {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

            return ret;
        }
    }

    public static class rating implements EntityType {
        public static rating read(JsonNode root) {
            rating ret = new rating();

            return ret;
        }

        public static ObjectNode write(rating v) {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

            return ret;
        }
    }

    public static class review implements EntityType {
        public static review read(JsonNode root) {
            review ret = new review();

            return ret;
        }

        public static ObjectNode write(review v) {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

            return ret;
        }
    }

    public static class showtime implements EntityType {
        public static showtime read(JsonNode root) {
            showtime ret = new showtime();

            return ret;
        }

        public static ObjectNode write(showtime v) {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

            return ret;
        }
    }

    public static class upcoming implements EntityType {
        public static upcoming read(JsonNode root) {
            upcoming ret = new upcoming();

            return ret;
        }

        public static ObjectNode write(upcoming v) {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

            return ret;
        }
    }

}
