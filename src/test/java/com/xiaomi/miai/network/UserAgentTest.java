/*
 * Checks how UserAgent.create().add builds its text. A product with a version is written as name
 * slash version, and a product with no version is written as its bare name. The tests also expect
 * add to throw IllegalArgumentException for a name that starts with a digit, or for a version that
 * holds a space or parentheses.
 */
package com.xiaomi.miai.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UserAgentTest {

    @Test
    public void productsAreWrittenWithTheirVersions() {
        // The version here is a package name, not a number, and it is still written unchanged
        // after the slash.
        assertEquals("Notes/com.miui.notes", UserAgent.create().add("Notes", "com.miui.notes").toString());
        assertEquals("MiAi", UserAgent.create().add("MiAi").toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void productNameMustStartWithALetter() {
        UserAgent.create().add("1Notes", "1.0");
    }

    @Test(expected = IllegalArgumentException.class)
    public void versionMayNotHoldSeparators() {
        UserAgent.create().add("Notes", "1.0 (beta)");
    }
}
