/*
 * Converts a dictionary intent entity between Jackson JSON trees and Java objects. read resolves
 * the entity type through IntentUtils and then copies up to six optional string slots from the
 * keys present in the node. write starts from the node IntentUtils builds for the entity type and
 * adds back each slot that is set, so the slot keys sit beside the type's own keys in one object.
 * The nested classes are the entity types this entity can carry: some hold a required name slot
 * that their own read and write move under the key "name", and the rest hold no data and write an
 * empty object. Setters return this, so calls can be chained.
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
 * T fixes which nested type entity_type holds. read builds the object with the diamond operator
 * from an EntityType argument and returns it raw, so a caller receives DictionaryEntity with no
 * type argument.
 */
public class DictionaryEntity<T extends EntityType> extends IntentionEntity<T, general> {

  /**
   * This is the only field the one-argument constructor sets. write passes it straight to
   * writeEntityType, so it should be set before an instance is written.
   */
  @Required private T entity_type;

  /**
   * The six optional slots below all start as Optional.EMPTY and change only through their setters, which
   * wrap the slot with Optional.of. write emits a key only when the holder's isPresent() is true, so a field
   * left at its default never appears in the output.
   */
  private Optional<Slot<String>> regex = Optional.EMPTY;

  private Optional<Slot<String>> dictionary_type = Optional.EMPTY;

  private Optional<Slot<String>> query_pinyin = Optional.EMPTY;

  private Optional<Slot<String>> property = Optional.EMPTY;

  private Optional<Slot<String>> entity_transform = Optional.EMPTY;

  private Optional<Slot<String>> prefix = Optional.EMPTY;

  /**
   * Leaves entity_type null, while the six slot holders still start as Optional.EMPTY through
   * their initializers.
   */
  public DictionaryEntity() {
  }

  public DictionaryEntity(T entity_type) {
    this.entity_type = entity_type;
  }

