/*
 * Checks how intent JSON is read into typed objects and written back. Each test builds a JSON
 * literal through json(), reads it with VoiceInput, DialogTask.select, IntentUtils or ActionName,
 * and checks the accessors. Most tests then check that writing the object out gives a tree equal
 * to the input. The last test checks ActionName parsing and the exceptions thrown for bad input.
 */
package com.xiaomi.ai.api.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.domain.VoiceInput;
import com.xiaomi.common.Optional;

import org.junit.Test;

import java.util.Arrays;

public class IntentionTest {
    /**
     * Replaces every single quote with a double quote before parsing with the shared IntentUtils
     * mapper, so literals need no escaping; an apostrophe inside a value would become a quote too.
     */
    private static JsonNode json(String text) throws Exception {
        return IntentUtils.objectMapper.readTree(text.replace('\'', '"'));
    }

    @Test
    public void voiceInputReadsAndWritesItsReferredIntentionAndGameContent() throws Exception {
        // The input covers an info block with nested confidence, raw object slots, a SELECT task
        // whose slots hold an ordinal, and a game content entry that has no index.
        JsonNode in = json("{'text':{'values':['hi']},"
                + "'refer_intention':{'values':[{'id':'i1','name':'Open','category':'App','sub_category':'general',"
                + "'info':{'domain':'app','query':'open it','score':0.5,'dialog_status':'FINISH',"
                + "'confidence':{'strong':true,'entity_degree':0.8}},'slots':{'object':{'x':1}},"
                + "'task':{'name':'t','action':'SELECT','slots':{'ordinal':{'values':[2]}},'focus_slots':['ordinal']}}]},"
                + "'game_content':{'values':[{'id':'g1','type':'quiz'}]}}");

        VoiceInput<?> voice = VoiceInput.read(in, Optional.<String>empty());

        Intention<?> intention = voice.getReferIntention().get().getValues().get(0);
        // The signature joins category, sub_category and name with dots: App, general and Open
        // give "App.general.Open".
        assertEquals("App.general.Open", intention.signature());
        assertEquals("i1", intention.getId());
        assertEquals(DialogStatus.FINISH, intention.getInfo().getDialogStatus());
        Confidence confidence = intention.getInfo().getConfidence().get();
        assertTrue(confidence.getStrong().get());
        // Only strong is present in the confidence object, so hit_white must come back as an empty
        // Optional, not a default value.
        assertFalse(confidence.getHit_white().isPresent());
        // With a wildcard type argument the slots stay a raw JsonNode, so the test walks it by
        // key.
        assertEquals(1, ((JsonNode) intention.getSlots()).get("object").get("x").asInt());
        DialogTask<?> task = intention.dialogTask().get();
        assertSame(DialogTask.DialogAction.SELECT, task.getAction());
        // slotAs is assigned to DialogTask.select, and the ordinal values [2] read back as the
        // Integer 2.
        DialogTask.select select = task.slotAs();
        assertEquals(Integer.valueOf(2), select.getOrdinal().get().getValues().get(0));
        VoiceInput.GameContent game = voice.getGameContent().get().getValues().get(0);
        assertEquals("quiz", game.getType().get());
        assertFalse(game.getIndex().isPresent());

        // The written tree must equal the input, so a field that is dropped, renamed or filled
        // with a default on write (such as the absent index) breaks this check.
        assertEquals(in, VoiceInput.write(voice));
    }

    @Test
    public void selectReadsItsKeyword() throws Exception {
        DialogTask.select select = DialogTask.select.read(json("{'keyword':{'values':['red']}}"));
        assertEquals("red", select.getKeyword().get().getValues().get(0));
    }

    @Test
    public void newIntentionCarriesItsTaskAndAGeneratedId() throws Exception {
        DialogTask<general> task = new DialogTask<>("confirm", DialogTask.DialogAction.AFFIRM);
        task.setFocus_slots(Arrays.asList("name"));
        // Constructor order is name, info, slots, category, sub_category; no id is supplied.
        Intention<JsonNode> intention = new Intention<>("Open", new IntentionInfo(), json("{}"), "App", "general");
        intention.setDialogTask(task);

        // Although no id was given, the written form carries a non-empty id, and the slot-less
        // AFFIRM task is written with an empty slots object.
        JsonNode written = IntentUtils.writeIntention(intention);
        assertFalse(written.get("id").asText().isEmpty());
        assertEquals("AFFIRM", written.get("task").get("action").asText());
        assertTrue(written.get("task").get("slots").isEmpty());
        Intention<?> back = IntentUtils.fromJsonNode(written, Intention.class);
        // The read-back id equals the original's getId, so the id that was written out is the same
        // one the intention holds.
        assertEquals(intention.getId(), back.getId());
        assertEquals(Arrays.asList("name"), back.dialogTask().get().getFocus_slots());
        // A default IntentionInfo writes no dialog status, so reading it back gives null rather
        // than an enum constant.
        assertNull(back.getInfo().getDialogStatus());
    }

    @Test
    public void selfRelationKeepsItsIntentAndExecutor() throws Exception {
        JsonNode in = json("{'intent':{'id':'i','name':'Open','category':'App','sub_category':'general','slots':{}},"
                + "'executor':{'values':[{'device_category':'speaker','room_alias_name':'kitchen'}]}}");

        IntentsWithRelation relation = IntentUtils.fromJsonNode(in, IntentsWithRelation.class);

        assertEquals("Open", relation.intentName().get());
        IntentExecutor executor = relation.executors().get(0);
        // The plain string "speaker" under device_category is read into an object whose getName
        // returns the same text, and room_location stays empty because only room_alias_name was
        // given.
        assertEquals("speaker", executor.getDevice_category().get().getName());
        assertFalse(executor.getRoom_location().isPresent());
        assertEquals(in, IntentUtils.toJsonNode(relation));
    }

    @Test
    public void actionNamesReadBackAsWrittenAndUnknownActionsFail() throws Exception {
        // The object slot's type AirPurifier.mode supplies the category AirPurifier and the
        // sub-category mode, while intentName returns the whole text unchanged.
        action.ActionName name = action.ActionName.newInstance("Open(object:AirPurifier.mode,time:ExecuteTime)");
        assertEquals("AirPurifier", name.getCategory());
        assertEquals("mode", name.getSubCategory());
        assertEquals("Open(object:AirPurifier.mode,time:ExecuteTime)", name.intentName());
        try {
            // A bare name with no parenthesised slots is rejected; the AssertionError after each
            // call fails the test if no exception is thrown.
            action.ActionName.newInstance("Open");
            throw new AssertionError();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // readAction on this name throws NoSuchMethodException instead of returning an action.
            IntentUtils.readAction(json("{}"), name);
            throw new AssertionError();
        } catch (NoSuchMethodException expected) {
        }
    }
}
