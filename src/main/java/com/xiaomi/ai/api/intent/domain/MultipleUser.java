/*
 * Carries a single optional slot naming a settings target and converts it to and from Jackson
 * JSON. read ignores the code argument and every key except "opt". write produces a plain object
 * holding at most that one key, with no entity-type data added.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class MultipleUser<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Each constant pairs a numeric id with the wire name used by read and write; names are
     * camelCase and matched case-sensitively.
     */
    public static enum SettingOpt {
        @JsonEnumDefaultValue
        Setting(1, "setting"), MiAccount(2, "miAccount"), PersonalCenter(3, "personalCenter"), MultiUser(4, "multiUser");

        private int id;
        private String name;

        private SettingOpt(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * A linear scan compares each wire name with String.equals. So find("miAccount") gives
         * MiAccount, while find("MiAccount") or find(null) gives Setting. With four constants, the
         * null branch is never reached.
         */
        public static MultipleUser.SettingOpt find(String name) {
            for (MultipleUser.SettingOpt e : MultipleUser.SettingOpt.values()) {
                if (e.name.equals(name)) {
                    return e;
                }
            }

            // Unknown names fall back to the first constant
            return MultipleUser.SettingOpt.values().length > 0 ? MultipleUser.SettingOpt.values()[0] : null;
        }

        public static MultipleUser.SettingOpt read(String name) {
            return find(name);
        }

        /**
         * Returns the wire name, so MultiUser becomes "multiUser"; a null value throws
         * NullPointerException.
         */
        public static String write(MultipleUser.SettingOpt value) {
            return value.getName();
        }

        public int getId () {
            return this.id;
        }

        public String getName () {
            return this.name;
        }

    }

    private Optional<Slot<MultipleUser.SettingOpt>> opt = (Optional<Slot<MultipleUser.SettingOpt>>) Optional.EMPTY;

    public static MultipleUser read(JsonNode data, Optional<String> code) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        MultipleUser entity = new MultipleUser();
        if (data.has("opt")) {
            entity.setOpt(IntentUtils.<MultipleUser.SettingOpt>readSlot(data.get("opt"), MultipleUser.SettingOpt.class));
        }

        return entity;
    }

    public static JsonNode write(MultipleUser entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode node = IntentUtils.objectMapper.createObjectNode();
        if (entity.opt.isPresent()) {
            node.set("opt", IntentUtils.<MultipleUser.SettingOpt>writeSlot((Slot) entity.opt.get()));
        }

        return node;
    }

    @Override
    public T entityValue() {
        // Builds a new general on every call, since this class stores no entity type of its own.
        return (T) new general();
    }

    public Optional<Slot<MultipleUser.SettingOpt>> getOpt() {
        return this.opt;
    }

    public MultipleUser setOpt(Slot<MultipleUser.SettingOpt> opt) {
        this.opt = Optional.of(opt);
        return this;
    }

}
