/*
 * Checks RandomUtil: its main prints one number from 1 to 10000, getRandomNum stays within its
 * range, and a non-positive max is rejected with IllegalArgumentException.
 */
package com.galnolia.authlib.utils;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class RandomUtilTest {

    @Test
    public void mainPrintsNumberFromOneToTenThousand() {
        // System.out is swapped for a buffer and restored in finally, so a failing main cannot
        // leave later output going into the buffer.
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            RandomUtil.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        int n = Integer.parseInt(out.toString().trim());
        assertTrue(n >= 1 && n <= 10000);
    }

    @Test
    public void resultStaysInMinToMinPlusMaxMinusOne() {
        for (int i = 0; i < 200; i++) {
            // With min 5 and max 3, the result must lie from 5 to 5 + 3 - 1 = 7, and it is sampled
            // 200 times.
            int n = RandomUtil.getRandomNum(5, 3);
            assertTrue(n >= 5 && n <= 7);
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void nonPositiveMaxThrows() {
        RandomUtil.getRandomNum(1, 0);
    }
}
