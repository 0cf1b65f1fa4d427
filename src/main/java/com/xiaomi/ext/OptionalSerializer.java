/*
 * Serializes com.xiaomi.common.Optional values for Jackson by supplying the presence checks and
 * value access that ReferenceTypeSerializer needs. The base class handles writing, inclusion and
 * unwrapping. Each with-method returns a new serializer instead of changing this one, and carries
 * over every setting it does not replace.
 */
package com.xiaomi.ext;

import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.std.ReferenceTypeSerializer;
import com.fasterxml.jackson.databind.type.ReferenceType;
import com.fasterxml.jackson.databind.util.NameTransformer;
import com.xiaomi.common.Optional;

public class OptionalSerializer
    extends ReferenceTypeSerializer<Optional<?>>
{
    private static final long serialVersionUID = 1L;

    /*
    /**********************************************************************
    /* Construction, initialization
    /**********************************************************************
     */

    public OptionalSerializer(ReferenceType refType, boolean staticTyping,
            TypeSerializer vts, JsonSerializer<Object> ser)
    {
        super(refType, staticTyping, vts, ser);
    }

    /**
     * Copy constructor; takes the settings of {@code src} except those passed in.
     */
    public OptionalSerializer(OptionalSerializer src, BeanProperty property,
            TypeSerializer vts, JsonSerializer<?> ser, NameTransformer unwrapper,
            Object suppressableValue, boolean suppressNulls)
    {
        super(src, property, vts, ser, unwrapper, suppressableValue, suppressNulls);
    }

    /*
    /**********************************************************************
    /* Abstract method implementations
    /**********************************************************************
     */

    @Override
    public Object _getReferenced(Optional<?> optValue) {
        // Calls get() without checking presence, so it must only be reached for a present value.
        return optValue.get();
    }

    /**
     * Maps an absent value to null, so the base class treats it the same as a null reference.
     */
    @Override
    public Object _getReferencedIfPresent(Optional<?> optValue) {
        return optValue.isPresent() ? optValue.get() : null;
    }

    @Override
	public boolean _isValuePresent(Optional<?> optValue) {
        return optValue.isPresent();
    }
    
    @Override
    public ReferenceTypeSerializer<Optional<?>> withResolved(BeanProperty prop,
            TypeSerializer vts, JsonSerializer<?> ser, NameTransformer unwrapper)
    {
        // Keeps the current inclusion settings and swaps in the resolved property, value type
        // serializer, value serializer and unwrapper.
        return new OptionalSerializer(this, prop, vts, ser, unwrapper,
                _suppressableValue, _suppressNulls);
    }

    @Override
    public ReferenceTypeSerializer<Optional<?>> withContentInclusion(Object suppressableValue,
            boolean suppressNulls)
    {
        // Keeps the property, serializers and unwrapper, and replaces only the suppressed content
        // value and whether nulls are suppressed.
        return new OptionalSerializer(this, _property,
                _valueTypeSerializer, _valueSerializer, _unwrapper, suppressableValue, suppressNulls);
    }
}
