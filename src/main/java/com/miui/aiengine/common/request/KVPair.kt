/*
 * Generic immutable key-value pair, with structural equality from the data class.
 */
package com.miui.aiengine.common.request

data class KVPair<T1, T2>(val key: T1, val value: T2)
