/*
 * Describes a slot's schema: its name, whether it is required, its type name, and an optional list
 * of allowed string values that defaults to Optional.EMPTY. Setters return this so calls can
 * chain, e.g. new SlotInfo().setName(n).setRequired(true).
 */
package com.xiaomi.ai.api.intent;

import java.util.List;

import com.xiaomi.common.Optional;

public class SlotInfo {
    private String name;
    private boolean required;
    private String type;
    private Optional<List<String>> values = (Optional<List<String>>) Optional.EMPTY;

    /**
     * Leaves name and type null and required false until the setters run.
     */
    public SlotInfo() {
    }

    public SlotInfo(String name, boolean required, String type) {
        this.name = name;
        this.required = required;
        this.type = type;
    }

    /**
     * Passing null for values stores null, replacing the EMPTY default.
     */
    public SlotInfo(String name, boolean required, String type, Optional<List<String>> values) {
        this.name = name;
        this.required = required;
        this.type = type;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public boolean isRequired() {
        return required;
    }

    public String getType() {
        return type;
    }

    public SlotInfo setName(String name) {
        this.name = name;
        return this;
    }

    public SlotInfo setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public SlotInfo setType(String type) {
        this.type = type;
        return this;
    }

    public SlotInfo setValues(Optional<List<String>> values) {
        this.values = values;
        return this;
    }

    public Optional<List<String>> getValues() {
        return values;
    }
}
