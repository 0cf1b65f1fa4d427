package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

/**
 * An intent entity made of an entity type plus a package_name slot. Each nested class is one
 * entity type it can carry, with its own static read and write.
 */
public class KugouMusic<T extends EntityType> extends IntentionEntity<T, general> {

  @Required
  private T entity_type;

  @Required
  private Slot<String> package_name;

  public KugouMusic() {
  }

  /**
   * Reads the entity type first, passing iut along, and then package_name. Unlike the optional
   * slots in the nested types, package_name is read without a w check first.
   */
  @SuppressWarnings("unchecked")
  public static KugouMusic read(k_2 root, a_2<String> iut)
          throws IllegalAccessException, NoSuchMethodException,
          InvocationTargetException {
    KugouMusic rt = new KugouMusic(IntentUtils.readEntityType(root, "KugouMusic",
                    iut));
    rt.setPackageName(IntentUtils.readSlot(root.u("package_name"), String.class));
    return rt;
  }

  /**
   * Writes package_name onto the node returned for the entity type, so both end up in one object.
   * The cast to r_2 throws ClassCastException if writeEntityType returns any other node type.
   */
  public static k_2 write(KugouMusic obj)
          throws IllegalAccessException, NoSuchMethodException,
          InvocationTargetException {
    r_2 t = (r_2) IntentUtils.writeEntityType(obj.entity_type);
    t.J(IntentUtils.writeSlot(obj.package_name), "package_name");
    return t;
  }

  /**
   * Returns the stored entity type. This is null for an instance made with the no-arg constructor
   * until setEntityType is called.
   */
  @Override
  public T __1() {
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

  public KugouMusic(T entity_type) {
    this.entity_type = entity_type;
  }

  public KugouMusic(T entity_type, Slot<String> package_name) {
    this.entity_type = entity_type;
    this.package_name = package_name;
  }

  /**
   * The optional name slot is read only when the key is present (w) and written only when name.b()
   * holds. An absent key therefore stays absent through a read and a write.
   */
  public static class page implements EntityType {

    private a_2<Slot<String>> name = a_2.b;

    public static page read(k_2 t) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
      page rt = new page();
      if (t.w("name")) {
        rt.setName(IntentUtils.readSlot(t.u("name"), String.class));
      }
      return rt;
    }

    public static r_2 write(page t) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
      r_2 o = IntentUtils.objectMapper.k();
      if (t.name.b()) {
        o.J(IntentUtils.writeSlot((Slot) t.name.a()), "name");
      }
      return o;
    }

    public a_2<Slot<String>> getName() {
      return this.name;
    }

    public page setName(Slot<String> name) {
      this.name = a_2.c(name);
      return this;
    }
  }

  /**
   * Has no fields. read ignores its input, and write returns objectMapper.k() with nothing added.
   * playCollection, playLocalMusic and radio follow the same pattern.
   */
  public static class openRecentMusic implements EntityType {

    public openRecentMusic() {
    }

    public static openRecentMusic read(k_2 t) {
      openRecentMusic rt = new openRecentMusic();
      return rt;
    }

    public static r_2 write(openRecentMusic t) {
      r_2 o = IntentUtils.objectMapper.k();
      return o;
    }
  }

  public static class playCollection implements EntityType {

    public playCollection() {
    }

    public static playCollection read(k_2 t) {
      playCollection rt = new playCollection();
      return rt;
    }

    public static r_2 write(playCollection t) {
      r_2 o = IntentUtils.objectMapper.k();
      return o;
    }
  }

  public static class playLocalMusic implements EntityType {

    public playLocalMusic() {
    }

    public static playLocalMusic read(k_2 t) {
      playLocalMusic rt = new playLocalMusic();
      return rt;
    }

    public static r_2 write(playLocalMusic t) {
      r_2 o = IntentUtils.objectMapper.k();
      return o;
    }
  }

  /**
   * mode follows the same present-only rule as page.name, with the slot read as
   * PlaybackMode.PlayMode.
   */
  public static class playMode implements EntityType {

    private a_2<Slot<PlaybackMode.PlayMode>> mode = a_2.b;

    public static playMode read(k_2 t) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
      playMode rt = new playMode();
      if (t.w("mode")) {
        rt.setMode(IntentUtils.readSlot(t.u("mode"), PlaybackMode.PlayMode.class));
      }
      return rt;
    }

    public static r_2 write(playMode t) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
      r_2 o = IntentUtils.objectMapper.k();
      if (t.mode.b()) {
        o.J(IntentUtils.writeSlot((Slot) t.mode.a()), "mode");
      }
      return o;
    }

    public a_2<Slot<PlaybackMode.PlayMode>> getMode() {
      return this.mode;
    }

    public playMode setMode(Slot<PlaybackMode.PlayMode> mode) {
      this.mode = a_2.c(mode);
      return this;
    }
  }

  /**
   * Same shape as searchMusic: song_name is read only when the key exists and written only when
   * song_name.b() holds.
   */
  public static class playSpecificMusic implements EntityType {

    private a_2<Slot<String>> song_name = a_2.b;

    public static playSpecificMusic read(k_2 t) throws
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      playSpecificMusic rt = new playSpecificMusic();
      if (t.w("song_name")) {
        rt.setSongName(IntentUtils.readSlot(t.u("song_name"), String.class));
      }
      return rt;
    }

    public static r_2 write(playSpecificMusic t) throws
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      r_2 o = IntentUtils.objectMapper.k();
      if (t.song_name.b()) {
        o.J(IntentUtils.writeSlot((Slot) t.song_name.a()), "song_name");
      }
      return o;
    }

    public a_2<Slot<String>> getSongName() {
      return this.song_name;
    }

    public playSpecificMusic setSongName(Slot<String> songName) {
      this.song_name = a_2.c(songName);
      return this;
    }
  }

  public static class radio implements EntityType {

    public radio() {
    }

    public static radio read(k_2 t) {
      radio rt = new radio();
      return rt;
    }

    public static r_2 write(radio t) {
      r_2 o = IntentUtils.objectMapper.k();
      return o;
    }
  }

  public static class searchMusic implements EntityType {

    private a_2<Slot<String>> song_name = a_2.b;

    public static searchMusic read(k_2 t) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
      searchMusic rt = new searchMusic();
      if (t.w("song_name")) {
        rt.setSongName(IntentUtils.readSlot(t.u("song_name"), String.class));
      }
      return rt;
    }

    public static r_2 write(searchMusic t) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
      r_2 o = IntentUtils.objectMapper.k();
      if (t.song_name.b()) {
        o.J(IntentUtils.writeSlot((Slot) t.song_name.a()), "song_name");
      }
      return o;
    }

    public a_2<Slot<String>> getSongName() {
      return this.song_name;
    }

    public searchMusic setSongName(Slot<String> songName) {
      this.song_name = a_2.c(songName);
      return this;
    }
  }
}
