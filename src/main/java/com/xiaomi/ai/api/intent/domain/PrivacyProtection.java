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

public class PrivacyProtection<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Starts as EMPTY rather than null, so write can call isPresent and skip "page" when no slot
     * was set.
     */
    private OptionalValue<Slot<PrivacyProtectionSubPage>> page = (OptionalValue<Slot<PrivacyProtectionSubPage>>) OptionalValue.EMPTY;

    public PrivacyProtection() {
    }

    public static PrivacyProtection read(k_2 intent, OptionalValue<String> intentName)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        PrivacyProtection t = new PrivacyProtection();
        // "page" is optional. When intent.w returns false, page stays EMPTY.
        if(intent.w("page")) {
            Slot<PrivacyProtectionSubPage> page_slot = IntentUtils.readSlot(intent.u("page"),
                    PrivacyProtectionSubPage.class);
            t.setPage(page_slot);
        }
        return t;
    }

    public static k_2 write(PrivacyProtection value) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException{
        r_2 node = IntentUtils.objectMapper.k();
        if(value.page.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot)value.page.get()), "page");
        }
        return node;
    }

    @Override
    public T entityValue() {
        return (T) new general() ;
    }

    public OptionalValue<Slot<PrivacyProtectionSubPage>> getPage() {
        return page;
    }

    /**
     * Always wraps the argument with OptionalValue.of, so this setter cannot reset page to EMPTY.
     */
    public PrivacyProtection setPage(Slot<PrivacyProtectionSubPage> page) {
        this.page = OptionalValue.of(page);
        return this;
    }

    /**
     * The ids 1 and 2 are stored, but find matches on name only.
     */
    public enum PrivacyProtectionSubPage{
        @i_2
        UsageReminder(1,"UsageReminder"),
        HighRisk(2,"HighRisk")
        ;
        private int id ;
        private String name ;

        PrivacyProtectionSubPage(int id,String name) {
            this.id = id ;
            this.name = name ;
        }

        public int getId() {
            return id ;
        }
        public String getName() {
            return name ;
        }

        /**
         * The match is exact and case-sensitive. An unknown name, including null, falls back to
         * the first constant, UsageReminder. Null is returned only if the enum has no constants.
         */
        public static PrivacyProtectionSubPage find(String name) {
            for(PrivacyProtectionSubPage item : values()) {
                if(item.name.equals(name)) {
                    return item;
                }
            }
            if(values().length > 0) {
                return values()[0];
            }
            return null;
        }

        public static PrivacyProtectionSubPage read(String content) {
            return find(content);
        }

        /**
         * Throws NullPointerException when value is null.
         */
        public static String write(PrivacyProtectionSubPage value) {
            return value.getName();
        }
    }
}
