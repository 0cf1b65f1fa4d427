/*
 * Describes one tool parameter as an immutable record of a name, a type string, a description, a
 * required flag and an optional list of allowed values. Instances come only from the static
 * factories. Each factory fixes the type string to "string", "number", "boolean" or "integer", and
 * the two-argument forms mark the parameter optional.
 */
package com.lorlarix.apptoolsdk;

import java.util.List;

/**
 * 工具参数定义
 */
public class AppParam {

    private final String name;
    private final String type;
    private final String description;
    private final boolean required;
    private final List<String> enumValues;

    private AppParam(String name, String type, String description, boolean required,
                     List<String> enumValues) {
        this.name = name;
        this.type = type;
        this.description = description;
        this.required = required;
        // The list is stored as passed, not copied, so later changes the caller makes to it show
        // through getEnumValues().
        this.enumValues = enumValues;
    }

    public static AppParam string(String name, String description) {
        return new AppParam(name, "string", description, false, null);
    }

    public static AppParam string(String name, String description, boolean required) {
        return new AppParam(name, "string", description, required, null);
    }

    public static AppParam number(String name, String description) {
        return new AppParam(name, "number", description, false, null);
    }

    public static AppParam number(String name, String description, boolean required) {
        return new AppParam(name, "number", description, required, null);
    }

    public static AppParam bool(String name, String description) {
        return new AppParam(name, "boolean", description, false, null);
    }

    public static AppParam bool(String name, String description, boolean required) {
        return new AppParam(name, "boolean", description, required, null);
    }

    public static AppParam integer(String name, String description) {
        return new AppParam(name, "integer", description, false, null);
    }

    public static AppParam integer(String name, String description, boolean required) {
        return new AppParam(name, "integer", description, required, null);
    }

    /**
     * An enum parameter is typed "string" and differs from string() only by carrying its allowed
     * values. For example, ofEnum("mode", "Speed mode", List.of("fast", "slow")) gives type
     * "string", required false and those two values.
     */
    public static AppParam ofEnum(String name, String description, List<String> values) {
        return new AppParam(name, "string", description, false, values);
    }

    public static AppParam ofEnum(String name, String description, List<String> values,
                                  boolean required) {
        return new AppParam(name, "string", description, required, values);
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Returns null for any parameter not made by ofEnum, so callers must check for null before
     * iterating.
     */
    public List<String> getEnumValues() {
        return enumValues;
    }
}
