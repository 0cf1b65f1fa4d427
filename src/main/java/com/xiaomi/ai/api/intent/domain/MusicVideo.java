/*
 * MusicVideo holds a required entity_type variant plus twelve optional playback slots, and
 * converts between that object and Jackson JSON trees. The static read builds the variant through
 * IntentUtils.readEntityType under the fixed name "MusicVideo". It then fills each optional slot
 * only when its key is in the node. The static write mirrors this: it starts from the node that
 * writeEntityType produces and adds a key only for slots that are present. Each nested variant
 * class repeats the same pattern on its own fields, with a static read and write, a no-arg
 * constructor that read uses, and setters that return this for chaining.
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
 * Intent entity whose variant is the type parameter T, a nested class below such as song or album.
 * It carries optional playback slots. Optional fields start as the shared Optional.EMPTY
 * through an unchecked cast, so an unset slot is never null.
 */
public class MusicVideo<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Variant carrying one required album-name slot under the JSON key "name".
   */
  public static class album implements EntityType {
    @Required
    private Slot<Miai.MusicAlbum> name;

    /**
     * Leaves name unset; read depends on this constructor and fills the field afterwards through
     * setName.
     */
    public album() {
    }

    /**
     * The required key is fetched without a has check, unlike the optional keys elsewhere in this
     * file. If "name" is absent, Jackson's get returns null and that null goes straight to
     * readSlot, so what happens next depends on readSlot. The result is stored either way.
     */
    public static album read(JsonNode node) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      album instance = new album();
      instance.setName(IntentUtils.readSlot(node.get("name"), Miai.MusicAlbum.class));
      return instance;
    }

    /**
     * Assigns the slot directly, without going through setName; the effect is the same because
     * setName adds no checks.
     */
    public album(
        Slot<Miai.MusicAlbum> name) {
      this.name = name;
    }

    /**
     * The key comes first and the value second in node.set, the same order every writer in this
     * file uses. instance.name is written even if it was never set.
     */
    public static ObjectNode write(album instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      final ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set("name", IntentUtils.writeSlot(instance.name));
      return node;
    }

    /**
     * Stores the value exactly as given, null included, and returns this so calls can be chained.
     */
    @Required
    public album setName(
        Slot<Miai.MusicAlbum> value) {
      name = value;
      return this;
    }

    @Required
    public Slot<Miai.MusicAlbum> getName() {
      return name;
    }
  }

  /**
   * Same shape as album, but the required "name" slot is read and written as Miai.Artist.
   */
  public static class artist implements EntityType {
    @Required
    private Slot<Miai.Artist> name;

    public artist() {
    }

    public static artist read(JsonNode node) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      artist instance = new artist();
      // As in album.read, a missing "name" key is not detected here and is passed on to readSlot.
      instance.setName(IntentUtils.readSlot(node.get("name"), Miai.Artist.class));
      return instance;
    }

    public artist(
        Slot<Miai.Artist> name) {
      this.name = name;
    }

    public static ObjectNode write(artist instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      final ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set("name", IntentUtils.writeSlot(instance.name));
      return node;
    }

    @Required
    public artist setName(
        Slot<Miai.Artist> value) {
      name = value;
      return this;
    }

    @Required
    public Slot<Miai.Artist> getName() {
      return name;
    }
  }

  /**
   * Variant in which every one of its six slots is optional. This lets a request name any mix of
   * album, artist, tag, song, lyricist and composer, including none of them.
   */
  public static class combination implements EntityType {
    /**
     * Each field starts as the shared Optional.EMPTY through an unchecked cast, so write can call
     * isPresent on any field that was never set.
     */
    private Optional<Slot<Miai.MusicAlbum>> album =
        (Optional<Slot<Miai.MusicAlbum>>) Optional.EMPTY;

    private Optional<Slot<Miai.Artist>> artist = (Optional<Slot<Miai.Artist>>) Optional.EMPTY;

    private Optional<Slot<String>> tag = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Miai.Song>> song = (Optional<Slot<Miai.Song>>) Optional.EMPTY;

    private Optional<Slot<Miai.Lyricist>> lyricist = (Optional<Slot<Miai.Lyricist>>) Optional.EMPTY;

    private Optional<Slot<Miai.Composer>> composer = (Optional<Slot<Miai.Composer>>) Optional.EMPTY;

    public combination() {
    }

    /**
     * Each key is checked independently, so the order of the if blocks does not matter and absent
     * keys are simply skipped.
     */
    public static combination read(JsonNode node) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      combination instance = new combination();
      // Example: input {"song": ..., "tag": ...} sets only song and tag, while album, artist,
      // lyricist and composer stay EMPTY.
      if (node.has("album")) {
        instance.setAlbum(IntentUtils.readSlot(node.get("album"), Miai.MusicAlbum.class));
      }
      if (node.has("artist")) {
        instance.setArtist(IntentUtils.readSlot(node.get("artist"), Miai.Artist.class));
      }
      if (node.has("tag")) {
        instance.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
      }
      if (node.has("song")) {
        instance.setSong(IntentUtils.readSlot(node.get("song"), Miai.Song.class));
      }
      if (node.has("lyricist")) {
        instance.setLyricist(IntentUtils.readSlot(node.get("lyricist"), Miai.Lyricist.class));
      }
      if (node.has("composer")) {
        instance.setComposer(IntentUtils.readSlot(node.get("composer"), Miai.Composer.class));
      }
      return instance;
    }

    /**
     * Only present slots produce keys, so a combination read from {} writes back as {}. Keys
     * appear in the order of these checks, because Jackson's ObjectNode keeps insertion order.
     */
    public static ObjectNode write(combination instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      final ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      if (instance.album.isPresent()) {
        node.set("album", IntentUtils.writeSlot(instance.album.get()));
      }
      if (instance.artist.isPresent()) {
        node.set("artist", IntentUtils.writeSlot(instance.artist.get()));
      }
      if (instance.tag.isPresent()) {
        node.set("tag", IntentUtils.writeSlot(instance.tag.get()));
      }
      if (instance.song.isPresent()) {
        node.set("song", IntentUtils.writeSlot(instance.song.get()));
      }
      if (instance.lyricist.isPresent()) {
        node.set("lyricist", IntentUtils.writeSlot(instance.lyricist.get()));
      }
      if (instance.composer.isPresent()) {
        node.set("composer", IntentUtils.writeSlot(instance.composer.get()));
      }
      return node;
    }

    /**
     * Wraps the slot with Optional.ofNullable instead of assigning it, so the field keeps the
     * Optional form that write tests with isPresent.
     */
    public combination setAlbum(
        Slot<Miai.MusicAlbum> value) {
      album = Optional.ofNullable(value);
      return this;
    }

    public Optional<Slot<Miai.MusicAlbum>> getAlbum() {
      return album;
    }

    public combination setArtist(
        Slot<Miai.Artist> value) {
      artist = Optional.ofNullable(value);
      return this;
    }

    public Optional<Slot<Miai.Artist>> getArtist() {
      return artist;
    }

    public combination setTag(
        Slot<String> value) {
      tag = Optional.ofNullable(value);
      return this;
    }

    public Optional<Slot<String>> getTag() {
      return tag;
    }

    public combination setSong(
        Slot<Miai.Song> value) {
      song = Optional.ofNullable(value);
      return this;
    }

    public Optional<Slot<Miai.Song>> getSong() {
      return song;
    }

    public combination setLyricist(
        Slot<Miai.Lyricist> value) {
      lyricist = Optional.ofNullable(value);
      return this;
    }

    public Optional<Slot<Miai.Lyricist>> getLyricist() {
      return lyricist;
    }

    public combination setComposer(
        Slot<Miai.Composer> value) {
      composer = Optional.ofNullable(value);
      return this;
    }

    public Optional<Slot<Miai.Composer>> getComposer() {
      return composer;
    }
  }

  /**
   * Same shape as album, with a required Miai.Composer slot under "name".
   */
  public static class composer implements EntityType {
    @Required
    private Slot<Miai.Composer> name;

    public composer() {
    }

    public static composer read(JsonNode node) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      composer instance = new composer();
      // A missing "name" key is not checked here and reaches readSlot as Jackson's null.
      instance.setName(IntentUtils.readSlot(node.get("name"), Miai.Composer.class));
      return instance;
    }

    public composer(
        Slot<Miai.Composer> name) {
      this.name = name;
    }

    public static ObjectNode write(composer instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      final ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set("name", IntentUtils.writeSlot(instance.name));
      return node;
    }

    @Required
    public composer setName(
        Slot<Miai.Composer> value) {
      name = value;
      return this;
    }

    @Required
    public Slot<Miai.Composer> getName() {
      return name;
    }
  }

  /**
   * Mixes one required slot with one optional slot. datetime is always read and always written,
   * while tag is handled only when present.
   */
  public static class history implements EntityType {
    @Required
    private Slot<Miai.Datetime> datetime;

    /**
     * Optional tag, starting EMPTY, so a history built by either constructor writes no "tag" key
     * until setTag is called.
     */
    private Optional<Slot<String>> tag = (Optional<Slot<String>>) Optional.EMPTY;

    public history() {
    }

    public static history read(JsonNode node) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      history instance = new history();
      // The required datetime is read before any presence check, so a node with only "tag" still
      // passes a null datetime node to readSlot.
      instance.setDatetime(IntentUtils.readSlot(node.get("datetime"), Miai.Datetime.class));
      if (node.has("tag")) {
        instance.setTag(IntentUtils.readSlot(node.get("tag"), String.class));
      }
      return instance;
    }

    /**
     * Sets only datetime; tag keeps its EMPTY default.
     */
    public history(
        Slot<Miai.Datetime> datetime) {
      this.datetime = datetime;
    }

    public static ObjectNode write(history instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      final ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      // Written unconditionally, even when datetime was never set.
      node.set("datetime", IntentUtils.writeSlot(instance.datetime));
      if (instance.tag.isPresent()) {
        node.set("tag", IntentUtils.writeSlot(instance.tag.get()));
      }
      return node;
    }

    @Required
    public history setDatetime(
        Slot<Miai.Datetime> value) {
      datetime = value;
      return this;
    }

    @Required
    public Slot<Miai.Datetime> getDatetime() {
      return datetime;
    }

    public history setTag(
        Slot<String> value) {
      tag = Optional.ofNullable(value);
      return this;
    }

    public Optional<Slot<String>> getTag() {
      return tag;
    }
  }

  /**
   * Variant whose required "name" slot is a plain String rather than a Miai type.
   */
  public static class keyword implements EntityType {
    @Required
    private Slot<String> name;

    public keyword() {
    }

    public static keyword read(JsonNode node) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      keyword instance = new keyword();
      instance.setName(IntentUtils.readSlot(node.get("name"), String.class));
      return instance;
    }

    public keyword(
        Slot<String> name) {
      this.name = name;
    }

    public static ObjectNode write(keyword instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      final ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set("name", IntentUtils.writeSlot(instance.name));
      return node;
    }

    @Required
    public keyword setName(
        Slot<String> value) {
      name = value;
      return this;
    }

    @Required
    public Slot<String> getName() {
      return name;
    }
  }

  /**
   * Unlike the other single-slot variants, the required key here is "song", not "name". Both read
   * and write use "song".
   */
  public static class lyric implements EntityType {
    @Required
    private Slot<Miai.Song> song;

    public lyric() {
    }

    public static lyric read(JsonNode node) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      lyric instance = new lyric();
      // Reads the "song" key without a has check; an input that uses "name" instead leaves
      // readSlot with Jackson's null.
      instance.setSong(IntentUtils.readSlot(node.get("song"), Miai.Song.class));
      return instance;
    }

    public lyric(
        Slot<Miai.Song> song) {
      this.song = song;
    }

    public static ObjectNode write(lyric instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      final ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set("song", IntentUtils.writeSlot(instance.song));
      return node;
    }

    @Required
    public lyric setSong(
        Slot<Miai.Song> value) {
      song = value;
      return this;
    }

    @Required
    public Slot<Miai.Song> getSong() {
      return song;
    }
  }

  /**
   * Same shape as album, with a required Miai.Lyricist slot under "name".
   */
  public static class lyricist implements EntityType {
    @Required
    private Slot<Miai.Lyricist> name;

    public lyricist() {
    }

    public static lyricist read(JsonNode node) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      lyricist instance = new lyricist();
      instance.setName(IntentUtils.readSlot(node.get("name"), Miai.Lyricist.class));
      return instance;
    }

    public lyricist(
        Slot<Miai.Lyricist> name) {
      this.name = name;
    }

    public static ObjectNode write(lyricist instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      final ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set("name", IntentUtils.writeSlot(instance.name));
      return node;
    }

    @Required
    public lyricist setName(
        Slot<Miai.Lyricist> value) {
      name = value;
      return this;
    }

    @Required
    public Slot<Miai.Lyricist> getName() {
      return name;
    }
  }

  /**
   * Variant with a required Miai.Song slot under "name". lyric and combination use the key "song"
   * for the same slot type.
   */
  public static class song implements EntityType {
    @Required
    private Slot<Miai.Song> name;

    public song() {
    }

    public static song read(JsonNode node) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      song instance = new song();
      instance.setName(IntentUtils.readSlot(node.get("name"), Miai.Song.class));
      return instance;
    }

    public song(
        Slot<Miai.Song> name) {
      this.name = name;
    }

    public static ObjectNode write(song instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      final ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set("name", IntentUtils.writeSlot(instance.name));
      return node;
    }

    @Required
    public song setName(
        Slot<Miai.Song> value) {
      name = value;
      return this;
    }

    @Required
    public Slot<Miai.Song> getName() {
      return name;
    }
  }

  /**
   * Required String slot under "name". This differs from the optional "tag" key in combination and
   * history, which sits on those objects directly.
   */
  public static class tag implements EntityType {
    @Required
    private Slot<String> name;

    public tag() {
    }

    public static tag read(JsonNode node) throws InvocationTargetException, NoSuchMethodException,
        IllegalAccessException {
      tag instance = new tag();
      instance.setName(IntentUtils.readSlot(node.get("name"), String.class));
      return instance;
    }

    public tag(
        Slot<String> name) {
      this.name = name;
    }

    public static ObjectNode write(tag instance) throws InvocationTargetException,
        NoSuchMethodException, IllegalAccessException {
      final ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set("name", IntentUtils.writeSlot(instance.name));
      return node;
    }

    @Required
    public tag setName(
        Slot<String> value) {
      name = value;
      return this;
    }

    @Required
    public Slot<String> getName() {
      return name;
    }
  }

  /**
   * The selected variant, such as a song or combination instance. entityValue returns it, and
   * write serializes it first.
   */
  @Required
  private T entity_type;

  /**
   * This and the eleven fields below are optional playback slots. Each starts EMPTY through an
   * unchecked cast and is written only after a setter stores a value.
   */
  private Optional<Slot<MusicPlayer>> media_player = (Optional<Slot<MusicPlayer>>) Optional.EMPTY;

  private Optional<Slot<PlaybackMode.PlayMode>> play_mode = (Optional<Slot<PlaybackMode.PlayMode>>) Optional.EMPTY;

  private Optional<Slot<Long>> play_duration = (Optional<Slot<Long>>) Optional.EMPTY;

  private Optional<Slot<Boolean>> is_whole_house_play = (Optional<Slot<Boolean>>) Optional.EMPTY;

  private Optional<Slot<Integer>> offset = (Optional<Slot<Integer>>) Optional.EMPTY;

  private Optional<Slot<String>> trunk_query = (Optional<Slot<String>>) Optional.EMPTY;

  private Optional<Slot<PlayIntent.AudioSourceType>> audio_source = (Optional<Slot<PlayIntent.AudioSourceType>>) Optional.EMPTY;

  private Optional<Slot<MusicEmotion>> emotion = (Optional<Slot<MusicEmotion>>) Optional.EMPTY;

  private Optional<Slot<MusicFeature>> features = (Optional<Slot<MusicFeature>>) Optional.EMPTY;

  private Optional<Slot<Boolean>> open_app = (Optional<Slot<Boolean>>) Optional.EMPTY;

  private Optional<Slot<Boolean>> is_continue_play = (Optional<Slot<Boolean>>) Optional.EMPTY;

  private Optional<Slot<VehiclePosition>> audio_position = (Optional<Slot<VehiclePosition>>) Optional.EMPTY;

  /**
   * Leaves entity_type null. read does not use this constructor; it passes the variant in through
   * the one-argument one.
   */
  public MusicVideo() {
  }

  /**
   * entityName is passed through to readEntityType together with the fixed name "MusicVideo". How
   * the variant class is chosen happens inside IntentUtils.
   */
  public static MusicVideo read(JsonNode node, Optional<String> entityName) throws
      InvocationTargetException, NoSuchMethodException, IllegalAccessException {
    // Built with the raw MusicVideo type, so the generic variant type is not checked when
    // readEntityType's result is stored.
    MusicVideo instance = new MusicVideo(IntentUtils.readEntityType(node, "MusicVideo", entityName));
    // Example: input {"play_mode": ..., "offset": ...} sets only play_mode and offset. The other
    // ten slots stay EMPTY, so a later write emits only those two keys next to the entity-type
    // data.
    if (node.has("media_player")) {
      instance.setMediaPlayer(IntentUtils.readSlot(node.get("media_player"), MusicPlayer.class));
    }
    if (node.has("play_mode")) {
      instance.setPlayMode(IntentUtils.readSlot(node.get("play_mode"), PlaybackMode.PlayMode.class));
    }
    if (node.has("play_duration")) {
      instance.setPlayDuration(IntentUtils.readSlot(node.get("play_duration"), Long.class));
    }
    if (node.has("is_whole_house_play")) {
      instance.setIsWholeHousePlay(IntentUtils.readSlot(node.get("is_whole_house_play"), Boolean.class));
    }
    if (node.has("offset")) {
      instance.setOffset(IntentUtils.readSlot(node.get("offset"), Integer.class));
    }
    if (node.has("trunk_query")) {
      instance.setTrunkQuery(IntentUtils.readSlot(node.get("trunk_query"), String.class));
    }
    if (node.has("audio_source")) {
      instance.setAudioSource(IntentUtils.readSlot(node.get("audio_source"), PlayIntent.AudioSourceType.class));
    }
    if (node.has("emotion")) {
      instance.setEmotion(IntentUtils.readSlot(node.get("emotion"), MusicEmotion.class));
    }
    if (node.has("features")) {
      instance.setFeatures(IntentUtils.readSlot(node.get("features"), MusicFeature.class));
    }
    if (node.has("open_app")) {
      instance.setOpenApp(IntentUtils.readSlot(node.get("open_app"), Boolean.class));
    }
    if (node.has("is_continue_play")) {
      instance.setIsContinuePlay(IntentUtils.readSlot(node.get("is_continue_play"), Boolean.class));
    }
    if (node.has("audio_position")) {
      instance.setAudioPosition(IntentUtils.readSlot(node.get("audio_position"), VehiclePosition.class));
    }
    return instance;
  }

  /**
   * Used by read to attach the variant at construction time, so entity_type is set before any slot
   * setter runs.
   */
  public MusicVideo(
      T entity_type) {
    this.entity_type = entity_type;
  }

  /**
   * The parameter is the raw MusicVideo type, so each get() below yields an untyped value. The
   * (Slot) casts are what let writeSlot accept it.
   */
  public static JsonNode write(MusicVideo instance) throws InvocationTargetException,
      NoSuchMethodException, IllegalAccessException {
    // The output starts from the node that writeEntityType returns for the entity type, so slot
    // keys sit beside the entity-type data. The cast assumes that node is an ObjectNode.
    final ObjectNode node = (ObjectNode)IntentUtils.writeEntityType(instance.entity_type);
    // The order of these checks fixes the key order of the slot entries, which follow the
    // entity-type keys in the returned ObjectNode.
    if (instance.media_player.isPresent()) {
      node.set("media_player", IntentUtils.writeSlot((Slot) instance.media_player.get()));
    }
    if (instance.play_mode.isPresent()) {
      node.set("play_mode", IntentUtils.writeSlot((Slot) instance.play_mode.get()));
    }
    if (instance.play_duration.isPresent()) {
      node.set("play_duration", IntentUtils.writeSlot((Slot) instance.play_duration.get()));
    }
    if (instance.is_whole_house_play.isPresent()) {
      node.set("is_whole_house_play", IntentUtils.writeSlot((Slot) instance.is_whole_house_play.get()));
    }
    if (instance.offset.isPresent()) {
      node.set("offset", IntentUtils.writeSlot((Slot) instance.offset.get()));
    }
    if (instance.trunk_query.isPresent()) {
      node.set("trunk_query", IntentUtils.writeSlot((Slot) instance.trunk_query.get()));
    }
    if (instance.audio_source.isPresent()) {
      node.set("audio_source", IntentUtils.writeSlot((Slot) instance.audio_source.get()));
    }
    if (instance.emotion.isPresent()) {
      node.set("emotion", IntentUtils.writeSlot((Slot) instance.emotion.get()));
    }
    if (instance.features.isPresent()) {
      node.set("features", IntentUtils.writeSlot((Slot) instance.features.get()));
    }
    if (instance.open_app.isPresent()) {
      node.set("open_app", IntentUtils.writeSlot((Slot) instance.open_app.get()));
    }
    if (instance.is_continue_play.isPresent()) {
      node.set("is_continue_play", IntentUtils.writeSlot((Slot) instance.is_continue_play.get()));
    }
    if (instance.audio_position.isPresent()) {
      node.set("audio_position", IntentUtils.writeSlot((Slot) instance.audio_position.get()));
    }
    return node;
  }

  /**
   * Replaces the variant without a null check; write then hands whatever is stored here to
   * writeEntityType.
   */
  @Required
  public MusicVideo setEntityType(T value) {
    entity_type = value;
    return this;
  }

  @Required
  public T getEntityType() {
    return entity_type;
  }

  /**
   * Like every slot setter in this class, it wraps the value with Optional.ofNullable and returns
   * this, so several slots can be set in one chained expression.
   */
  public MusicVideo setMediaPlayer(
      Slot<MusicPlayer> value) {
    media_player = Optional.ofNullable(value);
    return this;
  }

  public Optional<Slot<MusicPlayer>> getMediaPlayer() {
    return media_player;
  }

  public MusicVideo setPlayMode(
      Slot<PlaybackMode.PlayMode> value) {
    play_mode = Optional.ofNullable(value);
    return this;
  }

  public Optional<Slot<PlaybackMode.PlayMode>> getPlayMode() {
    return play_mode;
  }

  /**
   * play_duration holds a Long slot, while offset below holds an Integer slot. readSlot is given
   * Long.class and Integer.class to match.
   */
  public MusicVideo setPlayDuration(Slot<Long> value) {
    play_duration = Optional.ofNullable(value);
    return this;
  }

  public Optional<Slot<Long>> getPlayDuration() {
    return play_duration;
  }

  public MusicVideo setIsWholeHousePlay(
      Slot<Boolean> value) {
    is_whole_house_play = Optional.ofNullable(value);
    return this;
  }

  public Optional<Slot<Boolean>> getIsWholeHousePlay() {
    return is_whole_house_play;
  }

  public MusicVideo setOffset(Slot<Integer> value) {
    offset = Optional.ofNullable(value);
    return this;
  }

  public Optional<Slot<Integer>> getOffset() {
    return offset;
  }

  public MusicVideo setTrunkQuery(Slot<String> value) {
    trunk_query = Optional.ofNullable(value);
    return this;
  }

  public Optional<Slot<String>> getTrunkQuery() {
    return trunk_query;
  }

  public MusicVideo setAudioSource(
      Slot<PlayIntent.AudioSourceType> value) {
    audio_source = Optional.ofNullable(value);
    return this;
  }

  public Optional<Slot<PlayIntent.AudioSourceType>> getAudioSource() {
    return audio_source;
  }

  public MusicVideo setEmotion(Slot<MusicEmotion> value) {
    emotion = Optional.ofNullable(value);
    return this;
  }

  public Optional<Slot<MusicEmotion>> getEmotion() {
    return emotion;
  }

  public MusicVideo setFeatures(Slot<MusicFeature> value) {
    features = Optional.ofNullable(value);
    return this;
  }

  public Optional<Slot<MusicFeature>> getFeatures() {
    return features;
  }

  public MusicVideo setOpenApp(Slot<Boolean> value) {
    open_app = Optional.ofNullable(value);
    return this;
  }

  public Optional<Slot<Boolean>> getOpenApp() {
    return open_app;
  }

  public MusicVideo setIsContinuePlay(
      Slot<Boolean> value) {
    is_continue_play = Optional.ofNullable(value);
    return this;
  }

  public Optional<Slot<Boolean>> getIsContinuePlay() {
    return is_continue_play;
  }

  public MusicVideo setAudioPosition(
      Slot<VehiclePosition> value) {
    audio_position = Optional.ofNullable(value);
    return this;
  }

  public Optional<Slot<VehiclePosition>> getAudioPosition() {
    return audio_position;
  }

  /**
   * Returns the same object held in entity_type, not a copy, so changes to the returned variant
   * affect what write later emits.
   */
  @Override
  public T entityValue() {
    return entity_type;
  }
}
