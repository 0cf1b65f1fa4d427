/*
 * Models one music intent: a generic entity type T plus a required package_name slot, converted to
 * and from a Jackson JsonNode. The outer read delegates to IntentUtils.readEntityType and then
 * reads package_name from the same root, while write merges both into one ObjectNode. The nested
 * classes are the entity types T can stand for. Each has a static read and write: those with an
 * optional slot read it only when the key exists and emit it only when it is present, and those
 * without fields map to an empty object.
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

/**
 * T is the concrete entity type held in entity_type and returned by entityValue.
 */
public class KugouMusic<T extends EntityType> extends IntentionEntity<T, general> {

  /**
   * Filled by read from IntentUtils.readEntityType; entityValue and getEntityType both return it.
   */
  @Required
  private T entity_type;

  /**
   * Required slot: read always sets it and write always emits it under "package_name".
   */
  @Required
  private Slot<String> package_name;

  public KugouMusic() {
  }

  /**
   * Reads the entity type first, passing iut along, and then package_name. Unlike the optional
   * slots in the nested types, package_name is read without a has() check first.
   */
  @SuppressWarnings("unchecked")
  public static KugouMusic read(JsonNode root, Optional<String> iut)
          throws IllegalAccessException, NoSuchMethodException,
          InvocationTargetException {
    // The entity type is passed to the one-argument constructor, which leaves package_name null
    // until the next line sets it.
    KugouMusic rt = new KugouMusic(IntentUtils.readEntityType(root, "KugouMusic",
                    iut));
    // With no "package_name" key in root, root.get returns null, and that null is what readSlot
    // receives.
    rt.setPackageName(IntentUtils.readSlot(root.get("package_name"), String.class));
    return rt;
  }

  /**
   * Writes package_name onto the node returned for the entity type, so both end up in one object.
   * The cast to ObjectNode throws ClassCastException if writeEntityType returns any other node type.
   */
  public static JsonNode write(KugouMusic obj)
          throws IllegalAccessException, NoSuchMethodException,
          InvocationTargetException {
    // The entity node comes first, and package_name is set on it afterwards, so an entity node
    // that carried its own "package_name" key would have that value replaced.
    ObjectNode t = (ObjectNode) IntentUtils.writeEntityType(obj.entity_type);
    t.set("package_name", IntentUtils.writeSlot(obj.package_name));
    return t;
  }

  @Override
  public T entityValue() {
    return this.entity_type;
  }

  @Required
  public T getEntityType() {
    return this.entity_type;
  }

  @Required
  public Slot<String> getPackageName() {
    return this.package_name;
  }

  @Required
  public KugouMusic setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  @Required
  public KugouMusic setPackageName(Slot<String> package_name) {
    this.package_name = package_name;
    return this;
  }

  /**
   * Used by read, which then sets package_name separately.
   */
  public KugouMusic(T entity_type) {
    this.entity_type = entity_type;
  }

  public KugouMusic(T entity_type, Slot<String> package_name) {
    this.entity_type = entity_type;
    this.package_name = package_name;
  }

  /**
   * The optional name slot is read only when the key is present (has()) and written only when name.isPresent()
   * holds. An absent key therefore stays absent through a read and a write.
   */
  public static class page implements EntityType {

    /**
     * Starts at Optional.EMPTY; only setName makes it present.
     */
    private Optional<Slot<String>> name = Optional.EMPTY;

    public static page read(JsonNode t) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
      page rt = new page();
      if (t.has("name")) {
        rt.setName(IntentUtils.readSlot(t.get("name"), String.class));
      }
      return rt;
    }

