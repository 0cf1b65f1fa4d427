/*
 * Jackson's ReferenceTypeDeserializer reads the content with the value deserializer and passes it
 * to referenceValue; the overrides here only decide how content is wrapped and unwrapped, and what
 * stands in for null or absent input.
 */
package com.xiaomi.ext;

import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.deser.ValueInstantiator;
import com.fasterxml.jackson.databind.deser.std.ReferenceTypeDeserializer;
import com.fasterxml.jackson.databind.jsontype.TypeDeserializer;
import com.xiaomi.common.Optional;

/**
 * Jackson reference-type deserializer for com.xiaomi.common.Optional, the counterpart of
 * OptionalSerializer: JSON null reads as EMPTY, any other value as Optional.of its content.
 */
public class OptionalDeserializer extends ReferenceTypeDeserializer<Optional<?>> {
    private static final long serialVersionUID = 1L;

    public OptionalDeserializer(JavaType fullType, ValueInstantiator inst,
            TypeDeserializer typeDeser, JsonDeserializer<?> deser) {
        super(fullType, inst, typeDeser, deser);
    }

    @Override
    public OptionalDeserializer withResolved(TypeDeserializer typeDeser, JsonDeserializer<?> valueDeser) {
        // Jackson calls this once the content type and value deserializers are resolved; the
        // instantiator is carried over unchanged.
        return new OptionalDeserializer(_fullType, _valueInstantiator, typeDeser, valueDeser);
    }

    @Override
    public Optional<?> getNullValue(DeserializationContext ctxt) {
        // Null input and absent input both yield the one shared EMPTY instance.
        return Optional.EMPTY;
    }

    @Override
    public Object getEmptyValue(DeserializationContext ctxt) {
        return Optional.EMPTY;
    }

    @Override
    public Optional<?> referenceValue(Object contents) {
        return Optional.ofNullable(contents);
    }

    @Override
    public Object getReferenced(Optional<?> reference) {
        // Gives null for EMPTY, where get would throw NoSuchElementException.
        return reference.isPresent() ? reference.get() : null;
    }

    @Override
    public Optional<?> updateReference(Optional<?> reference, Object contents) {
        // Optional's field is final, so an update builds a new instance rather than changing the
        // given one.
        return Optional.ofNullable(contents);
    }
}
