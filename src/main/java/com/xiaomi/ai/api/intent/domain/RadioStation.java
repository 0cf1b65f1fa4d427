/*
 * Maps a radio-station intent entity to and from Jackson JSON trees. The outer generic class holds
 * an entity_type value of type T plus ten optional slots. Each nested static class implements
 * EntityType, so it can serve as T, and carries its own slots. Every class pairs a static read,
 * which builds an instance from a JsonNode by passing each key through IntentUtils.readSlot, with
 * a static write, which builds an ObjectNode through IntentUtils.writeSlot. Required slots are
 * plain fields read without a has() check; optional slots are Optional fields that default to
 * Optional.EMPTY and are read and written only when present.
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

/**
 * Generic over T, the nested entity type stored in entity_type. entityValue and getEntityType both
 * return that one field, and read fills it through IntentUtils.readEntityType before it copies any
 * slot.
 */
public class RadioStation<T extends EntityType> extends IntentionEntity<T, general> {
	
    /**
     * Entity type whose required name slot holds a Miai.Age value, with type and tag as optional
     * String slots. It is built either empty through the no-argument constructor, which read uses,
     * or with a name through the one-argument constructor.
     */
    public static class age implements EntityType {

        /**
         * Leaves name null until setName runs. read depends on this and assigns name as its first
         * step.
         */
        public age() {}

        /**
         * Copies name unconditionally, and copies type and tag only when obj.has reports them. For
         * {"name": ..., "tag": ...} the result has name and tag set while type stays
         * Optional.EMPTY. If name is missing, Jackson's get returns null and that null is what
         * readSlot receives.
         */
        public static RadioStation.age read(JsonNode obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            RadioStation.age entity = new RadioStation.age();
            // name is required, so it is read without a presence check
            entity.setName(IntentUtils.readSlot(obj.get("name"), Miai.Age.class));
            // Jackson's has() is true even when the key maps to an explicit JSON null, so such a
            // value still reaches readSlot rather than leaving the field empty.
            if (obj.has("type")) {
                entity.setType(IntentUtils.readSlot(obj.get("type"), String.class));
            }
            if (obj.has("tag")) {
                entity.setTag(IntentUtils.readSlot(obj.get("tag"), String.class));
            }
            return entity;
        }

        /**
         * Emits name every time, and emits type and tag only when their isPresent() holds. The key order
         * is the same as in read.
         */
        public static ObjectNode write(RadioStation.age entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // Starts from an empty node made by the shared IntentUtils.objectMapper. Keys appear
            // in the order the set calls below run.
            ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            // The field goes to writeSlot as it is. On an instance made by the no-argument
            // constructor that never had setName called, that value is null.
            obj.set("name", IntentUtils.writeSlot(entity.name));
            // An Optional that holds a slot emits the key. Optional.EMPTY leaves the key out
            // entirely rather than writing a JSON null.
            if (entity.type.isPresent()) {
                obj.set("type", IntentUtils.writeSlot(entity.type.get()));
            }
            if (entity.tag.isPresent()) {
                obj.set("tag", IntentUtils.writeSlot(entity.tag.get()));
            }
            return obj;
        }

        /**
         * Returns the plain slot, not an Optional, because name is required. It can be null on an
         * instance made by the no-argument constructor that has not yet been given a name.
         */
        @Required
        public Slot<Miai.Age> getName() {
            return name;
        }

        /**
         * Returns the Optional itself, so a caller tests isPresent() before calling get(), the
         * same way write does.
         */
        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        /**
         * Stores the slot directly with no Optional wrapper and returns this, so calls chain, as
         * in new age().setName(n).setTag(t).
         */
        @Required
        public RadioStation.age setName(Slot<Miai.Age> name) {
            this.name = name;
            return this;
        }

        /**
         * Wrapping the slot in Optional.of is what turns write from leaving tag out to emitting
         * it. No method in this class puts the field back to Optional.EMPTY.
         */
        public RadioStation.age setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public RadioStation.age setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        /**
         * Sets only the required name. Callers then chain setType or setTag for the optional
         * slots.
         */
        public age(Slot<Miai.Age> name) {
            this.name = name;
        }

        /**
         * Required, and therefore not wrapped in Optional. read takes it without checking has().
         */
        @Required
        private Slot<Miai.Age> name;
        /**
         * Start as Optional.EMPTY and stay so until setTag or setType is called.
         */
        private Optional<Slot<String>> tag = (Optional) Optional.EMPTY;
        /**
         * The raw (Optional) cast lets the single untyped EMPTY value be assigned to this
         * parameterized field, as an unchecked conversion the compiler accepts.
         */
        private Optional<Slot<String>> type = (Optional) Optional.EMPTY;

    }

    /**
     * Same shape as age, except that the required name holds a Miai.Artist slot.
     */
    public static class artist implements EntityType {

        public artist() {}

        /**
         * Reads name as Miai.Artist first, then type and tag when present. A node like {"name":
         * ..., "type": ...} yields name and type set, with tag left at Optional.EMPTY.
         */
        public static RadioStation.artist read(JsonNode obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            RadioStation.artist entity = new RadioStation.artist();
            entity.setName(IntentUtils.readSlot(obj.get("name"), Miai.Artist.class));
            if (obj.has("type")) {
                entity.setType(IntentUtils.readSlot(obj.get("type"), String.class));
            }
            if (obj.has("tag")) {
                entity.setTag(IntentUtils.readSlot(obj.get("tag"), String.class));
            }
            return entity;
        }

        /**
         * Always produces the name key. With type and tag both set, the object has three keys in
         * the order name, type, tag.
         */
        public static ObjectNode write(RadioStation.artist entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            // name is written without an isPresent() check because the field is a plain Slot, not an Optional.
            obj.set("name", IntentUtils.writeSlot(entity.name));
            if (entity.type.isPresent()) {
                obj.set("type", IntentUtils.writeSlot(entity.type.get()));
            }
            if (entity.tag.isPresent()) {
                obj.set("tag", IntentUtils.writeSlot(entity.tag.get()));
            }
            return obj;
        }

        /**
         * Required getter that returns the bare slot. Because there is no Optional wrapper, a
         * missing name shows up as null, not as an empty value.
         */
        @Required
        public Slot<Miai.Artist> getName() {
            return name;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        /**
         * Assigns the slot directly. Because name is not an Optional, setting it never changes
         * whether write emits the key, since write always emits it.
         */
        @Required
        public RadioStation.artist setName(Slot<Miai.Artist> name) {
            this.name = name;
            return this;
        }

        /**
         * After this call write includes a tag key. Calling it again replaces the earlier slot,
         * since the field holds one value.
         */
        public RadioStation.artist setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public RadioStation.artist setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        /**
         * Sets the required name; type and tag keep their Optional.EMPTY defaults.
         */
        public artist(Slot<Miai.Artist> name) {
            this.name = name;
        }

        /**
         * Required slot. It stays null on an instance from the no-argument constructor until read
         * or setName assigns it.
         */
        @Required
        private Slot<Miai.Artist> name;
        /**
         * Both optional fields start from the same shared Optional.EMPTY value, and each setter
         * replaces its own field with a fresh Optional.
         */
        private Optional<Slot<String>> tag = (Optional) Optional.EMPTY;
        private Optional<Slot<String>> type = (Optional) Optional.EMPTY;

    }

