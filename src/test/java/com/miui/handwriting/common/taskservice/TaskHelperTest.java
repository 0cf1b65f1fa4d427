package com.miui.handwriting.common.taskservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskHelperTest {

    @Test
    public void contentValuesKeepOnlyKnownColumnsConvertedToTheirTypes() {
        Map<String, Object> values = new HashMap<>();
        values.put("title", "page");
        values.put("total_page_num", "3");
        values.put("is_empty_content", "true");
        values.put("created_time", "abc");
        values.put("unknown", "x");
        values.put("modified_time", "5");
        ContentValues cv = TaskHelper.INSTANCE.getContentValues(values, true);

        assertEquals("page", cv.getAsString("title"));
        assertEquals(Integer.valueOf(3), cv.getAsInteger("total_page_num"));
        // An empty page is stored as 0, a page with content as 1.
        assertEquals(Integer.valueOf(0), cv.getAsInteger("is_empty_content"));
        // A value that does not convert skips only its own key.
        assertFalse(cv.containsKey("created_time"));
        assertFalse(cv.containsKey("unknown"));
        // With the flag set the stored time is now, not the value passed.
        assertNotEquals(Long.valueOf(5), cv.getAsLong("modified_time"));
        assertEquals(Long.valueOf(5), TaskHelper.INSTANCE.getContentValues(values, false).getAsLong("modified_time"));
        assertTrue(TaskHelper.INSTANCE.getContentValues(new HashMap<>(), true).isEmpty());
    }
}
