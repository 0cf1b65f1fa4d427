package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

public class RadioStation<T extends EntityType> extends IntentionEntity<T, general> {
	
    /**
     * Entity type with a required Miai.Age name and optional type and tag strings. read and write
     * cover exactly these three keys.
     */
    public static class age implements EntityType {

        /**
         * Leaves name unset. read fills it straight away; any other caller has to set it before
         * write, which emits name unconditionally.
         */
        public age() {}

        public static RadioStation.age read(k_2 obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            RadioStation.age entity = new RadioStation.age();
            // name is required, so it is read without a presence check
            entity.setName(IntentUtils.readSlot(obj.u("name"), Miai.Age.class));
            if (obj.w("type")) {
                entity.setType(IntentUtils.readSlot(obj.u("type"), String.class));
            }
            if (obj.w("tag")) {
                entity.setTag(IntentUtils.readSlot(obj.u("tag"), String.class));
            }
            return entity;
        }

        /**
         * Emits name every time, and emits type and tag only when their b() holds. The key order
         * is the same as in read.
         */
        public static r_2 write(RadioStation.age entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 obj = IntentUtils.objectMapper.k();
            obj.J(IntentUtils.writeSlot(entity.name), "name");
            if (entity.type.b()) {
                obj.J(IntentUtils.writeSlot(entity.type.a()), "type");
            }
            if (entity.tag.b()) {
                obj.J(IntentUtils.writeSlot(entity.tag.a()), "tag");
            }
            return obj;
        }

        @Required
        public Slot<Miai.Age> getName() {
            return name;
        }

        public a_2<Slot<String>> getTag() {
            return tag;
        }

        public a_2<Slot<String>> getType() {
            return type;
        }

        @Required
        public RadioStation.age setName(Slot<Miai.Age> name) {
            this.name = name;
            return this;
        }

        public RadioStation.age setTag(Slot<String> tag) {
            this.tag = a_2.c(tag);
            return this;
        }

        public RadioStation.age setType(Slot<String> type) {
            this.type = a_2.c(type);
            return this;
        }

        /**
         * Sets the required name up front, so the object is ready for write as far as required
         * keys go.
         */
        public age(Slot<Miai.Age> name) {
            this.name = name;
        }

        /**
         * Required, and therefore not wrapped in a_2. read takes it without checking w.
         */
        @Required
        private Slot<Miai.Age> name;
        /**
         * Start as a_2.b and stay so until setTag or setType is called.
         */
        private a_2<Slot<String>> tag = (a_2) a_2.b;
        private a_2<Slot<String>> type = (a_2) a_2.b;

    }

    /**
     * Same shape as age, with name read as Miai.Artist.
     */
    public static class artist implements EntityType {

        /**
         * Leaves name unset, although write emits it unconditionally.
         */
        public artist() {}

        public static RadioStation.artist read(k_2 obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            RadioStation.artist entity = new RadioStation.artist();
            entity.setName(IntentUtils.readSlot(obj.u("name"), Miai.Artist.class));
            if (obj.w("type")) {
                entity.setType(IntentUtils.readSlot(obj.u("type"), String.class));
            }
            if (obj.w("tag")) {
                entity.setTag(IntentUtils.readSlot(obj.u("tag"), String.class));
            }
            return entity;
        }

        public static r_2 write(RadioStation.artist entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 obj = IntentUtils.objectMapper.k();
            // name is written without a b() check because the field is a plain Slot, not an a_2.
            obj.J(IntentUtils.writeSlot(entity.name), "name");
            if (entity.type.b()) {
                obj.J(IntentUtils.writeSlot(entity.type.a()), "type");
            }
            if (entity.tag.b()) {
                obj.J(IntentUtils.writeSlot(entity.tag.a()), "tag");
            }
            return obj;
        }

        @Required
        public Slot<Miai.Artist> getName() {
            return name;
        }

        public a_2<Slot<String>> getTag() {
            return tag;
        }

        public a_2<Slot<String>> getType() {
            return type;
        }

        @Required
        public RadioStation.artist setName(Slot<Miai.Artist> name) {
            this.name = name;
            return this;
        }

        public RadioStation.artist setTag(Slot<String> tag) {
            this.tag = a_2.c(tag);
            return this;
        }

        public RadioStation.artist setType(Slot<String> type) {
            this.type = a_2.c(type);
            return this;
        }

        /**
         * Sets the required name; type and tag keep their a_2.b defaults.
         */
        public artist(Slot<Miai.Artist> name) {
            this.name = name;
        }

        @Required
        private Slot<Miai.Artist> name;
        private a_2<Slot<String>> tag = (a_2) a_2.b;
        private a_2<Slot<String>> type = (a_2) a_2.b;

    }

    /**
     * Same shape as age, with name read as Miai.FictionalCharacter.
     */
    public static class character implements EntityType {

        /**
         * Leaves name unset, although write emits it unconditionally.
         */
        public character() {}

        public static RadioStation.character read(k_2 obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            RadioStation.character entity = new RadioStation.character();
            entity.setName(IntentUtils.readSlot(obj.u("name"), Miai.FictionalCharacter.class));
            if (obj.w("type")) {
                entity.setType(IntentUtils.readSlot(obj.u("type"), String.class));
            }
            if (obj.w("tag")) {
                entity.setTag(IntentUtils.readSlot(obj.u("tag"), String.class));
            }
            return entity;
        }

        public static r_2 write(RadioStation.character entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 obj = IntentUtils.objectMapper.k();
            // name is written without a b() check because it is the class's required slot.
            obj.J(IntentUtils.writeSlot(entity.name), "name");
            if (entity.type.b()) {
                obj.J(IntentUtils.writeSlot(entity.type.a()), "type");
            }
            if (entity.tag.b()) {
                obj.J(IntentUtils.writeSlot(entity.tag.a()), "tag");
            }
            return obj;
        }

        @Required
        public Slot<Miai.FictionalCharacter> getName() {
            return name;
        }

        public a_2<Slot<String>> getTag() {
            return tag;
        }

        public a_2<Slot<String>> getType() {
            return type;
        }