    /**
     * Same layout as age and artist, with the required name holding a Miai.FictionalCharacter
     * slot.
     */
    public static class character implements EntityType {

        public character() {}

        /**
         * Reads name as Miai.FictionalCharacter without a presence check, then type and tag only
         * when the node has them.
         */
        public static RadioStation.character read(JsonNode obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            RadioStation.character entity = new RadioStation.character();
            entity.setName(IntentUtils.readSlot(obj.get("name"), Miai.FictionalCharacter.class));
            if (obj.has("type")) {
                entity.setType(IntentUtils.readSlot(obj.get("type"), String.class));
            }
            if (obj.has("tag")) {
                entity.setTag(IntentUtils.readSlot(obj.get("tag"), String.class));
            }
            return entity;
        }

        /**
         * Emits name, then type and tag when present. A character built with only a name writes a
         * single-key object.
         */
        public static ObjectNode write(RadioStation.character entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            // name is written without an isPresent() check because it is the class's required slot.
            obj.set("name", IntentUtils.writeSlot(entity.name));
            if (entity.type.isPresent()) {
                obj.set("type", IntentUtils.writeSlot(entity.type.get()));
            }
            if (entity.tag.isPresent()) {
                obj.set("tag", IntentUtils.writeSlot(entity.tag.get()));
            }
            return obj;
        }

        /**
         * Returns the plain required slot, which may be null only if no name was ever assigned.
         */
        @Required
        public Slot<Miai.FictionalCharacter> getName() {
            return name;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        /**
         * Returns this for chaining. It does not wrap the slot, unlike setTag and setType.
         */
        @Required
        public RadioStation.character setName(Slot<Miai.FictionalCharacter> name) {
            this.name = name;
            return this;
        }

        public RadioStation.character setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public RadioStation.character setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        /**
         * Sets the required name, leaving both optional slots empty until their setters run.
         */
        public character(Slot<Miai.FictionalCharacter> name) {
            this.name = name;
        }

        @Required
        private Slot<Miai.FictionalCharacter> name;
        private Optional<Slot<String>> tag = (Optional) Optional.EMPTY;
        private Optional<Slot<String>> type = (Optional) Optional.EMPTY;

    }

    /**
     * Here the required slot is type, a String, rather than name. channel, name, location, tag and
     * keyword are optional, and name holds a Miai.RadioName rather than a plain String.
     */
    public static class broadcastFM implements EntityType {

        public broadcastFM() {}

        /**
         * Reads type first, then five optional keys in a fixed order. For {"type": ..., "channel":
         * ...} only type and channel are set. The deprecated keyword is still read when present.
         */
        public static RadioStation.broadcastFM read(JsonNode obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            RadioStation.broadcastFM entity = new RadioStation.broadcastFM();
            // type is the only key in this class read without checking has() first.
            entity.setType(IntentUtils.readSlot(obj.get("type"), String.class));
            // channel is read as a Miai.RadioChannel slot and goes through setChannel, which wraps
            // it in Optional.of.
            if (obj.has("channel")) {
                entity.setChannel(IntentUtils.readSlot(obj.get("channel"), Miai.RadioChannel.class));
            }
            if (obj.has("name")) {
                entity.setName(IntentUtils.readSlot(obj.get("name"), Miai.RadioName.class));
            }
            if (obj.has("location")) {
                entity.setLocation(IntentUtils.readSlot(obj.get("location"), Miai.Location.class));
            }
            if (obj.has("tag")) {
                entity.setTag(IntentUtils.readSlot(obj.get("tag"), String.class));
            }
            if (obj.has("keyword")) {
                entity.setKeyword(IntentUtils.readSlot(obj.get("keyword"), String.class));
            }
            return entity;
        }

        /**
         * Mirrors read. type is written as it is, then each of the five optional fields only when
         * present, so a new broadcastFM(type) writes a single type key.
         */
        public static ObjectNode write(RadioStation.broadcastFM entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            obj.set("type", IntentUtils.writeSlot(entity.type));
            if (entity.channel.isPresent()) {
                obj.set("channel", IntentUtils.writeSlot(entity.channel.get()));
            }
            if (entity.name.isPresent()) {
                obj.set("name", IntentUtils.writeSlot(entity.name.get()));
            }
            if (entity.location.isPresent()) {
                obj.set("location", IntentUtils.writeSlot(entity.location.get()));
            }
            if (entity.tag.isPresent()) {
                obj.set("tag", IntentUtils.writeSlot(entity.tag.get()));
            }
            if (entity.keyword.isPresent()) {
                obj.set("keyword", IntentUtils.writeSlot(entity.keyword.get()));
            }
            return obj;
        }

        /**
         * Returns the Optional wrapper. An empty result means the node had no channel key or
         * setChannel was never called.
         */
        public Optional<Slot<Miai.RadioChannel>> getChannel() {
            return channel;
        }

        @Deprecated
        public Optional<Slot<String>> getKeyword() {
            return keyword;
        }

        public Optional<Slot<Miai.Location>> getLocation() {
            return location;
        }

        /**
         * In this class name is optional and typed Miai.RadioName, unlike age, artist and
         * character, where name is the required slot.
         */
        public Optional<Slot<Miai.RadioName>> getName() {
            return name;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        /**
         * Required getter returning the bare type slot, which is null on an instance from the
         * no-argument constructor until setType runs.
         */
        @Required
        public Slot<String> getType() {
            return type;
        }

        /**
         * Optional setters wrap the slot with Optional.of. Only setType stores its slot directly.
         */
        public RadioStation.broadcastFM setChannel(Slot<Miai.RadioChannel> channel) {
            this.channel = Optional.of(channel);
            return this;
        }

        @Deprecated
        public RadioStation.broadcastFM setKeyword(Slot<String> keyword) {
            this.keyword = Optional.of(keyword);
            return this;
        }

        public RadioStation.broadcastFM setLocation(Slot<Miai.Location> location) {
            this.location = Optional.of(location);
            return this;
        }

        public RadioStation.broadcastFM setName(Slot<Miai.RadioName> name) {
            this.name = Optional.of(name);
            return this;
        }

        public RadioStation.broadcastFM setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        /**
         * Stores the slot without Optional, matching the plain field that write passes to
         * writeSlot unconditionally.
         */
        @Required
        public RadioStation.broadcastFM setType(Slot<String> type) {
            this.type = type;
            return this;
        }

        /**
         * Sets the required type; every optional field keeps its Optional.EMPTY default.
         */
        public broadcastFM(Slot<String> type) {
            this.type = type;
        }

        /**
         * Starts empty, so write leaves out channel until setChannel assigns a slot.
         */
        private Optional<Slot<Miai.RadioChannel>> channel = (Optional) Optional.EMPTY;
        /**
         * Deprecated field that read and write still handle like any other optional slot.
         */
        @Deprecated
        private Optional<Slot<String>> keyword = (Optional) Optional.EMPTY;
        private Optional<Slot<Miai.Location>> location = (Optional) Optional.EMPTY;
        /**
         * Optional here, so a broadcastFM can be written without any name key at all.
         */
        private Optional<Slot<Miai.RadioName>> name = (Optional) Optional.EMPTY;
        private Optional<Slot<String>> tag = (Optional) Optional.EMPTY;
        /**
         * Required, so it is held as a plain Slot with no Optional default.
         */
        @Required
        private Slot<String> type;

    }

