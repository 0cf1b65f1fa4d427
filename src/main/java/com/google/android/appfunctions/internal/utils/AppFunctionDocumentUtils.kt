/*
 * Reads typed values out of an AppFunctionDocument and packs function results back into one,
 * choosing the accessor by an integer data type code. Reading goes through unsafeGetProperty,
 * which delegates to unsafeGetPropertyList and then insists on exactly one element. Writing goes
 * through unsafeBuildResultDocumentByType, which wraps a single result in a list for
 * unsafeBuildListResultDocumentByType. That function converts the list to a typed array and stores
 * it under the fixed "androidAppfunctionsReturnValue" key. The three when expressions share one
 * code table, so supporting a new type takes a branch in each.
 */
@file:JvmName("AppFunctionDocumentUtils")

package com.google.android.appfunctions.internal.utils

import android.app.PendingIntent
import android.graphics.Bitmap
import android.widget.RemoteViews
import androidx.appsearch.exceptions.AppSearchException
import com.google.android.appfunctions.AppFunctionDocument
import com.google.android.appfunctions.appFunctionDocument

// Data type codes: 0 none, 1 boolean, 2 bytes, 3 document, 4 double, 5 float, 6 long,
// 7 int, 8 string, 9 pending intent, 10 remote views, 11 bitmap.

/**
 * Cast the property under [path] to [T].
 *
 * @throws IllegalArgumentException if the property doesn't hold exactly one element.
 */
@Throws(AppSearchException::class)
internal fun <T : Any> AppFunctionDocument.unsafeGetProperty(
    path: String,
    dataType: Int,
    documentClass: Class<T>? = null
): T? {
    val properties = unsafeGetPropertyList(path, dataType, documentClass)
    if (properties == null) {
        return null
    }
    // An empty array also fails this check with IllegalArgumentException, even though the message
    // only mentions too many elements.
    require(properties.size == 1) { "Properties under " + "[" + path + "]" + " contains more than one element" }
    // The cast to the erased T is unchecked, so a mismatch between dataType and T surfaces later
    // at the caller's use site.
    return properties.first() as T
}

/**
 * Cast the property under [path] to [List<T>].
 */
@Throws(AppSearchException::class)
internal fun <T : Any> AppFunctionDocument.unsafeGetPropertyList(
    path: String,
    dataType: Int,
    documentClass: Class<T>? = null
): List<T>? {
    // If the getter returns null, the elvis at the end of this when makes the function return null
    // instead of an empty list.
    val property =
        when (dataType) {
            1 -> getBooleanArray(path)?.toList()
            2 -> getBytesArray(path)?.toList()
            // The documentClass check runs inside the map lambda, so an empty document array
            // returns an empty list even when documentClass is null.
            3 ->
                getDocumentArray(path)?.map { appFunctionDocument ->
                    if (documentClass == null) {
                        throw IllegalStateException(
                            "Require document class when getting document property"
                        )
                    }
                    // Each nested document is converted to an instance of documentClass, so the
                    // list holds T values rather than raw documents.
                    appFunctionDocument.toDocumentClass(documentClass)
                }
            4 -> getDoubleArray(path)?.toList()
            5 -> getFloatArray(path)?.toList()
            6 -> getLongArray(path)?.toList()
            7 -> getIntArray(path)?.toList()
            8 -> getStringArray(path)?.toList()
            else -> throw IllegalStateException("Unsupported data type ${dataType}")
        } ?: return null
    return property as List<T>
}


/**
 * Builds a [AppFunctionDocument] from [result] given its [functionResultType].
 */
internal fun unsafeBuildResultDocumentByType(
    functionResultType: Int,
    result: Any?
): AppFunctionDocument {
    // A null result yields EMPTY for any type code, including unsupported ones.
    if (result == null) {
        return AppFunctionDocument.EMPTY
    }
    // For example, result 5 with code 7 becomes listOf(5), which is stored as the IntArray [5].
    return unsafeBuildListResultDocumentByType(functionResultType, listOf(result))
}

/**
 * Builds a [AppFunctionDocument] from [result] given its [functionResultType].
 */
