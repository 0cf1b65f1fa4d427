/*
 * Declares an empty class whose only member is an empty companion object.
 */
package com.miui.notes.agent.capabilities.core

class AudioCapability {

    companion object
}
