package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.databind.JsonNode;

import common.OptionalValue;

/**
 * Unlike IntentionInfo, skill_value and ext have no EMPTY default and are null unless a
 * constructor or setter fills them.
 */
public class Resolution {
    private String raw_value;
    private OptionalValue<String> skill_value;
    private OptionalValue<JsonNode> ext;

    public Resolution() {
    }

    public OptionalValue<JsonNode> getExt() {
        return ext;
    }

    public String getRaw_value() {
        return raw_value;
    }

    public OptionalValue<String> getSkill_value() {
        return skill_value;
    }

    public void setExt(OptionalValue<JsonNode> ext) {
        this.ext = ext;
    }

    public void setRaw_value(String raw_value) {
        this.raw_value = raw_value;
    }

    public void setSkill_value(OptionalValue<String> skill_value) {
        this.skill_value = skill_value;
    }

    /**
     * skill_value and ext stay null.
     */
    public Resolution(String raw_value) {
        super();
        this.raw_value = raw_value;
    }

    /**
     * ext stays null.
     */
    public Resolution(String raw_value, OptionalValue<String> skill_value) {
        super();
        this.raw_value = raw_value;
        this.skill_value = skill_value;
    }

    public Resolution(String raw_value, OptionalValue<String> skill_value, OptionalValue<JsonNode> ext) {
        super();
        this.raw_value = raw_value;
        this.skill_value = skill_value;
        this.ext = ext;
    }
}