  /**
   * Builds an entity from a parsed node. The entity type is resolved first, under the name
   * "DictionaryEntity" with defaultType as the fallback, and only then are the optional slots
   * read. Each slot is guarded by has(), so an absent key leaves that field at Optional.EMPTY instead of
   * failing. The three reflective exceptions from IntentUtils propagate unchanged.
   */
  public static DictionaryEntity read(JsonNode object, Optional<String> defaultType)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    EntityType entityType = IntentUtils.readEntityType(object, "DictionaryEntity", defaultType);
    // The instance is created before any slot is read, so every slot setter below acts on this one
    // object.
    DictionaryEntity entity = new DictionaryEntity<>(entityType);
    // has() is true for a key whose value is JSON null, so such a key still reaches readSlot
    // rather than being skipped.
    if (object.has("regex")) {
      // A reflective exception from any readSlot call ends the whole read, so no partly filled
      // entity reaches the caller.
      entity.setRegex(IntentUtils.readSlot(object.get("regex"), String.class));
    }
    if (object.has("dictionary_type")) {
      entity.setDictionaryType(IntentUtils.readSlot(object.get("dictionary_type"), String.class));
    }
    if (object.has("query_pinyin")) {
      entity.setQueryPinyin(IntentUtils.readSlot(object.get("query_pinyin"), String.class));
    }
    if (object.has("property")) {
      entity.setProperty(IntentUtils.readSlot(object.get("property"), String.class));
    }
    if (object.has("entity_transform")) {
      entity.setEntityTransform(IntentUtils.readSlot(object.get("entity_transform"), String.class));
    }
    if (object.has("prefix")) {
      entity.setPrefix(IntentUtils.readSlot(object.get("prefix"), String.class));
    }
    return entity;
  }

  /**
   * Uses the same six key names that read checks and adds only the slots whose holder is present.
   * For example, an entity with only setRegex called yields the entity type's keys plus "regex"
   * and nothing else.
   */
  public static JsonNode write(DictionaryEntity value)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // The cast is needed so the slot keys can be attached to the same node. It throws
    // ClassCastException if writeEntityType returns something that is not an ObjectNode. Returning the
    // result as JsonNode compiles only because ObjectNode is assignable to JsonNode.
    ObjectNode object = (ObjectNode)
        IntentUtils.writeEntityType(value.entity_type);
    if (value.regex.isPresent()) {
      // The holder field is read through a raw reference, so get() comes back untyped and has to be
      // cast to Slot before writing.
      object.set("regex", IntentUtils.writeSlot((Slot) value.regex.get()));
    }
    // The remaining five slots follow the same pattern. ObjectNode.set replaces any value already
    // stored under that key, so a slot key overrides a key of the same name that writeEntityType
    // put in the node.
    if (value.dictionary_type.isPresent()) {
      object.set("dictionary_type", IntentUtils.writeSlot((Slot) value.dictionary_type.get()));
    }
    if (value.query_pinyin.isPresent()) {
      object
          .set("query_pinyin", IntentUtils.writeSlot((Slot) value.query_pinyin.get()));
    }
    if (value.property.isPresent()) {
      object.set("property", IntentUtils.writeSlot((Slot) value.property.get()));
    }
    if (value.entity_transform.isPresent()) {
      object
          .set("entity_transform", IntentUtils.writeSlot((Slot) value.entity_transform.get()));
    }
    if (value.prefix.isPresent()) {
      object.set("prefix", IntentUtils.writeSlot((Slot) value.prefix.get()));
    }
    // The node returned is the one from writeEntityType, now holding the type's keys and the
    // present slot keys together.
    return object;
  }


  /**
   * Overrides the IntentionEntity method by returning the same field that getEntityType reads.
   */
  @Override
  public T entityValue() {
    return entity_type;
  }

  /**
   * Getters return the Optional holder itself, not the slot, so a caller gets Optional.EMPTY when the slot was
   * never set.
   */
  public Optional<Slot<String>> getDictionaryType() {
    return dictionary_type;
  }

  public Optional<Slot<String>> getEntityTransform() {
    return entity_transform;
  }

  /**
   * Unlike the slot getters, this returns the bare value with no Optional holder. It is null on an
   * instance built with the no-argument constructor until setEntityType runs.
   */
  @Required
  public T getEntityType() {
    return entity_type;
  }

  public Optional<Slot<String>> getPrefix() {
    return prefix;
  }

  public Optional<Slot<String>> getProperty() {
    return property;
  }

  public Optional<Slot<String>> getQueryPinyin() {
    return query_pinyin;
  }

  public Optional<Slot<String>> getRegex() {
    return regex;
  }

  /**
   * Each slot setter replaces any earlier slot rather than merging with it. Once a slot is set,
   * nothing in this class resets it to Optional.EMPTY.
   */
  public DictionaryEntity setDictionaryType(Slot<String> slot) {
    dictionary_type = Optional.of(slot);
    return this;
  }

  public DictionaryEntity setEntityTransform(Slot<String> slot) {
    entity_transform = Optional.of(slot);
    return this;
  }

  /**
   * The return type is raw DictionaryEntity, so calls chained after this one lose the type
   * parameter.
   */
  @Required
  public DictionaryEntity setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  public DictionaryEntity setPrefix(Slot<String> slot) {
    prefix = Optional.of(slot);
    return this;
  }

  public DictionaryEntity setProperty(Slot<String> slot) {
    property = Optional.of(slot);
    return this;
  }

  public DictionaryEntity setQueryPinyin(Slot<String> slot) {
    query_pinyin = Optional.of(slot);
    return this;
  }

  public DictionaryEntity setRegex(Slot<String> slot) {
    regex = Optional.of(slot);
    return this;
  }


  /**
   * Entity type holding one required name slot. read takes it from the "name" key and write puts
   * it back under the same key, so the two mirror each other.
   */
  public static class tag implements EntityType {

    @Required
    private Slot<String> name;

    /**
     * The "name" key is read unconditionally, with no has guard before it.
     */
    public static tag read(JsonNode object)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      tag result = new tag();
      result.setName(IntentUtils.readSlot(object.get("name"), String.class));
      return result;
    }

    /**
     * Builds a fresh node from the shared IntentUtils.objectMapper that holds only the "name" key.
     */
    public static ObjectNode write(tag value)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set("name", IntentUtils.writeSlot(value.name));
      return node;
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
    /**
     * Same result as new tag().setName(name).
     */
    public tag(Slot<String> name) {
      this.name = name;
    }
    public tag() {
    }
  }

  /**
   * Entity type with no fields. read ignores the node it is given and write returns a new empty
   * object.
   */
  public static class structure implements EntityType {

    public static structure read(JsonNode object) {
      // Assigning to an EntityType variable and casting back always succeeds, because the object
      // was created as this class.
      EntityType result = new structure();
      return (structure) result;
    }

    public static ObjectNode write(structure value) {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }


  }

  /**
   * Same shape as tag: one required name slot, read from and written to the "name" key.
   */
  public static class relatedWordsGroupSentence implements EntityType {

    @Required
    private Slot<String> name;

    public static relatedWordsGroupSentence read(JsonNode object)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      relatedWordsGroupSentence result = new relatedWordsGroupSentence();
      result.setName(IntentUtils.readSlot(object.get("name"), String.class));
      return result;
    }

    public static ObjectNode write(relatedWordsGroupSentence value)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set("name", IntentUtils.writeSlot(value.name));
      return node;
    }



    @Required
    public Slot<String> getName() {
      return name;
    }
    @Required
    public relatedWordsGroupSentence setName(Slot<String> name) {
      this.name = name;
      return this;
    }
    public relatedWordsGroupSentence(Slot<String> name) {
      this.name = name;
    }
    public relatedWordsGroupSentence() {
    }
  }

  /**
   * Same shape as tag: one required name slot under the "name" key in both directions.
   */
  public static class radical implements EntityType {

    @Required
    private Slot<String> name;

    public static radical read(JsonNode object)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      radical result = new radical();
      result.setName(IntentUtils.readSlot(object.get("name"), String.class));
      return result;
    }

    public static ObjectNode write(radical value)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set("name", IntentUtils.writeSlot(value.name));
      return node;
    }



    @Required
    public Slot<String> getName() {
      return name;
    }
    @Required
    public radical setName(Slot<String> name) {
      this.name = name;
      return this;
    }
    public radical(Slot<String> name) {
      this.name = name;
    }
    public radical() {
    }
  }

  /**
   * Field-free entity type like structure. Its read never touches the node, and its write yields
   * an empty object.
   */
  public static class positionX implements EntityType {

    public static positionX read(JsonNode object) {
      EntityType result = new positionX();
      return (positionX) result;
    }

    public static ObjectNode write(positionX value) {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }


  }

  /**
   * Same shape as tag: a single required name slot under the "name" key.
   */
  public static class portion implements EntityType {

    @Required
    private Slot<String> name;

    public static portion read(JsonNode object)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      portion result = new portion();
      result.setName(IntentUtils.readSlot(object.get("name"), String.class));
      return result;
    }

    public static ObjectNode write(portion value)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set("name", IntentUtils.writeSlot(value.name));
      return node;
    }



    @Required
    public Slot<String> getName() {
      return name;
    }
    @Required
    public portion setName(Slot<String> name) {
      this.name = name;
      return this;
    }
    public portion(Slot<String> name) {
      this.name = name;
    }
    public portion() {
    }
  }

  /**
   * Field-free entity type. The cast in read cannot fail, and write returns a new empty node.
   */
  public static class includeXnY implements EntityType {

    public static includeXnY read(JsonNode object) {
      EntityType result = new includeXnY();
      return (includeXnY) result;
    }

    public static ObjectNode write(includeXnY value) {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }


  }

  /**
   * Field-free entity type with the same empty read and write pattern as structure.
   */
  public static class includeXY implements EntityType {

    public static includeXY read(JsonNode object) {
      EntityType result = new includeXY();
      return (includeXY) result;
    }

    public static ObjectNode write(includeXY value) {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }


  }

  /**
   * Field-free entity type. read ignores its argument and write returns an empty object.
   */
  public static class includeXInXY implements EntityType {

    public static includeXInXY read(JsonNode object) {
      EntityType result = new includeXInXY();
      return (includeXInXY) result;
    }

    public static ObjectNode write(includeXInXY value) {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }


  }

  /**
   * Field-free entity type following the structure pattern.
   */
  public static class includeSynonym implements EntityType {

    public static includeSynonym read(JsonNode object) {
      EntityType result = new includeSynonym();
      return (includeSynonym) result;
    }

    public static ObjectNode write(includeSynonym value) {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }


  }

  /**
   * Field-free entity type following the structure pattern.
   */
  public static class includeNumber implements EntityType {

    public static includeNumber read(JsonNode object) {
      EntityType result = new includeNumber();
      return (includeNumber) result;
    }

    public static ObjectNode write(includeNumber value) {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }


  }

  /**
   * Field-free entity type following the structure pattern.
   */
  public static class includeAntonym implements EntityType {

    public static includeAntonym read(JsonNode object) {
      EntityType result = new includeAntonym();
      return (includeAntonym) result;
    }

    public static ObjectNode write(includeAntonym value) {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }


  }

  /**
   * Field-free entity type following the structure pattern.
   */
  public static class idiomCompletion implements EntityType {

    public static idiomCompletion read(JsonNode object) {
      EntityType result = new idiomCompletion();
      return (idiomCompletion) result;
    }

    public static ObjectNode write(idiomCompletion value) {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }


  }

  /**
   * Same shape as tag: one required name slot, read without a has() guard and written under
   * "name".
   */
  public static class frame implements EntityType {

    @Required
    private Slot<String> name;

    public static frame read(JsonNode object)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      frame result = new frame();
      result.setName(IntentUtils.readSlot(object.get("name"), String.class));
      return result;
    }

    public static ObjectNode write(frame value)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set("name", IntentUtils.writeSlot(value.name));
      return node;
    }



    @Required
    public Slot<String> getName() {
      return name;
    }
    @Required
    public frame setName(Slot<String> name) {
      this.name = name;
      return this;
    }
    public frame(Slot<String> name) {
      this.name = name;
    }
    public frame() {
    }
  }

  /**
   * Field-free entity type, the last of the structure-style types here: its read ignores the node
   * and its write yields an empty object.
   */
  public static class chineseIdiom implements EntityType {

    public static chineseIdiom read(JsonNode object) {
      EntityType result = new chineseIdiom();
      return (chineseIdiom) result;
    }

    public static ObjectNode write(chineseIdiom value) {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      return node;
    }


  }

}