internal fun unsafeBuildListResultDocumentByType(
    functionResultType: Int,
    result: List<*>?
): AppFunctionDocument {
    if (result == null) {
        return AppFunctionDocument.EMPTY
    }

    // Conversion runs before the dispatch below, so an unsupported code throws inside the helper,
    // and a primitive code whose elements don't unbox to that type fails there too.
    val resultValues = unsafeCastResultValuesToTypedArray(functionResultType, result)
    return when (functionResultType) {
        // Code 0 discards the converted values and ignores the list contents.
        0 -> {
            AppFunctionDocument.EMPTY
        }

        1 -> appFunctionDocument {
            setBooleanArray("androidAppfunctionsReturnValue", resultValues as BooleanArray)
        }

        2 -> appFunctionDocument {
            setBytesArray("androidAppfunctionsReturnValue", resultValues as Array<ByteArray>)
        }

        3 -> appFunctionDocument {
            setDocumentArray(
                "androidAppfunctionsReturnValue",
                resultValues as Array<AppFunctionDocument>
            )
        }

        4 -> appFunctionDocument {
            setDoubleArray("androidAppfunctionsReturnValue", resultValues as DoubleArray)
        }

        5 -> appFunctionDocument {
            setFloatArray("androidAppfunctionsReturnValue", resultValues as FloatArray)
        }

        6 -> appFunctionDocument {
            setLongArray("androidAppfunctionsReturnValue", resultValues as LongArray)
        }

        7 -> appFunctionDocument {
            setIntArray("androidAppfunctionsReturnValue", resultValues as IntArray)
        }

        8 -> appFunctionDocument {
            setStringArray("androidAppfunctionsReturnValue", resultValues as Array<String>)
        }

        // singleOrNull gives null for both zero and several elements, so an empty list and a
        // two-item list both throw, and the message reports the actual size; codes 10 and 11
        // follow the same rule.
        9 -> {
            val pendingIntent = (resultValues as Array<PendingIntent>).singleOrNull()
                ?: throw IllegalArgumentException(
                    "Only one pending intent can be returned. But " +
                            "${resultValues.size} were provided."
                )
            appFunctionDocument {
                setPendingIntent("androidAppfunctionsReturnValue", pendingIntent)
            }
        }

        10 -> {
            val remoteViews = (resultValues as Array<RemoteViews>).singleOrNull()
                ?: throw IllegalArgumentException(
                    "Only one remote view can be returned. But " +
                            "${resultValues.size} were provided."
                )
            appFunctionDocument {
                setRemoteViews("androidAppfunctionsReturnValue", remoteViews)
            }
        }

        11 -> {
            val bitmap = (resultValues as Array<Bitmap>).singleOrNull()
                ?: throw IllegalArgumentException(
                    "Only one bitmap can be returned. But " +
                            "${resultValues.size} were provided."
                )
            appFunctionDocument {
                setBitmap("androidAppfunctionsReturnValue", bitmap)
            }
        }

        else -> throw IllegalArgumentException("Unsupported AppFunctionDataType: $functionResultType")
    }
}

/**
 * Returns Any? because codes 1 and 4 to 7 produce primitive arrays and the others produce object
 * arrays; the caller casts the result back using the same code.
 */
private fun unsafeCastResultValuesToTypedArray(
    dataType: Int,
    valueList: List<*>
): Any? {
    return when (dataType) {
        0 -> {
            // This branch returns a list rather than an array, which is harmless only because the
            // caller's code-0 branch never reads it.
            emptyList<Any>()
        }

        // toBooleanArray unboxes each element, so a null or non-Boolean element fails at this
        // point.
        1 -> {
            (valueList as List<Boolean>).toBooleanArray()
        }

        2 -> {
            (valueList as List<ByteArray>).toTypedArray()
        }

        3 -> {
            // A null element throws NullPointerException at the !!; each other element is
            // converted into a nested AppFunctionDocument.
            valueList.map { AppFunctionDocument.fromDocumentClass(it!!) }.toTypedArray()
        }

        4 -> {
            (valueList as List<Double>).toDoubleArray()
        }

        5 -> {
            (valueList as List<Float>).toFloatArray()
        }

        6 -> {
            (valueList as List<Long>).toLongArray()
        }

        7 -> {
            (valueList as List<Int>).toIntArray()
        }

        8 -> {
            (valueList as List<String>).toTypedArray()
        }

        9 -> {
            (valueList as List<PendingIntent>).toTypedArray()
        }

        10 -> {
            (valueList as List<RemoteViews>).toTypedArray()
        }

        11 -> {
            (valueList as List<Bitmap>).toTypedArray()
        }

        else -> throw IllegalArgumentException("Unsupported AppFunctionDataType: $dataType")
    }
}
