/*
 * Models a verse-information entity with a required kind, a required content string slot and five
 * optional string slots, and converts it to and from Jackson trees. read builds the kind through
 * IntentUtils.readEntityType, always reads "content", then copies each optional slot whose key is
 * present. write starts from the tree returned by IntentUtils.writeEntityType, always adds
 * "content", and adds optional keys only when present. The nested classes are the entity kinds.
 * wordsNotes carries a required name slot, while next, previous, meaning, appreciation, dynasty,
 * poet and name carry no data and read and write as empty objects.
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

public class VerseInfo<T extends EntityType> extends IntentionEntity<T, general> {
  @Required
  private T entity_type;

  private Optional<Slot<String>> poet;

  private Optional<Slot<String>> name;

  private Optional<Slot<String>> dynasty;

  private Optional<Slot<String>> type;

  private Optional<Slot<String>> property;

  @Required
  private Slot<String> content;

  /**
   * Sets only the optional slots to the empty Optional; entity_type and content stay null.
   */
  public VerseInfo() {
    poet = (Optional) Optional.EMPTY;
    name = (Optional) Optional.EMPTY;
    dynasty = (Optional) Optional.EMPTY;
    type = (Optional) Optional.EMPTY;
    property = (Optional) Optional.EMPTY;
  }

  @Override
  public T entityValue() {
    return entity_type;
  }

  @Required
  public Slot<String> getContent() {
    return content;
  }

  public Optional<Slot<String>> getDynasty() {
    return dynasty;
  }

  public Optional<Slot<String>> getName() {
    return name;
  }

  public Optional<Slot<String>> getPoet() {
    return poet;
  }

  public Optional<Slot<String>> getProperty() {
    return property;
  }

  public Optional<Slot<String>> getType() {
    return type;
  }

  @Required
  public VerseInfo setContent(Slot<String> value) {
    content = value;
    return this;
  }

  public VerseInfo setDynasty(Slot<String> value) {
    dynasty = Optional.of(value);
    return this;
  }

  @Required
  public VerseInfo setEntityType(T value) {
    entity_type = value;
    return this;
  }

  public VerseInfo setName(Slot<String> value) {
    name = Optional.of(value);
    return this;
  }

  public VerseInfo setPoet(Slot<String> value) {
    poet = Optional.of(value);
    return this;
  }

  public VerseInfo setProperty(Slot<String> value) {
    property = Optional.of(value);
    return this;
  }

  public VerseInfo setType(Slot<String> value) {
    type = Optional.of(value);
    return this;
  }

  @Required
  public T getEntityType() {
    return entity_type;
  }

  /**
   * read uses this constructor and then sets content at once, so the object is complete by the
   * time read returns.
   */
  public VerseInfo(T entity_type) {
    this.entity_type = entity_type;
    this.poet = (Optional) Optional.EMPTY;
    this.name = (Optional) Optional.EMPTY;
    this.dynasty = (Optional) Optional.EMPTY;
    this.type = (Optional) Optional.EMPTY;
    this.property = (Optional) Optional.EMPTY;
  }

  public VerseInfo(T entity_type, Slot<String> content) {
    this.entity_type = entity_type;
    this.content = content;
    this.poet = (Optional) Optional.EMPTY;
    this.name = (Optional) Optional.EMPTY;
    this.dynasty = (Optional) Optional.EMPTY;
    this.type = (Optional) Optional.EMPTY;
    this.property = (Optional) Optional.EMPTY;
  }

  public static VerseInfo read(JsonNode node,
      Optional<String> domainName)
      throws IllegalAccessException, NoSuchMethodException,
      InvocationTargetException {
    // The kind is read before anything else, from the same node, with the literal "VerseInfo" and
    // the given domainName.
    VerseInfo entityObject = new VerseInfo(IntentUtils.readEntityType(node,"VerseInfo",
        domainName));
    // content is required, so it is read without a node.has check; the optional keys that follow
    // are read only if present. For a node with "content" and "dynasty", those two are set and
    // poet, name, type and property stay empty.
    entityObject.setContent(IntentUtils.readSlot(node.get("content"), String.class));
    if (node.has("poet")) {
      entityObject.setPoet(IntentUtils.readSlot(node.get("poet"), String.class));
    }
    if (node.has("name")) {
      entityObject.setName(IntentUtils.readSlot(node.get("name"), String.class));
    }
    if (node.has("dynasty")) {
      entityObject.setDynasty(IntentUtils.readSlot(node.get("dynasty"), String.class));
    }
    if (node.has("type")) {
      entityObject.setType(IntentUtils.readSlot(node.get("type"), String.class));
    }
    if (node.has("property")) {
      entityObject.setProperty(IntentUtils.readSlot(node.get("property"), String.class));
    }
    return entityObject;
  }

  public static JsonNode write(VerseInfo entity) throws IllegalAccessException,
      NoSuchMethodException, InvocationTargetException {
    // The cast assumes the kind's tree is an object node, since content and the optional keys are
    // added to it.
    ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
    node.set("content", IntentUtils.writeSlot(entity.content));
    if (entity.poet.isPresent()) {
      node.set("poet", IntentUtils.writeSlot((Slot) entity.poet.get()));
    }
    if (entity.name.isPresent()) {
      node.set("name", IntentUtils.writeSlot((Slot) entity.name.get()));
    }
    if (entity.dynasty.isPresent()) {
      node.set("dynasty", IntentUtils.writeSlot((Slot) entity.dynasty.get()));
    }
    if (entity.type.isPresent()) {
      node.set("type", IntentUtils.writeSlot((Slot) entity.type.get()));
    }
    if (entity.property.isPresent()) {
      node.set("property", IntentUtils.writeSlot((Slot) entity.property.get()));
    }
    return node;
  }

  /**
   * Entity kind with one required string slot: read fetches "name" without a presence check, and
   * write always emits it.
   */
  public static class wordsNotes implements EntityType {
    @Required
    private Slot<String> name;

    public wordsNotes() {
    }

    @Required
    public Slot<String> getName() {
      return name;
    }

    @Required
    public wordsNotes setName(Slot<String> value) {
      name = value;
      return this;
    }

    public wordsNotes(Slot<String> name) {
      this.name = name;
    }

    public static wordsNotes read(JsonNode node) throws IllegalAccessException,
        NoSuchMethodException, InvocationTargetException {
      wordsNotes entityObject = new wordsNotes();
      entityObject.setName(IntentUtils.readSlot(node.get("name"), String.class));
      return entityObject;
    }

    public static ObjectNode write(wordsNotes entity) throws IllegalAccessException,
        NoSuchMethodException, InvocationTargetException {
      ObjectNode node = IntentUtils.objectMapper.createObjectNode();
      node.set("name", IntentUtils.writeSlot(entity.name));
      return node;
    }
  }

  /**
   * Marker kind with no fields: read ignores the node and write returns a new empty object node,
   * so any input maps to {}.
   */
  public static class next implements EntityType {
    public next() {
    }

    public static next read(JsonNode node) {
      return new next();
    }

    public static ObjectNode write(next entity) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class previous implements EntityType {
    public previous() {
    }

    public static previous read(JsonNode node) {
      return new previous();
    }

    public static ObjectNode write(previous entity) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class meaning implements EntityType {
    public meaning() {
    }

    public static meaning read(JsonNode node) {
      return new meaning();
    }

    public static ObjectNode write(meaning entity) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class appreciation implements EntityType {
    public appreciation() {
    }

    public static appreciation read(JsonNode node) {
      return new appreciation();
    }

    public static ObjectNode write(appreciation entity) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  /**
   * A field and a nested type may share a name in Java. Where a value is expected, as in
   * entity.dynasty inside write, the name resolves to the field, not to this class.
   */
  public static class dynasty implements EntityType {
    public dynasty() {
    }

    public static dynasty read(JsonNode node) {
      return new dynasty();
    }

    public static ObjectNode write(dynasty entity) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  /**
   * Like dynasty, this shares its name with a field of the enclosing class; it is likewise a
   * data-free marker kind.
   */
  public static class poet implements EntityType {
    public poet() {
    }

    public static poet read(JsonNode node) {
      return new poet();
    }

    public static ObjectNode write(poet entity) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }

  public static class name implements EntityType {
    public name() {
    }

    public static name read(JsonNode node) {
      return new name();
    }

    public static ObjectNode write(name entity) {
      return IntentUtils.objectMapper.createObjectNode();
    }
  }
}
