package com.xiaomi.miai.api.common;

/**
 * Marker interface with no methods.
 */
public interface InstructionPayload {

}
