/*
 * Holds the music domain's intent entity: a generic wrapper around one of several nested entity
 * types plus a required package-name slot. Each nested type stands for one intent and carries zero
 * or one slot. Its static read copies its key from a JSON node only when the key is present. Its
 * static write emits only the keys it holds, so unset slots never appear in the output. The outer
 * read and write hand the entity-type part to IntentUtils and then handle package_name in that
 * same JSON object, so both sit side by side at one level.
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

public class QQMusic<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Its single slot is optional, so input with no "song_name" key yields an instance whose
     * getter returns the empty Optional.
     */
    public static class searchMusic implements EntityType {

        /**
         * Starts as the shared EMPTY instance cast to the slot type, so a fresh instance reports
         * no song until setSongName runs.
         */
        private Optional<Slot<String>> song_name = (Optional<Slot<String>>) Optional.EMPTY;

        public static searchMusic read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            searchMusic searchmusic = new searchMusic();

            // Checking has first keeps the field EMPTY on a missing key instead of passing a null
            // node to readSlot; a key holding JSON null still counts as present and goes through
            // readSlot.
            if (jsonNode.has("song_name")) {
                searchmusic.setSongName(IntentUtils.readSlot(jsonNode.get("song_name"), String.class));
            }

            return searchmusic;
        }

        public static ObjectNode write(searchMusic entity_type) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

            // Only a present slot is written, so an instance with no song serialises to {} and
            // reading that back gives the same empty state.
            if (entity_type.song_name.isPresent()) {
                // set takes the key first and the value second.
                objectNode.set("song_name", IntentUtils.writeSlot(entity_type.song_name.get()));
            }

            return objectNode;
        }

        //About: 需要搜索的歌名
        public Optional<Slot<String>> getSongName() {
            return song_name;
        }

        /**
         * Wraps with Optional.of, which maps null to EMPTY, so passing null clears the field.
         */
        public searchMusic setSongName(Slot<String> value) {
            this.song_name = Optional.of(value);
            return this;
        }
    }

    /**
     * Same shape and key as searchMusic, so callers tell the two intents apart by type, not by
     * content.
     */
    public static class playSpecificMusic implements EntityType {

        private Optional<Slot<String>> song_name = (Optional<Slot<String>>) Optional.EMPTY;

        public static playSpecificMusic read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            playSpecificMusic playspecificmusic = new playSpecificMusic();

            if (jsonNode.has("song_name")) {
                playspecificmusic.setSongName(IntentUtils.readSlot(jsonNode.get("song_name"), String.class));
            }

            return playspecificmusic;
        }

        public static ObjectNode write(playSpecificMusic entity_type) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

            if (entity_type.song_name.isPresent()) {
                objectNode.set("song_name", IntentUtils.writeSlot(entity_type.song_name.get()));
            }

            return objectNode;
        }

        //About: 需要播放的歌名
        public Optional<Slot<String>> getSongName() {
            return song_name;
        }

        public playSpecificMusic setSongName(Slot<String> value) {
            this.song_name = Optional.of(value);
            return this;
        }
    }

    /**
     * Carries no slots: read ignores its input and write returns an empty object, so only the type
     * itself carries meaning.
     */
    public static class playCollection implements EntityType {

        public static playCollection read(JsonNode jsonNode) {
            return new playCollection();
        }

        public static ObjectNode write(playCollection entity_type) {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }

    /**
     * Slotless like playCollection; the JSON argument of read is unused.
     */
    public static class playLocalMusic implements EntityType {

        public static playLocalMusic read(JsonNode jsonNode) {
            return new playLocalMusic();
        }

        public static ObjectNode write(playLocalMusic entity_type) {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }

    /**
     * Holds one optional slot whose value type is PlaybackMode.PlayMode, declared outside this
     * class.
     */
    public static class playMode implements EntityType {

        private Optional<Slot<PlaybackMode.PlayMode>> mode = (Optional<Slot<PlaybackMode.PlayMode>>) Optional.EMPTY;

        public static playMode read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            playMode playmode = new playMode();

            // readSlot is given PlaybackMode.PlayMode.class for the conversion, and write uses the
            // same "mode" key, so the value round-trips under one name.
            if (jsonNode.has("mode")) {
                playmode.setMode(IntentUtils.readSlot(jsonNode.get("mode"), PlaybackMode.PlayMode.class));
            }

            return playmode;
        }

        public static ObjectNode write(playMode entity_type) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

            if (entity_type.mode.isPresent()) {
                objectNode.set("mode", IntentUtils.writeSlot(entity_type.mode.get()));
            }

            return objectNode;
        }

        //About: 播放模式
        public Optional<Slot<PlaybackMode.PlayMode>> getMode() {
            return mode;
        }

        public playMode setMode(Slot<PlaybackMode.PlayMode> value) {
            this.mode = Optional.of(value);
            return this;
        }
    }

    /**
     * Slotless, so read and write follow the same pattern as radio and playCollection.
     */
    public static class openRecentMusic implements EntityType {

        public static openRecentMusic read(JsonNode jsonNode) {
            return new openRecentMusic();
        }

        public static ObjectNode write(openRecentMusic entity_type) {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }

    /**
     * Unlike the song types, its slot key is "name", read as a plain string.
     */
    public static class page implements EntityType {

        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public static page read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            page p = new page();

            if (jsonNode.has("name")) {
                p.setName(IntentUtils.readSlot(jsonNode.get("name"), String.class));
            }

            return p;
        }

        public static ObjectNode write(page entity_type) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

            if (entity_type.name.isPresent()) {
                objectNode.set("name", IntentUtils.writeSlot(entity_type.name.get()));
            }

            return objectNode;
        }

        public Optional<Slot<String>> getName() {
            return name;
        }

        public page setName(Slot<String> value) {
            this.name = Optional.of(value);
            return this;
        }
    }

    /**
     * Slotless; write returns a fresh empty object on each call.
     */
    public static class radio implements EntityType {

        public static radio read(JsonNode jsonNode) {
            return new radio();
        }

        public static ObjectNode write(radio entity_type) {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            return objectNode;
        }
    }
    /**
     * Filled by the constructors or setEntityType, or by read from IntentUtils.readEntityType;
     * write passes it back to IntentUtils.writeEntityType.
     */
    @Required
    private T entity_type;

    public static QQMusic read(JsonNode jsonNode, Optional<String> intent) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The domain key "QQMusic" and the optional intent go to IntentUtils, whose EntityType
        // result is accepted by the raw new QQMusic<> without a cast.
        EntityType value = IntentUtils.readEntityType(jsonNode, "QQMusic", intent);
        QQMusic entity = new QQMusic<>(value);
        // Unlike the nested types, there is no has check here: jsonNode.get returns null for a
        // missing "package_name", and that null goes straight to readSlot.
        entity.setPackageName(IntentUtils.readSlot(jsonNode.get("package_name"), String.class));
        return entity;
    }

    public static JsonNode write(QQMusic intentionEntity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException{
        // The cast needs writeEntityType to return an ObjectNode. package_name is then set on that
        // same node, so a searchMusic with a song gives {"song_name": ..., "package_name": ...},
        // and any nested "package_name" key would be replaced.
        ObjectNode objectNode = (ObjectNode)IntentUtils.writeEntityType(intentionEntity.entity_type);
        objectNode.set("package_name", IntentUtils.writeSlot(intentionEntity.package_name));
        return objectNode;
    }
    /**
     * Returns the same object as getEntityType, since both read the single entity_type field.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    //About: 包名
    private Slot<String> package_name;
    @Required
    public Slot<String> getPackageName() {
        return package_name;
    }

    /**
     * Returns the raw wrapper for chaining and stores the value without any check.
     */
    @Required
    public QQMusic setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }
    @Required
    public QQMusic setPackageName(Slot<String> value) {
        this.package_name = value;
        return this;
    }

    /**
     * Leaves both required fields null until the setters run, so write would then pass null to
     * writeEntityType.
     */
    public QQMusic() {
    }
    public QQMusic(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Sets both required fields at once, like the one-argument constructor followed by
     * setPackageName.
     */
    public QQMusic(T entity_type, Slot<String> package_name) {
        this.entity_type = entity_type;
        this.package_name = package_name;

    }
}
