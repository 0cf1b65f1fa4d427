/*
 * Checks SoftReferenceSingleton.get. The first call builds the instance from its argument through
 * createInstance. A later call returns that same instance after passing its new argument to
 * updateInstance, instead of building a new one.
 */
package miuix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SoftReferenceSingletonTest {

    @Test
    public void buildsOnceThenUpdatesTheKeptInstance() {
        List<Object> updates = new ArrayList<>();
        SoftReferenceSingleton<StringBuilder> singleton = new SoftReferenceSingleton<StringBuilder>() {
            @Override
            public StringBuilder createInstance(Object arg) {
                return new StringBuilder(String.valueOf(arg));
            }

            @Override
            public void updateInstance(StringBuilder sb, Object arg) {
                updates.add(arg);
            }
        };
        StringBuilder first = singleton.get("a");
        // first is still held strongly, so the soft reference cannot be cleared between the two
        // calls.
        StringBuilder second = singleton.get("b");
        assertSame(first, second);
        assertEquals("a", first.toString());
        // Only one update is recorded, so the first get, which built the instance, did not also
        // update it.
        assertEquals(1, updates.size());
        assertEquals("b", updates.get(0));
    }
}
