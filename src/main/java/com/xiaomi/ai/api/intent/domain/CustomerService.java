/*
 * Maps a customer-service intent between Jackson JSON and Java objects. read asks
 * IntentUtils.readEntityType to build the entity type from the node under the name
 * "CustomerService" and the given package name, then adds the optional entity slot only when the
 * node has an "entity" key. write serializes the entity type into an ObjectNode and adds the slot
 * back under the same key. The nested classes are entity types with no fields: their read ignores
 * the node and their write returns an empty object.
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

public class CustomerService<T extends EntityType> extends IntentionEntity<T, general> {
  /**
   * Starts EMPTY, so an instance from either constructor has no entity slot until setEntity is
   * called, and write leaves out the "entity" key while it stays EMPTY.
   */
  private Optional<Slot<String>> entity = (Optional<Slot<String>>) Optional.EMPTY;

  /**
   * Set by read from readEntityType's result; the no-arg constructor leaves it null until
   * setEntityType, and write hands it to writeEntityType as it stands.
   */
  @Required
  private T entity_type;

  public CustomerService() {
  }

  /**
   * The one-argument constructor sets entity_type from the node before any slot is read, so a node
   * without an "entity" key still gives an object with its entity type set and getEntity() EMPTY.
   * The reflection exceptions come from the IntentUtils calls and pass straight to the caller.
   */
  public static CustomerService read(JsonNode node,
          Optional<String> cintentPackageName) throws
          IllegalAccessException,
          NoSuchMethodException,
          InvocationTargetException {
    CustomerService value = new CustomerService(IntentUtils.readEntityType(node, "CustomerService", cintentPackageName));
    // has() guards the read, so a missing key leaves the field EMPTY instead of handing a null
    // node to readSlot.
    if (node.has("entity")) {
      value.setEntity(IntentUtils.readSlot(node.get("entity"), String.class));
    }
    return value;
  }

  public static JsonNode write(
          CustomerService data) throws
          IllegalAccessException,
          NoSuchMethodException,
          InvocationTargetException {
    // The cast throws ClassCastException if writeEntityType returns anything other than an ObjectNode.
    // Optional keys are then added to that same object.
    ObjectNode obj = (ObjectNode) IntentUtils.writeEntityType(data.entity_type);
    // The key is written only for a present slot, matching the has() check in read, so an absent
    // entity stays absent across a round trip.
    if (data.entity.isPresent()) {
      obj.set("entity", IntentUtils.writeSlot((Slot) data.entity.get()));
    }
    return obj;
  }

  @Override
  public T entityValue() {
    return  entity_type;
  }

  public Optional<Slot<String>> getEntity() {
    return entity;
  }

  @Required
  public T getEntityType() {
    return entity_type;
  }

  /**
   * Wraps the slot with Optional.of and returns this, so calls can chain.
   */
  public CustomerService setEntity(Slot<String> entity) {
    this.entity = Optional.of(entity);
    return this;
  }

  @Required
  public CustomerService setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  /**
   * Used by read; sets only entity_type and leaves entity EMPTY.
   */
  public CustomerService(T entity_type) {
    this.entity_type = entity_type;
  }

  /**
   * Every instance serializes to {}, because write sets no keys on the new ObjectNode. Each nested
   * type below follows this same pattern.
   */
  public static class wuhanUniversity implements EntityType {

    public wuhanUniversity() {
    }

    public static wuhanUniversity read(JsonNode node) {
        wuhanUniversity value = new wuhanUniversity();
      return value;
    }

    public static ObjectNode write(wuhanUniversity data) {
      ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
      return obj;
    }
  }

  public static class virtualItems implements EntityType {

    public virtualItems() {
    }

    public static virtualItems read(JsonNode node) {
        virtualItems value = new virtualItems();
      return value;
    }

    public static ObjectNode write(virtualItems data) {
      ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
      return obj;
    }
  }

  public static class upKeep implements EntityType {

    public upKeep() {
    }

    public static upKeep read(JsonNode node) {
        upKeep value = new upKeep();
      return value;
    }

    public static ObjectNode write(upKeep data) {
      ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
      return obj;
    }
  }

  public static class specificDevice implements EntityType {

    public specificDevice() {
    }

    public static specificDevice read(JsonNode node) {
        specificDevice value = new specificDevice();
      return value;
    }

    public static ObjectNode write(specificDevice data) {
      ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
      return obj;
    }
  }

  public static class policy implements EntityType {

    public policy() {
    }

    public static policy read(JsonNode node) {
        policy value = new policy();
      return value;
    }

    public static ObjectNode write(policy data) {
      ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
      return obj;
    }
  }

  public static class Miui implements EntityType {

    public Miui() {
    }

    public static Miui read(JsonNode node) {
        Miui value = new Miui();
      return value;
    }

    public static ObjectNode write(Miui data) {
      ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
      return obj;
    }
  }

  public static class instruction implements EntityType {

    public instruction() {
    }

    public static instruction read(JsonNode node) {
        instruction value = new instruction();
      return value;
    }

    public static ObjectNode write(instruction data) {
      ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
      return obj;
    }
  }

  public static class faultSolution implements EntityType {

    public faultSolution() {
    }

    public static faultSolution read(JsonNode node) {
        faultSolution value = new faultSolution();
      return value;
    }

    public static ObjectNode write(faultSolution data) {
      ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
      return obj;
    }
  }

  public static class comparison implements EntityType {

    public comparison() {
    }

    public static comparison read(JsonNode node) {
        comparison value = new comparison();
      return value;
    }

    public static ObjectNode write(comparison data) {
      ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
      return obj;
    }
  }

  /**
   * Same empty pattern as wuhanUniversity; read and write ignore their arguments.
   */
  public static class chehejiaUsage implements EntityType {

    public chehejiaUsage() {
    }

    public static chehejiaUsage read(JsonNode node) {
        chehejiaUsage value = new chehejiaUsage();
      return value;
    }

    public static ObjectNode write(chehejiaUsage data) {
      ObjectNode obj = IntentUtils.objectMapper.createObjectNode();
      return obj;
    }
  }
}
