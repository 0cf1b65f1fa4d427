package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.OptionalValue;

import s6.r_2;

import z5.i_2;

/**
 * Has no entity_type field. read ignores code and write starts from a fresh node, so no
 * entity-type data is read or written.
 */
public class MultipleUser<T extends EntityType> extends IntentionEntity<T, general> {

    public static enum SettingOpt {
        /**
         * Reordering the constants changes which one unknown names map to.
         */
        @i_2
        Setting(1, "setting"), MiAccount(2, "miAccount"), PersonalCenter(3, "personalCenter"), MultiUser(4, "multiUser");

        private int id;
        private String name;

        /**
         * id is not the ordinal. For example, Setting has id 1 but ordinal 0.
         */
        private SettingOpt(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Matching uses the lower-camel name with case-sensitive equals, so a null name matches
         * nothing and also falls back. With four constants the null branch is never taken.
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
         * Emits the lower-camel name, such as "miAccount", not the constant name. value must not
         * be null.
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

    private OptionalValue<Slot<MultipleUser.SettingOpt>> opt = (OptionalValue<Slot<MultipleUser.SettingOpt>>) OptionalValue.EMPTY;

    public static MultipleUser read(k_2 data, OptionalValue<String> code) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        MultipleUser entity = new MultipleUser();
        if (data.w("opt")) {
            entity.setOpt(IntentUtils.<MultipleUser.SettingOpt>readSlot(data.u("opt"), MultipleUser.SettingOpt.class));
        }

        return entity;
    }

    public static k_2 write(MultipleUser entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 node = IntentUtils.objectMapper.k();
        if (entity.opt.isPresent()) {
            node.J(IntentUtils.<MultipleUser.SettingOpt>writeSlot((Slot) entity.opt.get()), "opt");
        }

        return node;
    }

    /**
     * Builds a new general on every call and casts it to T unchecked.
     */
    @Override
    public T __1() {
        return (T) new general();
    }

    public OptionalValue<Slot<MultipleUser.SettingOpt>> getOpt() {
        return this.opt;
    }

    public MultipleUser setOpt(Slot<MultipleUser.SettingOpt> opt) {
        this.opt = OptionalValue.of(opt);
        return this;
    }

}
