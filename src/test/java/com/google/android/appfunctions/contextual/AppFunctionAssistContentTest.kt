/*
 * Checks that AppFunctionAssistContent writes its EntityData list into a Bundle under a key and
 * reads equal content back, returns null when the key is absent, and throws on malformed nested
 * bundles.
 */
package com.google.android.appfunctions.contextual

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppFunctionAssistContentTest {
    private val key = AppFunctionAssistContent.EXTRA_APP_FUNCTION_DATA

    @Test
    fun readsBackWhatItWrote() {
        val content = AppFunctionAssistContent(listOf(EntityData("1", "note"), EntityData("2", "folder")))
        val bundle = Bundle().also { content.writeToBundle(it, key) }
        // Whole objects are compared, so both entries must come back with the same order and
        // fields.
        assertEquals(content, AppFunctionAssistContent.readFromBundle(bundle, key))
        assertNull(AppFunctionAssistContent.readFromBundle(Bundle(), key))
    }

    @Test
    fun rejectsACorruptBundle() {
        // A nested bundle with no EntityDataCount raises IllegalArgumentException, while a count
        // of 1 with no entry behind it raises IllegalStateException.
        val noCount = Bundle().apply { putBundle(key, Bundle()) }
        assertThrows(IllegalArgumentException::class.java) { AppFunctionAssistContent.readFromBundle(noCount, key) }
        val missingEntry = Bundle().apply { putBundle(key, Bundle().apply { putInt("EntityDataCount", 1) }) }
        assertThrows(IllegalStateException::class.java) { AppFunctionAssistContent.readFromBundle(missingEntry, key) }
    }
}
