/*
 * Converts one zodiac query intent between a Jackson JSON tree and Java objects: a generic entity
 * type plus three required string slots, entity, attribute_name and attribute_info. The nested
 * entity types split by payload: matching and character carry nothing, fortune and age hold
 * date_desc and additional_info, and ranking and year hold only additional_info. Every class has a
 * static read and a static write that delegate slot and entity-type conversion to IntentUtils. No
 * slot here is optional, so read and write handle every slot without presence checks.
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

public class Zodiac<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Set first by read and serialized first by write, so its keys come before the three slots in
     * the output.
     */
    @Required
    private T entity_type;
    /**
     * Like attribute_name and attribute_info below, read without a presence check and always
     * written.
     */
    @Required
    private Slot<String> entity;
    @Required
    private Slot<String> attribute_name;
    @Required
    private Slot<String> attribute_info;

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    /**
     * Leaves all four fields null; write on such an instance passes nulls straight to IntentUtils.
     */
    public Zodiac() {}

    /**
     * Reads the entity type under the literal domain name and optionalValue, then the three slots
     * in declaration order. Any missing key comes back from JsonNode.get as null and is passed on
     * to readSlot as is.
     */
    public static Zodiac read(JsonNode jsonNode,
        Optional<String> optionalValue)
        throws IllegalAccessException, NoSuchMethodException,
        InvocationTargetException {
      Zodiac result = new Zodiac(IntentUtils.readEntityType(jsonNode, "Zodiac",
          optionalValue));
      result.setEntity(IntentUtils.readSlot(jsonNode.get("entity"), String.class));
      result.setAttributeName(
          IntentUtils.readSlot(jsonNode.get("attribute_name"), String.class));
      result.setAttributeInfo(
          IntentUtils.readSlot(jsonNode.get("attribute_info"), String.class));

      return result;
    }

    public static JsonNode write(Zodiac value)
        throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // Builds on the entity type's node, which must be an object or the cast throws
      // ClassCastException. ObjectNode keeps insertion order, so the output lists the entity
      // type's keys, then entity, attribute_name, attribute_info; a same-named key from the entity
      // type would be overwritten.
      ObjectNode result = (ObjectNode) IntentUtils.writeEntityType(value.entity_type);

      result.set("entity", IntentUtils.writeSlot(value.entity));
      result.set("attribute_name", IntentUtils.writeSlot(value.attribute_name));
      result.set("attribute_info", IntentUtils.writeSlot(value.attribute_info));

      return result;
    }

    @Required
    public Slot<String> getAttributeInfo() {
      return this.attribute_info;
    }

    @Required
    public Slot<String> getAttributeName() {
      return this.attribute_name;
    }

    @Required
    public Slot<String> getEntity() {
      return this.entity;
    }

    @Required
    public T getEntityType() {
      return this.entity_type;
    }

    /**
     * Each setter returns this for chaining; read calls them one by one instead.
     */
    @Required
    public Zodiac setAttributeInfo(Slot<String> attribute_info) {
      this.attribute_info = attribute_info;
      return this;
    }

    @Required
    public Zodiac setAttributeName(Slot<String> attribute_name) {
      this.attribute_name = attribute_name;
      return this;
    }

    @Required
    public Zodiac setEntity(Slot<String> entity) {
      this.entity = entity;
      return this;
    }

    @Required
    public Zodiac setEntityType(T entity_type) {
      this.entity_type = entity_type;
      return this;
    }

    /**
     * Only the entity type; read fills the other three through setters afterwards.
     */
    public Zodiac(T entity_type) {
      this.entity_type = entity_type;
    }

    /**
     * Argument order matches field declaration order: entity, attribute_name, attribute_info.
     */
    public Zodiac(T entity_type, Slot<String> entity,
        Slot<String> attribute_name, Slot<String> attribute_info) {
      this.entity_type = entity_type;
      this.entity = entity;
      this.attribute_name = attribute_name;
      this.attribute_info = attribute_info;
    }

    /**
     * matching（匹配）
     */
    public static class matching implements EntityType {

        /**
         * Marker type: jsonNode is ignored, so every input yields the same empty instance.
         */
        public static matching read(JsonNode jsonNode) {
          return new matching();
        }

        /**
         * A new empty object each call, so the outer node holds only the three slots plus whatever
         * writeEntityType adds.
         */
        public static ObjectNode write(matching value) {
          return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * character（性格）
     */
    public static class character implements EntityType {

        /**
         * Same data-free pattern as matching.
         */
        public static character read(JsonNode jsonNode) {
          return new character();
        }

        /**
         * Returns an empty object node, like matching.
         */
        public static ObjectNode write(character value) {
          return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * fortune（运势）
     */
    public static class fortune implements EntityType {

        /** 日期描述 */
        @Required
        private Slot<String> date_desc;
        /** 额外信息 */
        @Required
        private Slot<String> additional_info;

        /**
         * Leaves date_desc and additional_info null until the setters run, which is how read fills
         * them.
         */
        public fortune() {}

        /**
         * Reads date_desc, then additional_info, with no presence check; a missing key reaches
         * readSlot as null.
         */
        public static fortune read(JsonNode jsonNode)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
          fortune result = new fortune();

          result.setDateDesc(IntentUtils.readSlot(jsonNode.get("date_desc"), String.class));
          result.setAdditionalInfo(
              IntentUtils.readSlot(jsonNode.get("additional_info"), String.class));

          return result;
        }

        public static ObjectNode write(fortune value)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
          // Fresh node from the shared objectMapper with both keys always present, date_desc
          // first.
          ObjectNode result = IntentUtils.objectMapper.createObjectNode();

          result.set("date_desc", IntentUtils.writeSlot(value.date_desc));
          result.set("additional_info", IntentUtils.writeSlot(value.additional_info));

          return result;
        }

        @Required
        public Slot<String> getAdditionalInfo() {
          return this.additional_info;
        }

        @Required
        public Slot<String> getDateDesc() {
          return this.date_desc;
        }

        @Required
        public fortune setAdditionalInfo(Slot<String> additional_info) {
          this.additional_info = additional_info;
          return this;
        }

        @Required
        public fortune setDateDesc(Slot<String> date_desc) {
          this.date_desc = date_desc;
          return this;
        }

        /**
         * Takes date_desc before additional_info, the same order as age's constructor.
         */
        public fortune(Slot<String> date_desc,
            Slot<String> additional_info) {
          this.date_desc = date_desc;
          this.additional_info = additional_info;
        }
    }

    /**
     * age（年龄）
     */
    public static class age implements EntityType {

        /** 日期描述 */
        @Required
        private Slot<String> date_desc;
        /** 附加信息 */
        @Required
        private Slot<String> additional_info;

        /**
         * Same two slots as fortune; as a separate class, the entity type alone tells the two
         * apart.
         */
        public age() {}

        /**
         * Reads the same two keys as fortune.read, in the same order and with the same null
         * pass-through for missing keys.
         */
        public static age read(JsonNode jsonNode)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
          age result = new age();

          result.setDateDesc(IntentUtils.readSlot(jsonNode.get("date_desc"), String.class));
          result.setAdditionalInfo(
              IntentUtils.readSlot(jsonNode.get("additional_info"), String.class));

          return result;
        }

        public static ObjectNode write(age value)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
          // Writes both keys unconditionally, date_desc first.
          ObjectNode result = IntentUtils.objectMapper.createObjectNode();

          result.set("date_desc", IntentUtils.writeSlot(value.date_desc));
          result.set("additional_info", IntentUtils.writeSlot(value.additional_info));

          return result;
        }

        @Required
        public Slot<String> getAdditionalInfo() {
          return this.additional_info;
        }

        @Required
        public Slot<String> getDateDesc() {
          return this.date_desc;
        }

        @Required
        public age setAdditionalInfo(Slot<String> additional_info) {
          this.additional_info = additional_info;
          return this;
        }

        @Required
        public age setDateDesc(Slot<String> date_desc) {
          this.date_desc = date_desc;
          return this;
        }

        /**
         * Argument order is date_desc, then additional_info.
         */
        public age(Slot<String> date_desc, Slot<String> additional_info) {
          this.date_desc = date_desc;
          this.additional_info = additional_info;
        }
    }
    /**
     * ranking（排行）
     */
    public static class ranking implements EntityType {

      /**
       * 排行信息
       */
      @Required
      private Slot<String> additional_info;

      /**
       * Leaves additional_info null until setAdditionalInfo runs.
       */
      public ranking() {}

      public static ranking read(JsonNode jsonNode)
          throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ranking result = new ranking();

        // A missing additional_info key reaches readSlot as null.
        result.setAdditionalInfo(IntentUtils.readSlot(jsonNode.get("additional_info"), String.class));

        return result;
      }

      public static ObjectNode write(ranking value)
          throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Output holds exactly one key, additional_info.
        ObjectNode result = IntentUtils.objectMapper.createObjectNode();

        result.set("additional_info", IntentUtils.writeSlot(value.additional_info));

        return result;
      }

      @Required
      public Slot<String> getAdditionalInfo() {
        return this.additional_info;
      }

      @Required
      public ranking setAdditionalInfo(Slot<String> additional_info) {
        this.additional_info = additional_info;
        return this;
      }

      /**
       * Sets the only slot directly, skipping the setter.
       */
      public ranking(Slot<String> additional_info) {
        this.additional_info = additional_info;
      }
    }
    /**
     * year（年份）
     */
    public static class year implements EntityType {

      /**
       * 和年份相关的额外信息
       */
      @Required
      private Slot<String> additional_info;

      /**
       * Same one-slot shape as ranking; only the class differs.
       */
      public year() {}

      public static year read(JsonNode jsonNode)
          throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        year result = new year();

        // Reads additional_info without a presence check, as ranking does.
        result.setAdditionalInfo(IntentUtils.readSlot(jsonNode.get("additional_info"), String.class));

        return result;
      }

      public static ObjectNode write(year value)
          throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Fresh object from the shared objectMapper with just additional_info.
        ObjectNode result = IntentUtils.objectMapper.createObjectNode();

        result.set("additional_info", IntentUtils.writeSlot(value.additional_info));

        return result;
      }

      @Required
      public Slot<String> getAdditionalInfo() {
        return this.additional_info;
      }

      @Required
      public year setAdditionalInfo(Slot<String> additional_info) {
        this.additional_info = additional_info;
        return this;
      }

      /**
       * Sets the single slot; the no-argument constructor leaves it null.
       */
      public year(Slot<String> additional_info) {
        this.additional_info = additional_info;
      }
    }

}
