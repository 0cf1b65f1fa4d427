/*
 * Declares TextReplacer with only an empty companion object and no members.
 */
package com.miui.notes.agent.capabilities.context

class TextReplacer {
    companion object
}