    /**
     * No slot is required and there is no explicit constructor, so the implicit no-argument one is
     * the only way to create an instance. All eleven fields are Optional.
     */
    public static class combination implements EntityType {

        
        /**
         * Checks has() before every key, including type, because nothing in this class is required.
         */
        public static RadioStation.combination read(JsonNode obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // Every field starts as Optional.EMPTY, so keys absent from obj need no handling, and
            // an empty JSON object yields an entity with nothing set.
            RadioStation.combination entity = new RadioStation.combination();
            if (obj.has("type")) {
                entity.setType(IntentUtils.readSlot(obj.get("type"), String.class));
            }
            if (obj.has("tag")) {
                entity.setTag(IntentUtils.readSlot(obj.get("tag"), String.class));
            }
            if (obj.has("artist")) {
                entity.setArtist(IntentUtils.readSlot(obj.get("artist"), Miai.Artist.class));
            }
            if (obj.has("datetime")) {
                entity.setDatetime(IntentUtils.readSlot(obj.get("datetime"), Miai.Datetime.class));
            }
            if (obj.has("season")) {
                entity.setSeason(IntentUtils.readSlot(obj.get("season"), Miai.Season.class));
            }
            if (obj.has("episode")) {
                entity.setEpisode(IntentUtils.readSlot(obj.get("episode"), Miai.Episode.class));
            }
            if (obj.has("character")) {
                entity.setCharacter(IntentUtils.readSlot(obj.get("character"), Miai.FictionalCharacter.class));
            }
            // The JSON key is contentAge in camel case, while content_provider keeps its
            // underscore. read and write use the same spelling for each, so a round trip keeps
            // every key as it was.
            if (obj.has("contentAge")) {
                entity.setContentAge(IntentUtils.readSlot(obj.get("contentAge"), Miai.Age.class));
            }
            if (obj.has("scene")) {
                entity.setScene(IntentUtils.readSlot(obj.get("scene"), String.class));
            }
            if (obj.has("keyword")) {
                entity.setKeyword(IntentUtils.readSlot(obj.get("keyword"), String.class));
            }
            if (obj.has("content_provider")) {
                entity.setContentProvider(IntentUtils.readSlot(obj.get("content_provider"), String.class));
            }
            return entity;
        }

        /**
         * Emits keys in the same order read checks them, skipping each one whose isPresent() is false. An
         * empty entity produces an object with no keys.
         */
        public static ObjectNode write(RadioStation.combination entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // Keys are written in the same sequence read checks them: type, tag, artist, datetime,
            // season, episode, character, contentAge, scene, keyword, content_provider.
            ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            if (entity.type.isPresent()) {
                obj.set("type", IntentUtils.writeSlot(entity.type.get()));
            }
            if (entity.tag.isPresent()) {
                obj.set("tag", IntentUtils.writeSlot(entity.tag.get()));
            }
            if (entity.artist.isPresent()) {
                obj.set("artist", IntentUtils.writeSlot(entity.artist.get()));
            }
            if (entity.datetime.isPresent()) {
                obj.set("datetime", IntentUtils.writeSlot(entity.datetime.get()));
            }
            if (entity.season.isPresent()) {
                obj.set("season", IntentUtils.writeSlot(entity.season.get()));
            }
            if (entity.episode.isPresent()) {
                obj.set("episode", IntentUtils.writeSlot(entity.episode.get()));
            }
            if (entity.character.isPresent()) {
                obj.set("character", IntentUtils.writeSlot(entity.character.get()));
            }
            // The contentAge field is camel case, matching its key, while content_provider's field
            // and key both use the underscore form.
            if (entity.contentAge.isPresent()) {
                obj.set("contentAge", IntentUtils.writeSlot(entity.contentAge.get()));
            }
            if (entity.scene.isPresent()) {
                obj.set("scene", IntentUtils.writeSlot(entity.scene.get()));
            }
            if (entity.keyword.isPresent()) {
                obj.set("keyword", IntentUtils.writeSlot(entity.keyword.get()));
            }
            // The field content_provider is emitted under the identically spelled key, and its
            // getter and setter use the camel-case name ContentProvider.
            if (entity.content_provider.isPresent()) {
                obj.set("content_provider", IntentUtils.writeSlot(entity.content_provider.get()));
            }
            return obj;
        }

        public Optional<Slot<Miai.Artist>> getArtist() {
            return artist;
        }

        public Optional<Slot<Miai.FictionalCharacter>> getCharacter() {
            return character;
        }

        /**
         * Returns the Miai.Age slot stored under contentAge. history keeps the same kind of slot
         * under content_age.
         */
        public Optional<Slot<Miai.Age>> getContentAge() {
            return contentAge;
        }

        /**
         * Deprecated, but the field is still filled by read and written by write whenever it is
         * present.
         */
        @Deprecated
        public Optional<Slot<String>> getContentProvider() {
            return content_provider;
        }

        public Optional<Slot<Miai.Datetime>> getDatetime() {
            return datetime;
        }

        public Optional<Slot<Miai.Episode>> getEpisode() {
            return episode;
        }

        @Deprecated
        public Optional<Slot<String>> getKeyword() {
            return keyword;
        }

        /**
         * scene exists only as a deprecated optional String slot in this class. The separate
         * nested class scene is a different type with a required name.
         */
        @Deprecated
        public Optional<Slot<String>> getScene() {
            return scene;
        }

        public Optional<Slot<Miai.Season>> getSeason() {
            return season;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        public RadioStation.combination setArtist(Slot<Miai.Artist> artist) {
            this.artist = Optional.of(artist);
            return this;
        }

        public RadioStation.combination setCharacter(Slot<Miai.FictionalCharacter> character) {
            this.character = Optional.of(character);
            return this;
        }

        public RadioStation.combination setContentAge(Slot<Miai.Age> contentAge) {
            this.contentAge = Optional.of(contentAge);
            return this;
        }

        /**
         * The setter is named in camel case but assigns the content_provider field, which read and
         * write tie to the content_provider key.
         */
        @Deprecated
        public RadioStation.combination setContentProvider(Slot<String> content_provider) {
            this.content_provider = Optional.of(content_provider);
            return this;
        }

        public RadioStation.combination setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = Optional.of(datetime);
            return this;
        }

        public RadioStation.combination setEpisode(Slot<Miai.Episode> episode) {
            this.episode = Optional.of(episode);
            return this;
        }

        @Deprecated
        public RadioStation.combination setKeyword(Slot<String> keyword) {
            this.keyword = Optional.of(keyword);
            return this;
        }

        @Deprecated
        public RadioStation.combination setScene(Slot<String> scene) {
            this.scene = Optional.of(scene);
            return this;
        }

