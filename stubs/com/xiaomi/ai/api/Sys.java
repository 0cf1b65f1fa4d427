// Stand-in for the System namespace of the maker's AIVS cloud speech API (not rebuilt): the
// exception instruction the cloud sends with a code and a message.
package com.xiaomi.ai.api;

import com.xiaomi.miai.api.common.InstructionPayload;
import com.xiaomi.miai.api.common.NamespaceName;

public class Sys {

    @NamespaceName(namespace = "System", name = "Exception")
    public static class Exception implements InstructionPayload {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
