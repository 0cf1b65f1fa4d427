/*
 * Declares the General-namespace payloads shared by the speech APIs: a vendor enum that carries a
 * name and a numeric id, two empty stream marker events, and an exception instruction that holds a
 * Status.
 */
package com.xiaomi.miai.api;

import com.xiaomi.miai.api.common.EventPayload;
import com.xiaomi.miai.api.common.InstructionPayload;
import com.xiaomi.miai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

public class SpeechGeneral {

    /**
     * toString returns the name passed to the constructor, not necessarily the constant's
     * identifier, and getId returns the paired code, for example 1001 for XiaoMi.
     */
    public enum Vendor {
        XiaoMi("XiaoMi", 1001);
        private String _name;
        private int id;

        Vendor(String name, int id) {
            _name = name;
            this.id = id;
        }

        public int getId() {
            return id;
        }

        @Override
        public String toString() {
            return _name;
        }
    }

    @NamespaceName(name = "RecognizeStreamStarted", namespace = "General")
    public static class RecognizeStreamStarted implements EventPayload {
    }

    @NamespaceName(name = "RecognizeStreamEnded", namespace = "General")
    public static class RecognizeStreamEnded implements EventPayload {
    }

    /**
     * Inside SpeechGeneral the simple name Exception refers to this nested class, so
     * java.lang.Exception has to be written with its full name here.
     */
    @NamespaceName(name = "Exception", namespace = "General")
    public static class Exception implements InstructionPayload {
        public Exception() {}

        public Exception(Status status) {
            this.status = status;
        }

        @Required
        public com.xiaomi.miai.api.SpeechGeneral.Exception setStatus(Status status) {
            this.status = status;
            return this;
        }

        @Required
        public Status getStatus() {
            return status;
        }

        @Required
        private Status status;

    }

}
