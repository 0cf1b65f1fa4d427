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
 * Intent entity for music playback requests. The type parameter picks which nested shape (song,
 * artist, album, combination and so on) sits in entity_type. Every other field is an optional slot
 * that read and write handle under its snake_case JSON key.
 */
public class MusicSound<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Each optional slot starts as a_2.b and changes only through its setter, which wraps the
     * value with a_2.c. write emits a key only when b() on the field returns true.
     */
    private a_2<Slot<MusicPlayer>> media_player = a_2.b;

    private a_2<Slot<VehiclePosition>> audio_position = a_2.b;

    private a_2<Slot<Boolean>> is_continue_play = a_2.b;

    private a_2<Slot<Boolean>> open_app = a_2.b;

    private a_2<Slot<MusicFeature>> features = a_2.b;

    private a_2<Slot<MusicEmotion>> emotion = a_2.b;

    private a_2<Slot<PlayIntent.AudioSourceType>> audio_source = a_2.b;

    private a_2<Slot<String>> trunk_query = a_2.b;

    private a_2<Slot<Integer>> offset = a_2.b;

    private a_2<Slot<Boolean>> is_whole_house_play = a_2.b;

    private a_2<Slot<Long>> play_duration = a_2.b;

    private a_2<Slot<PlaybackMode.PlayMode>> play_mode = a_2.b;

    /**
     * This field is written by IntentUtils.writeEntityType and restored by readEntityType, not
     * through the per-slot keys below.
     */
    @Required
    private T entity_type;

    /**
     * Leaves entity_type null until setEntityType is called.
     */
    public MusicSound() {
    }

    public MusicSound(T entity) {
        this.entity_type = entity;
    }

    /**
     * All nested shapes follow one pattern. Required slots are read and written without a presence
     * check; optional ones go through a_2 and are guarded by w() and b(). The key string in read
     * must match the one in write, or a written node will not read back.
     */
    public static class composer implements EntityType {
        @Required
        private Slot<Miai.Composer> name;

        public composer(
                Slot<Miai.Composer> name) {
            this.name = name;
        }

        public composer() {
        }

        /**
         * The key is read without checking w("name") first, unlike the optional keys in
         * combination and history.
         */
        public static composer read(k_2 value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            composer composerInstance = new composer();
            {
                composerInstance.setName(IntentUtils.readSlot(value.u("name"), Miai.Composer.class));
            }
            return composerInstance;
        }

        /**
         * Writes the field as it is held; nothing here checks that name was set.
         */
        public static r_2 write(composer instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 objectNode = IntentUtils.objectMapper.k();
            {
                objectNode.J(IntentUtils.writeSlot(instance.name), "name");
            }
            return objectNode;
        }

        @Required
        public Slot<Miai.Composer> getName() {
            return name;
        }

        @Required
        public composer setName(Slot<Miai.Composer> name) {
            this.name = name;
            return this;
        }
    }

    public static class lyricist implements EntityType {
        @Required
        private Slot<Miai.Lyricist> name;

        public lyricist(
                Slot<Miai.Lyricist> name) {
            this.name = name;
        }

        public lyricist() {
        }

        public static lyricist read(k_2 value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            lyricist lyricistInstance = new lyricist();
            {
                lyricistInstance.setName(IntentUtils.readSlot(value.u("name"), Miai.Lyricist.class));
            }
            return lyricistInstance;
        }

        public static r_2 write(lyricist instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 objectNode = IntentUtils.objectMapper.k();
            {
                objectNode.J(IntentUtils.writeSlot(instance.name), "name");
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
     * Unlike its siblings, this shape stores its slot under the key "song", not "name".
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

        public static lyric read(k_2 value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            lyric lyricInstance = new lyric();
            {
                lyricInstance.setSong(IntentUtils.readSlot(value.u("song"), Miai.Song.class));
            }
            return lyricInstance;
        }

        public static r_2 write(lyric instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 objectNode = IntentUtils.objectMapper.k();
            {
                objectNode.J(IntentUtils.writeSlot(instance.song), "song");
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
     * Same layout as tag: a plain String slot under "name".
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

        public static keyword read(k_2 value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            keyword keywordInstance = new keyword();
            {
                keywordInstance.setName(IntentUtils.readSlot(value.u("name"), String.class));
            }
            return keywordInstance;
        }

        public static r_2 write(keyword instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 objectNode = IntentUtils.objectMapper.k();
            {
                objectNode.J(IntentUtils.writeSlot(instance.name), "name");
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
     * Carries no slots. read ignores its argument and write returns a fresh empty node, so a round
     * trip loses nothing.
     */
    public static class importAudio implements EntityType {
        public static importAudio read(k_2 value) {
            return new importAudio();
        }

        public static r_2 write(importAudio instance) {
            r_2 objectNode = IntentUtils.objectMapper.k();
            return objectNode;
        }
    }

    public static class album implements EntityType {
        @Required
        private Slot<Miai.MusicAlbum> name;

        public album(
                Slot<Miai.MusicAlbum> name) {
            this.name = name;
        }

        public album() {
        }

        public static album read(k_2 value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            album albumInstance = new album();
            {
                albumInstance.setName(IntentUtils.readSlot(value.u("name"), Miai.MusicAlbum.class));
            }
            return albumInstance;
        }

        public static r_2 write(album instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 objectNode = IntentUtils.objectMapper.k();
            {
                objectNode.J(IntentUtils.writeSlot(instance.name), "name");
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

    public static class song implements EntityType {
        @Required
        private Slot<Miai.Song> name;

        public song(
                Slot<Miai.Song> name) {
            this.name = name;
        }

        public song() {
        }

        public static song read(k_2 value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            song songInstance = new song();
            {
                songInstance.setName(IntentUtils.readSlot(value.u("name"), Miai.Song.class));
            }
            return songInstance;
        }

        public static r_2 write(song instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 objectNode = IntentUtils.objectMapper.k();
            {
                objectNode.J(IntentUtils.writeSlot(instance.name), "name");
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
     * fields are all still a_2.b.
     */
    public static class combination implements EntityType {
        private a_2<Slot<Miai.MusicAlbum>> album = a_2.b;

        private a_2<Slot<Miai.Artist>> artist = a_2.b;

        private a_2<Slot<String>> tag = a_2.b;

        private a_2<Slot<Miai.Song>> song = a_2.b;

        private a_2<Slot<Miai.Lyricist>> lyricist = a_2.b;

        private a_2<Slot<Miai.Composer>> composer = a_2.b;

        public combination() {
        }

        /**
         * Each key is looked up only after w() reports it, so a missing key leaves its field at
         * the default.
         */
        public static combination read(k_2 value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            combination combinationInstance = new combination();
            {
                if (value.w("album")) {
                    combinationInstance.setAlbum(IntentUtils.readSlot(value.u("album"), Miai.MusicAlbum.class));
                }
                if (value.w("artist")) {
                    combinationInstance.setArtist(IntentUtils.readSlot(value.u("artist"), Miai.Artist.class));
                }
                if (value.w("tag")) {
                    combinationInstance.setTag(IntentUtils.readSlot(value.u("tag"), String.class));
                }
                if (value.w("song")) {
                    combinationInstance.setSong(IntentUtils.readSlot(value.u("song"), Miai.Song.class));
                }
                if (value.w("lyricist")) {
                    combinationInstance.setLyricist(IntentUtils.readSlot(value.u("lyricist"), Miai.Lyricist.class));
                }
                if (value.w("composer")) {
                    combinationInstance.setComposer(IntentUtils.readSlot(value.u("composer"), Miai.Composer.class));
                }
            }
            return combinationInstance;
        }

        /**
         * Mirrors read: only fields whose b() is true are written, so fields left at their default
         * add no key.
         */
        public static r_2 write(combination instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 objectNode = IntentUtils.objectMapper.k();
            {
                if (instance.album.b()) {
                    objectNode.J(IntentUtils.writeSlot(instance.album.a()), "album");
                }
                if (instance.artist.b()) {
                    objectNode.J(IntentUtils.writeSlot(instance.artist.a()), "artist");
                }
                if (instance.tag.b()) {
                    objectNode.J(IntentUtils.writeSlot(instance.tag.a()), "tag");
                }
                if (instance.song.b()) {
                    objectNode.J(IntentUtils.writeSlot(instance.song.a()), "song");
                }
                if (instance.lyricist.b()) {
                    objectNode.J(IntentUtils.writeSlot(instance.lyricist.a()), "lyricist");
                }
                if (instance.composer.b()) {
                    objectNode.J(IntentUtils.writeSlot(instance.composer.a()), "composer");
                }
            }
            return objectNode;
        }

        public a_2<Slot<Miai.MusicAlbum>> getAlbum() {
            return album;
        }

        public a_2<Slot<Miai.Artist>> getArtist() {
            return artist;
        }

        public a_2<Slot<Miai.Composer>> getComposer() {
            return composer;
        }

        public a_2<Slot<Miai.Lyricist>> getLyricist() {
            return lyricist;
        }

        public a_2<Slot<Miai.Song>> getSong() {
            return song;
        }

        public a_2<Slot<String>> getTag() {
            return tag;
        }

        /**
         * Setters wrap the given slot with a_2.c and return this for chaining.
         */
        public combination setAlbum(Slot<Miai.MusicAlbum> album) {
            this.album = a_2.c(album);
            return this;
        }

        public combination setArtist(Slot<Miai.Artist> artist) {
            this.artist = a_2.c(artist);
            return this;
        }

        public combination setComposer(Slot<Miai.Composer> composer) {
            this.composer = a_2.c(composer);
            return this;
        }

        public combination setLyricist(Slot<Miai.Lyricist> lyricist) {
            this.lyricist = a_2.c(lyricist);
            return this;
        }

        public combination setSong(Slot<Miai.Song> song) {
            this.song = a_2.c(song);
            return this;
        }

        public combination setTag(Slot<String> tag) {
            this.tag = a_2.c(tag);
            return this;
        }
    }

    public static class tag implements EntityType {
        @Required
        private Slot<String> name;

        public tag(
                Slot<String> name) {
            this.name = name;
        }

        public tag() {
        }

        public static tag read(k_2 value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            tag tagInstance = new tag();
            {
                tagInstance.setName(IntentUtils.readSlot(value.u("name"), String.class));
            }
            return tagInstance;
        }

        public static r_2 write(tag instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 objectNode = IntentUtils.objectMapper.k();
            {
                objectNode.J(IntentUtils.writeSlot(instance.name), "name");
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
     * Mixes both rules: datetime is required and read unconditionally, while tag is optional and
     * guarded.
     */
    public static class history implements EntityType {
        @Required
        private Slot<Miai.Datetime> datetime;

        private a_2<Slot<String>> tag = a_2.b;

        public history(
                Slot<Miai.Datetime> datetime) {
            this.datetime = datetime;
        }

        public history() {
        }

        public static history read(k_2 value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            history historyInstance = new history();
            {
                // Read without a w("datetime") check, so this line runs even when the key is
                // absent.
                historyInstance.setDatetime(IntentUtils.readSlot(value.u("datetime"), Miai.Datetime.class));
                if (value.w("tag")) {
                    historyInstance.setTag(IntentUtils.readSlot(value.u("tag"), String.class));
                }
            }
            return historyInstance;
        }

        public static r_2 write(history instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 objectNode = IntentUtils.objectMapper.k();
            {
                objectNode.J(IntentUtils.writeSlot(instance.datetime), "datetime");
                if (instance.tag.b()) {
                    objectNode.J(IntentUtils.writeSlot(instance.tag.a()), "tag");
                }
            }
            return objectNode;
        }

        @Required
        public Slot<Miai.Datetime> getDatetime() {
            return datetime;
        }

        public a_2<Slot<String>> getTag() {
            return tag;
        }

        @Required
        public history setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = datetime;
            return this;
        }

        public history setTag(Slot<String> tag) {
            this.tag = a_2.c(tag);
            return this;
        }
    }

    public static class artist implements EntityType {
        @Required
        private Slot<Miai.Artist> name;

        public artist(
                Slot<Miai.Artist> name) {
            this.name = name;
        }

        public artist() {
        }

        public static artist read(k_2 value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            artist artistInstance = new artist();
            {
                artistInstance.setName(IntentUtils.readSlot(value.u("name"), Miai.Artist.class));
            }
            return artistInstance;
        }

        public static r_2 write(artist instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            r_2 objectNode = IntentUtils.objectMapper.k();
            {
                objectNode.J(IntentUtils.writeSlot(instance.name), "name");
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
     * The entity type is resolved first, from the node under the label "MusicSound" and the given
     * name. The optional slots are then read from the same node. The result is a raw MusicSound
     * because the type parameter depends on what readEntityType yields.
     */
    public static MusicSound read(k_2 value, a_2<String> name) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        MusicSound intentionInstance = new MusicSound(IntentUtils.readEntityType(value, "MusicSound", name));
        {
            // The order of these checks does not affect reading, since each key is looked up by
            // name. It matches the order used by write, not the field declaration order.
            if (value.w("media_player")) {
                intentionInstance.setMediaPlayer(IntentUtils.readSlot(value.u("media_player"), MusicPlayer.class));
            }
            if (value.w("play_mode")) {
                intentionInstance.setPlayMode(IntentUtils.readSlot(value.u("play_mode"), PlaybackMode.PlayMode.class));
            }
            if (value.w("play_duration")) {
                intentionInstance.setPlayDuration(IntentUtils.readSlot(value.u("play_duration"), Long.class));
            }
            if (value.w("is_whole_house_play")) {
                intentionInstance.setIsWholeHousePlay(IntentUtils.readSlot(value.u("is_whole_house_play"), Boolean.class));
            }
            if (value.w("offset")) {
                intentionInstance.setOffset(IntentUtils.readSlot(value.u("offset"), Integer.class));
            }
            if (value.w("trunk_query")) {
                intentionInstance.setTrunkQuery(IntentUtils.readSlot(value.u("trunk_query"), String.class));
            }
            if (value.w("audio_source")) {
                intentionInstance.setAudioSource(IntentUtils.readSlot(value.u("audio_source"), PlayIntent.AudioSourceType.class));
            }
            if (value.w("emotion")) {
                intentionInstance.setEmotion(IntentUtils.readSlot(value.u("emotion"), MusicEmotion.class));
            }
            if (value.w("features")) {
                intentionInstance.setFeatures(IntentUtils.readSlot(value.u("features"), MusicFeature.class));
            }
            if (value.w("open_app")) {
                intentionInstance.setOpenApp(IntentUtils.readSlot(value.u("open_app"), Boolean.class));
            }
            if (value.w("is_continue_play")) {
                intentionInstance.setIsContinuePlay(IntentUtils.readSlot(value.u("is_continue_play"), Boolean.class));
            }
            if (value.w("audio_position")) {
                intentionInstance.setAudioPosition(IntentUtils.readSlot(value.u("audio_position"), VehiclePosition.class));
            }
        }
        return intentionInstance;
    }

    /**
     * The node from writeEntityType is reused, so the slot keys land in the same object as the
     * entity-type output.
     */
    public static k_2 write(MusicSound instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // If writeEntityType returns something that is not an r_2, this cast throws
        // ClassCastException.
        r_2 objectNode = (r_2) IntentUtils.writeEntityType(instance.entity_type);
        {
            if (instance.media_player.b()) {
                // instance is a raw MusicSound, so after erasure a() yields Object and the cast to
                // Slot is needed for writeSlot.
                objectNode.J(IntentUtils.writeSlot((Slot) instance.media_player.a()), "media_player");
            }
            if (instance.play_mode.b()) {
                objectNode.J(IntentUtils.writeSlot((Slot) instance.play_mode.a()), "play_mode");
            }
            if (instance.play_duration.b()) {
                objectNode.J(IntentUtils.writeSlot((Slot) instance.play_duration.a()), "play_duration");
            }
            if (instance.is_whole_house_play.b()) {
                objectNode.J(IntentUtils.writeSlot((Slot) instance.is_whole_house_play.a()), "is_whole_house_play");
            }
            if (instance.offset.b()) {
                objectNode.J(IntentUtils.writeSlot((Slot) instance.offset.a()), "offset");
            }
            if (instance.trunk_query.b()) {
                objectNode.J(IntentUtils.writeSlot((Slot) instance.trunk_query.a()), "trunk_query");
            }
            if (instance.audio_source.b()) {
                objectNode.J(IntentUtils.writeSlot((Slot) instance.audio_source.a()), "audio_source");
            }
            if (instance.emotion.b()) {
                objectNode.J(IntentUtils.writeSlot((Slot) instance.emotion.a()), "emotion");
            }
            if (instance.features.b()) {
                objectNode.J(IntentUtils.writeSlot((Slot) instance.features.a()), "features");
            }
            if (instance.open_app.b()) {
                objectNode.J(IntentUtils.writeSlot((Slot) instance.open_app.a()), "open_app");
            }
            if (instance.is_continue_play.b()) {
                objectNode.J(IntentUtils.writeSlot((Slot) instance.is_continue_play.a()), "is_continue_play");
            }
            if (instance.audio_position.b()) {
                objectNode.J(IntentUtils.writeSlot((Slot) instance.audio_position.a()), "audio_position");
            }
        }
        return objectNode;
    }

    /**
     * Returns the same field as getEntityType.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public a_2<Slot<VehiclePosition>> getAudioPosition() {
        return audio_position;
    }

    public a_2<Slot<PlayIntent.AudioSourceType>> getAudioSource() {
        return audio_source;
    }

    public a_2<Slot<MusicEmotion>> getEmotion() {
        return emotion;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public a_2<Slot<MusicFeature>> getFeatures() {
        return features;
    }

    public a_2<Slot<Boolean>> getIsContinuePlay() {
        return is_continue_play;
    }

    public a_2<Slot<Boolean>> getIsWholeHousePlay() {
        return is_whole_house_play;
    }

    public a_2<Slot<MusicPlayer>> getMediaPlayer() {
        return media_player;
    }

    public a_2<Slot<Integer>> getOffset() {
        return offset;
    }

    public a_2<Slot<Boolean>> getOpenApp() {
        return open_app;
    }

    public a_2<Slot<Long>> getPlayDuration() {
        return play_duration;
    }

    public a_2<Slot<PlaybackMode.PlayMode>> getPlayMode() {
        return play_mode;
    }

    public a_2<Slot<String>> getTrunkQuery() {
        return trunk_query;
    }

    /**
     * Optional setters wrap the given slot with a_2.c. Calling one again replaces the earlier
     * value, and each returns this for chaining.
     */
    public MusicSound setAudioPosition(Slot<VehiclePosition> audio_position) {
        this.audio_position = a_2.c(audio_position);
        return this;
    }

    public MusicSound setAudioSource(Slot<PlayIntent.AudioSourceType> audio_source) {
        this.audio_source = a_2.c(audio_source);
        return this;
    }

    public MusicSound setEmotion(Slot<MusicEmotion> emotion) {
        this.emotion = a_2.c(emotion);
        return this;
    }

    /**
     * Assigns directly without a_2 wrapping because entity_type is required; a null argument is
     * not rejected here.
     */
    @Required
    public MusicSound setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public MusicSound setFeatures(Slot<MusicFeature> features) {
        this.features = a_2.c(features);
        return this;
    }

    public MusicSound setIsContinuePlay(Slot<Boolean> is_continue_play) {
        this.is_continue_play = a_2.c(is_continue_play);
        return this;
    }

    public MusicSound setIsWholeHousePlay(Slot<Boolean> is_whole_house_play) {
        this.is_whole_house_play = a_2.c(is_whole_house_play);
        return this;
    }

    public MusicSound setMediaPlayer(Slot<MusicPlayer> media_player) {
        this.media_player = a_2.c(media_player);
        return this;
    }

    public MusicSound setOffset(Slot<Integer> offset) {
        this.offset = a_2.c(offset);
        return this;
    }

    public MusicSound setOpenApp(Slot<Boolean> open_app) {
        this.open_app = a_2.c(open_app);
        return this;
    }

    public MusicSound setPlayDuration(Slot<Long> play_duration) {
        this.play_duration = a_2.c(play_duration);
        return this;
    }

    public MusicSound setPlayMode(Slot<PlaybackMode.PlayMode> play_mode) {
        this.play_mode = a_2.c(play_mode);
        return this;
    }

    public MusicSound setTrunkQuery(Slot<String> trunk_query) {
        this.trunk_query = a_2.c(trunk_query);
        return this;
    }
}
