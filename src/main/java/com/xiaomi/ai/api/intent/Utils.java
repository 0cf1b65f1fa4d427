package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.core.JsonProcessingException;

class Utils {

    /**
     * Appends the value as objectMapper writes it, or its toString where that fails.
     */
    static void dumpValue(Object value, StringBuilder sb) {
        sb.append(" in ");
        try {
            sb.append(IntentUtils.objectMapper.writeValueAsString(value));
        } catch (JsonProcessingException | RuntimeException e) {
            sb.append(value);
        }
    }
}
