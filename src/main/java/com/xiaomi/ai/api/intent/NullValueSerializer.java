/*
 * Serializer that never writes output. Whenever Jackson asks it to serialize a value, with or
 * without type information, it throws a JsonMappingException naming the path to that value. It
 * walks the generator's output contexts from the innermost to the root, prepending one path
 * segment per level. It then appends a dump of the outermost non-null current value through
 * Utils.dumpValue.
 */
package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonStreamContext;
import com.fasterxml.jackson.core.json.JsonWriteContext;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import lombok.SneakyThrows;

class NullValueSerializer extends StdSerializer<Object> {
    public NullValueSerializer() {
        super(Object.class);
    }

    @SneakyThrows
    private void throwForNull(JsonGenerator g) {
    	StringBuilder sb = new StringBuilder();
    	// first dump the main object:
        JsonStreamContext w = g.getOutputContext();
    	// Assumes a JSON generator whose output contexts are JsonWriteContext.
    	JsonWriteContext oc = (JsonWriteContext) w;
    	Object bean = oc.getCurrentValue();
    	// Then the path
    	for (; w != null; w = w.getParent()) {
            String property;
            if (w.inRoot()) {
                property = "[" + bean.getClass().getName() + "]";
            } else if (w.inArray()) {
                // The element index is clamped to at least 0.
                property = "/[" + Math.max(w.getCurrentIndex(), 0) + "]";
            } else {
                property = "/" + w.getCurrentName();
            }
            // Segments are prepended because the walk goes outward. For example, a missing "name"
            // inside element 2 of array "items" gives the root segment followed by
            // "/items/[2]/name".
            sb.insert(0, property);
    		// The root segment uses the class of the value found at the inner levels; then bean
    		// moves outward to each non-null value.
    		if (w.getCurrentValue() != null) {
    			bean = w.getCurrentValue();
    		}
    	}
    	Utils.dumpValue(bean, sb);
    	// The exception carries no processor or location, only the path and the dumped value in
    	// its message.
    	throw new JsonMappingException("Missing required value: " + sb.toString(), null, null);
    }

    @Override
    public void serialize(Object value, JsonGenerator gen, SerializerProvider serializers) {
        // The value itself is ignored; only the generator's position is reported.
        throwForNull(gen);
    }

    @Override
    public void serializeWithType(Object value, JsonGenerator gen, SerializerProvider serializers, TypeSerializer typeSer) {
        throwForNull(gen);
    }
}