    public static ObjectNode write(page t) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
      ObjectNode o = IntentUtils.objectMapper.createObjectNode();
      if (t.name.isPresent()) {
        // The raw Slot cast passes the Optional's content to writeSlot without the generic
        // parameter.
        o.set("name", IntentUtils.writeSlot((Slot) t.name.get()));
      }
      return o;
    }

    public Optional<Slot<String>> getName() {
      return this.name;
    }

    public page setName(Slot<String> name) {
      this.name = Optional.of(name);
      return this;
    }
  }

  /**
   * Has no fields. read ignores its input, and write returns objectMapper.createObjectNode() with nothing added.
   * playCollection, playLocalMusic and radio follow the same pattern.
   */
  public static class openRecentMusic implements EntityType {

    public openRecentMusic() {
    }

    public static openRecentMusic read(JsonNode t) {
      openRecentMusic rt = new openRecentMusic();
      return rt;
    }

    public static ObjectNode write(openRecentMusic t) {
      ObjectNode o = IntentUtils.objectMapper.createObjectNode();
      return o;
    }
  }

  public static class playCollection implements EntityType {

    public playCollection() {
    }

    public static playCollection read(JsonNode t) {
      playCollection rt = new playCollection();
      return rt;
    }

    public static ObjectNode write(playCollection t) {
      ObjectNode o = IntentUtils.objectMapper.createObjectNode();
      return o;
    }
  }

  public static class playLocalMusic implements EntityType {

    public playLocalMusic() {
    }

    public static playLocalMusic read(JsonNode t) {
      playLocalMusic rt = new playLocalMusic();
      return rt;
    }

    public static ObjectNode write(playLocalMusic t) {
      ObjectNode o = IntentUtils.objectMapper.createObjectNode();
      return o;
    }
  }

  /**
   * Same pattern as page, but the slot's value type is the enum PlaybackMode.PlayMode.
   */
  public static class playMode implements EntityType {

    private Optional<Slot<PlaybackMode.PlayMode>> mode = Optional.EMPTY;

    public static playMode read(JsonNode t) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
      playMode rt = new playMode();
      if (t.has("mode")) {
        // The class literal tells readSlot which type to build as the slot's value.
        rt.setMode(IntentUtils.readSlot(t.get("mode"), PlaybackMode.PlayMode.class));
      }
      return rt;
    }

    public static ObjectNode write(playMode t) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
      ObjectNode o = IntentUtils.objectMapper.createObjectNode();
      if (t.mode.isPresent()) {
        o.set("mode", IntentUtils.writeSlot((Slot) t.mode.get()));
      }
      return o;
    }

    public Optional<Slot<PlaybackMode.PlayMode>> getMode() {
      return this.mode;
    }

    public playMode setMode(Slot<PlaybackMode.PlayMode> mode) {
      this.mode = Optional.of(mode);
      return this;
    }
  }

  /**
   * Same shape as searchMusic: song_name is read only when the key exists and written only when
   * song_name.isPresent() holds.
   */
  public static class playSpecificMusic implements EntityType {

    private Optional<Slot<String>> song_name = Optional.EMPTY;

    public static playSpecificMusic read(JsonNode t) throws
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      playSpecificMusic rt = new playSpecificMusic();
      if (t.has("song_name")) {
        rt.setSongName(IntentUtils.readSlot(t.get("song_name"), String.class));
      }
      return rt;
    }

    public static ObjectNode write(playSpecificMusic t) throws
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode o = IntentUtils.objectMapper.createObjectNode();
      if (t.song_name.isPresent()) {
        o.set("song_name", IntentUtils.writeSlot((Slot) t.song_name.get()));
      }
      return o;
    }

    public Optional<Slot<String>> getSongName() {
      return this.song_name;
    }

    /**
     * The parameter is named songName, but the field and the JSON key stay song_name.
     */
    public playSpecificMusic setSongName(Slot<String> songName) {
      this.song_name = Optional.of(songName);
      return this;
    }
  }

  public static class radio implements EntityType {

    public radio() {
    }

    public static radio read(JsonNode t) {
      radio rt = new radio();
      return rt;
    }

    public static ObjectNode write(radio t) {
      ObjectNode o = IntentUtils.objectMapper.createObjectNode();
      return o;
    }
  }

  /**
   * Identical in shape to playSpecificMusic, including the "song_name" key.
   */
  public static class searchMusic implements EntityType {

    private Optional<Slot<String>> song_name = Optional.EMPTY;

    public static searchMusic read(JsonNode t) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
      searchMusic rt = new searchMusic();
      if (t.has("song_name")) {
        rt.setSongName(IntentUtils.readSlot(t.get("song_name"), String.class));
      }
      return rt;
    }

    public static ObjectNode write(searchMusic t) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
      ObjectNode o = IntentUtils.objectMapper.createObjectNode();
      if (t.song_name.isPresent()) {
        o.set("song_name", IntentUtils.writeSlot((Slot) t.song_name.get()));
      }
      return o;
    }

    public Optional<Slot<String>> getSongName() {
      return this.song_name;
    }

    public searchMusic setSongName(Slot<String> songName) {
      this.song_name = Optional.of(songName);
      return this;
    }
  }
}