        @Required
        public RadioStation.character setName(Slot<Miai.FictionalCharacter> name) {
            this.name = name;
            return this;
        }

        public RadioStation.character setTag(Slot<String> tag) {
            this.tag = a_2.c(tag);
            return this;
        }

        public RadioStation.character setType(Slot<String> type) {
            this.type = a_2.c(type);
            return this;
        }

        public character(Slot<Miai.FictionalCharacter> name) {
            this.name = name;
        }

        @Required
        private Slot<Miai.FictionalCharacter> name;
        private a_2<Slot<String>> tag = (a_2) a_2.b;
        private a_2<Slot<String>> type = (a_2) a_2.b;

    }

    /**
     * Here type, not name, is the required slot. channel, name, location, tag and keyword are
     * optional, and name is a Miai.RadioName rather than a String.
     */
    public static class broadcastFM implements EntityType {

        /**
         * Leaves type unset, although write emits it unconditionally.
         */
        public broadcastFM() {}

        public static RadioStation.broadcastFM read(k_2 obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            RadioStation.broadcastFM entity = new RadioStation.broadcastFM();
            // type is the only key in this class read without checking w first.
            entity.setType(IntentUtils.readSlot(obj.u("type"), String.class));
            if (obj.w("channel")) {
                entity.setChannel(IntentUtils.readSlot(obj.u("channel"), Miai.RadioChannel.class));
            }
            if (obj.w("name")) {
                entity.setName(IntentUtils.readSlot(obj.u("name"), Miai.RadioName.class));
            }
            if (obj.w("location")) {
                entity.setLocation(IntentUtils.readSlot(obj.u("location"), Miai.Location.class));
            }
            if (obj.w("tag")) {
                entity.setTag(IntentUtils.readSlot(obj.u("tag"), String.class));
            }
            // keyword is marked deprecated but is still read and written like the other optional
            // keys.
            if (obj.w("keyword")) {
                entity.setKeyword(IntentUtils.readSlot(obj.u("keyword"), String.class));
            }
            return entity;
        }

        public static r_2 write(RadioStation.broadcastFM entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 obj = IntentUtils.objectMapper.k();
            // type is always written; the optional keys follow in the same order read checks them.
            obj.J(IntentUtils.writeSlot(entity.type), "type");
            if (entity.channel.b()) {
                obj.J(IntentUtils.writeSlot(entity.channel.a()), "channel");
            }
            if (entity.name.b()) {
                obj.J(IntentUtils.writeSlot(entity.name.a()), "name");
            }
            if (entity.location.b()) {
                obj.J(IntentUtils.writeSlot(entity.location.a()), "location");
            }
            if (entity.tag.b()) {
                obj.J(IntentUtils.writeSlot(entity.tag.a()), "tag");
            }
            if (entity.keyword.b()) {
                obj.J(IntentUtils.writeSlot(entity.keyword.a()), "keyword");
            }
            return obj;
        }

        public a_2<Slot<Miai.RadioChannel>> getChannel() {
            return channel;
        }

        @Deprecated
        public a_2<Slot<String>> getKeyword() {
            return keyword;
        }

        public a_2<Slot<Miai.Location>> getLocation() {
            return location;
        }

        public a_2<Slot<Miai.RadioName>> getName() {
            return name;
        }

        public a_2<Slot<String>> getTag() {
            return tag;
        }

        @Required
        public Slot<String> getType() {
            return type;
        }

        /**
         * Optional setters wrap the slot with a_2.c. Only setType stores its slot directly.
         */
        public RadioStation.broadcastFM setChannel(Slot<Miai.RadioChannel> channel) {
            this.channel = a_2.c(channel);
            return this;
        }

        @Deprecated
        public RadioStation.broadcastFM setKeyword(Slot<String> keyword) {
            this.keyword = a_2.c(keyword);
            return this;
        }

        public RadioStation.broadcastFM setLocation(Slot<Miai.Location> location) {
            this.location = a_2.c(location);
            return this;
        }

        public RadioStation.broadcastFM setName(Slot<Miai.RadioName> name) {
            this.name = a_2.c(name);
            return this;
        }

        public RadioStation.broadcastFM setTag(Slot<String> tag) {
            this.tag = a_2.c(tag);
            return this;
        }

        @Required
        public RadioStation.broadcastFM setType(Slot<String> type) {
            this.type = type;
            return this;
        }

        /**
         * Sets the required type; every optional field keeps its a_2.b default.
         */
        public broadcastFM(Slot<String> type) {
            this.type = type;
        }

        private a_2<Slot<Miai.RadioChannel>> channel = (a_2) a_2.b;
        @Deprecated
        private a_2<Slot<String>> keyword = (a_2) a_2.b;
        private a_2<Slot<Miai.Location>> location = (a_2) a_2.b;
        private a_2<Slot<Miai.RadioName>> name = (a_2) a_2.b;
        private a_2<Slot<String>> tag = (a_2) a_2.b;
        /**
         * Required, so it is held as a plain Slot with no a_2 default.
         */
        @Required
        private Slot<String> type;

    }

