/*
 * Holds a fixed set of descriptive string fields plus a list of tool names, and turns them into a
 * compact JSON object. Values are collected through the nested Builder. Its setters turn null into
 * an empty string or an empty list, and build() copies the values into an immutable AppMeta. Since
 * the setters never leave a field null, toJson() can test each field with isEmpty() and leave out
 * every empty one.
 */
package com.lorlarix.apptoolsdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppMeta {

    private final String appName;
    private final String locale;
    private final String context;
    private final List<String> tools;
    private final String tag;
    private final String targetPackage;
    private final String chatId;
    private final String bizId;
    private final String featureId;

    private AppMeta(Builder b) {
        this.appName = Builder.getAppName2(b);
        this.locale = Builder.getLocale2(b);
        this.context = Builder.getContext2(b);
        // The builder's list is copied and then wrapped read-only, so later changes to the
        // builder's list do not reach this instance, and callers of getTools() cannot modify it.
        this.tools = Collections.unmodifiableList(new ArrayList<>(Builder.getTools2(b)));
        this.tag = Builder.getTag2(b);
        this.targetPackage = Builder.getTargetPackage2(b);
        this.chatId = Builder.getChatId2(b);
        this.bizId = Builder.getBizId2(b);
        this.featureId = Builder.getFeatureId2(b);
    }

    public String getAppName() {
        return appName;
    }

    public String getLocale() {
        return locale;
    }

    public String getContext() {
        return context;
    }

    public List<String> getTools() {
        return tools;
    }

    public String getTag() {
        return tag;
    }

    public String getTargetPackage() {
        return targetPackage;
    }

    public String getChatId() {
        return chatId;
    }

    public String getBizId() {
        return bizId;
    }

    public String getFeatureId() {
        return featureId;
    }

    /**
     * Only non-empty fields become keys. For example, appName "Demo" with tools ["a", "b"] and
     * nothing else set yields {"appName":"Demo","tools":["a","b"]}. Tool names keep their list
     * order, and duplicates stay in the array.
     */
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            if (!appName.isEmpty()) json.put("appName", appName);
            if (!locale.isEmpty()) json.put("locale", locale);
            if (!context.isEmpty()) json.put("context", context);
            if (!tools.isEmpty()) {
                JSONArray toolsArray = new JSONArray();
                for (String tool : tools) {
                    toolsArray.put(tool);
                }
                json.put("tools", toolsArray);
            }
            if (!tag.isEmpty()) json.put("tag", tag);
            if (!targetPackage.isEmpty()) json.put("targetPackage", targetPackage);
            if (!chatId.isEmpty()) json.put("chatId", chatId);
            if (!bizId.isEmpty()) json.put("bizId", bizId);
            if (!featureId.isEmpty()) json.put("featureId", featureId);
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /**
     * Every field starts empty, so any field that is never set is omitted by toJson().
     */
    public static class Builder {

        private String appName = "";
        private String locale = "";
        private String context = "";
        private List<String> tools = new ArrayList<>();
        private String tag = "";
        private String targetPackage = "";
        private String chatId = "";
        private String bizId = "";
        private String featureId = "";

        public Builder appName(String v) {
            // A null argument resets the field to empty instead of storing null, which keeps the
            // isEmpty() checks in toJson() from failing; each string setter follows the same rule.
            appName = v != null ? v : "";
            return this;
        }

        public Builder locale(String v) {
            locale = v != null ? v : "";
            return this;
        }

        public Builder context(String v) {
            context = v != null ? v : "";
            return this;
        }

        public Builder tools(List<String> v) {
            // The given list is copied, so changes the caller makes to it afterwards are not seen,
            // and null gives an empty list.
            tools = v != null ? new ArrayList<>(v) : new ArrayList<>();
            return this;
        }

        public Builder tools(String... v) {
            // Each call replaces any list set earlier rather than appending: tools("a", "b")
            // followed by tools("c") leaves just ["c"].
            tools = new ArrayList<>(Arrays.asList(v));
            return this;
        }

        public Builder tag(String v) {
            tag = v != null ? v : "";
            return this;
        }

        public Builder targetPackage(String v) {
            targetPackage = v != null ? v : "";
            return this;
        }

        public Builder chatId(String v) {
            chatId = v != null ? v : "";
            return this;
        }

        public Builder bizId(String v) {
            bizId = v != null ? v : "";
            return this;
        }

        public Builder featureId(String v) {
            featureId = v != null ? v : "";
            return this;
        }

        public AppMeta build() {
            // Each call creates a new AppMeta from the builder's current values, so one Builder
            // can produce several instances.
            return new AppMeta(this);
        }

        /**
         * These static readers are what AppMeta's private constructor uses to pull each field out
         * of the builder.
         */
        public static String getAppName2(Builder b) {
            return b.appName;
        }

        public static String getLocale2(Builder b) {
            return b.locale;
        }

        public static String getContext2(Builder b) {
            return b.context;
        }

        public static List getTools2(Builder b) {
            return b.tools;
        }

        public static String getTag2(Builder b) {
            return b.tag;
        }

        public static String getTargetPackage2(Builder b) {
            return b.targetPackage;
        }

        public static String getChatId2(Builder b) {
            return b.chatId;
        }

        public static String getBizId2(Builder b) {
            return b.bizId;
        }

        public static String getFeatureId2(Builder b) {
            return b.featureId;
        }
    }
}