        public RadioStation.combination setSeason(Slot<Miai.Season> season) {
            this.season = Optional.of(season);
            return this;
        }

        public RadioStation.combination setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public RadioStation.combination setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        /**
         * Each optional field starts from the same shared Optional.EMPTY, raw-cast to its own
         * generic type, and each setter replaces it with its own Optional.of.
         */
        private Optional<Slot<Miai.Artist>> artist = (Optional) Optional.EMPTY;
        private Optional<Slot<Miai.FictionalCharacter>> character = (Optional) Optional.EMPTY;
        private Optional<Slot<Miai.Age>> contentAge = (Optional) Optional.EMPTY;
        @Deprecated
        private Optional<Slot<String>> content_provider = (Optional) Optional.EMPTY;
        private Optional<Slot<Miai.Datetime>> datetime = (Optional) Optional.EMPTY;
        private Optional<Slot<Miai.Episode>> episode = (Optional) Optional.EMPTY;
        @Deprecated
        private Optional<Slot<String>> keyword = (Optional) Optional.EMPTY;
        /**
         * Deprecated scene slot. It is still read from and written to the scene key.
         */
        @Deprecated
        private Optional<Slot<String>> scene = (Optional) Optional.EMPTY;
        private Optional<Slot<Miai.Season>> season = (Optional) Optional.EMPTY;
        private Optional<Slot<String>> tag = (Optional) Optional.EMPTY;
        private Optional<Slot<String>> type = (Optional) Optional.EMPTY;

    }

    /**
     * Like combination, every slot is optional and only the implicit constructor exists. It adds
     * name as Miai.RadioName and sound_name as a plain String, and has no contentAge or scene
     * slot.
     */
    public static class content implements EntityType {

        
        /**
         * Checks has() before each of eleven keys in a fixed order. For {"name": ..., "season":
         * ...} only name and season are set, and the other nine stay Optional.EMPTY.
         */
        public static RadioStation.content read(JsonNode obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            RadioStation.content entity = new RadioStation.content();
            if (obj.has("name")) {
                entity.setName(IntentUtils.readSlot(obj.get("name"), Miai.RadioName.class));
            }
            // The sound_name key maps to setSoundName and the sound_name field, with camel case
            // only in the accessor names.
            if (obj.has("sound_name")) {
                entity.setSoundName(IntentUtils.readSlot(obj.get("sound_name"), String.class));
            }
            if (obj.has("type")) {
                entity.setType(IntentUtils.readSlot(obj.get("type"), String.class));
            }
            if (obj.has("tag")) {
                entity.setTag(IntentUtils.readSlot(obj.get("tag"), String.class));
            }
            if (obj.has("artist")) {
                entity.setArtist(IntentUtils.readSlot(obj.get("artist"), Miai.Artist.class));
            }
            if (obj.has("datetime")) {
                entity.setDatetime(IntentUtils.readSlot(obj.get("datetime"), Miai.Datetime.class));
            }
            if (obj.has("season")) {
                entity.setSeason(IntentUtils.readSlot(obj.get("season"), Miai.Season.class));
            }
            if (obj.has("episode")) {
                entity.setEpisode(IntentUtils.readSlot(obj.get("episode"), Miai.Episode.class));
            }
            if (obj.has("keyword")) {
                entity.setKeyword(IntentUtils.readSlot(obj.get("keyword"), String.class));
            }
            if (obj.has("content_provider")) {
                entity.setContentProvider(IntentUtils.readSlot(obj.get("content_provider"), String.class));
            }
            if (obj.has("character")) {
                entity.setCharacter(IntentUtils.readSlot(obj.get("character"), Miai.FictionalCharacter.class));
            }
            return entity;
        }

        /**
         * Mirrors read key for key, emitting a key only when its field's isPresent() is true.
         */
        public static ObjectNode write(RadioStation.content entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // Keys are emitted in the same order read checks them, and absent ones are skipped, so
            // an entity built with no setters writes {}.
            ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                obj.set("name", IntentUtils.writeSlot(entity.name.get()));
            }
            if (entity.sound_name.isPresent()) {
                obj.set("sound_name", IntentUtils.writeSlot(entity.sound_name.get()));
            }
            if (entity.type.isPresent()) {
                obj.set("type", IntentUtils.writeSlot(entity.type.get()));
            }
            if (entity.tag.isPresent()) {
                obj.set("tag", IntentUtils.writeSlot(entity.tag.get()));
            }
            if (entity.artist.isPresent()) {
                obj.set("artist", IntentUtils.writeSlot(entity.artist.get()));
            }
            if (entity.datetime.isPresent()) {
                obj.set("datetime", IntentUtils.writeSlot(entity.datetime.get()));
            }
            if (entity.season.isPresent()) {
                obj.set("season", IntentUtils.writeSlot(entity.season.get()));
            }
            if (entity.episode.isPresent()) {
                obj.set("episode", IntentUtils.writeSlot(entity.episode.get()));
            }
            if (entity.keyword.isPresent()) {
                obj.set("keyword", IntentUtils.writeSlot(entity.keyword.get()));
            }
            if (entity.content_provider.isPresent()) {
                obj.set("content_provider", IntentUtils.writeSlot(entity.content_provider.get()));
            }
            if (entity.character.isPresent()) {
                obj.set("character", IntentUtils.writeSlot(entity.character.get()));
            }
            return obj;
        }

        public Optional<Slot<Miai.Artist>> getArtist() {
            return artist;
        }

        public Optional<Slot<Miai.FictionalCharacter>> getCharacter() {
            return character;
        }

        @Deprecated
        public Optional<Slot<String>> getContentProvider() {
            return content_provider;
        }

        public Optional<Slot<Miai.Datetime>> getDatetime() {
            return datetime;
        }

        public Optional<Slot<Miai.Episode>> getEpisode() {
            return episode;
        }

        @Deprecated
        public Optional<Slot<String>> getKeyword() {
            return keyword;
        }

        public Optional<Slot<Miai.RadioName>> getName() {
            return name;
        }

        public Optional<Slot<Miai.Season>> getSeason() {
            return season;
        }

        /**
         * Returns the Optional for the sound_name key, which is empty unless read found that key
         * or setSoundName was called.
         */
        public Optional<Slot<String>> getSoundName() {
            return sound_name;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        public RadioStation.content setArtist(Slot<Miai.Artist> artist) {
            this.artist = Optional.of(artist);
            return this;
        }

        public RadioStation.content setCharacter(Slot<Miai.FictionalCharacter> character) {
            this.character = Optional.of(character);
            return this;
        }

        @Deprecated
        public RadioStation.content setContentProvider(Slot<String> content_provider) {
            this.content_provider = Optional.of(content_provider);
            return this;
        }

        public RadioStation.content setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = Optional.of(datetime);
            return this;
        }

        public RadioStation.content setEpisode(Slot<Miai.Episode> episode) {
            this.episode = Optional.of(episode);
            return this;
        }

        @Deprecated
        public RadioStation.content setKeyword(Slot<String> keyword) {
            this.keyword = Optional.of(keyword);
            return this;
        }

