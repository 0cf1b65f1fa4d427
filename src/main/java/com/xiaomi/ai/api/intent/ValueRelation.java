package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * How the values of a slot relate to one another, kept as the JSON the slot was read with.
 */
public class ValueRelation {
    private final JsonNode json;

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public ValueRelation(JsonNode json) {
        this.json = json;
    }

    @JsonValue
    public JsonNode toJsonNode() {
        return json;
    }
}
