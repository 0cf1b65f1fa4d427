/*
 * Converts a poem-skill entity whose only content is its entity type. read resolves that type
 * through IntentUtils.readEntityType with the "PoemSkill" label and the domain. write returns the
 * node that writeEntityType produces, with nothing added. The nested flyingFlowerOrder is an
 * EntityType that carries its own data: seven required slots and an optional outVerseNum. Its read
 * and write handle these in the same key order, and its read fills every required slot before
 * returning.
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

public class PoemSkill<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * The sole field. entityValue, getEntityType and write all return or emit it as is.
     */
    @Required
    private T entity_type;

    public PoemSkill() {
    }

    public static PoemSkill read(JsonNode node, Optional<String> domain) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Only the entity type is read; no slot keys of node are looked at here.
        PoemSkill entity = new PoemSkill(IntentUtils.readEntityType(node, "PoemSkill", domain));
        return entity;
    }

    public static JsonNode write(PoemSkill value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast requires writeEntityType to return an object node, and that node is returned
        // unchanged.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(value.entity_type);
        return node;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public PoemSkill setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }


    public PoemSkill(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * 飞花令
     */
    public static class flyingFlowerOrder implements EntityType {
        /**
         * The three count fields are Integer slots, and the four text fields below are String
         * slots.
         */
        @Required
        private Slot<Integer> correctNum;
        @Required
        private Slot<Integer> passNum;
        @Required
        private Slot<Integer> promptNum;
        @Required
        private Slot<String> historyVerses;
        @Required
        private Slot<String> userAction;
        @Required
        private Slot<String> verse;
        @Required
        private Slot<String> key;

        /**
         * The only optional part. It starts as EMPTY, so write omits it unless it was set.
         */
        private Optional<Slot<Integer>> outVerseNum = (Optional<Slot<Integer>>) Optional.EMPTY;

        /**
         * Leaves every required slot null. read starts from this constructor and fills each slot
         * through its setter.
         */
        public flyingFlowerOrder() {
        }

        public static flyingFlowerOrder read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            flyingFlowerOrder entity = new flyingFlowerOrder();
            // The seven required keys are read without has() checks; only outVerseNum is guarded.
            entity.setKey(IntentUtils.readSlot(node.get("key"), String.class));
            entity.setVerse(IntentUtils.readSlot(node.get("verse"), String.class));
            entity.setCorrectNum(IntentUtils.readSlot(node.get("correctNum"), Integer.class));
            entity.setPromptNum(IntentUtils.readSlot(node.get("promptNum"), Integer.class));
            entity.setPassNum(IntentUtils.readSlot(node.get("passNum"), Integer.class));
            entity.setHistoryVerses(IntentUtils.readSlot(node.get("historyVerses"), String.class));
            entity.setUserAction(IntentUtils.readSlot(node.get("userAction"), String.class));
            if (node.has("outVerseNum")) {
                entity.setOutVerseNum(IntentUtils.readSlot(node.get("outVerseNum"), Integer.class));
            }
            return entity;
        }

        public static ObjectNode write(flyingFlowerOrder value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Every required field goes to writeSlot with no null check. An object built with the
            // no-arg constructor therefore needs all seven setters called before write.
            node.set("key", IntentUtils.writeSlot(value.key));
            node.set("verse", IntentUtils.writeSlot(value.verse));
            node.set("correctNum", IntentUtils.writeSlot(value.correctNum));
            node.set("promptNum", IntentUtils.writeSlot(value.promptNum));
            node.set("passNum", IntentUtils.writeSlot(value.passNum));
            node.set("historyVerses", IntentUtils.writeSlot(value.historyVerses));
            node.set("userAction", IntentUtils.writeSlot(value.userAction));
            if (value.outVerseNum.isPresent()) {
                // No raw cast is needed here, because get() already returns Slot<Integer>.
                node.set("outVerseNum", IntentUtils.writeSlot(value.outVerseNum.get()));
            }
            return node;
        }

        @Required
        public Slot<Integer> getCorrectNum() {
            return this.correctNum;
        }

        @Required
        public Slot<String> getHistoryVerses() {
            return this.historyVerses;
        }

        @Required
        public Slot<String> getKey() {
            return this.key;
        }

        /**
         * Returns EMPTY when the key was absent on read or the setter was never called.
         */
        public Optional<Slot<Integer>> getOutVerseNum() {
            return this.outVerseNum;
        }

        @Required
        public Slot<Integer> getPassNum() {
            return this.passNum;
        }

        @Required
        public Slot<Integer> getPromptNum() {
            return this.promptNum;
        }

        @Required
        public Slot<String> getUserAction() {
            return this.userAction;
        }

        @Required
        public Slot<String> getVerse() {
            return this.verse;
        }

        @Required
        public flyingFlowerOrder setCorrectNum(Slot<Integer> correctNum) {
            this.correctNum = correctNum;
            return this;
        }

        /**
         * historyVerses is a single String slot, not a list.
         */
        @Required
        public flyingFlowerOrder setHistoryVerses(Slot<String> historyVerses) {
            this.historyVerses = historyVerses;
            return this;
        }

        @Required
        public flyingFlowerOrder setKey(Slot<String> key) {
            this.key = key;
            return this;
        }

        public flyingFlowerOrder setOutVerseNum(Slot<Integer> outVerseNum) {
            // Optional.of maps null to EMPTY, so passing null clears outVerseNum.
            this.outVerseNum = Optional.of(outVerseNum);
            return this;
        }

        @Required
        public flyingFlowerOrder setPassNum(Slot<Integer> passNum) {
            this.passNum = passNum;
            return this;
        }

        @Required
        public flyingFlowerOrder setPromptNum(Slot<Integer> promptNum) {
            this.promptNum = promptNum;
            return this;
        }

        @Required
        public flyingFlowerOrder setUserAction(Slot<String> userAction) {
            this.userAction = userAction;
            return this;
        }

        @Required
        public flyingFlowerOrder setVerse(Slot<String> verse) {
            this.verse = verse;
            return this;
        }

        /**
         * The parameters follow the read/write key order, not the field declaration order.
         * correctNum, promptNum and passNum are all Slot<Integer>, so swapping two of them still
         * compiles. outVerseNum stays EMPTY.
         */
        public flyingFlowerOrder(Slot<String> key, Slot<String> verse, Slot<Integer> correctNum, Slot<Integer> promptNum, Slot<Integer> passNum, Slot<String> historyVerses, Slot<String> userAction) {
            this.key = key;
            this.verse = verse;
            this.correctNum = correctNum;
            this.promptNum = promptNum;
            this.passNum = passNum;
            this.historyVerses = historyVerses;
            this.userAction = userAction;
        }
    }
}
