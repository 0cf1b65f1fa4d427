package com.xiaomi.ai.api;

import com.xiaomi.ai.api.common.ContextPayload;
import com.xiaomi.ai.api.common.EventPayload;
import com.xiaomi.ai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import ml.OptionalValue;

import json.JsonObjectNode;

import json.ParamValue;

public class Shortcut {

    @NamespaceName(name = "Skill", namespace = "Shortcut")
    public static class Skill implements ContextPayload {
        @Required
        private String id;
        /**
         * setParams wraps the value as present, and nothing here returns it to EMPTY afterwards.
         */
        private OptionalValue<ParamValue> params = OptionalValue.EMPTY;

        public Skill() {
        }

        public Skill(final String id) {
            this.id = id;
        }

        @Required
        public String getId() {
            return this.id;
        }

        public OptionalValue<ParamValue> getParams() {
            return this.params;
        }

        @Required
        public Skill setId(String id) {
            this.id = id;
            return this;
        }

        public Skill setParams(ParamValue params) {
            this.params = OptionalValue.of(params);
            return this;
        }
    }


    @NamespaceName(name = "GetCoverInfo", namespace = "Shortcut")
    public static class GetCoverInfo implements EventPayload {
        @Required
        private String id;
        private OptionalValue<JsonObjectNode> param = OptionalValue.EMPTY;

        public GetCoverInfo() {
        }

        public GetCoverInfo(final String id) {
            this.id = id;
        }

        @Required
        public String getId() {
            return this.id;
        }

        public OptionalValue<JsonObjectNode> getParam() {
            return this.param;
        }

        @Required
        public GetCoverInfo setId(String id) {
            this.id = id;
            return this;
        }

        public GetCoverInfo setParam(JsonObjectNode param) {
            this.param = OptionalValue.of(param);
            return this;
        }
    }

}
