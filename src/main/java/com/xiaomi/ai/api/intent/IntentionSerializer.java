/*
 * Jackson serializer bound to Intention. It converts the value to a JsonNode with
 * IntentUtils.writeIntention, writes that tree through the generator's ObjectMapper, and flushes
 * when the mapper has FLUSH_AFTER_WRITE_VALUE enabled. Reflection failures from the conversion are
 * rethrown as RuntimeException, since serialize may declare only IOException.
 */
package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class IntentionSerializer extends StdSerializer<Intention> {
    public IntentionSerializer() {
        super(Intention.class);
    }

    @Override
    public void serialize(Intention value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        try {
            ObjectCodec oc = gen.getCodec();
            JsonNode jsonNode = IntentUtils.writeIntention(value);
            // The generator's codec must be an ObjectMapper; any other codec fails this cast with
            // ClassCastException.
            ObjectMapper mapper = (ObjectMapper) oc;
            SerializationConfig config = mapper.getSerializationConfig();
            // write the tree through the mapper's own serializer provider
            mapper.writeTree(gen, jsonNode);
            // The setting is read from the mapper's configuration, not from the provider passed
            // in.
            boolean FLUSH_AFTER_WRITE_VALUE = config.isEnabled(SerializationFeature.FLUSH_AFTER_WRITE_VALUE);
            if (FLUSH_AFTER_WRITE_VALUE) {
                gen.flush();
            }
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
