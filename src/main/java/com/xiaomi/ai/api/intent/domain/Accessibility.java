/*
 * Intention entity for accessibility features, holding one entity type T that read and write
 * convert through IntentUtils using the name "Accessibility". Three entity types sit inside:
 * selectToSpeak and talkBack carry no data, so their read ignores the node and their write yields
 * an empty object, while display carries an optional color_inversion Boolean slot copied to and
 * from a key of the same name.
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

public class Accessibility<T extends EntityType> extends IntentionEntity<T, general> {
   @Required
   private T entity_type;

   public Accessibility(T entity_type) {
      this.entity_type = entity_type;
   }

   /**
    * Leaves entity_type null until setEntityType runs.
    */
   public Accessibility() {
   }

   @Required
   public Accessibility setEntityType(T entity_type) {
      this.entity_type = entity_type;
      return this;
   }

   @Required
   public T getEntityType() {
      return this.entity_type;
   }

   @Override
   public T entityValue() {
      return this.entity_type;
   }

   public static Accessibility read(JsonNode node, Optional<String> deviceId) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      Accessibility ent = new Accessibility(IntentUtils.readEntityType(node, "Accessibility", deviceId));
      return ent;
   }

   public static JsonNode write(Accessibility ent) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // Delegates the whole body to the entity type; the cast fails with ClassCastException if the
      // result is not an object node.
      ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(ent.entity_type);
      return node;
   }

   public static class selectToSpeak implements EntityType {
      public selectToSpeak() {
      }

      /**
       * The node is unused: the type is known from its class alone.
       */
      public static Accessibility.selectToSpeak read(JsonNode node) {
         Accessibility.selectToSpeak ent = new Accessibility.selectToSpeak();
         return ent;
      }

      public static ObjectNode write(Accessibility.selectToSpeak ent) {
         ObjectNode node = IntentUtils.objectMapper.createObjectNode();
         return node;
      }
   }

   public static class talkBack implements EntityType {
      public talkBack() {
      }

      public static Accessibility.talkBack read(JsonNode node) {
         Accessibility.talkBack ent = new Accessibility.talkBack();
         return ent;
      }

      /**
       * Always a fresh empty object, whatever ent holds.
       */
      public static ObjectNode write(Accessibility.talkBack ent) {
         ObjectNode node = IntentUtils.objectMapper.createObjectNode();
         return node;
      }
   }

   public static class display implements EntityType {
      private Optional<Slot<Boolean>> color_inversion;

      public display() {
         // Starting EMPTY lets write test isPresent() without a null check.
         this.color_inversion = (Optional<Slot<Boolean>>) Optional.EMPTY;
      }

      public Optional<Slot<Boolean>> getColorInversion() {
         return this.color_inversion;
      }

      public Accessibility.display setColorInversion(Slot<Boolean> color_inversion) {
         // Marks the slot present so write emits the color_inversion key.
         this.color_inversion = Optional.of(color_inversion);
         return this;
      }

      public static Accessibility.display read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
         Accessibility.display ent = new Accessibility.display();
         // A missing key leaves color_inversion EMPTY; a key present with any value, even JSON
         // null, is passed to readSlot.
         if (node.has("color_inversion")) {
            JsonNode inter = node.get("color_inversion");
            Slot<Boolean> ss = IntentUtils.readSlot(inter, Boolean.class);
            ent.setColorInversion(ss);
         }

         return ent;
      }

      public static ObjectNode write(Accessibility.display ent) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
         ObjectNode node = IntentUtils.objectMapper.createObjectNode();
         // Absent slots are left out entirely rather than written as null, so reading the output
         // yields EMPTY again.
         if (ent.color_inversion.isPresent()) {
            ObjectNode inter = IntentUtils.writeSlot(ent.color_inversion.get());
            node.set("color_inversion", inter);
         }

         return node;
      }
   }
}
