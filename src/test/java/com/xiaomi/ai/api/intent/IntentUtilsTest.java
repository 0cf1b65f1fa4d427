/*
 * Round-trips AirPurifier entities between JSON and objects through IntentUtils' shared
 * ObjectMapper. Tests cover a typed entity's slots and name and its write back, enum slot lookup
 * by label with a fallback, and absent slots staying empty and unwritten. They also cover failures
 * for a missing entity type and an unknown one.
 */
package com.xiaomi.ai.api.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.xiaomi.ai.api.intent.domain.AirPurifier;
import com.xiaomi.common.Optional;

import org.junit.Test;

import java.util.NoSuchElementException;

public class IntentUtilsTest {
    private static JsonNode json(String text) throws Exception {
        // Every single quote becomes a double quote, so JSON can be written in Java literals
        // without escapes; an apostrophe in the text would become a quote too.
        return IntentUtils.objectMapper.readTree(text.replace('\'', '"'));
    }

    @Test
    public void domainEntityReadsAndWritesBack() throws Exception {
        JsonNode in = json("{'name':{'values':['Sleep'],'expression':'sleep mode'},"
                + "'device':{'values':['purifier'],'scores':[0.5],'hits':2},"
                + "'timing':{'values':[{'datetime':'2024-05-01T08:00:00'}],"
                + "'resolution':[{'raw_value':'8am','skill_value':'08:00'}]}}");

        // Optional.of("mode") selects the entity type, which yields an AirPurifier.mode value
        // named "AirPurifier.mode".
        AirPurifier<?> entity = AirPurifier.read(in, Optional.of("mode"));

        AirPurifier.mode mode = (AirPurifier.mode) entity.entityValue();
        assertSame(AirPurifier.AirPurifierMode.Sleep, mode.getName().get().value());
        assertEquals("purifier", entity.getDevice().get().value());
        assertEquals("AirPurifier.mode", entity.entityName().toString());
        // JsonNode equality compares the whole tree, so write must reproduce every field,
        // including scores, hits and resolution.
        assertEquals(in, AirPurifier.write(entity));
    }

    @Test
    public void enumSlotsReadByLabelAndFallBackToTheFirstConstant() throws Exception {
        Slot<AirPurifier.AirPurifierMode> known =
                IntentUtils.readSlot(json("{'values':['Strong']}"), AirPurifier.AirPurifierMode.class);
        Slot<AirPurifier.AirPurifierMode> unknown =
                IntentUtils.readSlot(json("{'values':['Turbo']}"), AirPurifier.AirPurifierMode.class);

        assertSame(AirPurifier.AirPurifierMode.Strong, known.value());
        // "Turbo" matches no constant, so the read falls back to Smart instead of failing.
        assertSame(AirPurifier.AirPurifierMode.Smart, unknown.value());
        assertEquals(json("{'values':['Strong']}"), IntentUtils.writeSlot(known));
    }

    @Test
    public void absentSlotsStayEmptyAndAreNotWritten() throws Exception {
        // An empty entity type yields a general value.
        AirPurifier<?> entity = AirPurifier.read(json("{}"), Optional.<String>empty());

        assertTrue(entity.entityValue() instanceof general);
        assertFalse(entity.getRoom().isPresent());
        assertEquals(json("{}"), AirPurifier.write(entity));
        // This Optional's of(null) gives an empty value rather than throwing.
        assertFalse(Optional.of(null).isPresent());
        try {
            // get on the empty room slot must throw NoSuchElementException; reaching the next line
            // instead fails the test.
            entity.getRoom().get();
            throw new AssertionError("get on an empty value returned");
        } catch (NoSuchElementException expected) {
        }
    }

    @Test
    public void requiredEntityTypeAndUnknownTypesFail() throws Exception {
        try {
            // A new AirPurifier has no entity type set, and writing it must throw
            // NullPointerException.
            AirPurifier.write(new AirPurifier());
            throw new AssertionError("wrote an entity without its required entity type");
        } catch (NullPointerException expected) {
        }
        try {
            // An unknown type name must fail with NoSuchMethodException rather than produce an
            // entity.
            AirPurifier.read(json("{}"), Optional.of("noSuchType"));
            throw new AssertionError("read an unknown entity type");
        } catch (NoSuchMethodException expected) {
        }
    }
}
