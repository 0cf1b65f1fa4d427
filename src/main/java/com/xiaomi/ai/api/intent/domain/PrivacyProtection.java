/*
 * Maps a privacy-protection intent with one optional "page" slot between a Jackson tree and this
 * object. read builds an empty instance and fills page only when the node has that key. write
 * starts from a new empty ObjectNode, with no entity-type fields, and adds "page" only when it is
 * set. The nested enum turns page names into constants and back, and falls back to its first
 * constant for names it does not know.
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

public class PrivacyProtection<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Starts EMPTY, so write leaves out "page" until read or setPage fills it.
     */
    private Optional<Slot<PrivacyProtectionSubPage>> page = (Optional<Slot<PrivacyProtectionSubPage>>) Optional.EMPTY;

    public PrivacyProtection() {
    }

    public static PrivacyProtection read(JsonNode intent, Optional<String> intentName)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        PrivacyProtection t = new PrivacyProtection();
        // "page" is optional. When intent.has returns false, page stays EMPTY.
        if(intent.has("page")) {
            Slot<PrivacyProtectionSubPage> page_slot = IntentUtils.readSlot(intent.get("page"),
                    PrivacyProtectionSubPage.class);
            t.setPage(page_slot);
        }
        return t;
    }

    public static JsonNode write(PrivacyProtection value) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException{
        ObjectNode node = IntentUtils.objectMapper.createObjectNode();
        if(value.page.isPresent()) {
            node.set("page", IntentUtils.writeSlot((Slot)value.page.get()));
        }
        return node;
    }

    @Override
    public T entityValue() {
        // A new general is built on every call and cast unchecked to T, because this class stores
        // no entity_type.
        return (T) new general() ;
    }

    public Optional<Slot<PrivacyProtectionSubPage>> getPage() {
        return page;
    }

    /**
     * Always wraps the argument with Optional.of, so setPage(null) puts page back to EMPTY.
     */
    public PrivacyProtection setPage(Slot<PrivacyProtectionSubPage> page) {
        this.page = Optional.of(page);
        return this;
    }

    public enum PrivacyProtectionSubPage{
        @JsonEnumDefaultValue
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
         * Compares each constant's name with equals in declaration order and, on no match (a null
         * name included), returns the first constant. For example, find("HighRisk") gives HighRisk
         * and find("Low") gives UsageReminder.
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
         * Gives the name string that read accepts; a null value throws NullPointerException.
         */
        public static String write(PrivacyProtectionSubPage value) {
            return value.getName();
        }
    }
}