        public RadioStation.content setName(Slot<Miai.RadioName> name) {
            this.name = Optional.of(name);
            return this;
        }

        public RadioStation.content setSeason(Slot<Miai.Season> season) {
            this.season = Optional.of(season);
            return this;
        }

        /**
         * Wraps the slot in Optional.of so that write starts emitting sound_name.
         */
        public RadioStation.content setSoundName(Slot<String> sound_name) {
            this.sound_name = Optional.of(sound_name);
            return this;
        }

        public RadioStation.content setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public RadioStation.content setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        private Optional<Slot<Miai.Artist>> artist = (Optional) Optional.EMPTY;
        private Optional<Slot<Miai.FictionalCharacter>> character = (Optional) Optional.EMPTY;
        @Deprecated
        private Optional<Slot<String>> content_provider = (Optional) Optional.EMPTY;
        private Optional<Slot<Miai.Datetime>> datetime = (Optional) Optional.EMPTY;
        private Optional<Slot<Miai.Episode>> episode = (Optional) Optional.EMPTY;
        @Deprecated
        private Optional<Slot<String>> keyword = (Optional) Optional.EMPTY;
        private Optional<Slot<Miai.RadioName>> name = (Optional) Optional.EMPTY;
        private Optional<Slot<Miai.Season>> season = (Optional) Optional.EMPTY;
        /**
         * Optional String slot for the sound_name key. It starts empty like every other field
         * here.
         */
        private Optional<Slot<String>> sound_name = (Optional) Optional.EMPTY;
        private Optional<Slot<String>> tag = (Optional) Optional.EMPTY;
        private Optional<Slot<String>> type = (Optional) Optional.EMPTY;

    }

    /**
     * Same layout as age, with a required name holding a Miai.ContentProvider slot. The outer
     * class's content_provider field uses that same slot type.
     */
    public static class contentProvider implements EntityType {

        public contentProvider() {}

        /**
         * Reads name as Miai.ContentProvider without checking has(), then type and tag only when
         * present.
         */
        public static RadioStation.contentProvider read(JsonNode obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            RadioStation.contentProvider entity = new RadioStation.contentProvider();
            entity.setName(IntentUtils.readSlot(obj.get("name"), Miai.ContentProvider.class));
            if (obj.has("type")) {
                entity.setType(IntentUtils.readSlot(obj.get("type"), String.class));
            }
            if (obj.has("tag")) {
                entity.setTag(IntentUtils.readSlot(obj.get("tag"), String.class));
            }
            return entity;
        }

        /**
         * Writes name unconditionally, followed by type and tag when their Optionals are present.
         */
        public static ObjectNode write(RadioStation.contentProvider entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            obj.set("name", IntentUtils.writeSlot(entity.name));
            if (entity.type.isPresent()) {
                obj.set("type", IntentUtils.writeSlot(entity.type.get()));
            }
            if (entity.tag.isPresent()) {
                obj.set("tag", IntentUtils.writeSlot(entity.tag.get()));
            }
            return obj;
        }

        /**
         * Returns the bare required slot, which stays null until read, setName or the one-argument
         * constructor provides it.
         */
        @Required
        public Slot<Miai.ContentProvider> getName() {
            return name;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        /**
         * Direct assignment with no Optional wrapper, returning this for chained calls.
         */
        @Required
        public RadioStation.contentProvider setName(Slot<Miai.ContentProvider> name) {
            this.name = name;
            return this;
        }

        public RadioStation.contentProvider setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public RadioStation.contentProvider setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        /**
         * Sets the required name. type and tag stay at their Optional.EMPTY defaults.
         */
        public contentProvider(Slot<Miai.ContentProvider> name) {
            this.name = name;
        }

        /**
         * Required slot held without Optional, so write always emits name even if it was never
         * assigned.
         */
        @Required
        private Slot<Miai.ContentProvider> name;
        private Optional<Slot<String>> tag = (Optional) Optional.EMPTY;
        private Optional<Slot<String>> type = (Optional) Optional.EMPTY;

    }

    /**
     * All twelve slots are optional and only the implicit constructor exists. It carries the same
     * kinds of slots as content plus a content age.
     */
    public static class history implements EntityType {

        
        /**
         * Checks has() for each key in a fixed order and sets only those that are present. For
         * {"artist": ..., "datetime": ...} only artist and datetime end up set.
         */
        public static RadioStation.history read(JsonNode obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            RadioStation.history entity = new RadioStation.history();
            if (obj.has("name")) {
                entity.setName(IntentUtils.readSlot(obj.get("name"), Miai.RadioName.class));
            }
            if (obj.has("sound_name")) {
                entity.setSoundName(IntentUtils.readSlot(obj.get("sound_name"), String.class));
            }
            if (obj.has("artist")) {
                entity.setArtist(IntentUtils.readSlot(obj.get("artist"), Miai.Artist.class));
            }
            if (obj.has("character")) {
                entity.setCharacter(IntentUtils.readSlot(obj.get("character"), Miai.FictionalCharacter.class));
            }
            if (obj.has("type")) {
                entity.setType(IntentUtils.readSlot(obj.get("type"), String.class));
            }
            if (obj.has("tag")) {
                entity.setTag(IntentUtils.readSlot(obj.get("tag"), String.class));
            }
            if (obj.has("season")) {
                entity.setSeason(IntentUtils.readSlot(obj.get("season"), Miai.Season.class));
            }
            if (obj.has("episode")) {
                entity.setEpisode(IntentUtils.readSlot(obj.get("episode"), Miai.Episode.class));
            }
            if (obj.has("datetime")) {
                entity.setDatetime(IntentUtils.readSlot(obj.get("datetime"), Miai.Datetime.class));
            }
            if (obj.has("content_provider")) {
                entity.setContentProvider(IntentUtils.readSlot(obj.get("content_provider"), String.class));
            }
            // The JSON key is content_age with an underscore, unlike the contentAge key in
            // combination, so the two classes do not share that key spelling. read and write here
            // agree with each other.
            if (obj.has("content_age")) {
                entity.setContentAge(IntentUtils.readSlot(obj.get("content_age"), Miai.Age.class));
            }
            if (obj.has("keyword")) {
                entity.setKeyword(IntentUtils.readSlot(obj.get("keyword"), String.class));
            }
            return entity;
        }

