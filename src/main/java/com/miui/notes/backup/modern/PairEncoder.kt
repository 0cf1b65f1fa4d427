package com.miui.notes.backup.modern

import java.net.URLEncoder

/**
 * Turns a query pair into "name=value", both parts URL-encoded as UTF-8; used with joinToString to
 * build a query string. The kind is the caller's tag for the pairs it encodes.
 */
class PairEncoder(private val kind: Int) : (Pair<String, String>) -> CharSequence {

    override fun invoke(pair: Pair<String, String>): CharSequence =
        URLEncoder.encode(pair.first, "UTF-8") + "=" + URLEncoder.encode(pair.second, "UTF-8")
}
