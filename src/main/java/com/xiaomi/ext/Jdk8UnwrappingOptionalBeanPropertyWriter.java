package com.xiaomi.ext;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.io.SerializedString;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.fasterxml.jackson.databind.ser.impl.UnwrappingBeanPropertyWriter;
import com.fasterxml.jackson.databind.util.NameTransformer;

/**
 * {@link BeanPropertyWriter} implementation used specifically for {@link Optional}
 * property values which may be absent ({@code empty} value); if so,
 * they should be suppressed from output, similar to handling of null values.
 * Also does "unwrapping", that is, value of Optional property will NOT be
 * serialized as nested Object if prop is not present.
 *
 */
public class Jdk8UnwrappingOptionalBeanPropertyWriter
    extends UnwrappingBeanPropertyWriter
{
    private static final long serialVersionUID = 1L;

    /**
     * Value that signals "empty" value of the property.
     * -- 传递给new Jdk8OptionalBeanPropertyWriter传下来的 -- 实际是一个empty
     */
    protected final Object _empty;

    /**
     * Built by Jdk8OptionalBeanPropertyWriter.unwrappingWriter, which supplies the same _empty.
     */
    public Jdk8UnwrappingOptionalBeanPropertyWriter(BeanPropertyWriter base, NameTransformer unwrapper,
            Object empty) {
        super(base, unwrapper);
        _empty = empty;
    }

    /**
     * Copy used by _new. _empty comes from base, so renaming or a new transformer keeps empty
     * values suppressed.
     */
    public Jdk8UnwrappingOptionalBeanPropertyWriter(Jdk8UnwrappingOptionalBeanPropertyWriter base,
            NameTransformer unwrapper, SerializedString name) {
        super(base, unwrapper, name);
        _empty = base._empty;
    }

    @Override
    public UnwrappingBeanPropertyWriter _new(NameTransformer unwrapper, SerializedString newName) {
        return new Jdk8UnwrappingOptionalBeanPropertyWriter(this, unwrapper, newName);
    }

    @Override
    public void serializeAsField(Object bean, JsonGenerator jgen, SerializerProvider prov)
        throws Exception
    {
        if (_nullSerializer == null) { // serializer for nulls
            // skip null and empty values
            Object value = get(bean);
            // A null or empty value writes nothing at all, so an absent property adds no unwrapped
            // fields.
            if (value == null) {
                return;
            }
            // equals runs on the non-null value, and any value equal to _empty is treated as
            // absent.
            if (value.equals(_empty)) {
                return;
            }
        }
        // otherwise same as default:
        super.serializeAsField(bean, jgen, prov);
    }
}