        /**
         * Emits keys in read's order and skips every absent Optional, so each key read accepted
         * comes out under the same name.
         */
        public static ObjectNode write(RadioStation.history entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                obj.set("name", IntentUtils.writeSlot(entity.name.get()));
            }
            if (entity.sound_name.isPresent()) {
                obj.set("sound_name", IntentUtils.writeSlot(entity.sound_name.get()));
            }
            if (entity.artist.isPresent()) {
                obj.set("artist", IntentUtils.writeSlot(entity.artist.get()));
            }
            if (entity.character.isPresent()) {
                obj.set("character", IntentUtils.writeSlot(entity.character.get()));
            }
            if (entity.type.isPresent()) {
                obj.set("type", IntentUtils.writeSlot(entity.type.get()));
            }
            if (entity.tag.isPresent()) {
                obj.set("tag", IntentUtils.writeSlot(entity.tag.get()));
            }
            if (entity.season.isPresent()) {
                obj.set("season", IntentUtils.writeSlot(entity.season.get()));
            }
            if (entity.episode.isPresent()) {
                obj.set("episode", IntentUtils.writeSlot(entity.episode.get()));
            }
            if (entity.datetime.isPresent()) {
                obj.set("datetime", IntentUtils.writeSlot(entity.datetime.get()));
            }
            if (entity.content_provider.isPresent()) {
                obj.set("content_provider", IntentUtils.writeSlot(entity.content_provider.get()));
            }
            // The content_age field is written under the content_age key, keeping the underscore
            // spelling read expects.
            if (entity.content_age.isPresent()) {
                obj.set("content_age", IntentUtils.writeSlot(entity.content_age.get()));
            }
            if (entity.keyword.isPresent()) {
                obj.set("keyword", IntentUtils.writeSlot(entity.keyword.get()));
            }
            return obj;
        }

        public Optional<Slot<Miai.Artist>> getArtist() {
            return artist;
        }

        public Optional<Slot<Miai.FictionalCharacter>> getCharacter() {
            return character;
        }

        /**
         * Returns the content_age field. The accessor is named in camel case even though the field
         * and key are not.
         */
        public Optional<Slot<Miai.Age>> getContentAge() {
            return content_age;
        }

        @Deprecated
        public Optional<Slot<String>> getContentProvider() {
            return content_provider;
        }

        public Optional<Slot<Miai.Datetime>> getDatetime() {
            return datetime;
        }

        public Optional<Slot<Miai.Episode>> getEpisode() {
            return episode;
        }

        @Deprecated
        public Optional<Slot<String>> getKeyword() {
            return keyword;
        }

        public Optional<Slot<Miai.RadioName>> getName() {
            return name;
        }

        public Optional<Slot<Miai.Season>> getSeason() {
            return season;
        }

        public Optional<Slot<String>> getSoundName() {
            return sound_name;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        public RadioStation.history setArtist(Slot<Miai.Artist> artist) {
            this.artist = Optional.of(artist);
            return this;
        }

        public RadioStation.history setCharacter(Slot<Miai.FictionalCharacter> character) {
            this.character = Optional.of(character);
            return this;
        }

        /**
         * The parameter and field are named content_age. Wrapping the slot in Optional.of makes
         * write emit the content_age key.
         */
        public RadioStation.history setContentAge(Slot<Miai.Age> content_age) {
            this.content_age = Optional.of(content_age);
            return this;
        }

        @Deprecated
        public RadioStation.history setContentProvider(Slot<String> content_provider) {
            this.content_provider = Optional.of(content_provider);
            return this;
        }

        public RadioStation.history setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = Optional.of(datetime);
            return this;
        }

        public RadioStation.history setEpisode(Slot<Miai.Episode> episode) {
            this.episode = Optional.of(episode);
            return this;
        }

        @Deprecated
        public RadioStation.history setKeyword(Slot<String> keyword) {
            this.keyword = Optional.of(keyword);
            return this;
        }

        public RadioStation.history setName(Slot<Miai.RadioName> name) {
            this.name = Optional.of(name);
            return this;
        }

        public RadioStation.history setSeason(Slot<Miai.Season> season) {
            this.season = Optional.of(season);
            return this;
        }

        public RadioStation.history setSoundName(Slot<String> sound_name) {
            this.sound_name = Optional.of(sound_name);
            return this;
        }

        public RadioStation.history setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public RadioStation.history setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        private Optional<Slot<Miai.Artist>> artist = (Optional) Optional.EMPTY;
        private Optional<Slot<Miai.FictionalCharacter>> character = (Optional) Optional.EMPTY;
        /**
         * Optional Miai.Age slot for the content_age key, empty until read finds that key or
         * setContentAge runs.
         */
        private Optional<Slot<Miai.Age>> content_age = (Optional) Optional.EMPTY;
        @Deprecated
        private Optional<Slot<String>> content_provider = (Optional) Optional.EMPTY;
        private Optional<Slot<Miai.Datetime>> datetime = (Optional) Optional.EMPTY;
        private Optional<Slot<Miai.Episode>> episode = (Optional) Optional.EMPTY;
        @Deprecated
        private Optional<Slot<String>> keyword = (Optional) Optional.EMPTY;
        private Optional<Slot<Miai.RadioName>> name = (Optional) Optional.EMPTY;
        private Optional<Slot<Miai.Season>> season = (Optional) Optional.EMPTY;
        private Optional<Slot<String>> sound_name = (Optional) Optional.EMPTY;
        private Optional<Slot<String>> tag = (Optional) Optional.EMPTY;
        private Optional<Slot<String>> type = (Optional) Optional.EMPTY;

    }

    /**
     * Same layout as age, but the required name is a plain String slot rather than a Miai type.
     */
    public static class scene implements EntityType {

        public scene() {}

        public static RadioStation.scene read(JsonNode obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            RadioStation.scene entity = new RadioStation.scene();
            // name is read with no has() check, so a missing key passes the null from Jackson's
            // get straight to readSlot.
            entity.setName(IntentUtils.readSlot(obj.get("name"), String.class));
            if (obj.has("type")) {
                entity.setType(IntentUtils.readSlot(obj.get("type"), String.class));
            }
            if (obj.has("tag")) {
                entity.setTag(IntentUtils.readSlot(obj.get("tag"), String.class));
            }
            return entity;
        }

        /**
         * Writes the required name first, then the optional type and tag when each is present.
         */
        public static ObjectNode write(RadioStation.scene entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            // name is written without an isPresent() check because it is the class's required slot.
            obj.set("name", IntentUtils.writeSlot(entity.name));
            if (entity.type.isPresent()) {
                obj.set("type", IntentUtils.writeSlot(entity.type.get()));
            }
            if (entity.tag.isPresent()) {
                obj.set("tag", IntentUtils.writeSlot(entity.tag.get()));
            }
            return obj;
        }

        /**
         * Returns the required String slot directly, with no Optional wrapper to test.
         */
        @Required
        public Slot<String> getName() {
            return name;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        /**
         * Assigns the slot as it is and returns this, so it can be chained with setTag and
         * setType.
         */
        @Required
        public RadioStation.scene setName(Slot<String> name) {
            this.name = name;
            return this;
        }

        public RadioStation.scene setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public RadioStation.scene setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        /**
         * Sets the required name while type and tag remain at Optional.EMPTY.
         */
        public scene(Slot<String> name) {
            this.name = name;
        }

        /**
         * Required plain slot. It is null after the no-argument constructor until name is
         * assigned.
         */
        @Required
        private Slot<String> name;
        private Optional<Slot<String>> tag = (Optional) Optional.EMPTY;
        private Optional<Slot<String>> type = (Optional) Optional.EMPTY;

    }

