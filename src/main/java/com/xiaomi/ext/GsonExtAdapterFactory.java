/*
 * The factory declines every type except Optional and builds an OptionalAdapter for it; the
 * adapter looks at the JSON itself only for null and hands all other content to the adapter Gson
 * already holds for Optional's type argument.
 */
package com.xiaomi.ext;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.xiaomi.common.Optional;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Gson adapters for com.xiaomi.common.Optional: an empty value is written as null (so the field
 * is left out), a present one as its content; null or a missing field reads back as empty.
 */
public class GsonExtAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Returning null makes Gson ask its other factories for the type.
        if (type.getRawType() != Optional.class) {
            return null;
        }
        // A raw Optional has no type argument, so its content goes through Gson's Object adapter;
        // Optional<String> gets the String adapter.
        Type valueType = type.getType() instanceof ParameterizedType
                ? ((ParameterizedType) type.getType()).getActualTypeArguments()[0] : Object.class;
        TypeAdapter<Object> valueAdapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(valueType));
        return (TypeAdapter<T>) new OptionalAdapter(valueAdapter);
    }

    private static class OptionalAdapter extends TypeAdapter<Optional<Object>> {
        private final TypeAdapter<Object> valueAdapter;

        OptionalAdapter(TypeAdapter<Object> valueAdapter) {
            this.valueAdapter = valueAdapter;
        }

        @Override
        public void write(JsonWriter out, Optional<Object> value) throws IOException {
            if (value == null || !value.isPresent()) {
                out.nullValue();
            } else {
                valueAdapter.write(out, value.get());
            }
        }

        @Override
        public Optional<Object> read(JsonReader in) throws IOException {
            // The null token is consumed here so the reader moves past it; the value adapter is
            // never asked about it.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return Optional.empty();
            }
            // A null result from the value adapter also becomes EMPTY through ofNullable.
            return Optional.ofNullable(valueAdapter.read(in));
        }
    }
}