    /**
     * Every key is optional and there is no required field, so the implicit no-arg constructor is
     * the only one.
     */
    public static class combination implements EntityType {

        
        /**
         * Checks w before every key, including type, because nothing in this class is required.
         */
        public static RadioStation.combination read(k_2 obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            RadioStation.combination entity = new RadioStation.combination();
            if (obj.w("type")) {
                entity.setType(IntentUtils.readSlot(obj.u("type"), String.class));
            }
            if (obj.w("tag")) {
                entity.setTag(IntentUtils.readSlot(obj.u("tag"), String.class));
            }
            if (obj.w("artist")) {
                entity.setArtist(IntentUtils.readSlot(obj.u("artist"), Miai.Artist.class));
            }
            if (obj.w("datetime")) {
                entity.setDatetime(IntentUtils.readSlot(obj.u("datetime"), Miai.Datetime.class));
            }
            if (obj.w("season")) {
                entity.setSeason(IntentUtils.readSlot(obj.u("season"), Miai.Season.class));
            }
            if (obj.w("episode")) {
                entity.setEpisode(IntentUtils.readSlot(obj.u("episode"), Miai.Episode.class));
            }
            if (obj.w("character")) {
                entity.setCharacter(IntentUtils.readSlot(obj.u("character"), Miai.FictionalCharacter.class));
            }
            // This class uses the key "contentAge", while history uses "content_age" for the same
            // Miai.Age slot. Renaming either one changes which key is read and written.
            if (obj.w("contentAge")) {
                entity.setContentAge(IntentUtils.readSlot(obj.u("contentAge"), Miai.Age.class));
            }
            // scene, keyword and content_provider are deprecated here but are still read and
            // written.
            if (obj.w("scene")) {
                entity.setScene(IntentUtils.readSlot(obj.u("scene"), String.class));
            }
            if (obj.w("keyword")) {
                entity.setKeyword(IntentUtils.readSlot(obj.u("keyword"), String.class));
            }
            // The key stays "content_provider" even though the accessors are named
            // ContentProvider. In this class it is a String slot, not Miai.ContentProvider.
            if (obj.w("content_provider")) {
                entity.setContentProvider(IntentUtils.readSlot(obj.u("content_provider"), String.class));
            }
            return entity;
        }

        /**
         * Emits keys in the same order read checks them, skipping each one whose b() is false. An
         * empty entity produces an object with no keys.
         */
        public static r_2 write(RadioStation.combination entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 obj = IntentUtils.objectMapper.k();
            if (entity.type.b()) {
                obj.J(IntentUtils.writeSlot(entity.type.a()), "type");
            }
            if (entity.tag.b()) {
                obj.J(IntentUtils.writeSlot(entity.tag.a()), "tag");
            }
            if (entity.artist.b()) {
                obj.J(IntentUtils.writeSlot(entity.artist.a()), "artist");
            }
            if (entity.datetime.b()) {
                obj.J(IntentUtils.writeSlot(entity.datetime.a()), "datetime");
            }
            if (entity.season.b()) {
                obj.J(IntentUtils.writeSlot(entity.season.a()), "season");
            }
            if (entity.episode.b()) {
                obj.J(IntentUtils.writeSlot(entity.episode.a()), "episode");
            }
            if (entity.character.b()) {
                obj.J(IntentUtils.writeSlot(entity.character.a()), "character");
            }
            if (entity.contentAge.b()) {
                obj.J(IntentUtils.writeSlot(entity.contentAge.a()), "contentAge");
            }
            if (entity.scene.b()) {
                obj.J(IntentUtils.writeSlot(entity.scene.a()), "scene");
            }
            if (entity.keyword.b()) {
                obj.J(IntentUtils.writeSlot(entity.keyword.a()), "keyword");
            }
            if (entity.content_provider.b()) {
                obj.J(IntentUtils.writeSlot(entity.content_provider.a()), "content_provider");
            }
            return obj;
        }

        public a_2<Slot<Miai.Artist>> getArtist() {
            return artist;
        }

        public a_2<Slot<Miai.FictionalCharacter>> getCharacter() {
            return character;
        }

        public a_2<Slot<Miai.Age>> getContentAge() {
            return contentAge;
        }

        @Deprecated
        public a_2<Slot<String>> getContentProvider() {
            return content_provider;
        }

        public a_2<Slot<Miai.Datetime>> getDatetime() {
            return datetime;
        }

        public a_2<Slot<Miai.Episode>> getEpisode() {
            return episode;
        }

        @Deprecated
        public a_2<Slot<String>> getKeyword() {
            return keyword;
        }

        @Deprecated
        public a_2<Slot<String>> getScene() {
            return scene;
        }

        public a_2<Slot<Miai.Season>> getSeason() {
            return season;
        }

        public a_2<Slot<String>> getTag() {
            return tag;
        }

        public a_2<Slot<String>> getType() {
            return type;
        }

        public RadioStation.combination setArtist(Slot<Miai.Artist> artist) {
            this.artist = a_2.c(artist);
            return this;
        }

        public RadioStation.combination setCharacter(Slot<Miai.FictionalCharacter> character) {
            this.character = a_2.c(character);
            return this;
        }

        public RadioStation.combination setContentAge(Slot<Miai.Age> contentAge) {
            this.contentAge = a_2.c(contentAge);
            return this;
        }

        @Deprecated
        public RadioStation.combination setContentProvider(Slot<String> content_provider) {
            this.content_provider = a_2.c(content_provider);
            return this;
        }

        public RadioStation.combination setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = a_2.c(datetime);
            return this;
        }

        public RadioStation.combination setEpisode(Slot<Miai.Episode> episode) {
            this.episode = a_2.c(episode);
            return this;
        }

        @Deprecated
        public RadioStation.combination setKeyword(Slot<String> keyword) {
            this.keyword = a_2.c(keyword);
            return this;
        }

        @Deprecated
        public RadioStation.combination setScene(Slot<String> scene) {
            this.scene = a_2.c(scene);
            return this;
        }

        public RadioStation.combination setSeason(Slot<Miai.Season> season) {
            this.season = a_2.c(season);
            return this;
        }

        public RadioStation.combination setTag(Slot<String> tag) {
            this.tag = a_2.c(tag);
            return this;
        }

        public RadioStation.combination setType(Slot<String> type) {
            this.type = a_2.c(type);
            return this;
        }

