package com.xiaomi.ai.api.intent;

/**
 * The entity type of a dialog entity; like general it has no slots of its own.
 */
public class dialog implements EntityType {
}
