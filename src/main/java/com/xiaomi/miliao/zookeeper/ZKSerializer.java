/*
 * Contracts for turning values of a given class to and from byte arrays, and for finding a
 * serializer by class.
 */
package com.xiaomi.miliao.zookeeper;

public class ZKSerializer {
    public interface Serializer<T> {
        T deserialize(byte[] bytes);
        byte[] serialize(T obj);
    }

    public interface SerializerProvider {
        <T> Serializer<T> find(Class<T> clz);
    }
}
