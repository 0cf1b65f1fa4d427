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
 * Intent entity for the Dishes domain. name is required and held as a plain Slot. tag_type is
 * optional and wrapped with a_2 like the slots of the other domains.
 */
public class Dishes<T extends EntityType> extends IntentionEntity<T, general> {

  /**
   * Marker entity type. read ignores the node and write adds nothing, so its keys are lost on a
   * round trip. cookSkill, cookTime, practice, effect, forbidden, ingredient, prepareTime and tag
   * behave the same.
   */
  public static class style implements EntityType {
    public static Dishes.style read(k_2 jsonNode) {
      return new Dishes.style();
    }

    public static r_2 write(Dishes.style style) {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      return jsonObject;
    }
  }

  public static class cookSkill implements EntityType {
    public static Dishes.cookSkill read(k_2 jsonNode) {
      return new Dishes.cookSkill();
    }

    public static r_2 write(Dishes.cookSkill skill) {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      return jsonObject;
    }
  }

  public static class cookTime implements EntityType {
    public static Dishes.cookTime read(k_2 jsonNode) {
      return new Dishes.cookTime();
    }

    public static r_2 write(Dishes.cookTime time) {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      return jsonObject;
    }
  }

  public static class practice implements EntityType {
    public static Dishes.practice read(k_2 jsonNode) {
      return new Dishes.practice();
    }

    public static r_2 write(Dishes.practice practice) {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      return jsonObject;
    }
  }

  public static class effect implements EntityType {
    public static Dishes.effect read(k_2 jsonNode) {
      return new Dishes.effect();
    }

    public static r_2 write(Dishes.effect effect) {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      return jsonObject;
    }
  }

  public static class forbidden implements EntityType {
    public static Dishes.forbidden read(k_2 jsonNode) {
      return new Dishes.forbidden();
    }

    public static r_2 write(Dishes.forbidden forbidden) {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      return jsonObject;
    }
  }

  public static class ingredient implements EntityType {
    public static Dishes.ingredient read(k_2 jsonNode) {
      return new Dishes.ingredient();
    }

    public static r_2 write(Dishes.ingredient ingredient) {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      return jsonObject;
    }
  }

  public static class prepareTime implements EntityType {
    public static Dishes.prepareTime read(k_2 jsonNode) {
      return new Dishes.prepareTime();
    }

    public static r_2 write(Dishes.prepareTime time) {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      return jsonObject;
    }
  }

  public static class tag implements EntityType {
    public static Dishes.tag read(k_2 jsonNode) {
      return new Dishes.tag();
    }

    public static r_2 write(Dishes.tag tag) {
      r_2 jsonObject = IntentUtils.objectMapper.k();
      return jsonObject;
    }
  }

  /**
   * Dishes() and Dishes(T) leave this null. Set it before calling write.
   */
  @Required
  private Slot<String> name;
  private a_2<Slot<String>> tag_type = (a_2<Slot<String>>) a_2.b;
  @Required
  private T entity_type;

  public static Dishes read(k_2 jsonNode,a_2<String> refer) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    EntityType entityType = IntentUtils.readEntityType(jsonNode, "Dishes", refer);
    Dishes dishes = new Dishes(entityType);
    // Unlike tag_type, name is read without a jsonNode.w check. A node without "name" still passes
    // jsonNode.u("name") to readSlot.
    dishes.setName(IntentUtils.readSlot(jsonNode.u("name"), String.class));
    if (jsonNode.w("tag_type")) {
      dishes.setTagType(IntentUtils.readSlot(jsonNode.u("tag_type"), String.class));
    }
    return dishes;
  }

  public static k_2 write(Dishes dishes) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    r_2 jsonObject = (r_2)IntentUtils.writeEntityType(dishes.entity_type);
    // Written without a presence check, so name must already be set.
    jsonObject.J(IntentUtils.writeSlot(dishes.name), "name");
    if (dishes.tag_type.b()) {
      jsonObject.J(IntentUtils.writeSlot((Slot)dishes.tag_type.a()), "tag_type");
    }
    return jsonObject;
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
  public Slot<String> getName() {
    return this.name;
  }

  public a_2<Slot<String>> getTagType() {
    return this.tag_type;
  }

  @Required
  public Dishes setEntityType(T entityType) {
    this.entity_type = entityType;
    return this;
  }

  @Required
  public Dishes setName(Slot<String> name) {
    this.name = name;
    return this;
  }

  public Dishes setTagType(Slot<String> slot) {
    this.tag_type = a_2.c(slot);
    return this;
  }

  public Dishes(T entityType) {
    this.entity_type = entityType;
  }

  /**
   * The only constructor that sets both required fields.
   */
  public Dishes(T entityType, Slot<String> name) {
    this.entity_type = entityType;
    this.name = name;
  }

  public Dishes() {
  }
}
