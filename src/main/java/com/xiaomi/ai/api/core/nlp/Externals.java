/*
 * Gives each PPRejectionType constant a fixed integer id; @JsonEnumDefaultValue marks UNKNOWN, id
 * 0, as Jackson's fallback for unrecognized names when that feature is enabled.
 */
package com.xiaomi.ai.api.core.nlp;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Externals {
    public enum PPRejectionType {
        @JsonEnumDefaultValue
        UNKNOWN(0),
        Accept(1),
        Reject(2),
        Unclear(3);
        private int id;

        private PPRejectionType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
