package com.xiaomi.ext;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.PropertyName;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.fasterxml.jackson.databind.util.NameTransformer;

/**
 * {@link BeanPropertyWriter} implementation used specifically for {@link Optional}
 * property values which may be absent ({@code empty} value); if so,
 * they should be suppressed from output, similar to handling of null values.
 */
public class Jdk8OptionalBeanPropertyWriter
    extends BeanPropertyWriter
{
    private static final long serialVersionUID = 1L;

    /**
     * Value that signals "empty" value of the property
     */
    protected final Object _empty;

    public Jdk8OptionalBeanPropertyWriter(BeanPropertyWriter src, Object empty) {
        super(src);
        _empty = empty;
    }

    public Jdk8OptionalBeanPropertyWriter(Jdk8OptionalBeanPropertyWriter src,
            PropertyName rename) {
        super(src, rename);
        _empty = src._empty;
    }

    /**
     * Renamed copies keep the same _empty, so suppression survives renaming.
     */
    @Override
    public BeanPropertyWriter _new(PropertyName newName) {
        return new Jdk8OptionalBeanPropertyWriter(this, newName);
    }

    @Override
    public void serializeAsField(Object bean, JsonGenerator gen, SerializerProvider prov)
        throws Exception
    {
        // Skipping only happens when no null serializer is configured. With one set, null and
        // empty values go to super and are written.
        if (_nullSerializer == null) {
            // skip null and empty values
            Object value = get(bean);
            if (value == null) {
                return;
            }
            // value is non-null here, so equals runs on the property value, not on _empty.
            if (value.equals(_empty)) {
                return;
            }
        }
        super.serializeAsField(bean, gen, prov);
    }

    @Override
    public BeanPropertyWriter unwrappingWriter(NameTransformer unwrapper) {
        // Passes _empty along so the unwrapped form also suppresses absent values.
        return new Jdk8UnwrappingOptionalBeanPropertyWriter(this, unwrapper, _empty);
    }
}
