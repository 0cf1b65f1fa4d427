/*
 * Converts an intent entity between Jackson JSON trees and Java objects. The entity is a payload
 * of type T plus nine optional slots, and eight nested payload types each carry their own slots.
 * Each read method builds an item with a constructor, checks each known key with JsonNode.has,
 * turns its value into a Slot of a stated class through IntentUtils.readSlot, and stores it
 * through the matching setter. Each write method goes the other way through IntentUtils.writeSlot,
 * adding only slots whose holder is present. Four nested types hold a required name slot directly,
 * so that slot must be set before their write runs.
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
 * An intent entity whose payload is a value of type T. Each nested class below implements
 * EntityType, so each can serve as T. Every optional slot is kept in an Optional holder. write and read
 * use the field names as JSON keys, so a key renamed in one method must be renamed in the other or
 * the slot is lost on a round trip.
 */
public class BookStation<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Nine optional slots, declared in the order write emits them and read looks them up. Each
     * slot's value type must match the Class literal that read passes to readSlot, because the
     * cast there is unchecked.
     */
    private Optional<Slot<String>> resource_type;
    private Optional<Slot<String>> payment;
    private Optional<Slot<String>> keyword;
    /**
     * This content_provider carries a Miai.ContentProvider value. The nested history, content and
     * combination types use the same key for a plain String slot.
     */
    private Optional<Slot<Miai.ContentProvider>> content_provider;
    private Optional<Slot<String>> trunk_query;
    private Optional<Slot<Miai.Duration>> play_duration;
    /**
     * The only slot typed by StationFeature. read converts it with StationFeature.class.
     */
    private Optional<Slot<StationFeature>> features;
    /**
     * open_app and is_purchased are Boolean slots. An unset one is left out of the JSON entirely,
     * not written as false.
     */
    private Optional<Slot<Boolean>> open_app;
    private Optional<Slot<Boolean>> is_purchased;
    /**
     * The payload is held directly rather than in an Optional holder. The no-arg constructor
     * leaves it null.
     */
    @Required
    private T entity_type;

    /**
     * Sets every optional holder to Optional.EMPTY so that write and the getters never meet a null holder.
     * entity_type stays null until it is set.
     */
    public BookStation() {
        resource_type = Optional.EMPTY;
        payment = Optional.EMPTY;
        keyword = Optional.EMPTY;
        content_provider = Optional.EMPTY;
        trunk_query = Optional.EMPTY;
        play_duration = Optional.EMPTY;
        features = Optional.EMPTY;
        open_app = Optional.EMPTY;
        is_purchased = Optional.EMPTY;
    }

    /**
     * Payload constructor, used by read. It sets the same nine EMPTY defaults as the no-arg
     * constructor and then stores the payload. A slot field added to the class needs its default
     * in both constructors, or write will call isPresent() on a null field.
     */
    public BookStation(T entity_type) {
        resource_type = Optional.EMPTY;
        payment = Optional.EMPTY;
        keyword = Optional.EMPTY;
        content_provider = Optional.EMPTY;
        trunk_query = Optional.EMPTY;
        play_duration = Optional.EMPTY;
        features = Optional.EMPTY;
        open_app = Optional.EMPTY;
        is_purchased = Optional.EMPTY;
        // Assigned after the holders. The argument is stored as given, with no check.
        this.entity_type = entity_type;
    }

    /**
     * Implements the IntentionEntity accessor by returning the stored payload, the same reference
     * getEntityType returns. It is null if no payload was supplied.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * Produces the entity type's object plus one entry for each optional slot whose isPresent() check
     * passes. Entries are added in field order, and a slot that fails the check is left out
     * entirely rather than written as null.
     */
    public static JsonNode write(BookStation item) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast assumes IntentUtils.writeEntityType returns an ObjectNode. Any other JsonNode would fail
        // here with ClassCastException. The optional slots below are then added to that same
        // object, alongside whatever the entity type wrote.
        ObjectNode object = (ObjectNode) IntentUtils.writeEntityType(item.entity_type);
        // Worked example: if only keyword and open_app were set, seven of these checks fail. The
        // result is the entity type's entries followed by "keyword" and then "open_app".
        if (item.resource_type.isPresent()) {
            // The raw Slot cast lets one writeSlot call shape serve every slot type.
            // ObjectNode.set replaces any entry already under the same key, so a slot key that
            // writeEntityType had already written would be overwritten here.
            object.set("resource_type", IntentUtils.writeSlot((Slot)item.resource_type.get()));
        }
        if (item.payment.isPresent()) {
            object.set("payment", IntentUtils.writeSlot((Slot)item.payment.get()));
        }
        if (item.keyword.isPresent()) {
            object.set("keyword", IntentUtils.writeSlot((Slot)item.keyword.get()));
        }
        if (item.content_provider.isPresent()) {
            object.set("content_provider", IntentUtils.writeSlot((Slot)item.content_provider.get()));
        }
        if (item.trunk_query.isPresent()) {
            object.set("trunk_query", IntentUtils.writeSlot((Slot)item.trunk_query.get()));
        }
        if (item.play_duration.isPresent()) {
            object.set("play_duration", IntentUtils.writeSlot((Slot)item.play_duration.get()));
        }
        if (item.features.isPresent()) {
            object.set("features", IntentUtils.writeSlot((Slot)item.features.get()));
        }
        if (item.open_app.isPresent()) {
            object.set("open_app", IntentUtils.writeSlot((Slot)item.open_app.get()));
        }
        if (item.is_purchased.isPresent()) {
            object.set("is_purchased", IntentUtils.writeSlot((Slot)item.is_purchased.get()));
        }
        // The returned node is the ObjectNode that writeEntityType produced, now also carrying the
        // slot entries.
        return object;
    }

    /**
     * Rebuilds an item from a JSON object. The literal "BookStation" and entity_id go to
     * readEntityType together with the whole object, and that call produces the payload. Slot keys
     * are tested with JsonNode.has, which in Jackson is also true for a key whose value is an
     * explicit JSON null, so such a key still reaches readSlot.
     */
    public static BookStation read(JsonNode object, Optional<String> entity_id) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The payload is read first and handed to the constructor, so it is in place before any
        // slot setter runs.
        BookStation item = new BookStation<>(IntentUtils.readEntityType(object, "BookStation", entity_id));
        if (object.has("resource_type")) {
            // Generics are erased, so this cast to Slot<String> is not checked at run time. A
            // readSlot result holding a different value type would only fail later, where the
            // value is used.
            item.setResourceType((Slot<String>) IntentUtils.readSlot(object.get("resource_type"), String.class));
        }
        if (object.has("payment")) {
            item.setPayment((Slot<String>) IntentUtils.readSlot(object.get("payment"), String.class));
        }
        if (object.has("keyword")) {
            item.setKeyword((Slot<String>) IntentUtils.readSlot(object.get("keyword"), String.class));
        }
        if (object.has("content_provider")) {
            // The Class literal passed to readSlot is what ties the JSON value to the field type.
            // With the unchecked cast, a mismatched literal would still compile.
            item.setContentProvider((Slot<Miai.ContentProvider>) IntentUtils.readSlot(object.get("content_provider"), Miai.ContentProvider.class));
        }
        if (object.has("trunk_query")) {
            item.setTrunkQuery((Slot<String>) IntentUtils.readSlot(object.get("trunk_query"), String.class));
        }
        if (object.has("play_duration")) {
            item.setPlayDuration((Slot<Miai.Duration>) IntentUtils.readSlot(object.get("play_duration"), Miai.Duration.class));
        }
        if (object.has("features")) {
            // The value class here is StationFeature, matching the features field.
            item.setFeatures((Slot<StationFeature>) IntentUtils.readSlot(object.get("features"), StationFeature.class));
        }
        if (object.has("open_app")) {
            item.setOpenApp((Slot<Boolean>) IntentUtils.readSlot(object.get("open_app"), Boolean.class));
        }
        if (object.has("is_purchased")) {
            item.setIsPurchased((Slot<Boolean>) IntentUtils.readSlot(object.get("is_purchased"), Boolean.class));
        }
        // This method looks up only the nine slot keys. The whole object was also handed to
        // readEntityType above.
        return item;
    }

    /**
     * Returns the holder itself, which stays EMPTY until setContentProvider or read assigns it.
     * Callers test isPresent() before calling get().
     */
    public Optional<Slot<Miai.ContentProvider>> getContentProvider() {
        return content_provider;
    }

    /**
     * Returns null when the no-arg constructor was used and setEntityType has not yet been called.
     */
    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<StationFeature>> getFeatures() {
        return features;
    }

    /**
     * An unset flag comes back as an EMPTY holder, which is distinct from a set slot whose value
     * is false.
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

    /**
     * Holds the Miai.Duration slot that read fills from the "play_duration" key.
     */
    public Optional<Slot<Miai.Duration>> getPlayDuration() {
        return play_duration;
    }

    public Optional<Slot<String>> getResourceType() {
        return resource_type;
    }

    public Optional<Slot<String>> getTrunkQuery() {
        return trunk_query;
    }

    /**
     * Setters wrap the slot with Optional.of and return this so calls can be chained. Calling a setter
     * again replaces the earlier value.
     */
    public BookStation setContentProvider(Slot<Miai.ContentProvider> content_provider) {
        this.content_provider = Optional.of(content_provider);
        return this;
    }

    /**
     * Stores the value as given, with no Optional wrapper, because entity_type is a plain T and write
     * reads it without a presence check.
     */
    @Required
    public BookStation setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * No method here resets a holder to EMPTY once it is set. Only a new instance starts with the
     * slot unset.
     */
    public BookStation setFeatures(Slot<StationFeature> features) {
        this.features = Optional.of(features);
        return this;
    }

    public BookStation setIsPurchased(Slot<Boolean> is_purchased) {
        this.is_purchased = Optional.of(is_purchased);
        return this;
    }

    public BookStation setKeyword(Slot<String> keyword) {
        this.keyword = Optional.of(keyword);
        return this;
    }

    public BookStation setOpenApp(Slot<Boolean> open_app) {
        this.open_app = Optional.of(open_app);
        return this;
    }

    public BookStation setPayment(Slot<String> payment) {
        this.payment = Optional.of(payment);
        return this;
    }

    public BookStation setPlayDuration(Slot<Miai.Duration> play_duration) {
        this.play_duration = Optional.of(play_duration);
        return this;
    }

    /**
     * A new value replaces the holder wholesale. The previous Slot is dropped, not merged.
     */
    public BookStation setResourceType(Slot<String> resource_type) {
        this.resource_type = Optional.of(resource_type);
        return this;
    }

    public BookStation setTrunkQuery(Slot<String> trunk_query) {
        this.trunk_query = Optional.of(trunk_query);
        return this;
    }

    /**
     * Payload type with twelve optional slots and no required one. Every key may be absent, and an
     * instance with nothing set makes write return an empty ObjectNode.
     */
    public static class history implements EntityType {

        /**
         * name holds a Miai.RadioName, while sound_name is a separate plain String slot. Each is
         * read and written under its own key.
         */
        private Optional<Slot<Miai.RadioName>> name;
        private Optional<Slot<String>> sound_name;
        private Optional<Slot<Miai.Artist>> artist;
        private Optional<Slot<Miai.FictionalCharacter>> character;
        private Optional<Slot<String>> type;
        private Optional<Slot<String>> tag;
        private Optional<Slot<Miai.Season>> season;
        private Optional<Slot<Miai.Episode>> episode;
        private Optional<Slot<Miai.Datetime>> datetime;
        /**
         * Deprecated fields are still read by read and emitted by write. JSON that carries them
         * therefore keeps them across a round trip.
         */
        @Deprecated
        private Optional<Slot<String>> content_provider;
        /**
         * Uses the snake_case key "content_age". combination spells its slot of the same value
         * type "contentAge", so the two types do not share that key.
         */
        private Optional<Slot<Miai.Age>> content_age;
        @Deprecated
        private Optional<Slot<String>> keyword;

        /**
         * Every holder starts at Optional.EMPTY, which write relies on when it calls isPresent() on each field
         * without a null check.
         */
        public history() {
            name = Optional.EMPTY;
            sound_name = Optional.EMPTY;
            artist = Optional.EMPTY;
            character = Optional.EMPTY;
            type = Optional.EMPTY;
            tag = Optional.EMPTY;
            season = Optional.EMPTY;
            episode = Optional.EMPTY;
            datetime = Optional.EMPTY;
            content_provider = Optional.EMPTY;
            content_age = Optional.EMPTY;
            keyword = Optional.EMPTY;
        }

        /**
         * Starts from the no-arg constructor, so any key absent from object leaves that slot at
         * Optional.EMPTY. Only the twelve listed keys are looked up.
         */
        public static history read(JsonNode object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            history item = new history();
            // Worked example: an object holding only "name" and "keyword" sets those two holders,
            // and the other ten stay EMPTY. Writing that item back emits "name" first and
            // "keyword" last.
            if (object.has("name")) {
                item.setName((Slot<Miai.RadioName>) IntentUtils.readSlot(object.get("name"), Miai.RadioName.class));
            }
            if (object.has("sound_name")) {
                item.setSoundName((Slot<String>) IntentUtils.readSlot(object.get("sound_name"), String.class));
            }
            if (object.has("artist")) {
                item.setArtist((Slot<Miai.Artist>) IntentUtils.readSlot(object.get("artist"), Miai.Artist.class));
            }
            if (object.has("character")) {
                item.setCharacter((Slot<Miai.FictionalCharacter>) IntentUtils.readSlot(object.get("character"), Miai.FictionalCharacter.class));
            }
            if (object.has("type")) {
                item.setType((Slot<String>) IntentUtils.readSlot(object.get("type"), String.class));
            }
            if (object.has("tag")) {
                item.setTag((Slot<String>) IntentUtils.readSlot(object.get("tag"), String.class));
            }
            if (object.has("season")) {
                item.setSeason((Slot<Miai.Season>) IntentUtils.readSlot(object.get("season"), Miai.Season.class));
            }
            if (object.has("episode")) {
                item.setEpisode((Slot<Miai.Episode>) IntentUtils.readSlot(object.get("episode"), Miai.Episode.class));
            }
            if (object.has("datetime")) {
                item.setDatetime((Slot<Miai.Datetime>) IntentUtils.readSlot(object.get("datetime"), Miai.Datetime.class));
            }
            if (object.has("content_provider")) {
                // In this type content_provider is converted as a String slot, unlike the
                // Miai.ContentProvider slot of the enclosing entity.
                item.setContentProvider((Slot<String>) IntentUtils.readSlot(object.get("content_provider"), String.class));
            }
            if (object.has("content_age")) {
                item.setContentAge((Slot<Miai.Age>) IntentUtils.readSlot(object.get("content_age"), Miai.Age.class));
            }
            if (object.has("keyword")) {
                // The deprecated keyword key is still honoured on input, so older JSON fills this
                // slot.
                item.setKeyword((Slot<String>) IntentUtils.readSlot(object.get("keyword"), String.class));
            }
            return item;
        }

        /**
         * Starts from a new empty ObjectNode rather than from an entity-type object. It adds the
         * twelve keys in field order, each only when its holder is present, so an item fresh from
         * the constructor writes as {}.
         */
        public static ObjectNode write(history item) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode object = IntentUtils.objectMapper.createObjectNode();
            if (item.name.isPresent()) {
                object.set("name", IntentUtils.writeSlot((Slot)item.name.get()));
            }
            if (item.sound_name.isPresent()) {
                object.set("sound_name", IntentUtils.writeSlot((Slot)item.sound_name.get()));
            }
            if (item.artist.isPresent()) {
                object.set("artist", IntentUtils.writeSlot((Slot)item.artist.get()));
            }
            if (item.character.isPresent()) {
                object.set("character", IntentUtils.writeSlot((Slot)item.character.get()));
            }
            if (item.type.isPresent()) {
                object.set("type", IntentUtils.writeSlot((Slot)item.type.get()));
            }
            if (item.tag.isPresent()) {
                object.set("tag", IntentUtils.writeSlot((Slot)item.tag.get()));
            }
            if (item.season.isPresent()) {
                object.set("season", IntentUtils.writeSlot((Slot)item.season.get()));
            }
            if (item.episode.isPresent()) {
                object.set("episode", IntentUtils.writeSlot((Slot)item.episode.get()));
            }
            if (item.datetime.isPresent()) {
                object.set("datetime", IntentUtils.writeSlot((Slot)item.datetime.get()));
            }
            if (item.content_provider.isPresent()) {
                // Emits the deprecated content_provider whenever it was set, whether by read or by
                // a direct setter call.
                object.set("content_provider", IntentUtils.writeSlot((Slot)item.content_provider.get()));
            }
            if (item.content_age.isPresent()) {
                object.set("content_age", IntentUtils.writeSlot((Slot)item.content_age.get()));
            }
            if (item.keyword.isPresent()) {
                object.set("keyword", IntentUtils.writeSlot((Slot)item.keyword.get()));
            }
            return object;
        }

        public Optional<Slot<Miai.Artist>> getArtist() {
            return artist;
        }

        public Optional<Slot<Miai.FictionalCharacter>> getCharacter() {
            return character;
        }

        public Optional<Slot<Miai.Age>> getContentAge() {
            return content_age;
        }

        /**
         * Deprecated accessor that still returns whatever read or setContentProvider stored.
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

        /**
         * Wraps the slot in a new holder. A second call replaces the first value, and the method
         * returns this so calls can be chained.
         */
        public history setArtist(Slot<Miai.Artist> artist) {
            this.artist = Optional.of(artist);
            return this;
        }

        public history setCharacter(Slot<Miai.FictionalCharacter> character) {
            this.character = Optional.of(character);
            return this;
        }

        public history setContentAge(Slot<Miai.Age> content_age) {
            this.content_age = Optional.of(content_age);
            return this;
        }

        /**
         * Deprecated, but the slot it stores is still emitted by write.
         */
        @Deprecated
        public history setContentProvider(Slot<String> content_provider) {
            this.content_provider = Optional.of(content_provider);
            return this;
        }

        public history setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = Optional.of(datetime);
            return this;
        }

        public history setEpisode(Slot<Miai.Episode> episode) {
            this.episode = Optional.of(episode);
            return this;
        }

        /**
         * Deprecated, but it still records the slot, and write emits it under "keyword".
         */
        @Deprecated
        public history setKeyword(Slot<String> keyword) {
            this.keyword = Optional.of(keyword);
            return this;
        }

        /**
         * Here name takes a Miai.RadioName slot. In tag the same key holds a plain String slot.
         */
        public history setName(Slot<Miai.RadioName> name) {
            this.name = Optional.of(name);
            return this;
        }

        public history setSeason(Slot<Miai.Season> season) {
            this.season = Optional.of(season);
            return this;
        }

        public history setSoundName(Slot<String> sound_name) {
            this.sound_name = Optional.of(sound_name);
            return this;
        }

        public history setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public history setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

    }

    /**
     * Payload type with two live String slots, name and type, and three deprecated slots. None is
     * required, so every key may be absent on input.
     */
    public static class tag implements EntityType {

        private Optional<Slot<String>> name;
        private Optional<Slot<String>> type;

        /**
         * character and artist are deprecated but still typed. read converts them with
         * Miai.FictionalCharacter.class and Miai.Artist.class.
         */
        @Deprecated
        private Optional<Slot<Miai.FictionalCharacter>> character;
        @Deprecated
        private Optional<Slot<Miai.Artist>> artist;
        @Deprecated
        private Optional<Slot<String>> keyword;

        /**
         * All five holders start at Optional.EMPTY, including the deprecated ones, because write calls isPresent()
         * on each of them.
         */
        public tag() {
            name = Optional.EMPTY;
            type = Optional.EMPTY;
            character = Optional.EMPTY;
            artist = Optional.EMPTY;
            keyword = Optional.EMPTY;
        }

        /**
         * Keys that are absent leave their slot at Optional.EMPTY. Only these five keys are looked up.
         */
        public static tag read(JsonNode object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            tag item = new tag();
            // Worked example: an object holding only "type" gives an item whose name, character,
            // artist and keyword stay EMPTY. Writing it emits just "type".
            if (object.has("name")) {
                item.setName((Slot<String>) IntentUtils.readSlot(object.get("name"), String.class));
            }
            if (object.has("type")) {
                item.setType((Slot<String>) IntentUtils.readSlot(object.get("type"), String.class));
            }
            if (object.has("character")) {
                item.setCharacter((Slot<Miai.FictionalCharacter>) IntentUtils.readSlot(object.get("character"), Miai.FictionalCharacter.class));
            }
            if (object.has("artist")) {
                item.setArtist((Slot<Miai.Artist>) IntentUtils.readSlot(object.get("artist"), Miai.Artist.class));
            }
            if (object.has("keyword")) {
                item.setKeyword((Slot<String>) IntentUtils.readSlot(object.get("keyword"), String.class));
            }
            return item;
        }

        /**
         * The key strings must match those in read. A slot is written only when its holder passes
         * isPresent().
         */
        public static ObjectNode write(tag item) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode object = IntentUtils.objectMapper.createObjectNode();
            if (item.name.isPresent()) {
                // Unlike the other write methods, each slot is passed straight to writeSlot
                // without a raw Slot cast.
                object.set("name", IntentUtils.writeSlot(item.name.get()));
            }
            if (item.type.isPresent()) {
                object.set("type", IntentUtils.writeSlot(item.type.get()));
            }
            if (item.character.isPresent()) {
                object.set("character", IntentUtils.writeSlot(item.character.get()));
            }
            if (item.artist.isPresent()) {
                object.set("artist", IntentUtils.writeSlot(item.artist.get()));
            }
            if (item.keyword.isPresent()) {
                object.set("keyword", IntentUtils.writeSlot(item.keyword.get()));
            }
            return object;
        }

        /**
         * Deprecated accessor, still filled by read when the "artist" key is present.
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
        public tag setArtist(Slot<Miai.Artist> artist) {
            this.artist = Optional.of(artist);
            return this;
        }

        @Deprecated
        public tag setCharacter(Slot<Miai.FictionalCharacter> character) {
            this.character = Optional.of(character);
            return this;
        }

        @Deprecated
        public tag setKeyword(Slot<String> keyword) {
            this.keyword = Optional.of(keyword);
            return this;
        }

        /**
         * name here is a String slot, whereas history and content keep a Miai.RadioName under the
         * same key.
         */
        public tag setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }

        public tag setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

    }

    /**
     * Payload type with eleven optional slots: history's set without content_age. None is
     * required, so an empty JSON object reads to an item whose holders are all EMPTY.
     */
    public static class content implements EntityType {

        private Optional<Slot<Miai.RadioName>> name;
        private Optional<Slot<String>> sound_name;
        private Optional<Slot<String>> type;
        private Optional<Slot<String>> tag;
        private Optional<Slot<Miai.Artist>> artist;
        private Optional<Slot<Miai.Datetime>> datetime;
        private Optional<Slot<Miai.Season>> season;
        private Optional<Slot<Miai.Episode>> episode;

        /**
         * Both deprecated fields are still looked up by read and emitted by write.
         */
        @Deprecated
        private Optional<Slot<String>> keyword;
        @Deprecated
        private Optional<Slot<String>> content_provider;

        /**
         * Declared after the deprecated fields, and read and write follow declaration order.
         * character is therefore the last key looked up and the last key emitted.
         */
        private Optional<Slot<Miai.FictionalCharacter>> character;

        /**
         * Sets all eleven holders to EMPTY. write calls isPresent() on each field with no null
         * check, so a field left out of this list would make write throw NullPointerException.
         */
        public content() {
            name = Optional.EMPTY;
            sound_name = Optional.EMPTY;
            type = Optional.EMPTY;
            tag = Optional.EMPTY;
            artist = Optional.EMPTY;
            datetime = Optional.EMPTY;
            season = Optional.EMPTY;
            episode = Optional.EMPTY;
            keyword = Optional.EMPTY;
            content_provider = Optional.EMPTY;
            character = Optional.EMPTY;
        }

        /**
         * Keys that are absent leave their slot at Optional.EMPTY. Only the eleven listed keys are looked
         * up.
         */
        public static content read(JsonNode object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            content item = new content();
            // Worked example: an object holding "name" and "season" fills those two holders only.
            // The remaining nine stay EMPTY.
            if (object.has("name")) {
                item.setName((Slot<Miai.RadioName>) IntentUtils.readSlot(object.get("name"), Miai.RadioName.class));
            }
            if (object.has("sound_name")) {
                item.setSoundName((Slot<String>) IntentUtils.readSlot(object.get("sound_name"), String.class));
            }
            if (object.has("type")) {
                item.setType((Slot<String>) IntentUtils.readSlot(object.get("type"), String.class));
            }
            if (object.has("tag")) {
                item.setTag((Slot<String>) IntentUtils.readSlot(object.get("tag"), String.class));
            }
            if (object.has("artist")) {
                item.setArtist((Slot<Miai.Artist>) IntentUtils.readSlot(object.get("artist"), Miai.Artist.class));
            }
            if (object.has("datetime")) {
                item.setDatetime((Slot<Miai.Datetime>) IntentUtils.readSlot(object.get("datetime"), Miai.Datetime.class));
            }
            if (object.has("season")) {
                item.setSeason((Slot<Miai.Season>) IntentUtils.readSlot(object.get("season"), Miai.Season.class));
            }
            if (object.has("episode")) {
                item.setEpisode((Slot<Miai.Episode>) IntentUtils.readSlot(object.get("episode"), Miai.Episode.class));
            }
            if (object.has("keyword")) {
                item.setKeyword((Slot<String>) IntentUtils.readSlot(object.get("keyword"), String.class));
            }
            if (object.has("content_provider")) {
                item.setContentProvider((Slot<String>) IntentUtils.readSlot(object.get("content_provider"), String.class));
            }
            if (object.has("character")) {
                item.setCharacter((Slot<Miai.FictionalCharacter>) IntentUtils.readSlot(object.get("character"), Miai.FictionalCharacter.class));
            }
            return item;
        }

        /**
         * Output key order follows the if blocks, and Jackson's ObjectNode keeps insertion order.
         * A fully set item writes name, sound_name, type, tag, artist, datetime, season, episode,
         * keyword, content_provider, character.
         */
        public static ObjectNode write(content item) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode object = IntentUtils.objectMapper.createObjectNode();
            if (item.name.isPresent()) {
                object.set("name", IntentUtils.writeSlot((Slot)item.name.get()));
            }
            if (item.sound_name.isPresent()) {
                object.set("sound_name", IntentUtils.writeSlot((Slot)item.sound_name.get()));
            }
            if (item.type.isPresent()) {
                object.set("type", IntentUtils.writeSlot((Slot)item.type.get()));
            }
            if (item.tag.isPresent()) {
                object.set("tag", IntentUtils.writeSlot((Slot)item.tag.get()));
            }
            if (item.artist.isPresent()) {
                object.set("artist", IntentUtils.writeSlot((Slot)item.artist.get()));
            }
            if (item.datetime.isPresent()) {
                object.set("datetime", IntentUtils.writeSlot((Slot)item.datetime.get()));
            }
            if (item.season.isPresent()) {
                object.set("season", IntentUtils.writeSlot((Slot)item.season.get()));
            }
            if (item.episode.isPresent()) {
                object.set("episode", IntentUtils.writeSlot((Slot)item.episode.get()));
            }
            if (item.keyword.isPresent()) {
                object.set("keyword", IntentUtils.writeSlot((Slot)item.keyword.get()));
            }
            // The deprecated content_provider is written as the String slot it was read as.
            if (item.content_provider.isPresent()) {
                object.set("content_provider", IntentUtils.writeSlot((Slot)item.content_provider.get()));
            }
            if (item.character.isPresent()) {
                object.set("character", IntentUtils.writeSlot((Slot)item.character.get()));
            }
            return object;
        }

        public Optional<Slot<Miai.Artist>> getArtist() {
            return artist;
        }

        public Optional<Slot<Miai.FictionalCharacter>> getCharacter() {
            return character;
        }

        /**
         * Deprecated accessor, still filled from "content_provider" by read.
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

        public content setArtist(Slot<Miai.Artist> artist) {
            this.artist = Optional.of(artist);
            return this;
        }

        public content setCharacter(Slot<Miai.FictionalCharacter> character) {
            this.character = Optional.of(character);
            return this;
        }

        /**
         * Deprecated, but it still stores the slot that write emits.
         */
        @Deprecated
        public content setContentProvider(Slot<String> content_provider) {
            this.content_provider = Optional.of(content_provider);
            return this;
        }

        public content setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = Optional.of(datetime);
            return this;
        }

        public content setEpisode(Slot<Miai.Episode> episode) {
            this.episode = Optional.of(episode);
            return this;
        }

        @Deprecated
        public content setKeyword(Slot<String> keyword) {
            this.keyword = Optional.of(keyword);
            return this;
        }

        /**
         * Takes a Miai.RadioName slot, the same value type as history's name.
         */
        public content setName(Slot<Miai.RadioName> name) {
            this.name = Optional.of(name);
            return this;
        }

        public content setSeason(Slot<Miai.Season> season) {
            this.season = Optional.of(season);
            return this;
        }

        public content setSoundName(Slot<String> sound_name) {
            this.sound_name = Optional.of(sound_name);
            return this;
        }

        public content setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public content setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

    }

    /**
     * Payload type with eleven optional slots and no name slot. Its age slot uses the camelCase
     * key "contentAge", the only key in this file not written in snake_case.
     */
    public static class combination implements EntityType {

        private Optional<Slot<String>> type;
        private Optional<Slot<String>> tag;
        private Optional<Slot<Miai.Artist>> artist;
        private Optional<Slot<Miai.Datetime>> datetime;
        private Optional<Slot<Miai.Season>> season;
        private Optional<Slot<Miai.Episode>> episode;
        private Optional<Slot<Miai.FictionalCharacter>> character;
        /**
         * The field name contentAge is also the JSON key in read and write. Renaming the field or
         * the key in only one place would stop the slot from surviving a round trip.
         */
        private Optional<Slot<Miai.Age>> contentAge;

        /**
         * scene appears in no other type here. Although deprecated, it is still read and written.
         */
        @Deprecated
        private Optional<Slot<String>> scene;

        @Deprecated
        private Optional<Slot<String>> keyword;

        @Deprecated
        private Optional<Slot<String>> content_provider;

        /**
         * Sets all eleven holders to EMPTY, including the three deprecated ones, because write
         * tests each one with isPresent().
         */
        public combination() {
            type = Optional.EMPTY;
            tag = Optional.EMPTY;
            artist = Optional.EMPTY;
            datetime = Optional.EMPTY;
            season = Optional.EMPTY;
            episode = Optional.EMPTY;
            character = Optional.EMPTY;
            contentAge = Optional.EMPTY;
            scene = Optional.EMPTY;
            keyword = Optional.EMPTY;
            content_provider = Optional.EMPTY;
        }

        /**
         * Keys that are absent leave their slot at Optional.EMPTY. Only the eleven listed keys are looked
         * up.
         */
        public static combination read(JsonNode object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            combination item = new combination();
            // Worked example: an object holding "type" and "artist" fills those two holders only.
            // write would then emit "type" before "artist".
            if (object.has("type")) {
                item.setType((Slot<String>) IntentUtils.readSlot(object.get("type"), String.class));
            }
            if (object.has("tag")) {
                item.setTag((Slot<String>) IntentUtils.readSlot(object.get("tag"), String.class));
            }
            if (object.has("artist")) {
                item.setArtist((Slot<Miai.Artist>) IntentUtils.readSlot(object.get("artist"), Miai.Artist.class));
            }
            if (object.has("datetime")) {
                item.setDatetime((Slot<Miai.Datetime>) IntentUtils.readSlot(object.get("datetime"), Miai.Datetime.class));
            }
            if (object.has("season")) {
                item.setSeason((Slot<Miai.Season>) IntentUtils.readSlot(object.get("season"), Miai.Season.class));
            }
            if (object.has("episode")) {
                item.setEpisode((Slot<Miai.Episode>) IntentUtils.readSlot(object.get("episode"), Miai.Episode.class));
            }
            if (object.has("character")) {
                item.setCharacter((Slot<Miai.FictionalCharacter>) IntentUtils.readSlot(object.get("character"), Miai.FictionalCharacter.class));
            }
            // Only "contentAge" is looked up. An object that carries "content_age" instead leaves
            // this slot EMPTY.
            if (object.has("contentAge")) {
                item.setContentAge((Slot<Miai.Age>) IntentUtils.readSlot(object.get("contentAge"), Miai.Age.class));
            }
            // The deprecated scene key is still converted as a String slot.
            if (object.has("scene")) {
                item.setScene((Slot<String>) IntentUtils.readSlot(object.get("scene"), String.class));
            }
            if (object.has("keyword")) {
                item.setKeyword((Slot<String>) IntentUtils.readSlot(object.get("keyword"), String.class));
            }
            if (object.has("content_provider")) {
                item.setContentProvider((Slot<String>) IntentUtils.readSlot(object.get("content_provider"), String.class));
            }
            return item;
        }

        /**
         * Builds a fresh ObjectNode and adds each present slot in field order. Its output has no
         * "name" key, unlike the four types below.
         */
        public static ObjectNode write(combination item) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode object = IntentUtils.objectMapper.createObjectNode();
            if (item.type.isPresent()) {
                object.set("type", IntentUtils.writeSlot((Slot)item.type.get()));
            }
            if (item.tag.isPresent()) {
                object.set("tag", IntentUtils.writeSlot((Slot)item.tag.get()));
            }
            if (item.artist.isPresent()) {
                object.set("artist", IntentUtils.writeSlot((Slot)item.artist.get()));
            }
            if (item.datetime.isPresent()) {
                object.set("datetime", IntentUtils.writeSlot((Slot)item.datetime.get()));
            }
            if (item.season.isPresent()) {
                object.set("season", IntentUtils.writeSlot((Slot)item.season.get()));
            }
            if (item.episode.isPresent()) {
                object.set("episode", IntentUtils.writeSlot((Slot)item.episode.get()));
            }
            if (item.character.isPresent()) {
                object.set("character", IntentUtils.writeSlot((Slot)item.character.get()));
            }
            // Emits under "contentAge", matching the key read expects.
            if (item.contentAge.isPresent()) {
                object.set("contentAge", IntentUtils.writeSlot((Slot)item.contentAge.get()));
            }
            if (item.scene.isPresent()) {
                object.set("scene", IntentUtils.writeSlot((Slot)item.scene.get()));
            }
            if (item.keyword.isPresent()) {
                object.set("keyword", IntentUtils.writeSlot((Slot)item.keyword.get()));
            }
            if (item.content_provider.isPresent()) {
                object.set("content_provider", IntentUtils.writeSlot((Slot)item.content_provider.get()));
            }
            return object;
        }

        public Optional<Slot<Miai.Artist>> getArtist() {
            return artist;
        }

        public Optional<Slot<Miai.FictionalCharacter>> getCharacter() {
            return character;
        }

        /**
         * Returns the holder filled from the "contentAge" key.
         */
        public Optional<Slot<Miai.Age>> getContentAge() {
            return contentAge;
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

        /**
         * Deprecated accessor for the scene slot, which only this type has.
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

        public combination setArtist(Slot<Miai.Artist> artist) {
            this.artist = Optional.of(artist);
            return this;
        }

        public combination setCharacter(Slot<Miai.FictionalCharacter> character) {
            this.character = Optional.of(character);
            return this;
        }

        /**
         * Wraps the Miai.Age slot. write emits it under "contentAge".
         */
        public combination setContentAge(Slot<Miai.Age> contentAge) {
            this.contentAge = Optional.of(contentAge);
            return this;
        }

        @Deprecated
        public combination setContentProvider(Slot<String> content_provider) {
            this.content_provider = Optional.of(content_provider);
            return this;
        }

        public combination setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = Optional.of(datetime);
            return this;
        }

        public combination setEpisode(Slot<Miai.Episode> episode) {
            this.episode = Optional.of(episode);
            return this;
        }

        @Deprecated
        public combination setKeyword(Slot<String> keyword) {
            this.keyword = Optional.of(keyword);
            return this;
        }

        /**
         * Deprecated, but the stored scene slot is still written by write.
         */
        @Deprecated
        public combination setScene(Slot<String> scene) {
            this.scene = Optional.of(scene);
            return this;
        }

        public combination setSeason(Slot<Miai.Season> season) {
            this.season = Optional.of(season);
            return this;
        }

        public combination setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public combination setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

    }

    /**
     * An entity type whose name slot is required and held directly as a Slot, not in an Optional
     * holder. type and tag are optional.
     */
    public static class contentProvider implements EntityType {

        /**
         * name has no holder and no default, so it is null after the no-arg constructor until
         * setName or read assigns it.
         */
        @Required
        private Slot<Miai.ContentProvider> name;
        private Optional<Slot<String>> type;
        private Optional<Slot<String>> tag;

        /**
         * Used by read, which assigns name right after construction. Callers using it directly
         * must call setName before write.
         */
        public contentProvider() {
            type = Optional.EMPTY;
            tag = Optional.EMPTY;
        }

        /**
         * Supplying name here meets the requirement write depends on without a later setName call.
         */
        public contentProvider(Slot<Miai.ContentProvider> name) {
            type = Optional.EMPTY;
            tag = Optional.EMPTY;
            this.name = name;
        }

        public static contentProvider read(JsonNode object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            contentProvider item = new contentProvider();
            // Unlike the optional slots, name is read without first checking for the key. A
            // missing "name" key reaches object.get and readSlot as is.
            item.setName((Slot<Miai.ContentProvider>) IntentUtils.readSlot(object.get("name"), Miai.ContentProvider.class));
            // type and tag stay optional and are checked with has, unlike name above.
            if (object.has("type")) {
                item.setType((Slot<String>) IntentUtils.readSlot(object.get("type"), String.class));
            }
            if (object.has("tag")) {
                item.setTag((Slot<String>) IntentUtils.readSlot(object.get("tag"), String.class));
            }
            return item;
        }

        /**
         * Writes name first and unconditionally, then type and tag when present, so the output
         * always has a "name" key. No check runs before item.name reaches writeSlot, so name must
         * already be set.
         */
        public static ObjectNode write(contentProvider item) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode object = IntentUtils.objectMapper.createObjectNode();
            object.set("name", IntentUtils.writeSlot(item.name));
            if (item.type.isPresent()) {
                object.set("type", IntentUtils.writeSlot((Slot)item.type.get()));
            }
            if (item.tag.isPresent()) {
                object.set("tag", IntentUtils.writeSlot((Slot)item.tag.get()));
            }
            return object;
        }

        /**
         * Returns the slot itself, not a holder. It is null when name was never set.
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
         * Stores the slot directly, with no Optional wrap. A later call replaces it, and the only
         * unset state is null.
         */
        @Required
        public contentProvider setName(Slot<Miai.ContentProvider> name) {
            this.name = name;
            return this;
        }

        public contentProvider setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public contentProvider setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

    }

    /**
     * Same layout as contentProvider: a required Miai.FictionalCharacter name held directly, plus
     * optional type and tag.
     */
    public static class character implements EntityType {

        /**
         * Null after the no-arg constructor until setName or read assigns it.
         */
        @Required
        private Slot<Miai.FictionalCharacter> name;
        private Optional<Slot<String>> type;
        private Optional<Slot<String>> tag;

        public character() {
            type = Optional.EMPTY;
            tag = Optional.EMPTY;
        }

        public character(Slot<Miai.FictionalCharacter> name) {
            type = Optional.EMPTY;
            tag = Optional.EMPTY;
            this.name = name;
        }

        /**
         * Reads name with no has check, then type and tag if present. Jackson's get returns null
         * for a missing key, so an object without "name" hands null to readSlot.
         */
        public static character read(JsonNode object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            character item = new character();
            item.setName((Slot<Miai.FictionalCharacter>) IntentUtils.readSlot(object.get("name"), Miai.FictionalCharacter.class));
            if (object.has("type")) {
                item.setType((Slot<String>) IntentUtils.readSlot(object.get("type"), String.class));
            }
            if (object.has("tag")) {
                item.setTag((Slot<String>) IntentUtils.readSlot(object.get("tag"), String.class));
            }
            return item;
        }

        /**
         * "name" is always emitted first. The two optional keys follow only when their holders are
         * present.
         */
        public static ObjectNode write(character item) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode object = IntentUtils.objectMapper.createObjectNode();
            object.set("name", IntentUtils.writeSlot(item.name));
            if (item.type.isPresent()) {
                object.set("type", IntentUtils.writeSlot((Slot)item.type.get()));
            }
            if (item.tag.isPresent()) {
                object.set("tag", IntentUtils.writeSlot((Slot)item.tag.get()));
            }
            return object;
        }

        /**
         * Returns the slot directly, which may be null if it was never assigned.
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
         * Replaces name outright. There is no holder to test afterwards.
         */
        @Required
        public character setName(Slot<Miai.FictionalCharacter> name) {
            this.name = name;
            return this;
        }

        public character setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public character setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

    }

    /**
     * Same layout as character, with a required Miai.Artist name. history, content and combination
     * carry a slot of the same value type under "artist", but as an optional field.
     */
    public static class artist implements EntityType {

        /**
         * Null after the no-arg constructor until setName or read assigns it.
         */
        @Required
        private Slot<Miai.Artist> name;
        private Optional<Slot<String>> type;
        private Optional<Slot<String>> tag;

        public artist() {
            type = Optional.EMPTY;
            tag = Optional.EMPTY;
        }

        public artist(Slot<Miai.Artist> name) {
            type = Optional.EMPTY;
            tag = Optional.EMPTY;
            this.name = name;
        }

        /**
         * Worked example: an object holding "name" and "tag" yields name and tag set and type
         * EMPTY. write then emits "name" followed by "tag".
         */
        public static artist read(JsonNode object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            artist item = new artist();
            item.setName((Slot<Miai.Artist>) IntentUtils.readSlot(object.get("name"), Miai.Artist.class));
            if (object.has("type")) {
                item.setType((Slot<String>) IntentUtils.readSlot(object.get("type"), String.class));
            }
            if (object.has("tag")) {
                item.setTag((Slot<String>) IntentUtils.readSlot(object.get("tag"), String.class));
            }
            return item;
        }

        /**
         * name is written without a presence check, so an item built with the no-arg constructor
         * needs setName first.
         */
        public static ObjectNode write(artist item) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode object = IntentUtils.objectMapper.createObjectNode();
            object.set("name", IntentUtils.writeSlot(item.name));
            if (item.type.isPresent()) {
                object.set("type", IntentUtils.writeSlot((Slot)item.type.get()));
            }
            if (item.tag.isPresent()) {
                object.set("tag", IntentUtils.writeSlot((Slot)item.tag.get()));
            }
            return object;
        }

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
         * Stores the slot directly. Passing a new slot replaces the earlier one.
         */
        @Required
        public artist setName(Slot<Miai.Artist> name) {
            this.name = name;
            return this;
        }

        public artist setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public artist setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

    }

    /**
     * Same layout as artist, with a required Miai.Age name. That is the value type of history's
     * content_age and combination's contentAge.
     */
    public static class age implements EntityType {

        /**
         * Null after the no-arg constructor until setName or read assigns it.
         */
        @Required
        private Slot<Miai.Age> name;
        private Optional<Slot<String>> type;
        private Optional<Slot<String>> tag;

        public age() {
            type = Optional.EMPTY;
            tag = Optional.EMPTY;
        }

        public age(Slot<Miai.Age> name) {
            type = Optional.EMPTY;
            tag = Optional.EMPTY;
            this.name = name;
        }

        /**
         * Reads name unconditionally, then type and tag only when their keys are present.
         */
        public static age read(JsonNode object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            age item = new age();
            item.setName((Slot<Miai.Age>) IntentUtils.readSlot(object.get("name"), Miai.Age.class));
            if (object.has("type")) {
                item.setType((Slot<String>) IntentUtils.readSlot(object.get("type"), String.class));
            }
            if (object.has("tag")) {
                item.setTag((Slot<String>) IntentUtils.readSlot(object.get("tag"), String.class));
            }
            return item;
        }

        /**
         * Always emits "name" first, then type and tag when set. name must have been assigned
         * before this call.
         */
        public static ObjectNode write(age item) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode object = IntentUtils.objectMapper.createObjectNode();
            object.set("name", IntentUtils.writeSlot(item.name));
            if (item.type.isPresent()) {
                object.set("type", IntentUtils.writeSlot((Slot)item.type.get()));
            }
            if (item.tag.isPresent()) {
                object.set("tag", IntentUtils.writeSlot((Slot)item.tag.get()));
            }
            return object;
        }

        /**
         * Returns the slot directly, or null if it was never set.
         */
        @Required
        public Slot<Miai.Age> getName() {
            return name;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        public Optional<Slot<String>> getType() {
            return type;
        }

        /**
         * Assigns name without an Optional wrap. It returns this so calls can be chained.
         */
        @Required
        public age setName(Slot<Miai.Age> name) {
            this.name = name;
            return this;
        }

        public age setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }

        public age setType(Slot<String> type) {
            this.type = Optional.of(type);
            return this;
        }

    }

}
