/*
 * The hooks depend on each other: the type modifier first marks Optional<X> as a reference type
 * with content X, and only reference types reach findReferenceSerializer and
 * findReferenceDeserializer. Each of those returns the Optional class and null for any other
 * reference type. The bean serializer modifier then swaps the writer of each Optional property.
 */
package com.xiaomi.ext;

import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.deser.Deserializers;
import com.fasterxml.jackson.databind.jsontype.TypeDeserializer;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.fasterxml.jackson.databind.ser.BeanSerializerModifier;
import com.fasterxml.jackson.databind.ser.Serializers;
import com.fasterxml.jackson.databind.type.ReferenceType;
import com.fasterxml.jackson.databind.type.TypeBindings;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.fasterxml.jackson.databind.type.TypeModifier;
import com.xiaomi.common.Optional;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Makes Jackson treat com.xiaomi.common.Optional as a reference type: written through
 * OptionalSerializer (an empty property is left out, by Jdk8OptionalBeanPropertyWriter) and read
 * through OptionalDeserializer.
 */
public class OptionalModule extends SimpleModule {
    private static final long serialVersionUID = 1L;

    @Override
    public void setupModule(SetupContext context) {
        // SimpleModule's own registrations are made before the hooks below are added.
        super.setupModule(context);
        context.addTypeModifier(new TypeModifier() {
            @Override
            public JavaType modifyType(JavaType type, Type jdkType, TypeBindings bindings, TypeFactory typeFactory) {
                // Types already upgraded, container types and anything but Optional pass through
                // unchanged, so a type is upgraded at most once.
                if (type.isReferenceType() || type.isContainerType() || type.getRawClass() != Optional.class) {
                    return type;
                }
                // Optional<String> becomes a reference type with content String; a raw Optional
                // gets an unknown content type from containedTypeOrUnknown.
                return ReferenceType.upgradeFrom(type, type.containedTypeOrUnknown(0));
            }
        });
        context.addSerializers(new Serializers.Base() {
            @Override
            public JsonSerializer<?> findReferenceSerializer(SerializationConfig config, ReferenceType refType,
                    BeanDescription beanDesc, TypeSerializer contentTypeSerializer,
                    JsonSerializer<Object> contentValueSerializer) {
                // Null lets Jackson go on looking for a serializer for other reference types.
                if (!refType.hasRawClass(Optional.class)) {
                    return null;
                }
                // Static typing is used only when no polymorphic type serializer is in play and
                // the mapper enables USE_STATIC_TYPING.
                boolean staticTyping = contentTypeSerializer == null && config.isEnabled(MapperFeature.USE_STATIC_TYPING);
                return new OptionalSerializer(refType, staticTyping, contentTypeSerializer, contentValueSerializer);
            }
        });
        context.addDeserializers(new Deserializers.Base() {
            @Override
            public JsonDeserializer<?> findReferenceDeserializer(ReferenceType refType, DeserializationConfig config,
                    BeanDescription beanDesc, TypeDeserializer contentTypeDeserializer,
                    JsonDeserializer<?> contentDeserializer) {
                if (!refType.hasRawClass(Optional.class)) {
                    return null;
                }
                // No value instantiator is passed; results are built through referenceValue
                // instead.
                return new OptionalDeserializer(refType, null, contentTypeDeserializer, contentDeserializer);
            }
        });
        context.addBeanSerializerModifier(new BeanSerializerModifier() {
            @Override
            public List<BeanPropertyWriter> changeProperties(SerializationConfig config, BeanDescription beanDesc,
                    List<BeanPropertyWriter> beanProperties) {
                for (int i = 0; i < beanProperties.size(); ++i) {
                    BeanPropertyWriter writer = beanProperties.get(i);
                    // isTypeOrSubTypeOf also matches properties declared as a subclass of
                    // Optional.
                    if (writer.getType().isTypeOrSubTypeOf(Optional.class)) {
                        // Optional.EMPTY is handed to the new writer as the value that stands for
                        // an empty property.
                        beanProperties.set(i, new Jdk8OptionalBeanPropertyWriter(writer, Optional.EMPTY));
                    }
                }
                // Writers are replaced in place by index, so the property order stays as Jackson
                // gave it.
                return beanProperties;
            }
        });
    }
}
