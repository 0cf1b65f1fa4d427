/*
 * Holds one resolved slot value: the raw text, an optional skill_value and an optional ext JSON
 * node. Unlike the Optional fields in IntentionInfo, skill_value and ext have no EMPTY default.
 */
package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.databind.JsonNode;

import com.xiaomi.common.Optional;

public class Resolution {
    private String raw_value;
    /**
     * Starts as null, not EMPTY, unless a constructor or setter assigns it.
     */
    private Optional<String> skill_value;
    private Optional<JsonNode> ext;

    public Resolution() {
    }

    public Optional<JsonNode> getExt() {
        return ext;
    }

    public String getRaw_value() {
        return raw_value;
    }

    public Optional<String> getSkill_value() {
        return skill_value;
    }

    public void setExt(Optional<JsonNode> ext) {
        this.ext = ext;
    }

    public void setRaw_value(String raw_value) {
        this.raw_value = raw_value;
    }

    public void setSkill_value(Optional<String> skill_value) {
        this.skill_value = skill_value;
    }

    /**
     * skill_value and ext stay null here.
     */
    public Resolution(String raw_value) {
        super();
        this.raw_value = raw_value;
    }

    /**
     * ext stays null here.
     */
    public Resolution(String raw_value, Optional<String> skill_value) {
        super();
        this.raw_value = raw_value;
        this.skill_value = skill_value;
    }

    public Resolution(String raw_value, Optional<String> skill_value, Optional<JsonNode> ext) {
        super();
        this.raw_value = raw_value;
        this.skill_value = skill_value;
        this.ext = ext;
    }
}
