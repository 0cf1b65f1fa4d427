package com.xiaomi.ai.api.intent;

/**
 * A slot value of a domain that is read and written as a plain JSON object.
 */
public interface DomainType {
}
