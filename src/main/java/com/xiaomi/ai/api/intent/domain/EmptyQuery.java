/*
 * Converts an empty-query intent between JSON and an object holding its entity type and the
 * latest_domain string slot. read resolves the entity type with the name "EmptyQuery" and then
 * reads "latest_domain"; write adds "latest_domain" to the node returned by writeEntityType.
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
 * Intent entity in which both entity_type and latest_domain are required. Neither is wrapped in
 * Optional.
 */
public class EmptyQuery<T extends EntityType> extends IntentionEntity<T, general> {

    @com.xiaomi.ai.api.common.Required
    private T entity_type;
    @com.xiaomi.ai.api.common.Required
    private Slot<String> latest_domain;

    public static EmptyQuery read(JsonNode node, Optional<String> defaultEntityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        EmptyQuery value = new EmptyQuery(IntentUtils.readEntityType(node, "EmptyQuery", defaultEntityType));
        // No has check: for a node without "latest_domain", node.get returns null, which is passed
        // straight to readSlot.
        value.setLatestDomain(IntentUtils.readSlot(node.get("latest_domain"), String.class));
        return value;
    }

    public static JsonNode write(EmptyQuery value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode jsonObjectNode = (ObjectNode) IntentUtils.writeEntityType(value.entity_type);
        // Always set, even when latest_domain is still null, as it is after the no-arg or
        // one-argument constructor.
        jsonObjectNode.set("latest_domain", IntentUtils.writeSlot(value.latest_domain));
        return jsonObjectNode;
    }

    public EmptyQuery() {
    }

    public EmptyQuery(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * The only constructor that fills both required fields at once; the other two leave
     * latest_domain null until setLatestDomain runs.
     */
    public EmptyQuery(T entity_type, Slot<String> latest_domain) {
        this.entity_type = entity_type;
        this.latest_domain = latest_domain;
    }

    @Required
    public EmptyQuery setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public EmptyQuery setLatestDomain(Slot<String> latest_domain) {
        this.latest_domain = latest_domain;
        return this;
    }

    @Required
    public Slot<String> getLatestDomain() {
        return this.latest_domain;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

}
