package com.xiaomi.ai.api.intent;

/**
 * The features a domain attaches to its result, read and written as a plain JSON object.
 */
public interface DomainFeatureType {
}
