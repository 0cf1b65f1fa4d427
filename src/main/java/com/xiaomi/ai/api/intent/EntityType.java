package com.xiaomi.ai.api.intent;

/**
 * The kind of an intention entity: general, dialog or one of the nested types of a domain class.
 * Each nested type has a static read(JsonNode) and write(type) that IntentUtils finds by name.
 */
public interface EntityType {
}
