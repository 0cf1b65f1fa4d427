/*
 * Security is a settings intent whose entity type the caller picks and that may carry one page
 * slot naming a security screen. read takes the entity type from the node first and then the
 * optional page. write goes the other way: it starts from the node the entity type writes and adds
 * page onto it. SecurityPage pairs each screen with an id and a lower-camel wire name. setting and
 * account are the two entity types declared here, and both read and write nothing.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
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

public class Security<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Unlike the slotless intents, entityValue returns this stored value rather than a new
     * general. It stays null after the no-arg constructor until setEntityType or read sets it.
     */
    @Required
    private T entity_type;
    @Override
    public T entityValue() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * Starts as Optional.EMPTY, and write emits a "page" key only when page.isPresent() is true.
     * setPage(null) puts it back to EMPTY, since Optional.of maps null to EMPTY.
     */
    private Optional<Slot<SecurityPage>> page = Optional.EMPTY;

    public Optional<Slot<SecurityPage>> getPage() {
        return page;
    }

    /**
     * Ids run from 1 to 8 in declaration order. find, read and write never use them and go by the
     * wire name alone.
     */
    public enum SecurityPage {
        @JsonEnumDefaultValue
        FaceUnlock(1, "faceUnlock"), /**人脸识别(Face Unlock)**/
        FingerUnlock(2, "fingerUnlock"), /**指纹识别(Finger Unlock)**/
        PasswordUnlock(3, "passwordUnlock"), /**解锁口令(Password Unlock)**/
        BluetoothUnlock(4, "bluetoothUnlock"), /**蓝牙解锁(Bluetooth Unlock)**/
        PrivacyPassword(5, "privacyPassword"), /**隐私密码(Privacy Password)**/
        PasswordManage(6, "passwordManage"), /**密码管理(PasswordManage)**/
        Sos(7, "sos"), /**SOS急救(SosTitle)**/
        SystemSecurity(8, "systemSecurity"), /**系统安全(SystemSecuityTitle)**/
        ;
        private int id;
        private String name;

        SecurityPage(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId(){ return this.id;}
        public String getName(){ return this.name;}

        /**
         * Matches on the wire name, not the constant name, and the match is case-sensitive. For
         * example, find("sos") gives Sos, while find("Sos") matches nothing and falls through.
         */
        public static SecurityPage find(String name) {
            for (SecurityPage my_enum : SecurityPage.values()) {
                if (my_enum.name.equals(name)) {
                    return my_enum;
                }
            }

            // A null or unknown name falls back to the first constant, FaceUnlock, which also
            // carries @JsonEnumDefaultValue. The enum has eight constants, so this never returns
            // null.
            return values().length > 0 ? values()[0] : null;
        }
        public static SecurityPage read(String name) {
            return find(name);
        }
        /**
         * Returns the wire name, e.g. PasswordManage gives "passwordManage", and find maps that
         * string back to the same constant. A null value throws NullPointerException.
         */
        public static String write(SecurityPage value) {
            return value.getName();
        }
    }

    @Required
    public Security setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }
    public Security setPage(Slot<SecurityPage> page) {
        this.page = Optional.of(page);
        return this;
    }
    public Security(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * An entity type with no fields. read ignores its node and write yields an empty object, so
     * only the choice of class carries information.
     */
    public static class setting implements EntityType {

        public static setting read(JsonNode node) {
            return new setting();
        }
        public static ObjectNode write(setting value) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class account implements EntityType {

        public static account read(JsonNode node) {
            return new account();
        }
        public static ObjectNode write(account value) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
    /**
     * Leaves entity_type null. read does not use this constructor; it always passes the entity
     * type it parsed.
     */
    public Security() {
    }


    /**
     * The entity type comes from readEntityType with the "Security" label and the caller's
     * required. Page is set only when node.has("page") holds.
     */
    public static Security read(JsonNode node, Optional<String> required)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // readEntityType is given the whole node, not a child of it, so the entity type's fields
        // and page sit in the same JSON object.
        Security ret = new Security(
            IntentUtils.readEntityType(node, "Security", required)
        );

        if (node.has("page")) {
            ret.setPage(IntentUtils.readSlot(node.get("page"), SecurityPage.class));
        }

        return ret;
    }

    public static JsonNode write(Security value)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast needs writeEntityType to hand back an ObjectNode, since page is added onto that same
        // node beside the entity type's fields.
        ObjectNode objectNode = (ObjectNode)IntentUtils.writeEntityType(value.entity_type);

        // Page is set after the entity type's fields are written. ObjectNode.set replaces an
        // existing key, so a "page" field from the entity type would be overwritten here.
        if (value.page.isPresent()) {
            objectNode.set("page", IntentUtils.writeSlot((Slot) value.page.get()));
        }

        return objectNode;
    }
}
