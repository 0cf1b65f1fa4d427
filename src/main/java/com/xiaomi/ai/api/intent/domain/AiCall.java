/*
 * Intention entity for AI call features, holding one entity type T converted through IntentUtils
 * under the name "AiCall". Its two entity types, autoReply and timbre, carry no fields, so each
 * read ignores its node and each write returns a fresh empty object; which of them a node maps to
 * is left to readEntityType.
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

public class AiCall<T extends EntityType> extends IntentionEntity<T, general> {
   @Required
   private T entity_type;

   public AiCall(T entity_type) {
      this.entity_type = entity_type;
   }

   /**
    * Leaves entity_type null; write would then pass null to writeEntityType.
    */
   public AiCall() {
   }

   @Required
   public AiCall setEntityType(T entity_type) {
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

   public static AiCall read(JsonNode node, Optional<String> deviceId) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // The raw constructor call stores whatever entity type readEntityType returns, with no
      // compile-time check against T.
      AiCall ent = new AiCall(IntentUtils.readEntityType(node, "AiCall", deviceId));
      return ent;
   }

   public static JsonNode write(AiCall ent) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(ent.entity_type);
      return node;
   }

   public static class autoReply implements EntityType {
      public autoReply() {
      }

      /**
       * Every node, whatever it holds, gives a new empty autoReply.
       */
      public static AiCall.autoReply read(JsonNode node) {
         AiCall.autoReply ent = new AiCall.autoReply();
         return ent;
      }

      public static ObjectNode write(AiCall.autoReply ent) {
         ObjectNode node = IntentUtils.objectMapper.createObjectNode();
         return node;
      }
   }

   public static class timbre implements EntityType {
      public timbre() {
      }

      public static AiCall.timbre read(JsonNode node) {
         AiCall.timbre ent = new AiCall.timbre();
         return ent;
      }

      /**
       * Empty object: timbre has no state to write.
       */
      public static ObjectNode write(AiCall.timbre ent) {
         ObjectNode node = IntentUtils.objectMapper.createObjectNode();
         return node;
      }
   }
}