    public static class tag implements EntityType {

        
        /**
         * Reads name and type as Strings, then the three deprecated keys, each only when has()
         * reports it. An empty object yields an entity with every field empty.
         */
        public static RadioStation.tag read(JsonNode obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            RadioStation.tag entity = new RadioStation.tag();
            if (obj.has("name")) {
                entity.setName(IntentUtils.readSlot(obj.get("name"), String.class));
            }
            if (obj.has("type")) {
                entity.setType(IntentUtils.readSlot(obj.get("type"), String.class));
            }
            // character is read as Miai.FictionalCharacter, the same slot type used by the
            // character class and by content and history.
            if (obj.has("character")) {
                entity.setCharacter(IntentUtils.readSlot(obj.get("character"), Miai.FictionalCharacter.class));
            }
            if (obj.has("artist")) {
                entity.setArtist(IntentUtils.readSlot(obj.get("artist"), Miai.Artist.class));
            }
            if (obj.has("keyword")) {
                entity.setKeyword(IntentUtils.readSlot(obj.get("keyword"), String.class));
            }
            return entity;
        }

        /**
         * Writes keys in the order name, type, character, artist, keyword, leaving out each one
         * whose Optional is empty.
         */
        public static ObjectNode write(RadioStation.tag entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                obj.set("name", IntentUtils.writeSlot(entity.name.get()));
            }
            if (entity.type.isPresent()) {
                obj.set("type", IntentUtils.writeSlot(entity.type.get()));
            }
            if (entity.character.isPresent()) {
                obj.set("character", IntentUtils.writeSlot(entity.character.get()));
            }
            if (entity.artist.isPresent()) {
                obj.set("artist", IntentUtils.writeSlot(entity.artist.get()));
            }
            if (entity.keyword.isPresent()) {
                obj.set("keyword", IntentUtils.writeSlot(entity.keyword.get()));
            }
            return obj;
        }

        /**
         * Deprecated, but it still returns the artist slot that read fills from the artist key.
         */
        @Deprecated
        public Optional<Slot<Miai.Artist>> getArtist() {
            return artist;
        }

        @Deprecated
        public Optional<Slot<Miai.FictionalCharacter>> getCharacter() {
            return character;
        }

        @Deprecated
        public Optional<Slot<String>> getKeyword() {
            return keyword;
        }

        public Optional<Slot<String>> getName() {
            return name;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        @Deprecated
        public RadioStation.tag setArtist(Slot<Miai.Artist> artist) {
            this.artist = Optional.of(artist);
            return this;
        }

        @Deprecated
        public RadioStation.tag setCharacter(Slot<Miai.FictionalCharacter> character) {
            this.character = Optional.of(character);
            return this;
        }

        @Deprecated
        public RadioStation.tag setKeyword(Slot<String> keyword) {
            this.keyword = Optional.of(keyword);
            return this;
        }

        /**
         * Unlike the name setters in age or scene, this one wraps the slot in Optional because
         * name is optional in this class.
         */
        public RadioStation.tag setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }

        public RadioStation.tag setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

        /**
         * Like every optional field here, starts as Optional.EMPTY until its setter runs.
         */
        private Optional<Slot<String>> name = (Optional) Optional.EMPTY;
        /**
         * Starts empty, so a tag entity without a type writes no type key.
         */
        private Optional<Slot<String>> type = (Optional) Optional.EMPTY;
        /**
         * Deprecated optional slots. The three of them still pass through read and write under the
         * character, artist and keyword keys.
         */
        @Deprecated
        private Optional<Slot<Miai.FictionalCharacter>> character = (Optional) Optional.EMPTY;
        @Deprecated
        private Optional<Slot<Miai.Artist>> artist = (Optional) Optional.EMPTY;
        @Deprecated
        private Optional<Slot<String>> keyword = (Optional) Optional.EMPTY;

    }

    /**
     * Leaves entity_type null. Static read does not use this constructor and calls the
     * one-argument form instead.
     */
    public RadioStation() {}

    /**
     * Builds the outer entity. IntentUtils.readEntityType resolves the entity type under the name
     * "RadioStation" together with entityTypeName, and then each optional key is copied in. A key
     * the node lacks leaves its field at the Optional.EMPTY default.
     */
    public static RadioStation read(JsonNode obj, Optional<String> entityTypeName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // readEntityType receives the whole node, the fixed name "RadioStation" and the caller's
        // entityTypeName. Its result is stored as entity_type through the one-argument constructor
        // before any slot is copied.
        RadioStation entity = new RadioStation<>(IntentUtils.readEntityType(obj, "RadioStation", entityTypeName));
        // optional slots are only set when the node carries them
        if (obj.has("resource_type")) {
            entity.setResourceType(IntentUtils.readSlot(obj.get("resource_type"), String.class));
        }
        // program_offset is the only slot read as an Integer. Like the others, it is stored only
        // when the key is present.
        if (obj.has("program_offset")) {
            entity.setProgramOffset(IntentUtils.readSlot(obj.get("program_offset"), Integer.class));
        }
        if (obj.has("payment")) {
            entity.setPayment(IntentUtils.readSlot(obj.get("payment"), String.class));
        }
        if (obj.has("keyword")) {
            entity.setKeyword(IntentUtils.readSlot(obj.get("keyword"), String.class));
        }
        if (obj.has("content_provider")) {
            // The nested classes read content_provider as a String slot, but the outer class reads
            // this key as a Miai.ContentProvider slot.
            entity.setContentProvider(IntentUtils.readSlot(obj.get("content_provider"), Miai.ContentProvider.class));
        }
        if (obj.has("trunk_query")) {
            entity.setTrunkQuery(IntentUtils.readSlot(obj.get("trunk_query"), String.class));
        }
        // play_duration is read as a Miai.Duration slot and wrapped by setPlayDuration.
        if (obj.has("play_duration")) {
            entity.setPlayDuration(IntentUtils.readSlot(obj.get("play_duration"), Miai.Duration.class));
        }
        // features is read as a StationFeature slot, the type that getFeatures and setFeatures
        // also use.
        if (obj.has("features")) {
            entity.setFeatures(IntentUtils.readSlot(obj.get("features"), StationFeature.class));
        }
        if (obj.has("open_app")) {
            // open_app and is_purchased are the only Boolean slots. Like the rest, they are set
            // only when has() reports the key.
            entity.setOpenApp(IntentUtils.readSlot(obj.get("open_app"), Boolean.class));
        }
        // is_purchased goes through setIsPurchased, which wraps the Boolean slot in Optional.of.
        if (obj.has("is_purchased")) {
            entity.setIsPurchased(IntentUtils.readSlot(obj.get("is_purchased"), Boolean.class));
        }
        // Any key that obj lacks leaves its field at Optional.EMPTY, so write later leaves that
        // key out too.
        return entity;
    }

