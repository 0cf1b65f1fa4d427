/*
 * Jackson deserializer bound to Intention by annotation. It reads the whole input value as a tree
 * through the parser's codec, then lets IntentUtils.readIntention build the Intention from that
 * tree.
 */
package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

class IntentionDeSerializer extends StdDeserializer<Intention> {

    public IntentionDeSerializer() {
        super(com.xiaomi.ai.api.intent.Intention.class);
    }

    @Override
    public Intention deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {
        ObjectCodec codec = parser.getCodec();
        // Reading the tree consumes the entire JSON value, leaving the parser positioned after it
        // as Jackson expects.
        JsonNode intentionJsonNode = codec.readTree(parser);
        Intention intention = IntentUtils.readIntention(intentionJsonNode);
        return intention;
    }
}
