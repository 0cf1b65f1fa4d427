/*
 * Models one dialog task: a name, a DialogAction, slot data of type T, an optional ErrorType and a
 * list of focused slot names. Slots default to a new general instance, or may hold a raw JsonNode
 * that slotAs converts on demand using the lower-cased action name. The nested select type reads
 * and writes its ordinal and keyword slots to JSON through IntentUtils. The two enums turn names
 * into constants and back for reading and writing.
 */
package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class DialogTask<T> {

    private String name;

    private DialogAction action;

    /**
     * The default is a general object cast to T unchecked, so a task typed with another T holds a
     * mismatched object until setSlots is called; every constructor that takes no slots keeps this
     * default.
     */
    private T slots = (T) new general();

    /**
     * Starts as the shared empty Optional, and focus_slots as an empty list, so a new task reports
     * no error and no focus slots.
     */
    private Optional<ErrorType> error_type = (Optional<ErrorType>) Optional.EMPTY;

    private List<String> focus_slots = new ArrayList();

    public static class select implements EntityType{

        private Optional<Slot<Integer>> ordinal = (Optional<Slot<Integer>>) Optional.EMPTY;

        private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;

        /**
         * Only keys present in entityNode are read, and absent keys leave the field at its empty
         * default; for a node with only "ordinal", keyword stays empty. Each value is parsed by
         * IntentUtils.readSlot as Integer or String.
         */
        public static DialogTask.select read(JsonNode entityNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            DialogTask.select entry = new DialogTask.select();

            if (entityNode.has("ordinal")) {
                entry.setOrdinal(Optional.ofNullable(IntentUtils.readSlot(entityNode.get("ordinal"), Integer.class)));
            }

            if (entityNode.has("keyword")) {
                entry.setKeyword(Optional.ofNullable(IntentUtils.readSlot(entityNode.get("keyword"), String.class)));
            }

            return entry;
        }

        /**
         * Mirrors read: only present slots are written, each through IntentUtils.writeSlot, so an
         * empty select gives {} and reading that back yields an empty select again.
         */
        public static ObjectNode write(select entry)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode entityNode = IntentUtils.objectMapper.createObjectNode();

            if (entry.getOrdinal().isPresent()) {
                entityNode.set("ordinal", IntentUtils.writeSlot(entry.ordinal.get()));
            }

            if (entry.getKeyword().isPresent()) {
                entityNode.set("keyword", IntentUtils.writeSlot(entry.keyword.get()));
            }

            return entityNode;
        }
        public Optional<Slot<String>> getKeyword() {
            return keyword;
        }

        public Optional<Slot<Integer>> getOrdinal() {
            return ordinal;
        }

        public void setKeyword(Optional<Slot<String>> keyword) {
            this.keyword = keyword;
        }

        public void setOrdinal(Optional<Slot<Integer>> ordinal) {
            this.ordinal = ordinal;
        }
    }

    public DialogAction getAction() {
        return action;
    }

    public Optional<ErrorType> getError_type() {
        return error_type;
    }

    public List<String> getFocus_slots() {
        return focus_slots;
    }

    public String getName() {
        return name;
    }

    public T getSlots() {
        return slots;
    }

    public void setAction(DialogAction action) {
        this.action = action;
    }

    public void setError_type(Optional<ErrorType> error_type) {
        this.error_type = error_type;
    }

    public void setFocus_slots(List<String> focus_slots) {
        this.focus_slots = focus_slots;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSlots(T slots) {
        this.slots = slots;
    }

    /**
     * While slots is still a raw JsonNode node, it is converted using the action name in lower case;
     * for example, SELECT gives "select". Otherwise slots is returned unchanged. Either way the
     * result is cast to A unchecked, and the node case needs action to be set.
     */
    public <A> A slotAs() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return this.slots instanceof JsonNode ?
                (A)IntentUtils.readEntityType( (JsonNode)this.slots, "DialogTask", Optional.ofNullable(this.action.toString().toLowerCase())) :
                (A)this.slots;
    }

    public DialogTask() {
    }

    /**
     * Leaves slots at the general default and error_type empty.
     */
    public DialogTask(String name, DialogAction action) {
        this.name = name;
        this.action = action;
    }

    public DialogTask(String name, DialogAction action, T slots) {
        this.name = name;
        this.action = action;
        this.slots = slots;
    }

    /**
     * Slots stay at the general default here too, so a task carrying an error type has no custom
     * slot data unless setSlots is called.
     */
    public DialogTask(String name, DialogAction action, Optional<ErrorType> error_type) {
        this.name = name;
        this.action = action;
        this.error_type = error_type;
    }

    public enum DialogAction {
        /*
        * 主动执行意图
        * */
        INVOKE(1, "INVOKE"),

        /*
        * 告知意图
        * */
        INFORM(2, "INFORM"),

        /*
        * 选择意图
        * */
        SELECT(3, "SELECT"),

        /*
        * 确认意图
        * */
        AFFIRM(4, "AFFIRM"),

        /*
        * 否定意图
        * */
        DENY(5, "DENY"),

        /*
        * 否定意图
        * */
        NEGATE(6, "NEGATE"),

        /*
        * 取消意图
        * */
        CANCEL(7, "CANCEL"),

        CLOSE(8, "CLOSE"),

        EXIT(9, "EXIT"),

        /*
        * 返回上一步
        * */
        BACK(10, "BACK");

        /**
         * id runs from 1 to 10 in declaration order, and name equals the constant's own name.
         */
        private int id;

        private String name;

        private DialogAction(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Linear search on the exact, case-sensitive name. An unknown or null name falls back to
         * INVOKE rather than failing, so find("select") returns INVOKE while find("SELECT")
         * returns SELECT.
         */
        public static DialogTask.DialogAction find(String name) {
            for (DialogTask.DialogAction item : values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
            return DialogTask.DialogAction.INVOKE;
        }

        public static DialogTask.DialogAction read(String value) {
            return DialogTask.DialogAction.find(value);
        }

        /**
         * write and read form the string round trip: write(SELECT) gives "SELECT", and read of any
         * written name gives the same constant back.
         */
        public static String write(DialogTask.DialogAction value) {
            return value.getName();
        }
        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }

    public enum ErrorType {
        OUT_OF_DOMAIN(1, "OUT_OF_DOMAIN"),

        IRRELEVANT(2, "IRRELEVANT"),

        /**
         * This constant is a real error type and differs from the empty Optional that error_type
         * holds when no error is set.
         */
        EMPTY(3, "EMPTY");

        private int id;

        private String name;

        private ErrorType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Unlike DialogAction.find, an unknown name yields the empty Optional instead of a default
         * constant: find("NONE") is empty while find("EMPTY") holds the EMPTY constant.
         */
        public static Optional<DialogTask.ErrorType> find(String name) {
            for (DialogTask.ErrorType item : values()) {
                if (item.name.equals(name)) {
                    return Optional.ofNullable(item);
                }
            }
            return (Optional<DialogTask.ErrorType>) Optional.EMPTY;
        }

        public static Optional<DialogTask.ErrorType> read(String value) {
            return DialogTask.ErrorType.find(value);
        }

        public static String write(DialogTask.ErrorType value) {
            return value.getName();
        }
        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }
}