    /**
     * Builds on the node that IntentUtils.writeEntityType returns and adds the optional keys to
     * it, so the entity type and the slots end up in one object. The cast to ObjectNode fails at run time
     * if writeEntityType ever returns some other JsonNode.
     */
    public static JsonNode write(RadioStation entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Because the slots are added to the node writeEntityType returns, a slot key matching a
        // field writeEntityType already placed there would replace it, since ObjectNode.set
        // overwrites an existing field of the same name.
        ObjectNode obj = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.resource_type.isPresent()) {
            // entity is a raw RadioStation, so its fields' generic types are erased and get()
            // yields Object. The raw (Slot) cast turns that into the argument writeSlot accepts.
            obj.set("resource_type", IntentUtils.writeSlot((Slot) entity.resource_type.get()));
        }
        // program_offset is emitted only when present, so an unset offset never appears as a JSON
        // null or a zero.
        if (entity.program_offset.isPresent()) {
            obj.set("program_offset", IntentUtils.writeSlot((Slot) entity.program_offset.get()));
        }
        if (entity.payment.isPresent()) {
            obj.set("payment", IntentUtils.writeSlot((Slot) entity.payment.get()));
        }
        if (entity.keyword.isPresent()) {
            obj.set("keyword", IntentUtils.writeSlot((Slot) entity.keyword.get()));
        }
        if (entity.content_provider.isPresent()) {
            obj.set("content_provider", IntentUtils.writeSlot((Slot) entity.content_provider.get()));
        }
        if (entity.trunk_query.isPresent()) {
            obj.set("trunk_query", IntentUtils.writeSlot((Slot) entity.trunk_query.get()));
        }
        if (entity.play_duration.isPresent()) {
            obj.set("play_duration", IntentUtils.writeSlot((Slot) entity.play_duration.get()));
        }
        // features follows the same present-only rule as every other optional slot on the outer
        // class.
        if (entity.features.isPresent()) {
            obj.set("features", IntentUtils.writeSlot((Slot) entity.features.get()));
        }
        if (entity.open_app.isPresent()) {
            obj.set("open_app", IntentUtils.writeSlot((Slot) entity.open_app.get()));
        }
        // is_purchased is the last key set, so it ends up after every other slot key that write
        // adds.
        if (entity.is_purchased.isPresent()) {
            obj.set("is_purchased", IntentUtils.writeSlot((Slot) entity.is_purchased.get()));
        }
        // Returned as a JsonNode even though it is built as an ObjectNode.
        return obj;
    }

    /**
     * Returns entity_type, the same field that getEntityType returns.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    public Optional<Slot<Miai.ContentProvider>> getContentProvider() {
        return content_provider;
    }

    /**
     * Required getter. It is null only when the instance came from the no-argument constructor and
     * setEntityType was never called, or when null was passed in.
     */
    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * Returns the Optional wrapper around the StationFeature slot, empty unless read saw features
     * or setFeatures ran.
     */
    public Optional<Slot<StationFeature>> getFeatures() {
        return features;
    }

    /**
     * Returns the Optional Boolean slot, empty unless the is_purchased key was read or
     * setIsPurchased was called.
     */
    public Optional<Slot<Boolean>> getIsPurchased() {
        return is_purchased;
    }

    public Optional<Slot<String>> getKeyword() {
        return keyword;
    }

    public Optional<Slot<Boolean>> getOpenApp() {
        return open_app;
    }

    public Optional<Slot<String>> getPayment() {
        return payment;
    }

    public Optional<Slot<Miai.Duration>> getPlayDuration() {
        return play_duration;
    }

    /**
     * Returns the Optional Integer slot. Empty means no program_offset key was read and
     * setProgramOffset was never called.
     */
    public Optional<Slot<Integer>> getProgramOffset() {
        return program_offset;
    }

    public Optional<Slot<String>> getResourceType() {
        return resource_type;
    }

    public Optional<Slot<String>> getTrunkQuery() {
        return trunk_query;
    }

    /**
     * Returns a raw RadioStation rather than RadioStation<T>, so a chained call loses the type
     * argument.
     */
    public RadioStation setContentProvider(Slot<Miai.ContentProvider> content_provider) {
        this.content_provider = Optional.of(content_provider);
        return this;
    }

    /**
     * Replaces entity_type without a null check. write passes whatever is stored straight to
     * writeEntityType.
     */
    @Required
    public RadioStation setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public RadioStation setFeatures(Slot<StationFeature> features) {
        this.features = Optional.of(features);
        return this;
    }

    /**
     * Wraps the Boolean slot in Optional.of, which makes write emit is_purchased.
     */
    public RadioStation setIsPurchased(Slot<Boolean> is_purchased) {
        this.is_purchased = Optional.of(is_purchased);
        return this;
    }

    public RadioStation setKeyword(Slot<String> keyword) {
        this.keyword = Optional.of(keyword);
        return this;
    }

    public RadioStation setOpenApp(Slot<Boolean> open_app) {
        this.open_app = Optional.of(open_app);
        return this;
    }

    public RadioStation setPayment(Slot<String> payment) {
        this.payment = Optional.of(payment);
        return this;
    }

    public RadioStation setPlayDuration(Slot<Miai.Duration> play_duration) {
        this.play_duration = Optional.of(play_duration);
        return this;
    }

    /**
     * Wrapping the Integer slot makes program_offset present, and write then emits it.
     */
    public RadioStation setProgramOffset(Slot<Integer> program_offset) {
        this.program_offset = Optional.of(program_offset);
        return this;
    }

    public RadioStation setResourceType(Slot<String> resource_type) {
        this.resource_type = Optional.of(resource_type);
        return this;
    }

    public RadioStation setTrunkQuery(Slot<String> trunk_query) {
        this.trunk_query = Optional.of(trunk_query);
        return this;
    }

    /**
     * The path static read takes. entity_type is set here, while every optional slot stays at its
     * Optional.EMPTY default.
     */
    public RadioStation(T entity) {
        this.entity_type = entity;
    }

    /**
     * Each optional slot starts as the shared Optional.EMPTY value, raw-cast to fit the generic field type.
     * Its setter replaces it with Optional.of of the new slot, and write emits the key only when the
     * field's isPresent() is true.
     */
    private Optional<Slot<String>> keyword = (Optional) Optional.EMPTY;
    /**
     * Holds a Miai.ContentProvider slot, unlike the String content_provider slots in the nested
     * classes.
     */
    private Optional<Slot<Miai.ContentProvider>> content_provider = (Optional) Optional.EMPTY;
    private Optional<Slot<String>> trunk_query = (Optional) Optional.EMPTY;
    private Optional<Slot<Miai.Duration>> play_duration = (Optional) Optional.EMPTY;
    /**
     * StationFeature slot, empty until read sees a features key or setFeatures runs.
     */
    private Optional<Slot<StationFeature>> features = (Optional) Optional.EMPTY;
    private Optional<Slot<Boolean>> open_app = (Optional) Optional.EMPTY;
    private Optional<Slot<Boolean>> is_purchased = (Optional) Optional.EMPTY;
    private Optional<Slot<String>> resource_type = (Optional) Optional.EMPTY;
    /**
     * The only Integer-typed slot on the outer class.
     */
    private Optional<Slot<Integer>> program_offset = (Optional) Optional.EMPTY;
    /**
     * Optional String slot for the payment key, empty by default like the other nine optional
     * slots.
     */
    private Optional<Slot<String>> payment = (Optional) Optional.EMPTY;
    /**
     * The outer entity's only required field. It is not wrapped in Optional, so it has no Optional.EMPTY
     * default.
     */
    @Required
    private T entity_type;

}
