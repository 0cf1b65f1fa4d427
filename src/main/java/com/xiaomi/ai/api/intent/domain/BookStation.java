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

/**
 * An intent entity whose payload is a value of type T. Each nested class below implements
 * EntityType, so each can serve as T. Every optional slot is kept in an a_2 holder. write and read
 * use the field names as JSON keys, so a key renamed in one method must be renamed in the other or
 * the slot is lost on a round trip.
 */
public class BookStation<T extends EntityType> extends IntentionEntity<T, general> {

    private a_2<Slot<String>> resource_type;
    private a_2<Slot<String>> payment;
    private a_2<Slot<String>> keyword;
    private a_2<Slot<Miai.ContentProvider>> content_provider;
    private a_2<Slot<String>> trunk_query;
    private a_2<Slot<Miai.Duration>> play_duration;
    private a_2<Slot<StationFeature>> features;
    private a_2<Slot<Boolean>> open_app;
    private a_2<Slot<Boolean>> is_purchased;
    @Required
    private T entity_type;

    /**
     * Sets every optional holder to a_2.b so that write and the getters never meet a null holder.
     * entity_type stays null until it is set.
     */
    public BookStation() {
        resource_type = a_2.b;
        payment = a_2.b;
        keyword = a_2.b;
        content_provider = a_2.b;
        trunk_query = a_2.b;
        play_duration = a_2.b;
        features = a_2.b;
        open_app = a_2.b;
        is_purchased = a_2.b;
    }

    /**
     * Starts the optional holders the same way as the no-arg constructor. Only entity_type
     * differs.
     */
    public BookStation(T entity_type) {
        resource_type = a_2.b;
        payment = a_2.b;
        keyword = a_2.b;
        content_provider = a_2.b;
        trunk_query = a_2.b;
        play_duration = a_2.b;
        features = a_2.b;
        open_app = a_2.b;
        is_purchased = a_2.b;
        this.entity_type = entity_type;
    }