        private a_2<Slot<Miai.Artist>> artist = (a_2) a_2.b;
        private a_2<Slot<Miai.FictionalCharacter>> character = (a_2) a_2.b;
        private a_2<Slot<Miai.Age>> contentAge = (a_2) a_2.b;
        @Deprecated
        private a_2<Slot<String>> content_provider = (a_2) a_2.b;
        private a_2<Slot<Miai.Datetime>> datetime = (a_2) a_2.b;
        private a_2<Slot<Miai.Episode>> episode = (a_2) a_2.b;
        @Deprecated
        private a_2<Slot<String>> keyword = (a_2) a_2.b;
        @Deprecated
        private a_2<Slot<String>> scene = (a_2) a_2.b;
        private a_2<Slot<Miai.Season>> season = (a_2) a_2.b;
        private a_2<Slot<String>> tag = (a_2) a_2.b;
        private a_2<Slot<String>> type = (a_2) a_2.b;

    }

    /**
     * Like combination, but adds name (Miai.RadioName) and sound_name, and has no contentAge or
     * scene.
     */
    public static class content implements EntityType {

        
        public static RadioStation.content read(k_2 obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            RadioStation.content entity = new RadioStation.content();
            if (obj.w("name")) {
                entity.setName(IntentUtils.readSlot(obj.u("name"), Miai.RadioName.class));
            }
            // The key "sound_name" maps to setSoundName and getSoundName. The key string, not the
            // method name, is what goes on the wire.
            if (obj.w("sound_name")) {
                entity.setSoundName(IntentUtils.readSlot(obj.u("sound_name"), String.class));
            }
            if (obj.w("type")) {
                entity.setType(IntentUtils.readSlot(obj.u("type"), String.class));
            }
            if (obj.w("tag")) {
                entity.setTag(IntentUtils.readSlot(obj.u("tag"), String.class));
            }
            if (obj.w("artist")) {
                entity.setArtist(IntentUtils.readSlot(obj.u("artist"), Miai.Artist.class));
            }
            if (obj.w("datetime")) {
                entity.setDatetime(IntentUtils.readSlot(obj.u("datetime"), Miai.Datetime.class));
            }
            if (obj.w("season")) {
                entity.setSeason(IntentUtils.readSlot(obj.u("season"), Miai.Season.class));
            }
            if (obj.w("episode")) {
                entity.setEpisode(IntentUtils.readSlot(obj.u("episode"), Miai.Episode.class));
            }
            if (obj.w("keyword")) {
                entity.setKeyword(IntentUtils.readSlot(obj.u("keyword"), String.class));
            }
            if (obj.w("content_provider")) {
                entity.setContentProvider(IntentUtils.readSlot(obj.u("content_provider"), String.class));
            }
            if (obj.w("character")) {
                entity.setCharacter(IntentUtils.readSlot(obj.u("character"), Miai.FictionalCharacter.class));
            }
            return entity;
        }

        /**
         * Mirrors read key for key, emitting a key only when its field's b() is true.
         */
        public static r_2 write(RadioStation.content entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 obj = IntentUtils.objectMapper.k();
            if (entity.name.b()) {
                obj.J(IntentUtils.writeSlot(entity.name.a()), "name");
            }
            if (entity.sound_name.b()) {
                obj.J(IntentUtils.writeSlot(entity.sound_name.a()), "sound_name");
            }
            if (entity.type.b()) {
                obj.J(IntentUtils.writeSlot(entity.type.a()), "type");
            }
            if (entity.tag.b()) {
                obj.J(IntentUtils.writeSlot(entity.tag.a()), "tag");
            }
            if (entity.artist.b()) {
                obj.J(IntentUtils.writeSlot(entity.artist.a()), "artist");
            }
            if (entity.datetime.b()) {
                obj.J(IntentUtils.writeSlot(entity.datetime.a()), "datetime");
            }
            if (entity.season.b()) {
                obj.J(IntentUtils.writeSlot(entity.season.a()), "season");
            }
            if (entity.episode.b()) {
                obj.J(IntentUtils.writeSlot(entity.episode.a()), "episode");
            }
            if (entity.keyword.b()) {
                obj.J(IntentUtils.writeSlot(entity.keyword.a()), "keyword");
            }
            if (entity.content_provider.b()) {
                obj.J(IntentUtils.writeSlot(entity.content_provider.a()), "content_provider");
            }
            if (entity.character.b()) {
                obj.J(IntentUtils.writeSlot(entity.character.a()), "character");
            }
            return obj;
        }

        public a_2<Slot<Miai.Artist>> getArtist() {
            return artist;
        }

        public a_2<Slot<Miai.FictionalCharacter>> getCharacter() {
            return character;
        }

        @Deprecated
        public a_2<Slot<String>> getContentProvider() {
            return content_provider;
        }

        public a_2<Slot<Miai.Datetime>> getDatetime() {
            return datetime;
        }

        public a_2<Slot<Miai.Episode>> getEpisode() {
            return episode;
        }

        @Deprecated
        public a_2<Slot<String>> getKeyword() {
            return keyword;
        }

        public a_2<Slot<Miai.RadioName>> getName() {
            return name;
        }

        public a_2<Slot<Miai.Season>> getSeason() {
            return season;
        }

        public a_2<Slot<String>> getSoundName() {
            return sound_name;
        }

        public a_2<Slot<String>> getTag() {
            return tag;
        }

        public a_2<Slot<String>> getType() {
            return type;
        }

        public RadioStation.content setArtist(Slot<Miai.Artist> artist) {
            this.artist = a_2.c(artist);
            return this;
        }

        public RadioStation.content setCharacter(Slot<Miai.FictionalCharacter> character) {
            this.character = a_2.c(character);
            return this;
        }

        @Deprecated
        public RadioStation.content setContentProvider(Slot<String> content_provider) {
            this.content_provider = a_2.c(content_provider);
            return this;
        }

        public RadioStation.content setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = a_2.c(datetime);
            return this;
        }

        public RadioStation.content setEpisode(Slot<Miai.Episode> episode) {
            this.episode = a_2.c(episode);
            return this;
        }

        @Deprecated
        public RadioStation.content setKeyword(Slot<String> keyword) {
            this.keyword = a_2.c(keyword);
            return this;
        }

        public RadioStation.content setName(Slot<Miai.RadioName> name) {
            this.name = a_2.c(name);
            return this;
        }

        public RadioStation.content setSeason(Slot<Miai.Season> season) {
            this.season = a_2.c(season);
            return this;
        }

        public RadioStation.content setSoundName(Slot<String> sound_name) {
            this.sound_name = a_2.c(sound_name);
            return this;
        }

        public RadioStation.content setTag(Slot<String> tag) {
            this.tag = a_2.c(tag);
            return this;
        }

        public RadioStation.content setType(Slot<String> type) {
            this.type = a_2.c(type);
            return this;
        }

        private a_2<Slot<Miai.Artist>> artist = (a_2) a_2.b;
        private a_2<Slot<Miai.FictionalCharacter>> character = (a_2) a_2.b;
        @Deprecated
        private a_2<Slot<String>> content_provider = (a_2) a_2.b;
        private a_2<Slot<Miai.Datetime>> datetime = (a_2) a_2.b;
        private a_2<Slot<Miai.Episode>> episode = (a_2) a_2.b;
        @Deprecated
        private a_2<Slot<String>> keyword = (a_2) a_2.b;
        private a_2<Slot<Miai.RadioName>> name = (a_2) a_2.b;
        private a_2<Slot<Miai.Season>> season = (a_2) a_2.b;
        private a_2<Slot<String>> sound_name = (a_2) a_2.b;
        private a_2<Slot<String>> tag = (a_2) a_2.b;
        private a_2<Slot<String>> type = (a_2) a_2.b;

    }

    /**
     * Same shape as age, with name read as Miai.ContentProvider.
     */
    public static class contentProvider implements EntityType {

        /**
         * Leaves name unset, although write emits it unconditionally.
         */
        public contentProvider() {}

        public static RadioStation.contentProvider read(k_2 obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            RadioStation.contentProvider entity = new RadioStation.contentProvider();
            entity.setName(IntentUtils.readSlot(obj.u("name"), Miai.ContentProvider.class));
            if (obj.w("type")) {
                entity.setType(IntentUtils.readSlot(obj.u("type"), String.class));
            }
            if (obj.w("tag")) {
                entity.setTag(IntentUtils.readSlot(obj.u("tag"), String.class));
            }
            return entity;
        }

        public static r_2 write(RadioStation.contentProvider entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 obj = IntentUtils.objectMapper.k();
            // name is always written because it is the class's required slot.
            obj.J(IntentUtils.writeSlot(entity.name), "name");
            if (entity.type.b()) {
                obj.J(IntentUtils.writeSlot(entity.type.a()), "type");
            }
            if (entity.tag.b()) {
                obj.J(IntentUtils.writeSlot(entity.tag.a()), "tag");
            }
            return obj;
        }

        @Required
        public Slot<Miai.ContentProvider> getName() {
            return name;
        }

        public a_2<Slot<String>> getTag() {
            return tag;
        }

        public a_2<Slot<String>> getType() {
            return type;
        }

        @Required
        public RadioStation.contentProvider setName(Slot<Miai.ContentProvider> name) {
            this.name = name;
            return this;
        }

        public RadioStation.contentProvider setTag(Slot<String> tag) {
            this.tag = a_2.c(tag);
            return this;
        }

        public RadioStation.contentProvider setType(Slot<String> type) {
            this.type = a_2.c(type);
            return this;
        }

        public contentProvider(Slot<Miai.ContentProvider> name) {
            this.name = name;
        }

        @Required
        private Slot<Miai.ContentProvider> name;
        private a_2<Slot<String>> tag = (a_2) a_2.b;
        private a_2<Slot<String>> type = (a_2) a_2.b;

    }

    /**
     * Holds content's keys plus content_age, all optional, so only the implicit no-arg constructor
     * exists.
     */
    public static class history implements EntityType {

        
        public static RadioStation.history read(k_2 obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            RadioStation.history entity = new RadioStation.history();
            if (obj.w("name")) {
                entity.setName(IntentUtils.readSlot(obj.u("name"), Miai.RadioName.class));
            }
            if (obj.w("sound_name")) {
                entity.setSoundName(IntentUtils.readSlot(obj.u("sound_name"), String.class));
            }
            if (obj.w("artist")) {
                entity.setArtist(IntentUtils.readSlot(obj.u("artist"), Miai.Artist.class));
            }
            if (obj.w("character")) {
                entity.setCharacter(IntentUtils.readSlot(obj.u("character"), Miai.FictionalCharacter.class));
            }
            if (obj.w("type")) {
                entity.setType(IntentUtils.readSlot(obj.u("type"), String.class));
            }
            if (obj.w("tag")) {
                entity.setTag(IntentUtils.readSlot(obj.u("tag"), String.class));
            }
            if (obj.w("season")) {
                entity.setSeason(IntentUtils.readSlot(obj.u("season"), Miai.Season.class));
            }
            if (obj.w("episode")) {
                entity.setEpisode(IntentUtils.readSlot(obj.u("episode"), Miai.Episode.class));
            }
            if (obj.w("datetime")) {
                entity.setDatetime(IntentUtils.readSlot(obj.u("datetime"), Miai.Datetime.class));
            }
            if (obj.w("content_provider")) {
                entity.setContentProvider(IntentUtils.readSlot(obj.u("content_provider"), String.class));
            }
            // The key here is "content_age", not "contentAge" as in combination. read and write in
            // this class must keep using the same spelling.
            if (obj.w("content_age")) {
                entity.setContentAge(IntentUtils.readSlot(obj.u("content_age"), Miai.Age.class));
            }
            if (obj.w("keyword")) {
                entity.setKeyword(IntentUtils.readSlot(obj.u("keyword"), String.class));
            }
            return entity;
        }

        /**
         * Key order here follows read exactly, including content_age before keyword.
         */
        public static r_2 write(RadioStation.history entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 obj = IntentUtils.objectMapper.k();
            if (entity.name.b()) {
                obj.J(IntentUtils.writeSlot(entity.name.a()), "name");
            }
            if (entity.sound_name.b()) {
                obj.J(IntentUtils.writeSlot(entity.sound_name.a()), "sound_name");
            }
            if (entity.artist.b()) {
                obj.J(IntentUtils.writeSlot(entity.artist.a()), "artist");
            }
            if (entity.character.b()) {
                obj.J(IntentUtils.writeSlot(entity.character.a()), "character");
            }
            if (entity.type.b()) {
                obj.J(IntentUtils.writeSlot(entity.type.a()), "type");
            }
            if (entity.tag.b()) {
                obj.J(IntentUtils.writeSlot(entity.tag.a()), "tag");
            }
            if (entity.season.b()) {
                obj.J(IntentUtils.writeSlot(entity.season.a()), "season");
            }
            if (entity.episode.b()) {
                obj.J(IntentUtils.writeSlot(entity.episode.a()), "episode");
            }
            if (entity.datetime.b()) {
                obj.J(IntentUtils.writeSlot(entity.datetime.a()), "datetime");
            }
            if (entity.content_provider.b()) {
                obj.J(IntentUtils.writeSlot(entity.content_provider.a()), "content_provider");
            }
            if (entity.content_age.b()) {
                obj.J(IntentUtils.writeSlot(entity.content_age.a()), "content_age");
            }
            if (entity.keyword.b()) {
                obj.J(IntentUtils.writeSlot(entity.keyword.a()), "keyword");
            }
            return obj;
        }

        public a_2<Slot<Miai.Artist>> getArtist() {
            return artist;
        }

        public a_2<Slot<Miai.FictionalCharacter>> getCharacter() {
            return character;
        }

        public a_2<Slot<Miai.Age>> getContentAge() {
            return content_age;
        }

        @Deprecated
        public a_2<Slot<String>> getContentProvider() {
            return content_provider;
        }

        public a_2<Slot<Miai.Datetime>> getDatetime() {
            return datetime;
        }

        public a_2<Slot<Miai.Episode>> getEpisode() {
            return episode;
        }

        @Deprecated
        public a_2<Slot<String>> getKeyword() {
            return keyword;
        }

        public a_2<Slot<Miai.RadioName>> getName() {
            return name;
        }

        public a_2<Slot<Miai.Season>> getSeason() {
            return season;
        }

        public a_2<Slot<String>> getSoundName() {
            return sound_name;
        }

        public a_2<Slot<String>> getTag() {
            return tag;
        }

        public a_2<Slot<String>> getType() {
            return type;
        }

        public RadioStation.history setArtist(Slot<Miai.Artist> artist) {
            this.artist = a_2.c(artist);
            return this;
        }

        public RadioStation.history setCharacter(Slot<Miai.FictionalCharacter> character) {
            this.character = a_2.c(character);
            return this;
        }

        public RadioStation.history setContentAge(Slot<Miai.Age> content_age) {
            this.content_age = a_2.c(content_age);
            return this;
        }

        @Deprecated
        public RadioStation.history setContentProvider(Slot<String> content_provider) {
            this.content_provider = a_2.c(content_provider);
            return this;
        }

        public RadioStation.history setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = a_2.c(datetime);
            return this;
        }

        public RadioStation.history setEpisode(Slot<Miai.Episode> episode) {
            this.episode = a_2.c(episode);
            return this;
        }

        @Deprecated
        public RadioStation.history setKeyword(Slot<String> keyword) {
            this.keyword = a_2.c(keyword);
            return this;
        }

        public RadioStation.history setName(Slot<Miai.RadioName> name) {
            this.name = a_2.c(name);
            return this;
        }

        public RadioStation.history setSeason(Slot<Miai.Season> season) {
            this.season = a_2.c(season);
            return this;
        }

        public RadioStation.history setSoundName(Slot<String> sound_name) {
            this.sound_name = a_2.c(sound_name);
            return this;
        }

        public RadioStation.history setTag(Slot<String> tag) {
            this.tag = a_2.c(tag);
            return this;
        }

        public RadioStation.history setType(Slot<String> type) {
            this.type = a_2.c(type);
            return this;
        }

        private a_2<Slot<Miai.Artist>> artist = (a_2) a_2.b;
        private a_2<Slot<Miai.FictionalCharacter>> character = (a_2) a_2.b;
        private a_2<Slot<Miai.Age>> content_age = (a_2) a_2.b;
        @Deprecated
        private a_2<Slot<String>> content_provider = (a_2) a_2.b;
        private a_2<Slot<Miai.Datetime>> datetime = (a_2) a_2.b;
        private a_2<Slot<Miai.Episode>> episode = (a_2) a_2.b;
        @Deprecated
        private a_2<Slot<String>> keyword = (a_2) a_2.b;
        private a_2<Slot<Miai.RadioName>> name = (a_2) a_2.b;
        private a_2<Slot<Miai.Season>> season = (a_2) a_2.b;
        private a_2<Slot<String>> sound_name = (a_2) a_2.b;
        private a_2<Slot<String>> tag = (a_2) a_2.b;
        private a_2<Slot<String>> type = (a_2) a_2.b;

    }

    /**
     * Same shape as age, but name is a plain String slot.
     */
    public static class scene implements EntityType {

        /**
         * Leaves name unset, although write emits it unconditionally.
         */
        public scene() {}

        public static RadioStation.scene read(k_2 obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            RadioStation.scene entity = new RadioStation.scene();
            entity.setName(IntentUtils.readSlot(obj.u("name"), String.class));
            if (obj.w("type")) {
                entity.setType(IntentUtils.readSlot(obj.u("type"), String.class));
            }
            if (obj.w("tag")) {
                entity.setTag(IntentUtils.readSlot(obj.u("tag"), String.class));
            }
            return entity;
        }

        public static r_2 write(RadioStation.scene entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 obj = IntentUtils.objectMapper.k();
            // name is written without a b() check because it is the class's required slot.
            obj.J(IntentUtils.writeSlot(entity.name), "name");
            if (entity.type.b()) {
                obj.J(IntentUtils.writeSlot(entity.type.a()), "type");
            }
            if (entity.tag.b()) {
                obj.J(IntentUtils.writeSlot(entity.tag.a()), "tag");
            }
            return obj;
        }

        @Required
        public Slot<String> getName() {
            return name;
        }

        public a_2<Slot<String>> getTag() {
            return tag;
        }

        public a_2<Slot<String>> getType() {
            return type;
        }

        @Required
        public RadioStation.scene setName(Slot<String> name) {
            this.name = name;
            return this;
        }

        public RadioStation.scene setTag(Slot<String> tag) {
            this.tag = a_2.c(tag);
            return this;
        }

        public RadioStation.scene setType(Slot<String> type) {
            this.type = a_2.c(type);
            return this;
        }

        public scene(Slot<String> name) {
            this.name = name;
        }

        @Required
        private Slot<String> name;
        private a_2<Slot<String>> tag = (a_2) a_2.b;
        private a_2<Slot<String>> type = (a_2) a_2.b;

    }

    /**
     * Every key is optional, including name, which is a plain String. artist, character and
     * keyword are deprecated but still read and written.
     */
    public static class tag implements EntityType {

        
        /**
         * Reads name, type, character, artist, keyword in that order, the same order write emits
         * them.
         */
        public static RadioStation.tag read(k_2 obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            RadioStation.tag entity = new RadioStation.tag();
            if (obj.w("name")) {
                entity.setName(IntentUtils.readSlot(obj.u("name"), String.class));
            }
            if (obj.w("type")) {
                entity.setType(IntentUtils.readSlot(obj.u("type"), String.class));
            }
            if (obj.w("character")) {
                entity.setCharacter(IntentUtils.readSlot(obj.u("character"), Miai.FictionalCharacter.class));
            }
            if (obj.w("artist")) {
                entity.setArtist(IntentUtils.readSlot(obj.u("artist"), Miai.Artist.class));
            }
            if (obj.w("keyword")) {
                entity.setKeyword(IntentUtils.readSlot(obj.u("keyword"), String.class));
            }
            return entity;
        }

        public static r_2 write(RadioStation.tag entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 obj = IntentUtils.objectMapper.k();
            if (entity.name.b()) {
                obj.J(IntentUtils.writeSlot(entity.name.a()), "name");
            }
            if (entity.type.b()) {
                obj.J(IntentUtils.writeSlot(entity.type.a()), "type");
            }
            if (entity.character.b()) {
                obj.J(IntentUtils.writeSlot(entity.character.a()), "character");
            }
            if (entity.artist.b()) {
                obj.J(IntentUtils.writeSlot(entity.artist.a()), "artist");
            }
            if (entity.keyword.b()) {
                obj.J(IntentUtils.writeSlot(entity.keyword.a()), "keyword");
            }
            return obj;
        }

        @Deprecated
        public a_2<Slot<Miai.Artist>> getArtist() {
            return artist;
        }

        @Deprecated
        public a_2<Slot<Miai.FictionalCharacter>> getCharacter() {
            return character;
        }

        @Deprecated
        public a_2<Slot<String>> getKeyword() {
            return keyword;
        }

        public a_2<Slot<String>> getName() {
            return name;
        }

        public a_2<Slot<String>> getType() {
            return type;
        }

        @Deprecated
        public RadioStation.tag setArtist(Slot<Miai.Artist> artist) {
            this.artist = a_2.c(artist);
            return this;
        }

        @Deprecated
        public RadioStation.tag setCharacter(Slot<Miai.FictionalCharacter> character) {
            this.character = a_2.c(character);
            return this;
        }

        @Deprecated
        public RadioStation.tag setKeyword(Slot<String> keyword) {
            this.keyword = a_2.c(keyword);
            return this;
        }

        public RadioStation.tag setName(Slot<String> name) {
            this.name = a_2.c(name);
            return this;
        }

        public RadioStation.tag setType(Slot<String> type) {
            this.type = a_2.c(type);
            return this;
        }

        /**
         * Like every optional field here, starts as a_2.b until its setter runs.
         */
        private a_2<Slot<String>> name = (a_2) a_2.b;
        private a_2<Slot<String>> type = (a_2) a_2.b;
        @Deprecated
        private a_2<Slot<Miai.FictionalCharacter>> character = (a_2) a_2.b;
        @Deprecated
        private a_2<Slot<Miai.Artist>> artist = (a_2) a_2.b;
        @Deprecated
        private a_2<Slot<String>> keyword = (a_2) a_2.b;

    }

    /**
     * Leaves entity_type unset. read never uses this constructor; it always goes through the
     * one-argument constructor.
     */
    public RadioStation() {}

    /**
     * Builds the outer entity. IntentUtils.readEntityType resolves the entity type under the name
     * "RadioStation" together with entityTypeName, and then each optional key is copied in. A key
     * the node lacks leaves its field at the a_2.b default.
     */
    public static RadioStation read(k_2 obj, a_2<String> entityTypeName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The diamond infers T from what readEntityType returns, but the method returns the raw
        // type, so callers get no compile-time check on T.
        RadioStation entity = new RadioStation<>(IntentUtils.readEntityType(obj, "RadioStation", entityTypeName));
        // optional slots are only set when the node carries them
        if (obj.w("resource_type")) {
            entity.setResourceType(IntentUtils.readSlot(obj.u("resource_type"), String.class));
        }
        if (obj.w("program_offset")) {
            // program_offset is read as an Integer slot and stored as given; no range is enforced
            // here.
            entity.setProgramOffset(IntentUtils.readSlot(obj.u("program_offset"), Integer.class));
        }
        if (obj.w("payment")) {
            entity.setPayment(IntentUtils.readSlot(obj.u("payment"), String.class));
        }
        if (obj.w("keyword")) {
            entity.setKeyword(IntentUtils.readSlot(obj.u("keyword"), String.class));
        }
        if (obj.w("content_provider")) {
            // At this level content_provider is read as Miai.ContentProvider. The combination,
            // content and history classes read the same key as String, so keep each class's slot
            // type when moving keys between them.
            entity.setContentProvider(IntentUtils.readSlot(obj.u("content_provider"), Miai.ContentProvider.class));
        }
        if (obj.w("trunk_query")) {
            entity.setTrunkQuery(IntentUtils.readSlot(obj.u("trunk_query"), String.class));
        }
        if (obj.w("play_duration")) {
            entity.setPlayDuration(IntentUtils.readSlot(obj.u("play_duration"), Miai.Duration.class));
        }
        // StationFeature has no import, so by Java rules it must be resolvable from this package.
        if (obj.w("features")) {
            entity.setFeatures(IntentUtils.readSlot(obj.u("features"), StationFeature.class));
        }
        if (obj.w("open_app")) {
            // open_app and is_purchased are the only Boolean slots. Like the rest, they are set
            // only when w reports the key.
            entity.setOpenApp(IntentUtils.readSlot(obj.u("open_app"), Boolean.class));
        }
        if (obj.w("is_purchased")) {
            entity.setIsPurchased(IntentUtils.readSlot(obj.u("is_purchased"), Boolean.class));
        }
        return entity;
    }

    /**
     * Builds on the node that IntentUtils.writeEntityType returns and adds the optional keys to
     * it, so the entity type and the slots end up in one object. The cast to r_2 fails at run time
     * if writeEntityType ever returns some other k_2.
     */
    public static k_2 write(RadioStation entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 obj = (r_2) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.resource_type.b()) {
            // The raw (Slot) casts are needed because entity has the raw RadioStation type, so its
            // fields lose their generic arguments in this static method.
            obj.J(IntentUtils.writeSlot((Slot) entity.resource_type.a()), "resource_type");
        }
        if (entity.program_offset.b()) {
            obj.J(IntentUtils.writeSlot((Slot) entity.program_offset.a()), "program_offset");
        }
        if (entity.payment.b()) {
            obj.J(IntentUtils.writeSlot((Slot) entity.payment.a()), "payment");
        }
        if (entity.keyword.b()) {
            obj.J(IntentUtils.writeSlot((Slot) entity.keyword.a()), "keyword");
        }
        if (entity.content_provider.b()) {
            obj.J(IntentUtils.writeSlot((Slot) entity.content_provider.a()), "content_provider");
        }
        if (entity.trunk_query.b()) {
            obj.J(IntentUtils.writeSlot((Slot) entity.trunk_query.a()), "trunk_query");
        }
        if (entity.play_duration.b()) {
            obj.J(IntentUtils.writeSlot((Slot) entity.play_duration.a()), "play_duration");
        }
        if (entity.features.b()) {
            obj.J(IntentUtils.writeSlot((Slot) entity.features.a()), "features");
        }
        if (entity.open_app.b()) {
            obj.J(IntentUtils.writeSlot((Slot) entity.open_app.a()), "open_app");
        }
        if (entity.is_purchased.b()) {
            obj.J(IntentUtils.writeSlot((Slot) entity.is_purchased.a()), "is_purchased");
        }
        return obj;
    }

    /**
     * Returns the same field as getEntityType, so the two accessors always agree.
     */
    @Override
    public T __1() {
        return entity_type;
    }

    public a_2<Slot<Miai.ContentProvider>> getContentProvider() {
        return content_provider;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public a_2<Slot<StationFeature>> getFeatures() {
        return features;
    }

    public a_2<Slot<Boolean>> getIsPurchased() {
        return is_purchased;
    }

    public a_2<Slot<String>> getKeyword() {
        return keyword;
    }

    public a_2<Slot<Boolean>> getOpenApp() {
        return open_app;
    }

    public a_2<Slot<String>> getPayment() {
        return payment;
    }

    public a_2<Slot<Miai.Duration>> getPlayDuration() {
        return play_duration;
    }

    public a_2<Slot<Integer>> getProgramOffset() {
        return program_offset;
    }

    public a_2<Slot<String>> getResourceType() {
        return resource_type;
    }

    public a_2<Slot<String>> getTrunkQuery() {
        return trunk_query;
    }

    public RadioStation setContentProvider(Slot<Miai.ContentProvider> content_provider) {
        this.content_provider = a_2.c(content_provider);
        return this;
    }

    @Required
    public RadioStation setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public RadioStation setFeatures(Slot<StationFeature> features) {
        this.features = a_2.c(features);
        return this;
    }

    public RadioStation setIsPurchased(Slot<Boolean> is_purchased) {
        this.is_purchased = a_2.c(is_purchased);
        return this;
    }

    public RadioStation setKeyword(Slot<String> keyword) {
        this.keyword = a_2.c(keyword);
        return this;
    }

    public RadioStation setOpenApp(Slot<Boolean> open_app) {
        this.open_app = a_2.c(open_app);
        return this;
    }

    public RadioStation setPayment(Slot<String> payment) {
        this.payment = a_2.c(payment);
        return this;
    }

    public RadioStation setPlayDuration(Slot<Miai.Duration> play_duration) {
        this.play_duration = a_2.c(play_duration);
        return this;
    }

    public RadioStation setProgramOffset(Slot<Integer> program_offset) {
        this.program_offset = a_2.c(program_offset);
        return this;
    }

    public RadioStation setResourceType(Slot<String> resource_type) {
        this.resource_type = a_2.c(resource_type);
        return this;
    }

    public RadioStation setTrunkQuery(Slot<String> trunk_query) {
        this.trunk_query = a_2.c(trunk_query);
        return this;
    }

    /**
     * Stores the entity type as given without any check. write later passes it straight to
     * writeEntityType.
     */
    public RadioStation(T entity) {
        this.entity_type = entity;
    }

    /**
     * Each optional slot starts as the shared a_2.b value, raw-cast to fit the generic field type.
     * Its setter replaces it with a_2.c of the new slot, and write emits the key only when the
     * field's b() is true.
     */
    private a_2<Slot<String>> keyword = (a_2) a_2.b;
    private a_2<Slot<Miai.ContentProvider>> content_provider = (a_2) a_2.b;
    private a_2<Slot<String>> trunk_query = (a_2) a_2.b;
    private a_2<Slot<Miai.Duration>> play_duration = (a_2) a_2.b;
    private a_2<Slot<StationFeature>> features = (a_2) a_2.b;
    private a_2<Slot<Boolean>> open_app = (a_2) a_2.b;
    private a_2<Slot<Boolean>> is_purchased = (a_2) a_2.b;
    private a_2<Slot<String>> resource_type = (a_2) a_2.b;
    private a_2<Slot<Integer>> program_offset = (a_2) a_2.b;
    private a_2<Slot<String>> payment = (a_2) a_2.b;
    /**
     * The outer entity's only required field. It is not wrapped in a_2, so it has no a_2.b
     * default.
     */
    @Required
    private T entity_type;

}
