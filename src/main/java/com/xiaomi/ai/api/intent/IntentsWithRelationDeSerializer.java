/*
 * Jackson calls deserialize for each IntentsWithRelation value in the input. The whole value is
 * read into a JsonNode tree first, so the builder in IntentUtils sees every field of it at once.
 */
package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Reads the tree that IntentsWithRelationSerializer writes, through
 * IntentUtils.readIntentsWithRelation.
 */
class IntentsWithRelationDeSerializer extends StdDeserializer<IntentsWithRelation> {

    public IntentsWithRelationDeSerializer() {
        super(IntentsWithRelation.class);
    }

    @Override
    public IntentsWithRelation deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {
        JsonNode node = parser.getCodec().readTree(parser);
        try {
            return IntentUtils.readIntentsWithRelation(node);
        } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            // Reflection failures from the builder are rethrown unchecked because deserialize may
            // only throw IOException; the wrapped exception keeps the original as its cause.
            throw new RuntimeException(e);
        }
    }
}