    /**
     * Returns the same field as getEntityType.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * Produces the entity type's object plus one entry for each optional slot whose b() check
     * passes. Entries are added in field order, and a slot that fails the check is left out
     * entirely rather than written as null.
     */
    public static k_2 write(BookStation item) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast assumes IntentUtils.writeEntityType returns an r_2. Any other k_2 would fail
        // here with ClassCastException. The optional slots below are then added to that same
        // object, alongside whatever the entity type wrote.
        r_2 object = (r_2) IntentUtils.writeEntityType(item.entity_type);
        if (item.resource_type.b()) {
            // The raw Slot cast drops the generic element type so that slots of every element type
            // go through the same writeSlot call.
            object.J(IntentUtils.writeSlot((Slot)item.resource_type.a()), "resource_type");
        }
        if (item.payment.b()) {
            object.J(IntentUtils.writeSlot((Slot)item.payment.a()), "payment");
        }
        if (item.keyword.b()) {
            object.J(IntentUtils.writeSlot((Slot)item.keyword.a()), "keyword");
        }
        if (item.content_provider.b()) {
            object.J(IntentUtils.writeSlot((Slot)item.content_provider.a()), "content_provider");
        }
        if (item.trunk_query.b()) {
            object.J(IntentUtils.writeSlot((Slot)item.trunk_query.a()), "trunk_query");
        }
        if (item.play_duration.b()) {
            object.J(IntentUtils.writeSlot((Slot)item.play_duration.a()), "play_duration");
        }
        if (item.features.b()) {
            object.J(IntentUtils.writeSlot((Slot)item.features.a()), "features");
        }
        if (item.open_app.b()) {
            object.J(IntentUtils.writeSlot((Slot)item.open_app.a()), "open_app");
        }
        if (item.is_purchased.b()) {
            object.J(IntentUtils.writeSlot((Slot)item.is_purchased.a()), "is_purchased");
        }
        return object;
    }

    /**
     * Reads the entity type first, then each optional slot whose key is present. Only the nine
     * listed keys are looked up, so any other key in object is ignored. Each key sets its own
     * field, so the order of these checks does not change the result.
     */
    public static BookStation read(k_2 object, a_2<String> entity_id) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Only the literal "BookStation" and entity_id are passed here. None of the nested types
        // is named in this method, so which one, if any, ends up as T is settled inside
        // readEntityType.
        BookStation item = new BookStation<>(IntentUtils.readEntityType(object, "BookStation", entity_id));
        if (object.w("resource_type")) {
            // The cast to Slot<String> is unchecked because of erasure. A slot holding another
            // element type does not fail here; it only fails later, where its value is used as a
            // String.
            item.setResourceType((Slot<String>) IntentUtils.readSlot(object.u("resource_type"), String.class));
        }
        if (object.w("payment")) {
            item.setPayment((Slot<String>) IntentUtils.readSlot(object.u("payment"), String.class));
        }
        if (object.w("keyword")) {
            item.setKeyword((Slot<String>) IntentUtils.readSlot(object.u("keyword"), String.class));
        }
        if (object.w("content_provider")) {
            item.setContentProvider((Slot<Miai.ContentProvider>) IntentUtils.readSlot(object.u("content_provider"), Miai.ContentProvider.class));
        }
        if (object.w("trunk_query")) {
            item.setTrunkQuery((Slot<String>) IntentUtils.readSlot(object.u("trunk_query"), String.class));
        }
        if (object.w("play_duration")) {
            item.setPlayDuration((Slot<Miai.Duration>) IntentUtils.readSlot(object.u("play_duration"), Miai.Duration.class));
        }
        if (object.w("features")) {
            item.setFeatures((Slot<StationFeature>) IntentUtils.readSlot(object.u("features"), StationFeature.class));
        }
        if (object.w("open_app")) {
            item.setOpenApp((Slot<Boolean>) IntentUtils.readSlot(object.u("open_app"), Boolean.class));
        }
        if (object.w("is_purchased")) {
            item.setIsPurchased((Slot<Boolean>) IntentUtils.readSlot(object.u("is_purchased"), Boolean.class));
        }
        return item;
    }

    /**
     * Getters return the stored holder itself, not a copy. To replace a slot, go through the
     * matching setter.
     */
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

    public a_2<Slot<String>> getResourceType() {
        return resource_type;
    }

    public a_2<Slot<String>> getTrunkQuery() {
        return trunk_query;
    }

    /**
     * Setters wrap the slot with a_2.c and return this so calls can be chained. Calling a setter
     * again replaces the earlier value.
     */
    public BookStation setContentProvider(Slot<Miai.ContentProvider> content_provider) {
        this.content_provider = a_2.c(content_provider);
        return this;
    }

    /**
     * Stores the value as given, with no a_2 wrapper, because entity_type is a plain T and write
     * reads it without a presence check.
     */
    @Required
    public BookStation setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public BookStation setFeatures(Slot<StationFeature> features) {
        this.features = a_2.c(features);
        return this;
    }

    public BookStation setIsPurchased(Slot<Boolean> is_purchased) {
        this.is_purchased = a_2.c(is_purchased);
        return this;
    }

    public BookStation setKeyword(Slot<String> keyword) {
        this.keyword = a_2.c(keyword);
        return this;
    }

    public BookStation setOpenApp(Slot<Boolean> open_app) {
        this.open_app = a_2.c(open_app);
        return this;
    }

    public BookStation setPayment(Slot<String> payment) {
        this.payment = a_2.c(payment);
        return this;
    }

    public BookStation setPlayDuration(Slot<Miai.Duration> play_duration) {
        this.play_duration = a_2.c(play_duration);
        return this;
    }

    public BookStation setResourceType(Slot<String> resource_type) {
        this.resource_type = a_2.c(resource_type);
        return this;
    }

    public BookStation setTrunkQuery(Slot<String> trunk_query) {
        this.trunk_query = a_2.c(trunk_query);
        return this;
    }

    /**
     * An entity type with twelve optional slots. content_provider and keyword are deprecated but
     * are still read and written, so data carrying those keys keeps round-tripping.
     */
    public static class history implements EntityType {

        private a_2<Slot<Miai.RadioName>> name;
        private a_2<Slot<String>> sound_name;
        private a_2<Slot<Miai.Artist>> artist;
        private a_2<Slot<Miai.FictionalCharacter>> character;
        private a_2<Slot<String>> type;
        private a_2<Slot<String>> tag;
        private a_2<Slot<Miai.Season>> season;
        private a_2<Slot<Miai.Episode>> episode;
        private a_2<Slot<Miai.Datetime>> datetime;
        @Deprecated
        private a_2<Slot<String>> content_provider;
        private a_2<Slot<Miai.Age>> content_age;
        @Deprecated
        private a_2<Slot<String>> keyword;

        /**
         * Every holder starts at a_2.b, which write relies on when it calls b() on each field
         * without a null check.
         */
        public history() {
            name = a_2.b;
            sound_name = a_2.b;
            artist = a_2.b;
            character = a_2.b;
            type = a_2.b;
            tag = a_2.b;
            season = a_2.b;
            episode = a_2.b;
            datetime = a_2.b;
            content_provider = a_2.b;
            content_age = a_2.b;
            keyword = a_2.b;
        }

        /**
         * Starts from the no-arg constructor, so any key absent from object leaves that slot at
         * a_2.b. Only the twelve listed keys are looked up.
         */
        public static history read(k_2 object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            history item = new history();
            if (object.w("name")) {
                item.setName((Slot<Miai.RadioName>) IntentUtils.readSlot(object.u("name"), Miai.RadioName.class));
            }
            if (object.w("sound_name")) {
                item.setSoundName((Slot<String>) IntentUtils.readSlot(object.u("sound_name"), String.class));
            }
            if (object.w("artist")) {
                item.setArtist((Slot<Miai.Artist>) IntentUtils.readSlot(object.u("artist"), Miai.Artist.class));
            }
            if (object.w("character")) {
                item.setCharacter((Slot<Miai.FictionalCharacter>) IntentUtils.readSlot(object.u("character"), Miai.FictionalCharacter.class));
            }
            if (object.w("type")) {
                item.setType((Slot<String>) IntentUtils.readSlot(object.u("type"), String.class));
            }
            if (object.w("tag")) {
                item.setTag((Slot<String>) IntentUtils.readSlot(object.u("tag"), String.class));
            }
            if (object.w("season")) {
                item.setSeason((Slot<Miai.Season>) IntentUtils.readSlot(object.u("season"), Miai.Season.class));
            }
            if (object.w("episode")) {
                item.setEpisode((Slot<Miai.Episode>) IntentUtils.readSlot(object.u("episode"), Miai.Episode.class));
            }
            if (object.w("datetime")) {
                item.setDatetime((Slot<Miai.Datetime>) IntentUtils.readSlot(object.u("datetime"), Miai.Datetime.class));
            }
            // Here content_provider is a String slot. On BookStation itself it is a
            // Miai.ContentProvider slot, so the same key carries different element types at the
            // two levels.
            if (object.w("content_provider")) {
                item.setContentProvider((Slot<String>) IntentUtils.readSlot(object.u("content_provider"), String.class));
            }
            // The key here is "content_age", but combination uses "contentAge". Each class's read
            // and write must keep its own spelling.
            if (object.w("content_age")) {
                item.setContentAge((Slot<Miai.Age>) IntentUtils.readSlot(object.u("content_age"), Miai.Age.class));
            }
            if (object.w("keyword")) {
                item.setKeyword((Slot<String>) IntentUtils.readSlot(object.u("keyword"), String.class));
            }
            return item;
        }

        /**
         * Unlike BookStation.write, this method builds its own object from
         * IntentUtils.objectMapper instead of adding to one returned by another call. The key
         * strings must match those in read.
         */
        public static r_2 write(history item) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 object = IntentUtils.objectMapper.k();
            if (item.name.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.name.a()), "name");
            }
            if (item.sound_name.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.sound_name.a()), "sound_name");
            }
            if (item.artist.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.artist.a()), "artist");
            }
            if (item.character.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.character.a()), "character");
            }
            if (item.type.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.type.a()), "type");
            }
            if (item.tag.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.tag.a()), "tag");
            }
            if (item.season.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.season.a()), "season");
            }
            if (item.episode.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.episode.a()), "episode");
            }
            if (item.datetime.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.datetime.a()), "datetime");
            }
            if (item.content_provider.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.content_provider.a()), "content_provider");
            }
            if (item.content_age.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.content_age.a()), "content_age");
            }
            if (item.keyword.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.keyword.a()), "keyword");
            }
            return object;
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

        public history setArtist(Slot<Miai.Artist> artist) {
            this.artist = a_2.c(artist);
            return this;
        }

        public history setCharacter(Slot<Miai.FictionalCharacter> character) {
            this.character = a_2.c(character);
            return this;
        }

        public history setContentAge(Slot<Miai.Age> content_age) {
            this.content_age = a_2.c(content_age);
            return this;
        }

        @Deprecated
        public history setContentProvider(Slot<String> content_provider) {
            this.content_provider = a_2.c(content_provider);
            return this;
        }

        public history setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = a_2.c(datetime);
            return this;
        }

        public history setEpisode(Slot<Miai.Episode> episode) {
            this.episode = a_2.c(episode);
            return this;
        }

        @Deprecated
        public history setKeyword(Slot<String> keyword) {
            this.keyword = a_2.c(keyword);
            return this;
        }

        public history setName(Slot<Miai.RadioName> name) {
            this.name = a_2.c(name);
            return this;
        }

        public history setSeason(Slot<Miai.Season> season) {
            this.season = a_2.c(season);
            return this;
        }

        public history setSoundName(Slot<String> sound_name) {
            this.sound_name = a_2.c(sound_name);
            return this;
        }

        public history setTag(Slot<String> tag) {
            this.tag = a_2.c(tag);
            return this;
        }

        public history setType(Slot<String> type) {
            this.type = a_2.c(type);
            return this;
        }

    }

    /**
     * An entity type with two current slots, name and type. character, artist and keyword are
     * deprecated but are still read and written.
     */
    public static class tag implements EntityType {

        private a_2<Slot<String>> name;
        private a_2<Slot<String>> type;

        @Deprecated
        private a_2<Slot<Miai.FictionalCharacter>> character;
        @Deprecated
        private a_2<Slot<Miai.Artist>> artist;
        @Deprecated
        private a_2<Slot<String>> keyword;

        /**
         * All five holders start at a_2.b, including the deprecated ones, because write calls b()
         * on each of them.
         */
        public tag() {
            name = a_2.b;
            type = a_2.b;
            character = a_2.b;
            artist = a_2.b;
            keyword = a_2.b;
        }

        /**
         * Keys that are absent leave their slot at a_2.b. Only these five keys are looked up.
         */
        public static tag read(k_2 object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            tag item = new tag();
            if (object.w("name")) {
                item.setName((Slot<String>) IntentUtils.readSlot(object.u("name"), String.class));
            }
            if (object.w("type")) {
                item.setType((Slot<String>) IntentUtils.readSlot(object.u("type"), String.class));
            }
            if (object.w("character")) {
                item.setCharacter((Slot<Miai.FictionalCharacter>) IntentUtils.readSlot(object.u("character"), Miai.FictionalCharacter.class));
            }
            if (object.w("artist")) {
                item.setArtist((Slot<Miai.Artist>) IntentUtils.readSlot(object.u("artist"), Miai.Artist.class));
            }
            if (object.w("keyword")) {
                item.setKeyword((Slot<String>) IntentUtils.readSlot(object.u("keyword"), String.class));
            }
            return item;
        }

        /**
         * The key strings must match those in read. A slot is written only when its holder passes
         * b().
         */
        public static r_2 write(tag item) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 object = IntentUtils.objectMapper.k();
            if (item.name.b()) {
                object.J(IntentUtils.writeSlot(item.name.a()), "name");
            }
            if (item.type.b()) {
                object.J(IntentUtils.writeSlot(item.type.a()), "type");
            }
            if (item.character.b()) {
                object.J(IntentUtils.writeSlot(item.character.a()), "character");
            }
            if (item.artist.b()) {
                object.J(IntentUtils.writeSlot(item.artist.a()), "artist");
            }
            if (item.keyword.b()) {
                object.J(IntentUtils.writeSlot(item.keyword.a()), "keyword");
            }
            return object;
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
        public tag setArtist(Slot<Miai.Artist> artist) {
            this.artist = a_2.c(artist);
            return this;
        }

        @Deprecated
        public tag setCharacter(Slot<Miai.FictionalCharacter> character) {
            this.character = a_2.c(character);
            return this;
        }

        @Deprecated
        public tag setKeyword(Slot<String> keyword) {
            this.keyword = a_2.c(keyword);
            return this;
        }

        public tag setName(Slot<String> name) {
            this.name = a_2.c(name);
            return this;
        }

        public tag setType(Slot<String> type) {
            this.type = a_2.c(type);
            return this;
        }

    }

    /**
     * An entity type with eleven optional slots. keyword and content_provider are deprecated but
     * are still serialized. In both read and write they come between episode and character,
     * following the field order.
     */
    public static class content implements EntityType {

        private a_2<Slot<Miai.RadioName>> name;
        private a_2<Slot<String>> sound_name;
        private a_2<Slot<String>> type;
        private a_2<Slot<String>> tag;
        private a_2<Slot<Miai.Artist>> artist;
        private a_2<Slot<Miai.Datetime>> datetime;
        private a_2<Slot<Miai.Season>> season;
        private a_2<Slot<Miai.Episode>> episode;

        @Deprecated
        private a_2<Slot<String>> keyword;
        @Deprecated
        private a_2<Slot<String>> content_provider;

        private a_2<Slot<Miai.FictionalCharacter>> character;

        public content() {
            name = a_2.b;
            sound_name = a_2.b;
            type = a_2.b;
            tag = a_2.b;
            artist = a_2.b;
            datetime = a_2.b;
            season = a_2.b;
            episode = a_2.b;
            keyword = a_2.b;
            content_provider = a_2.b;
            character = a_2.b;
        }

        /**
         * Keys that are absent leave their slot at a_2.b. Only the eleven listed keys are looked
         * up.
         */
        public static content read(k_2 object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            content item = new content();
            if (object.w("name")) {
                item.setName((Slot<Miai.RadioName>) IntentUtils.readSlot(object.u("name"), Miai.RadioName.class));
            }
            if (object.w("sound_name")) {
                item.setSoundName((Slot<String>) IntentUtils.readSlot(object.u("sound_name"), String.class));
            }
            if (object.w("type")) {
                item.setType((Slot<String>) IntentUtils.readSlot(object.u("type"), String.class));
            }
            if (object.w("tag")) {
                item.setTag((Slot<String>) IntentUtils.readSlot(object.u("tag"), String.class));
            }
            if (object.w("artist")) {
                item.setArtist((Slot<Miai.Artist>) IntentUtils.readSlot(object.u("artist"), Miai.Artist.class));
            }
            if (object.w("datetime")) {
                item.setDatetime((Slot<Miai.Datetime>) IntentUtils.readSlot(object.u("datetime"), Miai.Datetime.class));
            }
            if (object.w("season")) {
                item.setSeason((Slot<Miai.Season>) IntentUtils.readSlot(object.u("season"), Miai.Season.class));
            }
            if (object.w("episode")) {
                item.setEpisode((Slot<Miai.Episode>) IntentUtils.readSlot(object.u("episode"), Miai.Episode.class));
            }
            if (object.w("keyword")) {
                item.setKeyword((Slot<String>) IntentUtils.readSlot(object.u("keyword"), String.class));
            }
            // content_provider is a String slot here, like in history but unlike the
            // Miai.ContentProvider slot on BookStation.
            if (object.w("content_provider")) {
                item.setContentProvider((Slot<String>) IntentUtils.readSlot(object.u("content_provider"), String.class));
            }
            if (object.w("character")) {
                item.setCharacter((Slot<Miai.FictionalCharacter>) IntentUtils.readSlot(object.u("character"), Miai.FictionalCharacter.class));
            }
            return item;
        }

        /**
         * The key strings must match those in read, including the deprecated keyword and
         * content_provider entries.
         */
        public static r_2 write(content item) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 object = IntentUtils.objectMapper.k();
            if (item.name.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.name.a()), "name");
            }
            if (item.sound_name.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.sound_name.a()), "sound_name");
            }
            if (item.type.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.type.a()), "type");
            }
            if (item.tag.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.tag.a()), "tag");
            }
            if (item.artist.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.artist.a()), "artist");
            }
            if (item.datetime.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.datetime.a()), "datetime");
            }
            if (item.season.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.season.a()), "season");
            }
            if (item.episode.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.episode.a()), "episode");
            }
            if (item.keyword.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.keyword.a()), "keyword");
            }
            if (item.content_provider.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.content_provider.a()), "content_provider");
            }
            if (item.character.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.character.a()), "character");
            }
            return object;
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

        public content setArtist(Slot<Miai.Artist> artist) {
            this.artist = a_2.c(artist);
            return this;
        }

        public content setCharacter(Slot<Miai.FictionalCharacter> character) {
            this.character = a_2.c(character);
            return this;
        }

        @Deprecated
        public content setContentProvider(Slot<String> content_provider) {
            this.content_provider = a_2.c(content_provider);
            return this;
        }

        public content setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = a_2.c(datetime);
            return this;
        }

        public content setEpisode(Slot<Miai.Episode> episode) {
            this.episode = a_2.c(episode);
            return this;
        }

        @Deprecated
        public content setKeyword(Slot<String> keyword) {
            this.keyword = a_2.c(keyword);
            return this;
        }

        public content setName(Slot<Miai.RadioName> name) {
            this.name = a_2.c(name);
            return this;
        }

        public content setSeason(Slot<Miai.Season> season) {
            this.season = a_2.c(season);
            return this;
        }

        public content setSoundName(Slot<String> sound_name) {
            this.sound_name = a_2.c(sound_name);
            return this;
        }

        public content setTag(Slot<String> tag) {
            this.tag = a_2.c(tag);
            return this;
        }

        public content setType(Slot<String> type) {
            this.type = a_2.c(type);
            return this;
        }

    }

    /**
     * An entity type with eleven optional slots. scene, keyword and content_provider are
     * deprecated but are still read and written.
     */
    public static class combination implements EntityType {

        private a_2<Slot<String>> type;
        private a_2<Slot<String>> tag;
        private a_2<Slot<Miai.Artist>> artist;
        private a_2<Slot<Miai.Datetime>> datetime;
        private a_2<Slot<Miai.Season>> season;
        private a_2<Slot<Miai.Episode>> episode;
        private a_2<Slot<Miai.FictionalCharacter>> character;
        /**
         * The only field here spelled in camel case. Its JSON key is "contentAge", whereas history
         * uses "content_age".
         */
        private a_2<Slot<Miai.Age>> contentAge;

        @Deprecated
        private a_2<Slot<String>> scene;

        @Deprecated
        private a_2<Slot<String>> keyword;

        @Deprecated
        private a_2<Slot<String>> content_provider;

        public combination() {
            type = a_2.b;
            tag = a_2.b;
            artist = a_2.b;
            datetime = a_2.b;
            season = a_2.b;
            episode = a_2.b;
            character = a_2.b;
            contentAge = a_2.b;
            scene = a_2.b;
            keyword = a_2.b;
            content_provider = a_2.b;
        }

        /**
         * Keys that are absent leave their slot at a_2.b. Only the eleven listed keys are looked
         * up.
         */
        public static combination read(k_2 object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            combination item = new combination();
            if (object.w("type")) {
                item.setType((Slot<String>) IntentUtils.readSlot(object.u("type"), String.class));
            }
            if (object.w("tag")) {
                item.setTag((Slot<String>) IntentUtils.readSlot(object.u("tag"), String.class));
            }
            if (object.w("artist")) {
                item.setArtist((Slot<Miai.Artist>) IntentUtils.readSlot(object.u("artist"), Miai.Artist.class));
            }
            if (object.w("datetime")) {
                item.setDatetime((Slot<Miai.Datetime>) IntentUtils.readSlot(object.u("datetime"), Miai.Datetime.class));
            }
            if (object.w("season")) {
                item.setSeason((Slot<Miai.Season>) IntentUtils.readSlot(object.u("season"), Miai.Season.class));
            }
            if (object.w("episode")) {
                item.setEpisode((Slot<Miai.Episode>) IntentUtils.readSlot(object.u("episode"), Miai.Episode.class));
            }
            if (object.w("character")) {
                item.setCharacter((Slot<Miai.FictionalCharacter>) IntentUtils.readSlot(object.u("character"), Miai.FictionalCharacter.class));
            }
            if (object.w("contentAge")) {
                item.setContentAge((Slot<Miai.Age>) IntentUtils.readSlot(object.u("contentAge"), Miai.Age.class));
            }
            if (object.w("scene")) {
                item.setScene((Slot<String>) IntentUtils.readSlot(object.u("scene"), String.class));
            }
            if (object.w("keyword")) {
                item.setKeyword((Slot<String>) IntentUtils.readSlot(object.u("keyword"), String.class));
            }
            if (object.w("content_provider")) {
                item.setContentProvider((Slot<String>) IntentUtils.readSlot(object.u("content_provider"), String.class));
            }
            return item;
        }

        /**
         * The key strings must match those in read. "contentAge" in particular must keep its
         * camel-case spelling in both places.
         */
        public static r_2 write(combination item) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 object = IntentUtils.objectMapper.k();
            if (item.type.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.type.a()), "type");
            }
            if (item.tag.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.tag.a()), "tag");
            }
            if (item.artist.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.artist.a()), "artist");
            }
            if (item.datetime.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.datetime.a()), "datetime");
            }
            if (item.season.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.season.a()), "season");
            }
            if (item.episode.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.episode.a()), "episode");
            }
            if (item.character.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.character.a()), "character");
            }
            if (item.contentAge.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.contentAge.a()), "contentAge");
            }
            if (item.scene.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.scene.a()), "scene");
            }
            if (item.keyword.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.keyword.a()), "keyword");
            }
            if (item.content_provider.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.content_provider.a()), "content_provider");
            }
            return object;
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

        public combination setArtist(Slot<Miai.Artist> artist) {
            this.artist = a_2.c(artist);
            return this;
        }

        public combination setCharacter(Slot<Miai.FictionalCharacter> character) {
            this.character = a_2.c(character);
            return this;
        }

        public combination setContentAge(Slot<Miai.Age> contentAge) {
            this.contentAge = a_2.c(contentAge);
            return this;
        }

        @Deprecated
        public combination setContentProvider(Slot<String> content_provider) {
            this.content_provider = a_2.c(content_provider);
            return this;
        }

        public combination setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = a_2.c(datetime);
            return this;
        }

        public combination setEpisode(Slot<Miai.Episode> episode) {
            this.episode = a_2.c(episode);
            return this;
        }

        @Deprecated
        public combination setKeyword(Slot<String> keyword) {
            this.keyword = a_2.c(keyword);
            return this;
        }

        @Deprecated
        public combination setScene(Slot<String> scene) {
            this.scene = a_2.c(scene);
            return this;
        }

        public combination setSeason(Slot<Miai.Season> season) {
            this.season = a_2.c(season);
            return this;
        }

        public combination setTag(Slot<String> tag) {
            this.tag = a_2.c(tag);
            return this;
        }

        public combination setType(Slot<String> type) {
            this.type = a_2.c(type);
            return this;
        }

    }

    /**
     * An entity type whose name slot is required and held directly as a Slot, not in an a_2
     * holder. type and tag are optional.
     */
    public static class contentProvider implements EntityType {

        /**
         * Has no initial value. The no-arg constructor leaves it null until setName is called.
         */
        @Required
        private Slot<Miai.ContentProvider> name;
        private a_2<Slot<String>> type;
        private a_2<Slot<String>> tag;

        /**
         * read uses this constructor and sets name right after. Other callers must call setName
         * before write.
         */
        public contentProvider() {
            type = a_2.b;
            tag = a_2.b;
        }

        public contentProvider(Slot<Miai.ContentProvider> name) {
            type = a_2.b;
            tag = a_2.b;
            this.name = name;
        }

        public static contentProvider read(k_2 object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            contentProvider item = new contentProvider();
            // Unlike the optional slots, name is read without first checking for the key. A
            // missing "name" key reaches object.u and readSlot as is.
            item.setName((Slot<Miai.ContentProvider>) IntentUtils.readSlot(object.u("name"), Miai.ContentProvider.class));
            if (object.w("type")) {
                item.setType((Slot<String>) IntentUtils.readSlot(object.u("type"), String.class));
            }
            if (object.w("tag")) {
                item.setTag((Slot<String>) IntentUtils.readSlot(object.u("tag"), String.class));
            }
            return item;
        }

        public static r_2 write(contentProvider item) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 object = IntentUtils.objectMapper.k();
            // Written with no presence check. name is null if the instance came from the no-arg
            // constructor and setName was never called.
            object.J(IntentUtils.writeSlot(item.name), "name");
            if (item.type.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.type.a()), "type");
            }
            if (item.tag.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.tag.a()), "tag");
            }
            return object;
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
        public contentProvider setName(Slot<Miai.ContentProvider> name) {
            this.name = name;
            return this;
        }

        public contentProvider setTag(Slot<String> tag) {
            this.tag = a_2.c(tag);
            return this;
        }

        public contentProvider setType(Slot<String> type) {
            this.type = a_2.c(type);
            return this;
        }

    }

    /**
     * Same layout and rules as contentProvider, with a Miai.FictionalCharacter name.
     */
    public static class character implements EntityType {

        @Required
        private Slot<Miai.FictionalCharacter> name;
        private a_2<Slot<String>> type;
        private a_2<Slot<String>> tag;

        /**
         * Leaves name null. Call setName before write.
         */
        public character() {
            type = a_2.b;
            tag = a_2.b;
        }

        public character(Slot<Miai.FictionalCharacter> name) {
            type = a_2.b;
            tag = a_2.b;
            this.name = name;
        }

        public static character read(k_2 object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            character item = new character();
            // name is read without a key check, like in contentProvider.
            item.setName((Slot<Miai.FictionalCharacter>) IntentUtils.readSlot(object.u("name"), Miai.FictionalCharacter.class));
            if (object.w("type")) {
                item.setType((Slot<String>) IntentUtils.readSlot(object.u("type"), String.class));
            }
            if (object.w("tag")) {
                item.setTag((Slot<String>) IntentUtils.readSlot(object.u("tag"), String.class));
            }
            return item;
        }

        public static r_2 write(character item) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 object = IntentUtils.objectMapper.k();
            // Written unconditionally. A null name from the no-arg constructor is passed straight
            // to writeSlot.
            object.J(IntentUtils.writeSlot(item.name), "name");
            if (item.type.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.type.a()), "type");
            }
            if (item.tag.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.tag.a()), "tag");
            }
            return object;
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
        public character setName(Slot<Miai.FictionalCharacter> name) {
            this.name = name;
            return this;
        }

        public character setTag(Slot<String> tag) {
            this.tag = a_2.c(tag);
            return this;
        }

        public character setType(Slot<String> type) {
            this.type = a_2.c(type);
            return this;
        }

    }

    /**
     * Same layout and rules as contentProvider, with a Miai.Artist name.
     */
    public static class artist implements EntityType {

        @Required
        private Slot<Miai.Artist> name;
        private a_2<Slot<String>> type;
        private a_2<Slot<String>> tag;

        /**
         * Leaves name null. Call setName before write.
         */
        public artist() {
            type = a_2.b;
            tag = a_2.b;
        }

        public artist(Slot<Miai.Artist> name) {
            type = a_2.b;
            tag = a_2.b;
            this.name = name;
        }

        public static artist read(k_2 object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            artist item = new artist();
            // name is read without a key check, like in contentProvider.
            item.setName((Slot<Miai.Artist>) IntentUtils.readSlot(object.u("name"), Miai.Artist.class));
            if (object.w("type")) {
                item.setType((Slot<String>) IntentUtils.readSlot(object.u("type"), String.class));
            }
            if (object.w("tag")) {
                item.setTag((Slot<String>) IntentUtils.readSlot(object.u("tag"), String.class));
            }
            return item;
        }

        public static r_2 write(artist item) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 object = IntentUtils.objectMapper.k();
            // Written unconditionally. A null name from the no-arg constructor is passed straight
            // to writeSlot.
            object.J(IntentUtils.writeSlot(item.name), "name");
            if (item.type.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.type.a()), "type");
            }
            if (item.tag.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.tag.a()), "tag");
            }
            return object;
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
        public artist setName(Slot<Miai.Artist> name) {
            this.name = name;
            return this;
        }

        public artist setTag(Slot<String> tag) {
            this.tag = a_2.c(tag);
            return this;
        }

        public artist setType(Slot<String> type) {
            this.type = a_2.c(type);
            return this;
        }

    }

    /**
     * Same layout and rules as contentProvider, with a Miai.Age name.
     */
    public static class age implements EntityType {

        @Required
        private Slot<Miai.Age> name;
        private a_2<Slot<String>> type;
        private a_2<Slot<String>> tag;

        /**
         * Leaves name null. Call setName before write.
         */
        public age() {
            type = a_2.b;
            tag = a_2.b;
        }

        public age(Slot<Miai.Age> name) {
            type = a_2.b;
            tag = a_2.b;
            this.name = name;
        }

        public static age read(k_2 object) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            age item = new age();
            // name is read without a key check, like in contentProvider.
            item.setName((Slot<Miai.Age>) IntentUtils.readSlot(object.u("name"), Miai.Age.class));
            if (object.w("type")) {
                item.setType((Slot<String>) IntentUtils.readSlot(object.u("type"), String.class));
            }
            if (object.w("tag")) {
                item.setTag((Slot<String>) IntentUtils.readSlot(object.u("tag"), String.class));
            }
            return item;
        }

        public static r_2 write(age item) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 object = IntentUtils.objectMapper.k();
            // Written unconditionally. A null name from the no-arg constructor is passed straight
            // to writeSlot.
            object.J(IntentUtils.writeSlot(item.name), "name");
            if (item.type.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.type.a()), "type");
            }
            if (item.tag.b()) {
                object.J(IntentUtils.writeSlot((Slot)item.tag.a()), "tag");
            }
            return object;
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
        public age setName(Slot<Miai.Age> name) {
            this.name = name;
            return this;
        }

        public age setTag(Slot<String> tag) {
            this.tag = a_2.c(tag);
            return this;
        }

        public age setType(Slot<String> type) {
            this.type = a_2.c(type);
            return this;
        }

    }

}
