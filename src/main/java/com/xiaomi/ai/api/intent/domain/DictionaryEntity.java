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
 * Intent entity for the dictionary domain. The type parameter is one of the nested EntityType
 * classes below, and six optional string slots are carried alongside it.
 */
public class DictionaryEntity<T extends EntityType> extends IntentionEntity<T, general> {

  @Required private T entity_type;

  /**
   * The six optional slots below all start as a_2.b and change only through their setters, which
   * wrap the slot with a_2.c. write emits a key only when the holder's b() is true, so a field
   * left at its default never appears in the output.
   */
  private a_2<Slot<String>> regex = a_2.b;

  private a_2<Slot<String>> dictionary_type = a_2.b;

  private a_2<Slot<String>> query_pinyin = a_2.b;

  private a_2<Slot<String>> property = a_2.b;

  private a_2<Slot<String>> entity_transform = a_2.b;

  private a_2<Slot<String>> prefix = a_2.b;

  public DictionaryEntity() {
  }

  public DictionaryEntity(T entity_type) {
    this.entity_type = entity_type;
  }

  /**
   * Builds an entity from a parsed node. The entity type is resolved first, under the name
   * "DictionaryEntity" with defaultType as the fallback, and only then are the optional slots
   * read. Each slot is guarded by w, so an absent key leaves that field at a_2.b instead of
   * failing. The three reflective exceptions from IntentUtils propagate unchanged.
   */
  public static DictionaryEntity read(k_2 object, a_2<String> defaultType)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    EntityType entityType = IntentUtils.readEntityType(object, "DictionaryEntity", defaultType);
    // The type is raw because the resolved type is only known as EntityType here, so the generic
    // parameter cannot be fixed at compile time.
    DictionaryEntity entity = new DictionaryEntity<>(entityType);
    if (object.w("regex")) {
      entity.setRegex(IntentUtils.readSlot(object.u("regex"), String.class));
    }
    if (object.w("dictionary_type")) {
      entity.setDictionaryType(IntentUtils.readSlot(object.u("dictionary_type"), String.class));
    }
    if (object.w("query_pinyin")) {
      entity.setQueryPinyin(IntentUtils.readSlot(object.u("query_pinyin"), String.class));
    }
    if (object.w("property")) {
      entity.setProperty(IntentUtils.readSlot(object.u("property"), String.class));
    }
    if (object.w("entity_transform")) {
      entity.setEntityTransform(IntentUtils.readSlot(object.u("entity_transform"), String.class));
    }
    if (object.w("prefix")) {
      entity.setPrefix(IntentUtils.readSlot(object.u("prefix"), String.class));
    }
    return entity;
  }

  /**
   * Serializes into the node produced for the entity type and adds only the optional slots that
   * were set. The order of these checks matches the order in read.
   */
  public static k_2 write(DictionaryEntity value)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // The cast is needed so the slot keys can be attached to the same node. It throws
    // ClassCastException if writeEntityType returns something that is not an r_2. Returning the
    // result as k_2 compiles only because r_2 is assignable to k_2.
    r_2 object = (r_2)
        IntentUtils.writeEntityType(value.entity_type);
    if (value.regex.b()) {
      // The holder field is read through a raw reference, so a() comes back untyped and has to be
      // cast to Slot before writing.
      object.J(IntentUtils.writeSlot((Slot) value.regex.a()), "regex");
    }
    if (value.dictionary_type.b()) {
      object.J(IntentUtils.writeSlot((Slot) value.dictionary_type.a()), "dictionary_type");
    }
    if (value.query_pinyin.b()) {
      object
          .J(IntentUtils.writeSlot((Slot) value.query_pinyin.a()), "query_pinyin");
    }
    if (value.property.b()) {
      object.J(IntentUtils.writeSlot((Slot) value.property.a()), "property");
    }
    if (value.entity_transform.b()) {
      object
          .J(IntentUtils.writeSlot((Slot) value.entity_transform.a()),
              "entity_transform");
    }
    if (value.prefix.b()) {
      object.J(IntentUtils.writeSlot((Slot) value.prefix.a()), "prefix");
    }
    return object;
  }


  /**
   * Returns the same field as getEntityType.
   */
  @Override
  public T entityValue() {
    return entity_type;
  }

  /**
   * Getters return the a_2 holder itself, not the slot, so a caller gets a_2.b when the slot was
   * never set.
   */
  public a_2<Slot<String>> getDictionaryType() {
    return dictionary_type;
  }

  public a_2<Slot<String>> getEntityTransform() {
    return entity_transform;
  }

  @Required
  public T getEntityType() {
    return entity_type;
  }

  public a_2<Slot<String>> getPrefix() {
    return prefix;
  }

  public a_2<Slot<String>> getProperty() {
    return property;
  }

  public a_2<Slot<String>> getQueryPinyin() {
    return query_pinyin;
  }

  public a_2<Slot<String>> getRegex() {
    return regex;
  }

  /**
   * Setters replace any earlier value and return this for chaining. If a setter is called twice,
   * the later call wins.
   */
  public DictionaryEntity setDictionaryType(Slot<String> slot) {
    dictionary_type = a_2.c(slot);
    return this;
  }

  public DictionaryEntity setEntityTransform(Slot<String> slot) {
    entity_transform = a_2.c(slot);
    return this;
  }

  @Required
  public DictionaryEntity setEntityType(T entity_type) {
    this.entity_type = entity_type;
    return this;
  }

  public DictionaryEntity setPrefix(Slot<String> slot) {
    prefix = a_2.c(slot);
    return this;
  }

  public DictionaryEntity setProperty(Slot<String> slot) {
    property = a_2.c(slot);
    return this;
  }

  public DictionaryEntity setQueryPinyin(Slot<String> slot) {
    query_pinyin = a_2.c(slot);
    return this;
  }

  public DictionaryEntity setRegex(Slot<String> slot) {
    regex = a_2.c(slot);
    return this;
  }


  /**
   * Nested types come in two shapes. Those with a name slot, like this one, read and write "name"
   * with no presence check, unlike the guarded optional slots of the outer class.
   */
  public static class tag implements EntityType {

    @Required
    private Slot<String> name;

    /**
     * The "name" key is read unconditionally, with no w guard before it.
     */
    public static tag read(k_2 object)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      tag result = new tag();
      result.setName(IntentUtils.readSlot(object.u("name"), String.class));
      return result;
    }

    /**
     * Writes "name" even when the instance came from the no-argument constructor and name was
     * never set. In that case the value passed to writeSlot is null.
     */
    public static r_2 write(tag value)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      r_2 node = IntentUtils.objectMapper.k();
      node.J(IntentUtils.writeSlot(value.name), "name");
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
    public tag(Slot<String> name) {
      this.name = name;
    }
    public tag() {
    }
  }

  /**
   * Types without fields, like this one, ignore the incoming node on read and write an empty node,
   * so only the type itself carries meaning.
   */
  public static class structure implements EntityType {

    public static structure read(k_2 object) {
      // The upcast to EntityType and the cast back cancel out, so this cast can never fail.
      EntityType result = new structure();
      return (structure) result;
    }

    public static r_2 write(structure value) {
      r_2 node = IntentUtils.objectMapper.k();
      return node;
    }


  }

  public static class relatedWordsGroupSentence implements EntityType {

    @Required
    private Slot<String> name;

    public static relatedWordsGroupSentence read(k_2 object)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      relatedWordsGroupSentence result = new relatedWordsGroupSentence();
      result.setName(IntentUtils.readSlot(object.u("name"), String.class));
      return result;
    }

    public static r_2 write(relatedWordsGroupSentence value)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      r_2 node = IntentUtils.objectMapper.k();
      node.J(IntentUtils.writeSlot(value.name), "name");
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

  public static class radical implements EntityType {

    @Required
    private Slot<String> name;

    public static radical read(k_2 object)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      radical result = new radical();
      result.setName(IntentUtils.readSlot(object.u("name"), String.class));
      return result;
    }

    public static r_2 write(radical value)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      r_2 node = IntentUtils.objectMapper.k();
      node.J(IntentUtils.writeSlot(value.name), "name");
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

  public static class positionX implements EntityType {

    public static positionX read(k_2 object) {
      EntityType result = new positionX();
      return (positionX) result;
    }

    public static r_2 write(positionX value) {
      r_2 node = IntentUtils.objectMapper.k();
      return node;
    }


  }

  public static class portion implements EntityType {

    @Required
    private Slot<String> name;

    public static portion read(k_2 object)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      portion result = new portion();
      result.setName(IntentUtils.readSlot(object.u("name"), String.class));
      return result;
    }

    public static r_2 write(portion value)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      r_2 node = IntentUtils.objectMapper.k();
      node.J(IntentUtils.writeSlot(value.name), "name");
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

  public static class includeXnY implements EntityType {

    public static includeXnY read(k_2 object) {
      EntityType result = new includeXnY();
      return (includeXnY) result;
    }

    public static r_2 write(includeXnY value) {
      r_2 node = IntentUtils.objectMapper.k();
      return node;
    }


  }

  public static class includeXY implements EntityType {

    public static includeXY read(k_2 object) {
      EntityType result = new includeXY();
      return (includeXY) result;
    }

    public static r_2 write(includeXY value) {
      r_2 node = IntentUtils.objectMapper.k();
      return node;
    }


  }

  public static class includeXInXY implements EntityType {

    public static includeXInXY read(k_2 object) {
      EntityType result = new includeXInXY();
      return (includeXInXY) result;
    }

    public static r_2 write(includeXInXY value) {
      r_2 node = IntentUtils.objectMapper.k();
      return node;
    }


  }

  public static class includeSynonym implements EntityType {

    public static includeSynonym read(k_2 object) {
      EntityType result = new includeSynonym();
      return (includeSynonym) result;
    }

    public static r_2 write(includeSynonym value) {
      r_2 node = IntentUtils.objectMapper.k();
      return node;
    }


  }

  public static class includeNumber implements EntityType {

    public static includeNumber read(k_2 object) {
      EntityType result = new includeNumber();
      return (includeNumber) result;
    }

    public static r_2 write(includeNumber value) {
      r_2 node = IntentUtils.objectMapper.k();
      return node;
    }


  }

  public static class includeAntonym implements EntityType {

    public static includeAntonym read(k_2 object) {
      EntityType result = new includeAntonym();
      return (includeAntonym) result;
    }

    public static r_2 write(includeAntonym value) {
      r_2 node = IntentUtils.objectMapper.k();
      return node;
    }


  }

  public static class idiomCompletion implements EntityType {

    public static idiomCompletion read(k_2 object) {
      EntityType result = new idiomCompletion();
      return (idiomCompletion) result;
    }

    public static r_2 write(idiomCompletion value) {
      r_2 node = IntentUtils.objectMapper.k();
      return node;
    }


  }

  public static class frame implements EntityType {

    @Required
    private Slot<String> name;

    public static frame read(k_2 object)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      frame result = new frame();
      result.setName(IntentUtils.readSlot(object.u("name"), String.class));
      return result;
    }

    public static r_2 write(frame value)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      r_2 node = IntentUtils.objectMapper.k();
      node.J(IntentUtils.writeSlot(value.name), "name");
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

  public static class chineseIdiom implements EntityType {

    public static chineseIdiom read(k_2 object) {
      EntityType result = new chineseIdiom();
      return (chineseIdiom) result;
    }

    public static r_2 write(chineseIdiom value) {
      r_2 node = IntentUtils.objectMapper.k();
      return node;
    }


  }

}
