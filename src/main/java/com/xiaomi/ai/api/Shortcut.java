/*
 * Declares two Shortcut-namespace payloads: Skill, sent as context, and GetCoverInfo, sent as an
 * event. Both pair a required string id with an optional JSON object that starts EMPTY, and every
 * setter returns the receiver so calls chain.
 */
package com.xiaomi.ai.api;

import com.xiaomi.miai.api.common.ContextPayload;
import com.xiaomi.miai.api.common.EventPayload;
import com.xiaomi.miai.api.common.NamespaceName;
import com.xiaomi.ai.api.common.Required;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;


public class Shortcut {

    @NamespaceName(name = "Skill", namespace = "Shortcut")
    public static class Skill implements ContextPayload {
        @Required
        private String id;
        /**
         * setParams wraps the value with Optional.of, which maps null to EMPTY, so passing null
         * clears it.
         */
        private Optional<ObjectNode> params = Optional.EMPTY;

        /**
         * Leaves id null until setId is called, so a Skill built this way lacks its required id.
         */
        public Skill() {
        }

        public Skill(final String id) {
            this.id = id;
        }

        @Required
        public String getId() {
            return this.id;
        }

        public Optional<ObjectNode> getParams() {
            return this.params;
        }

        @Required
        public Skill setId(String id) {
            this.id = id;
            return this;
        }

        public Skill setParams(ObjectNode params) {
            this.params = Optional.of(params);
            return this;
        }
    }


    @NamespaceName(name = "GetCoverInfo", namespace = "Shortcut")
    public static class GetCoverInfo implements EventPayload {
        @Required
        private String id;
        /**
         * Named param here but params in Skill; keep the spellings apart when copying code between
         * the two classes.
         */
        private Optional<ObjectNode> param = Optional.EMPTY;

        public GetCoverInfo() {
        }

        public GetCoverInfo(final String id) {
            this.id = id;
        }

        @Required
        public String getId() {
            return this.id;
        }

        public Optional<ObjectNode> getParam() {
            return this.param;
        }

        @Required
        public GetCoverInfo setId(String id) {
            this.id = id;
            return this;
        }

        /**
         * Replaces any previous param outright rather than merging the two ObjectNodes.
         */
        public GetCoverInfo setParam(ObjectNode param) {
            this.param = Optional.of(param);
            return this;
        }
    }

}
