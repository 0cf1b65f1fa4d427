package com.xiaomi.ai.api.core.nlp;

import z5.i_2;

public class Externals {
    public enum PPRejectionType {
        /**
         * UNKNOWN alone carries the annotation and has id 0. The other ids run from 1 to 3.
         */
        @i_2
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
