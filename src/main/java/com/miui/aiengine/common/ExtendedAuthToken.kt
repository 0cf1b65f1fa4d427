/*
 * Pairs an auth token with a security value and turns them into one plain string of the form
 * "token,security" through toPlain. parse turns such a string back into a token pair. Instances
 * are only made through build or parse, since the constructor is private.
 */
package com.miui.aiengine.common

import android.text.TextUtils

class ExtendedAuthToken private constructor(val authToken: String, val security: String) {


    override fun equals(other: Any?): Boolean {
        return if (this === other) true else javaClass == other?.javaClass && authToken == (other as ExtendedAuthToken).authToken && security == other.security
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, so equal tokens always hash alike.
        return 31 * authToken.hashCode() + security.hashCode()
    }

    fun toPlain(): String {
        return String.format("%s%s%s", authToken, SP, security)
    }

    companion object {
        private const val SP = ","

        fun build(authToken: String, security: String): ExtendedAuthToken {
            return ExtendedAuthToken(authToken, security)
        }

        fun parse(plain: String): ExtendedAuthToken? {
            if (TextUtils.isEmpty(plain)) return null
            // Trailing empty pieces are dropped, so "a," gives ["a"] and is rejected, and "a,b,c"
            // gives three pieces and is rejected too.
            val tokens = plain.split(SP.toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            return if (tokens.size != 2 || TextUtils.isEmpty(tokens[0]) || TextUtils.isEmpty(tokens[1])) null else ExtendedAuthToken(
                tokens[0], tokens[1]
            )
        }
    }
}
