/*
 * Converts a dictionary skill intent entity between Jackson trees and Java objects, where the
 * entity itself holds nothing but its entity type. read resolves the type through IntentUtils
 * under the name "DictionarySkill" and wraps it in a new instance. write returns the node
 * IntentUtils builds for that type with no keys added. The nested idiomSolitaire type carries five
 * required slots, two of them Integer, which its own read and write move one by one under fixed
 * keys.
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

public class DictionarySkill<T extends EntityType> extends IntentionEntity<T, general> {

  /**
   * This is the only field of the entity. It is null on an instance made with the no-argument
   * constructor until setEntityType runs.
   */
  @Required private T entity_type;

  public DictionarySkill() {
  }

  public DictionarySkill(T entity_type) {
    this.entity_type = entity_type;
  }

  public static DictionarySkill read(JsonNode object, Optional<String> defaultType)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // Unlike the other entities shown, no further keys are read after the type, so every other key
    // in the node is ignored.
    EntityType entityType = IntentUtils.readEntityType(object, "DictionarySkill", defaultType);
    return new DictionarySkill<>(entityType);
  }

  public static JsonNode write(DictionarySkill value)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // The node from writeEntityType is returned unchanged. The cast throws ClassCastException if
    // that node is not an ObjectNode.
    ObjectNode object = (ObjectNode)
        IntentUtils.writeEntityType(value.entity_type);
    return object;
  }


  @Override
  public T entityValue() {
    return entity_type;
  }

  @Required
  public T getEntityType() {
    return entity_type;
  }

  @Required
  public DictionarySkill setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }


  public static class idiomSolitaire implements EntityType {

    @Required
    private Slot<String> idiom;
    @Required
    private Slot<Integer> correct_num;
    @Required
    private Slot<Integer> pass_num;
    @Required
    private Slot<String> history_idioms;
    @Required
    private Slot<String> user_action;

    /**
     * Reads all five keys without has() guards, in the order idiom, correct_num, pass_num,
     * history_idioms, user_action. A reflective exception from any one of them stops the read, and
     * no result is returned.
     */
    public static idiomSolitaire read(JsonNode object)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      idiomSolitaire result = new idiomSolitaire();
      result.setIdiom(IntentUtils.readSlot(object.get("idiom"), String.class));
      // correct_num and pass_num are read with Integer.class, so these two slots hold Integer
      // values while the other three hold String values.
      result.setCorrectNum(IntentUtils.readSlot(object.get("correct_num"), Integer.class));
      result.setPassNum(IntentUtils.readSlot(object.get("pass_num"), Integer.class));
      result.setHistoryIdioms(IntentUtils.readSlot(object.get("history_idioms"), String.class));
      result.setUserAction(IntentUtils.readSlot(object.get("user_action"), String.class));
      return result;
    }

    /**
     * Writes the same five keys, each straight from its field, into a new node. write itself does
     * no presence check, so every field should be set before calling it.
     */
    public static ObjectNode write(idiomSolitaire value)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set("idiom", IntentUtils.writeSlot(value.idiom));
      node.set("correct_num", IntentUtils.writeSlot(value.correct_num));
      node.set("pass_num", IntentUtils.writeSlot(value.pass_num));
      node.set("history_idioms", IntentUtils.writeSlot(value.history_idioms));
      node.set("user_action", IntentUtils.writeSlot(value.user_action));
      return node;
    }



    @Required
    public Slot<Integer> getCorrectNum() {
      return correct_num;
    }
    @Required
    public idiomSolitaire setCorrectNum(Slot<Integer> correct_num) {
      this.correct_num = correct_num;
      return this;
    }
    @Required
    public Slot<String> getHistoryIdioms() {
      return history_idioms;
    }
    @Required
    public idiomSolitaire setHistoryIdioms(Slot<String> history_idioms) {
      this.history_idioms = history_idioms;
      return this;
    }
    @Required
    public Slot<String> getIdiom() {
      return idiom;
    }
    @Required
    public idiomSolitaire setIdiom(Slot<String> idiom) {
      this.idiom = idiom;
      return this;
    }
    @Required
    public Slot<Integer> getPassNum() {
      return pass_num;
    }
    @Required
    public idiomSolitaire setPassNum(Slot<Integer> pass_num) {
      this.pass_num = pass_num;
      return this;
    }
    @Required
    public Slot<String> getUserAction() {
      return user_action;
    }
    @Required
    public idiomSolitaire setUserAction(Slot<String> user_action) {
      this.user_action = user_action;
      return this;
    }
    /**
     * Takes the slots in the same order in which read fills them.
     */
    public idiomSolitaire(Slot<String> idiom, Slot<Integer> correct_num,
        Slot<Integer> pass_num, Slot<String> history_idioms, Slot<String> user_action) {
      this.idiom = idiom;
      this.correct_num = correct_num;
      this.pass_num = pass_num;
      this.history_idioms = history_idioms;
      this.user_action = user_action;
    }
    /**
     * Leaves all five slots null. read fills them afterwards through the chained setters.
     */
    public idiomSolitaire() {
    }
  }

}
