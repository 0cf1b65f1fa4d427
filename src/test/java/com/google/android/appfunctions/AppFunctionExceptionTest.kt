/*
 * Checks that an AppFunctionException takes its category from the range its error code falls in.
 * It also checks that code, message, extras and category all survive conversion to the platform
 * exception and back.
 */
package com.google.android.appfunctions

import android.os.Bundle
import com.google.android.appfunctions.AppFunctionException.ErrorCategory.Companion.ERROR_CATEGORY_APP
import com.google.android.appfunctions.AppFunctionException.ErrorCategory.Companion.ERROR_CATEGORY_REQUEST_ERROR
import com.google.android.appfunctions.AppFunctionException.ErrorCategory.Companion.ERROR_CATEGORY_SYSTEM
import com.google.android.appfunctions.AppFunctionException.ErrorCategory.Companion.ERROR_CATEGORY_UNKNOWN
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppFunctionExceptionTest {
    @Test
    fun categoryFollowsTheCodesRangeAndSurvivesThePlatformRoundTrip() {
        // Codes on either side of 2000, plus 3501 and 4000, sample four ranges: 1999 is a request
        // error, 2001 a system error, 3501 an app error, and 4000 maps to the unknown category.
        assertEquals(ERROR_CATEGORY_REQUEST_ERROR, AppFunctionException(1999).errorCategory)
        assertEquals(ERROR_CATEGORY_SYSTEM, AppFunctionException(2001).errorCategory)
        assertEquals(ERROR_CATEGORY_APP, AppFunctionException(3501).errorCategory)
        assertEquals(ERROR_CATEGORY_UNKNOWN, AppFunctionException(4000).errorCategory)
        // The round trip uses code 1500 with a message and one extra.
        val back = AppFunctionException.fromPlatformClass(
            AppFunctionException(1500, "gone", Bundle().apply { putInt("k", 1) }).toPlatformClass())
        // All four values are compared as one list, so a mismatch shows them side by side.
        assertEquals(listOf(1500, "gone", 1, ERROR_CATEGORY_REQUEST_ERROR),
            listOf(back.errorCode, back.errorMessage, back.extras.getInt("k"), back.errorCategory))
    }
}
