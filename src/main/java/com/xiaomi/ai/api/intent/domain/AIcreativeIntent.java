/*
 * Intention entity whose content is just a generic entity type T, read from and written to JSON
 * through IntentUtils. read passes the node together with the literal name "AIcreativeIntent" and
 * the device id to IntentUtils.readEntityType; write turns the stored entity type back into a
 * node.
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

public class AIcreativeIntent<T extends EntityType> extends IntentionEntity<T, general> {
   @Required
   private T entity_type;

   public AIcreativeIntent(T entity_type) {
      this.entity_type = entity_type;
   }

   /**
    * Leaves entity_type null, so entityValue() and write see null until setEntityType runs.
    */
   public AIcreativeIntent() {
   }

   @Required
   public AIcreativeIntent setEntityType(T entity_type) {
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

   public static AIcreativeIntent read(JsonNode node, Optional<String> deviceId) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      AIcreativeIntent ent = new AIcreativeIntent(IntentUtils.readEntityType(node, "AIcreativeIntent", deviceId));
      return ent;
   }

   public static JsonNode write(AIcreativeIntent ent) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
      // The cast to ObjectNode throws ClassCastException if writeEntityType returns any other node
      // kind.
      ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(ent.entity_type);
      return node;
   }
}
