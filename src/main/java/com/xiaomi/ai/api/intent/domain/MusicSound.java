/*
 * Maps one music-sound intention between Jackson JSON trees and a typed object that pairs a
 * required entity-type value with twelve optional playback slots. The static read first resolves
 * the entity type through IntentUtils.readEntityType and passes it to the constructor. It then
 * copies each slot key the node has into the matching setter. The static write reverses this: it
 * starts from the node IntentUtils.writeEntityType builds for entity_type and adds a key for each
 * present slot. Eleven nested EntityType classes, each usable as T, carry their own static read
 * and write built on IntentUtils.readSlot and writeSlot, and nodes come from the shared
 * IntentUtils.objectMapper.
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
 * The instance holds exactly one T, in entity_type, and exposes it through the entityValue
 * override. The slot fields do not depend on T and can be set whatever shape T is.
 */
public class MusicSound<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Each optional slot starts as Optional.EMPTY and changes only through its setter, which wraps the
     * value with Optional.of. write emits a key only when isPresent() on the field returns true.
     */
    private Optional<Slot<MusicPlayer>> media_player = Optional.EMPTY;

    /**
     * Each slot appears in four places: a has() check in read, an isPresent() block in write, a
     * getter and a setter. Adding or renaming a slot means changing all four with the same key
     * string.
     */
    private Optional<Slot<VehiclePosition>> audio_position = Optional.EMPTY;

    private Optional<Slot<Boolean>> is_continue_play = Optional.EMPTY;

    private Optional<Slot<Boolean>> open_app = Optional.EMPTY;

    private Optional<Slot<MusicFeature>> features = Optional.EMPTY;

    private Optional<Slot<MusicEmotion>> emotion = Optional.EMPTY;

    private Optional<Slot<PlayIntent.AudioSourceType>> audio_source = Optional.EMPTY;

    private Optional<Slot<String>> trunk_query = Optional.EMPTY;

    private Optional<Slot<Integer>> offset = Optional.EMPTY;

    private Optional<Slot<Boolean>> is_whole_house_play = Optional.EMPTY;

    private Optional<Slot<Long>> play_duration = Optional.EMPTY;

    private Optional<Slot<PlaybackMode.PlayMode>> play_mode = Optional.EMPTY;

    /**
     * Has no default: it is null after the no-arg constructor until setEntityType is called, while
     * read always fills it through the one-argument constructor. write hands it to writeEntityType
     * without a check.
     */
    @Required
    private T entity_type;

    /**
     * Leaves entity_type null and every slot at Optional.EMPTY, so setEntityType is the step that
     * completes such an instance before write.
     */
    public MusicSound() {
    }

    /**
     * The form read uses: entity_type is fixed here, and the twelve slots start empty and are
     * filled afterwards by setters.
     */
    public MusicSound(T entity) {
        this.entity_type = entity;
    }

    /**
     * All nested shapes follow one pattern. Required slots are read and written without a presence
     * check; optional ones go through Optional and are guarded by has() and isPresent(). The key string in read
     * must match the one in write, or a written node will not read back.
     */
    public static class composer implements EntityType {
        /**
         * Filled by the one-argument constructor or setName; read builds with the no-arg
         * constructor and then always calls setName, so a read instance has gone through the
         * setter even when the key was absent.
         */
        @Required
        private Slot<Miai.Composer> name;

        public composer(
                Slot<Miai.Composer> name) {
            this.name = name;
        }

        /**
         * Needed by read, which creates an empty instance before assigning name.
         */
        public composer() {
        }

        /**
         * The key is read without checking has("name") first, unlike the optional keys in
         * combination and history.
         */
        public static composer read(JsonNode value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            composer composerInstance = new composer();
            {
                // Jackson's JsonNode.get gives null for a missing key, and that null is what
                // readSlot then receives. Miai.Composer.class is passed so the returned slot fits
                // the Slot<Miai.Composer> that setName takes.
                composerInstance.setName(IntentUtils.readSlot(value.get("name"), Miai.Composer.class));
            }
            return composerInstance;
        }

        public static ObjectNode write(composer instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // Each write starts from a fresh empty node made by the shared
            // IntentUtils.objectMapper, so nothing carries over between calls.
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            {
                // name is written with no null check, so the "name" key is always set in the
                // output, even for an instance whose name was never assigned.
                objectNode.set("name", IntentUtils.writeSlot(instance.name));
            }
            return objectNode;
        }

        @Required
        public Slot<Miai.Composer> getName() {
            return name;
        }

        /**
         * Returns this so the call can follow the no-arg constructor in one expression, as in new
         * composer().setName(slot).
         */
        @Required
        public composer setName(Slot<Miai.Composer> name) {
            this.name = name;
            return this;
        }
    }

    /**
     * Same single-slot shape as composer, holding a Miai.Lyricist slot under "name".
     */
    public static class lyricist implements EntityType {
        @Required
        private Slot<Miai.Lyricist> name;

        public lyricist(
                Slot<Miai.Lyricist> name) {
            this.name = name;
        }

        /**
         * Used by read before setName fills the slot.
         */
        public lyricist() {
        }

        public static lyricist read(JsonNode value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            lyricist lyricistInstance = new lyricist();
            {
                lyricistInstance.setName(IntentUtils.readSlot(value.get("name"), Miai.Lyricist.class));
            }
            return lyricistInstance;
        }

        public static ObjectNode write(lyricist instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            {
                objectNode.set("name", IntentUtils.writeSlot(instance.name));
            }
            return objectNode;
        }

        @Required
        public Slot<Miai.Lyricist> getName() {
            return name;
        }

        @Required
        public lyricist setName(Slot<Miai.Lyricist> name) {
            this.name = name;
            return this;
        }
    }

    /**
     * Same single-slot shape as composer, except the required field and its key are named "song"
     * rather than "name". Its Miai.Song value type is shared with the song class and with
     * combination.
     */
    public static class lyric implements EntityType {
        @Required
        private Slot<Miai.Song> song;

        public lyric(
                Slot<Miai.Song> song) {
            this.song = song;
        }

        public lyric() {
        }

        public static lyric read(JsonNode value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            lyric lyricInstance = new lyric();
            {
                // Reads key "song", the one single-slot shape whose key is not "name".
                lyricInstance.setSong(IntentUtils.readSlot(value.get("song"), Miai.Song.class));
            }
            return lyricInstance;
        }

        public static ObjectNode write(lyric instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // Writes under "song", matching the key this class's read looks up.
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            {
                objectNode.set("song", IntentUtils.writeSlot(instance.song));
            }
            return objectNode;
        }

        @Required
        public Slot<Miai.Song> getSong() {
            return song;
        }

        @Required
        public lyric setSong(Slot<Miai.Song> song) {
            this.song = song;
            return this;
        }
    }

    /**
     * Single-slot shape whose value is a plain String instead of a Miai type, stored under "name".
     */
    public static class keyword implements EntityType {
        @Required
        private Slot<String> name;

        public keyword(
                Slot<String> name) {
            this.name = name;
        }

        public keyword() {
        }

        public static keyword read(JsonNode value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            keyword keywordInstance = new keyword();
            {
                // String.class is passed so the result fits Slot<String>, the same value type tag
                // uses.
                keywordInstance.setName(IntentUtils.readSlot(value.get("name"), String.class));
            }
            return keywordInstance;
        }

        public static ObjectNode write(keyword instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            {
                objectNode.set("name", IntentUtils.writeSlot(instance.name));
            }
            return objectNode;
        }

        @Required
        public Slot<String> getName() {
            return name;
        }

        @Required
        public keyword setName(Slot<String> name) {
            this.name = name;
            return this;
        }
    }

    /**
     * Carries no data: read ignores its argument and returns a new instance, and write returns an
     * empty object node. Neither declares the reflection exceptions the other shapes do.
     */
    public static class importAudio implements EntityType {
        public static importAudio read(JsonNode value) {
            // The JsonNode is not inspected, so any input, including one with extra keys, gives a
            // fresh instance with nothing to fill.
            return new importAudio();
        }

        public static ObjectNode write(importAudio instance) {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            // Returned empty; with no fields, a round trip through write and read loses nothing.
            return objectNode;
        }
    }

    /**
     * Single-slot shape holding a Miai.MusicAlbum slot under "name".
     */
    public static class album implements EntityType {
        @Required
        private Slot<Miai.MusicAlbum> name;

        public album(
                Slot<Miai.MusicAlbum> name) {
            this.name = name;
        }

        public album() {
        }

        public static album read(JsonNode value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            album albumInstance = new album();
            {
                albumInstance.setName(IntentUtils.readSlot(value.get("name"), Miai.MusicAlbum.class));
            }
            return albumInstance;
        }

        public static ObjectNode write(album instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            {
                objectNode.set("name", IntentUtils.writeSlot(instance.name));
            }
            return objectNode;
        }

        @Required
        public Slot<Miai.MusicAlbum> getName() {
            return name;
        }

        @Required
        public album setName(Slot<Miai.MusicAlbum> name) {
            this.name = name;
            return this;
        }
    }

    /**
     * Holds a Miai.Song slot like lyric, but under the key "name" rather than "song", so nodes of
     * the two shapes are not interchangeable.
     */
    public static class song implements EntityType {
        @Required
        private Slot<Miai.Song> name;

        public song(
                Slot<Miai.Song> name) {
            this.name = name;
        }

        public song() {
        }

        public static song read(JsonNode value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            song songInstance = new song();
            {
                songInstance.setName(IntentUtils.readSlot(value.get("name"), Miai.Song.class));
            }
            return songInstance;
        }

        public static ObjectNode write(song instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            {
                objectNode.set("name", IntentUtils.writeSlot(instance.name));
            }
            return objectNode;
        }

        @Required
        public Slot<Miai.Song> getName() {
            return name;
        }

        @Required
        public song setName(Slot<Miai.Song> name) {
            this.name = name;
            return this;
        }
    }

    /**
     * All six slots are optional. A node with none of these keys reads back as an instance whose
     * fields are all still Optional.EMPTY.
     */
    public static class combination implements EntityType {
        private Optional<Slot<Miai.MusicAlbum>> album = Optional.EMPTY;

        private Optional<Slot<Miai.Artist>> artist = Optional.EMPTY;

        private Optional<Slot<String>> tag = Optional.EMPTY;

        private Optional<Slot<Miai.Song>> song = Optional.EMPTY;

        private Optional<Slot<Miai.Lyricist>> lyricist = Optional.EMPTY;

        private Optional<Slot<Miai.Composer>> composer = Optional.EMPTY;

        /**
         * The only constructor; read and callers fill fields through setters afterwards.
         */
        public combination() {
        }

        /**
         * Each key is looked up only after has() reports it, so a missing key leaves its field at
         * the default.
         */
        public static combination read(JsonNode value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            combination combinationInstance = new combination();
            {
                // Example: a node {"artist": ..., "tag": ...} passes only two of these checks,
                // leaving album, song, lyricist and composer at Optional.EMPTY.
                if (value.has("album")) {
                    combinationInstance.setAlbum(IntentUtils.readSlot(value.get("album"), Miai.MusicAlbum.class));
                }
                if (value.has("artist")) {
                    combinationInstance.setArtist(IntentUtils.readSlot(value.get("artist"), Miai.Artist.class));
                }
                if (value.has("tag")) {
                    combinationInstance.setTag(IntentUtils.readSlot(value.get("tag"), String.class));
                }
                if (value.has("song")) {
                    combinationInstance.setSong(IntentUtils.readSlot(value.get("song"), Miai.Song.class));
                }
                if (value.has("lyricist")) {
                    combinationInstance.setLyricist(IntentUtils.readSlot(value.get("lyricist"), Miai.Lyricist.class));
                }
                if (value.has("composer")) {
                    combinationInstance.setComposer(IntentUtils.readSlot(value.get("composer"), Miai.Composer.class));
                }
            }
            return combinationInstance;
        }

        /**
         * Mirrors read: only fields whose isPresent() is true are written, so fields left at their default
         * add no key.
         */
        public static ObjectNode write(combination instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            {
                // Fields are tested in the same order read checks keys, and Jackson's ObjectNode
                // keeps insertion order, so output keys come out in that order.
                if (instance.album.isPresent()) {
                    objectNode.set("album", IntentUtils.writeSlot(instance.album.get()));
                }
                if (instance.artist.isPresent()) {
                    objectNode.set("artist", IntentUtils.writeSlot(instance.artist.get()));
                }
                if (instance.tag.isPresent()) {
                    objectNode.set("tag", IntentUtils.writeSlot(instance.tag.get()));
                }
                if (instance.song.isPresent()) {
                    objectNode.set("song", IntentUtils.writeSlot(instance.song.get()));
                }
                if (instance.lyricist.isPresent()) {
                    objectNode.set("lyricist", IntentUtils.writeSlot(instance.lyricist.get()));
                }
                if (instance.composer.isPresent()) {
                    objectNode.set("composer", IntentUtils.writeSlot(instance.composer.get()));
                }
            }
            return objectNode;
        }

        /**
         * Getters return the Optional field, so a caller has to test isPresent before get, as
         * write does.
         */
        public Optional<Slot<Miai.MusicAlbum>> getAlbum() {
            return album;
        }

        public Optional<Slot<Miai.Artist>> getArtist() {
            return artist;
        }

        public Optional<Slot<Miai.Composer>> getComposer() {
            return composer;
        }

        public Optional<Slot<Miai.Lyricist>> getLyricist() {
            return lyricist;
        }

        public Optional<Slot<Miai.Song>> getSong() {
            return song;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        /**
         * Setters wrap the given slot with Optional.of and return this for chaining.
         */
        public combination setAlbum(Slot<Miai.MusicAlbum> album) {
            this.album = Optional.of(album);
            return this;
        }

        public combination setArtist(Slot<Miai.Artist> artist) {
            this.artist = Optional.of(artist);
            return this;
        }

        public combination setComposer(Slot<Miai.Composer> composer) {
            this.composer = Optional.of(composer);
            return this;
        }

        public combination setLyricist(Slot<Miai.Lyricist> lyricist) {
            this.lyricist = Optional.of(lyricist);
            return this;
        }

        public combination setSong(Slot<Miai.Song> song) {
            this.song = Optional.of(song);
            return this;
        }

        public combination setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }
    }

    /**
     * Same shape as keyword: a required String slot under "name".
     */
    public static class tag implements EntityType {
        @Required
        private Slot<String> name;

        public tag(
                Slot<String> name) {
            this.name = name;
        }

        public tag() {
        }

        public static tag read(JsonNode value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            tag tagInstance = new tag();
            {
                tagInstance.setName(IntentUtils.readSlot(value.get("name"), String.class));
            }
            return tagInstance;
        }

        public static ObjectNode write(tag instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            {
                objectNode.set("name", IntentUtils.writeSlot(instance.name));
            }
            return objectNode;
        }

        @Required
        public Slot<String> getName() {
            return name;
        }

        @Required
        public tag setName(Slot<String> name) {
            this.name = name;
            return this;
        }
    }

    /**
     * Mixes both patterns: datetime is required and is read and written unconditionally, while tag
     * is optional and guarded as in combination.
     */
    public static class history implements EntityType {
        @Required
        private Slot<Miai.Datetime> datetime;

        /**
         * Only setTag moves it off Optional.EMPTY; neither constructor touches it.
         */
        private Optional<Slot<String>> tag = Optional.EMPTY;

        /**
         * Takes only the required datetime; tag stays empty until setTag.
         */
        public history(
                Slot<Miai.Datetime> datetime) {
            this.datetime = datetime;
        }

        /**
         * Used by read, which then sets datetime and, if the key exists, tag.
         */
        public history() {
        }

        public static history read(JsonNode value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            history historyInstance = new history();
            {
                // Read without a has("datetime") check, so this line runs even when the key is
                // absent.
                historyInstance.setDatetime(IntentUtils.readSlot(value.get("datetime"), Miai.Datetime.class));
                // Example: {"datetime": d} reads back with tag still Optional.EMPTY, and writing
                // that instance gives an object with a datetime key and no tag key.
                if (value.has("tag")) {
                    historyInstance.setTag(IntentUtils.readSlot(value.get("tag"), String.class));
                }
            }
            return historyInstance;
        }

        public static ObjectNode write(history instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            {
                // Set before tag, so in the output datetime comes first whenever tag is present.
                objectNode.set("datetime", IntentUtils.writeSlot(instance.datetime));
                if (instance.tag.isPresent()) {
                    objectNode.set("tag", IntentUtils.writeSlot(instance.tag.get()));
                }
            }
            return objectNode;
        }

        @Required
        public Slot<Miai.Datetime> getDatetime() {
            return datetime;
        }

        public Optional<Slot<String>> getTag() {
            return tag;
        }

        @Required
        public history setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = datetime;
            return this;
        }

        /**
         * Wraps with Optional.of like combination's setters and returns this.
         */
        public history setTag(Slot<String> tag) {
            this.tag = Optional.of(tag);
            return this;
        }
    }

    /**
     * Single-slot shape holding a Miai.Artist slot under "name".
     */
    public static class artist implements EntityType {
        @Required
        private Slot<Miai.Artist> name;

        public artist(
                Slot<Miai.Artist> name) {
            this.name = name;
        }

        public artist() {
        }

        public static artist read(JsonNode value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            artist artistInstance = new artist();
            {
                artistInstance.setName(IntentUtils.readSlot(value.get("name"), Miai.Artist.class));
            }
            return artistInstance;
        }

        public static ObjectNode write(artist instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
            {
                objectNode.set("name", IntentUtils.writeSlot(instance.name));
            }
            return objectNode;
        }

        @Required
        public Slot<Miai.Artist> getName() {
            return name;
        }

        @Required
        public artist setName(Slot<Miai.Artist> name) {
            this.name = name;
            return this;
        }
    }

    /**
     * Declared with the raw MusicSound type and no type parameter, so callers get no T at compile
     * time. name and the literal "MusicSound" go only to readEntityType and play no part in
     * reading the slots.
     */
    public static MusicSound read(JsonNode value, Optional<String> name) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read from the same node as the slots, so one JSON object carries both
        // the entity-type data and the slot keys.
        MusicSound intentionInstance = new MusicSound(IntentUtils.readEntityType(value, "MusicSound", name));
        {
            // Each check touches a distinct field, so the order of checks does not change the
            // result. Example: a node with offset and open_app keys yields those two slots present
            // and the other ten at Optional.EMPTY.
            if (value.has("media_player")) {
                intentionInstance.setMediaPlayer(IntentUtils.readSlot(value.get("media_player"), MusicPlayer.class));
            }
            if (value.has("play_mode")) {
                intentionInstance.setPlayMode(IntentUtils.readSlot(value.get("play_mode"), PlaybackMode.PlayMode.class));
            }
            if (value.has("play_duration")) {
                // play_duration is read as Long and offset below as Integer; the class handed to
                // readSlot has to stay in line with each field's declared slot type.
                intentionInstance.setPlayDuration(IntentUtils.readSlot(value.get("play_duration"), Long.class));
            }
            if (value.has("is_whole_house_play")) {
                intentionInstance.setIsWholeHousePlay(IntentUtils.readSlot(value.get("is_whole_house_play"), Boolean.class));
            }
            if (value.has("offset")) {
                intentionInstance.setOffset(IntentUtils.readSlot(value.get("offset"), Integer.class));
            }
            if (value.has("trunk_query")) {
                intentionInstance.setTrunkQuery(IntentUtils.readSlot(value.get("trunk_query"), String.class));
            }
            if (value.has("audio_source")) {
                intentionInstance.setAudioSource(IntentUtils.readSlot(value.get("audio_source"), PlayIntent.AudioSourceType.class));
            }
            if (value.has("emotion")) {
                intentionInstance.setEmotion(IntentUtils.readSlot(value.get("emotion"), MusicEmotion.class));
            }
            if (value.has("features")) {
                intentionInstance.setFeatures(IntentUtils.readSlot(value.get("features"), MusicFeature.class));
            }
            if (value.has("open_app")) {
                intentionInstance.setOpenApp(IntentUtils.readSlot(value.get("open_app"), Boolean.class));
            }
            if (value.has("is_continue_play")) {
                intentionInstance.setIsContinuePlay(IntentUtils.readSlot(value.get("is_continue_play"), Boolean.class));
            }
            if (value.has("audio_position")) {
                intentionInstance.setAudioPosition(IntentUtils.readSlot(value.get("audio_position"), VehiclePosition.class));
            }
        }
        // Returned with entity_type set and only the slots whose keys were in the node filled.
        return intentionInstance;
    }

    /**
     * Output starts with whatever writeEntityType produced for entity_type, then gets each present
     * slot added in the same order read checks them.
     */
    public static JsonNode write(MusicSound instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // If writeEntityType returns something that is not an ObjectNode, this cast throws
        // ClassCastException.
        ObjectNode objectNode = (ObjectNode) IntentUtils.writeEntityType(instance.entity_type);
        {
            // If a slot key were also among the keys from writeEntityType, ObjectNode.set would
            // overwrite that entry, since set replaces an existing field of the same name.
            if (instance.media_player.isPresent()) {
                // instance is a raw MusicSound, so after erasure get() yields Object and the cast to
                // Slot is needed for writeSlot.
                objectNode.set("media_player", IntentUtils.writeSlot((Slot) instance.media_player.get()));
            }
            if (instance.play_mode.isPresent()) {
                objectNode.set("play_mode", IntentUtils.writeSlot((Slot) instance.play_mode.get()));
            }
            if (instance.play_duration.isPresent()) {
                objectNode.set("play_duration", IntentUtils.writeSlot((Slot) instance.play_duration.get()));
            }
            if (instance.is_whole_house_play.isPresent()) {
                objectNode.set("is_whole_house_play", IntentUtils.writeSlot((Slot) instance.is_whole_house_play.get()));
            }
            if (instance.offset.isPresent()) {
                objectNode.set("offset", IntentUtils.writeSlot((Slot) instance.offset.get()));
            }
            if (instance.trunk_query.isPresent()) {
                objectNode.set("trunk_query", IntentUtils.writeSlot((Slot) instance.trunk_query.get()));
            }
            if (instance.audio_source.isPresent()) {
                objectNode.set("audio_source", IntentUtils.writeSlot((Slot) instance.audio_source.get()));
            }
            if (instance.emotion.isPresent()) {
                objectNode.set("emotion", IntentUtils.writeSlot((Slot) instance.emotion.get()));
            }
            if (instance.features.isPresent()) {
                objectNode.set("features", IntentUtils.writeSlot((Slot) instance.features.get()));
            }
            if (instance.open_app.isPresent()) {
                objectNode.set("open_app", IntentUtils.writeSlot((Slot) instance.open_app.get()));
            }
            if (instance.is_continue_play.isPresent()) {
                objectNode.set("is_continue_play", IntentUtils.writeSlot((Slot) instance.is_continue_play.get()));
            }
            // Absent slots add nothing, so an instance with only entity_type set writes just the
            // node writeEntityType returned.
            if (instance.audio_position.isPresent()) {
                objectNode.set("audio_position", IntentUtils.writeSlot((Slot) instance.audio_position.get()));
            }
        }
        return objectNode;
    }

    /**
     * Returns the same value as getEntityType; this overrides the base type's accessor for the
     * entity value.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    /**
     * Returns the field as held: Optional.EMPTY until a setter or read fills it.
     */
    public Optional<Slot<VehiclePosition>> getAudioPosition() {
        return audio_position;
    }

    public Optional<Slot<PlayIntent.AudioSourceType>> getAudioSource() {
        return audio_source;
    }

    public Optional<Slot<MusicEmotion>> getEmotion() {
        return emotion;
    }

    /**
     * Null for an instance made with the no-arg constructor until setEntityType is called.
     */
    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<MusicFeature>> getFeatures() {
        return features;
    }

    public Optional<Slot<Boolean>> getIsContinuePlay() {
        return is_continue_play;
    }

    public Optional<Slot<Boolean>> getIsWholeHousePlay() {
        return is_whole_house_play;
    }

    public Optional<Slot<MusicPlayer>> getMediaPlayer() {
        return media_player;
    }

    public Optional<Slot<Integer>> getOffset() {
        return offset;
    }

    public Optional<Slot<Boolean>> getOpenApp() {
        return open_app;
    }

    public Optional<Slot<Long>> getPlayDuration() {
        return play_duration;
    }

    public Optional<Slot<PlaybackMode.PlayMode>> getPlayMode() {
        return play_mode;
    }

    public Optional<Slot<String>> getTrunkQuery() {
        return trunk_query;
    }

    /**
     * Optional setters wrap the given slot with Optional.of. Calling one again replaces the earlier
     * value, and each returns this for chaining.
     */
    public MusicSound setAudioPosition(Slot<VehiclePosition> audio_position) {
        this.audio_position = Optional.of(audio_position);
        return this;
    }

    /**
     * Returns the raw type MusicSound rather than MusicSound<T>, so a chain of setters drops the
     * type argument.
     */
    public MusicSound setAudioSource(Slot<PlayIntent.AudioSourceType> audio_source) {
        this.audio_source = Optional.of(audio_source);
        return this;
    }

    public MusicSound setEmotion(Slot<MusicEmotion> emotion) {
        this.emotion = Optional.of(emotion);
        return this;
    }

    /**
     * Assigns directly without Optional wrapping because entity_type is required; a null argument is
     * not rejected here.
     */
    @Required
    public MusicSound setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public MusicSound setFeatures(Slot<MusicFeature> features) {
        this.features = Optional.of(features);
        return this;
    }

    public MusicSound setIsContinuePlay(Slot<Boolean> is_continue_play) {
        this.is_continue_play = Optional.of(is_continue_play);
        return this;
    }

    public MusicSound setIsWholeHousePlay(Slot<Boolean> is_whole_house_play) {
        this.is_whole_house_play = Optional.of(is_whole_house_play);
        return this;
    }

    public MusicSound setMediaPlayer(Slot<MusicPlayer> media_player) {
        this.media_player = Optional.of(media_player);
        return this;
    }

    public MusicSound setOffset(Slot<Integer> offset) {
        this.offset = Optional.of(offset);
        return this;
    }

    public MusicSound setOpenApp(Slot<Boolean> open_app) {
        this.open_app = Optional.of(open_app);
        return this;
    }

    public MusicSound setPlayDuration(Slot<Long> play_duration) {
        this.play_duration = Optional.of(play_duration);
        return this;
    }

    public MusicSound setPlayMode(Slot<PlaybackMode.PlayMode> play_mode) {
        this.play_mode = Optional.of(play_mode);
        return this;
    }

    /**
     * Like every optional setter here, it always wraps its argument, so no setter can put a field
     * back to Optional.EMPTY once it has been filled.
     */
    public MusicSound setTrunkQuery(Slot<String> trunk_query) {
        this.trunk_query = Optional.of(trunk_query);
        return this;
    }
}
