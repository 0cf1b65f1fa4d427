/*
 * Checks that cloning a curve property gives a distinct object that still compares equal, with a
 * tip size set after construction included in the comparison.
 */
package com.miui.handwriting.common.data.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

import xc.engine.core.graphics.pen.PenType;

public class MiuiCurvePropTest {

    @Test
    public void cloneGivesAnEqualSeparateCopy() throws Exception {
        MiuiCurveProp prop = new MiuiCurveProp(PenType.values()[0], 0xFF112233, 6f, 200);
        prop.setTipSize(2f);
        Object copy = prop.clone();
        assertNotSame(prop, copy);
        assertEquals(prop, copy);
    }
}
