// Stand-in for the Execution namespace of the maker's AIVS cloud speech API (not rebuilt): the
// request-control context that tells the cloud which stages to skip.
package com.xiaomi.ai.api;

import com.xiaomi.miai.api.common.ContextPayload;
import com.xiaomi.miai.api.common.NamespaceName;

import java.util.List;

public class Execution {

    public enum RequestControlType {
        TTS, NLP
    }

    @NamespaceName(namespace = "Execution", name = "RequestControl")
    public static class RequestControl implements ContextPayload {
        private List<RequestControlType> disabled;

        public RequestControl setDisabled(List<RequestControlType> disabled) {
            this.disabled = disabled;
            return this;
        }
    }
}
