/*
 * Holds SDK settings in a map keyed by typed Key objects. put rejects null keys and values and
 * logs when it replaces an entry, and the getters cast the stored value back to the key's type
 * parameter. Because null values are never stored, get requires the key to be present, while
 * getOrElse and getOrNull treat a missing key as a missing value. copy gives a separate map that
 * holds the same value objects.
 */
package com.xiaomi.miai.config;

import com.xiaomi.miai.log.Logger;
import com.xiaomi.miai.utils.Requires;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 外部 SDK 的配置，都应该放在这里，如：
 * {@link com.xiaomi.miai.config.Endpoints}
 *
 */
@SuppressWarnings("unused")
public class MiaiSdkConfig {

    public MiaiSdkConfig() {
        this.configs = new HashMap<>();
    }

    /**
     * The HashMap copy constructor gives the new config its own map, so later puts on either
     * config leave the other unchanged; the value objects themselves are shared.
     */
    private MiaiSdkConfig(Map<Key<?>, Object> config) {
        this.configs = new HashMap<>(config);
    }

    public <T> MiaiSdkConfig put(Key<T> key, T value) {
        Requires.notNull(key, "Add config failed. key is null.");
        Requires.notNull(value, "Add config failed. value is null.");
        // HashMap.put returns the previous value, and null values are rejected above, so a
        // non-null result means an existing entry was overwritten.
        if (this.configs.put(key, value) != null) {
            logger.info("The config for key {} exists already, replaced by the new value {}.", key, value);
        }
        return this;
    }

    public <T> T get(Key<T> key) {
        Requires.isTrue(configs.containsKey(key), "Config for key %s doesn't exist, please set it.", key);
        // The cast is unchecked and relies on entries entering only through put, whose signature
        // ties the value type to the key's type parameter.
        return (T)configs.get(key);
    }

    /**
     * A missing key yields defaultValue; a present key always maps to a non-null value because put
     * refuses null.
     */
    public <T> T getOrElse(Key<T> key, T defaultValue) {
        Object value = configs.get(key);
        return (T)(value != null ? value : defaultValue);
    }

    public <T> T getOrNull(Key<T> key) {
        return (T) configs.get(key);
    }

    public <T> boolean containsKey(Key<T> key) {
        return configs.containsKey(key);
    }

    public MiaiSdkConfig copy() {
        return new MiaiSdkConfig(configs);
    }

    private final Logger logger = Logger.getLogger("MiaiSdkConfig");

    private final Map<Key<?>, Object> configs;

    /**
     * Identifies an entry by name plus type, and equals and hashCode use both, so
     * "network.read.timeout" typed Long and the same name typed String are two separate entries.
     */
    public static class Key<T> {
        /** Create a key
         *
         * @param name name of the key, use something like "config.key.name".
         */
        public Key(String name, Type type) {
            this.type = type;
            Requires.notNull(name,"name cannot be null.");
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return "Key{" +
                    "name='" + name + '\'' +
                    ", type=" + type +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Key<?> key = (Key<?>) o;
            return Objects.equals(name, key.name) &&
                    Objects.equals(type, key.type);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, type);
        }

        private final String name;
        private final Type type;
    }
}
