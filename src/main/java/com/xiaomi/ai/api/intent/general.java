package com.xiaomi.ai.api.intent;

/**
 * The entity type of an entity that names none; it is written as an empty object.
 */
public class general implements EntityType {
}
