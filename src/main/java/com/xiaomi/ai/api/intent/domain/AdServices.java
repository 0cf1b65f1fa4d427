/*
 * Intention entity for ad services holding one entity type T, converted to and from JSON through
 * IntentUtils under the name "AdServices". Its one entity type here, personalized, has no fields:
 * its read ignores the node and its write returns an empty object node.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class AdServices<T extends EntityType> extends IntentionEntity<T, general> {
   @Required
   private T entity_type;

   public AdServices(T entity_type) {
      this.entity_type = entity_type;
   }

   /**
    * Leaves entity_type null until setEntityType runs, so entityValue() returns null before then.
    */
   public AdServices() {
   }

   @Required
   public AdServices setEntityType(T entity_type) {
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

   public static AdServices read(JsonNode node, Optional<String> deviceId) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // The literal "AdServices" is passed with the node and device id to readEntityType, which
      // supplies the entity type.
      AdServices ent = new AdServices(IntentUtils.readEntityType(node, "AdServices", deviceId));
      return ent;
   }

   public static JsonNode write(AdServices ent) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(ent.entity_type);
      return node;
   }

   public static class personalized implements EntityType {
      public personalized() {
      }

      public static AdServices.personalized read(JsonNode node) {
         // No fields to read, so every node gives an equal, empty personalized.
         AdServices.personalized ent = new AdServices.personalized();
         return ent;
      }

      public static ObjectNode write(AdServices.personalized ent) {
         ObjectNode node = IntentUtils.objectMapper.createObjectNode();
         return node;
      }
   }
}
