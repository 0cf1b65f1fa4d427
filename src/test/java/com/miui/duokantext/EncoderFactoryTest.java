/*
 * Checks that EncoderFactory.getInstance returns one shared instance and that create(true) gives a
 * PNG encoder and create(false) a JPEG one.
 */
package com.miui.duokantext;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EncoderFactoryTest {
    @Test
    public void createPicksTheEncoderByFormat() {
        EncoderFactory factory = EncoderFactory.getInstance();
        assertSame(factory, EncoderFactory.getInstance());
        assertTrue(factory.create(true) instanceof PNGEncoder);
        assertTrue(factory.create(false) instanceof JPEGEncoder);
    }
}
