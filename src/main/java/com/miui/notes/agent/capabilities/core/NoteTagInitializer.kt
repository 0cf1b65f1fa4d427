package com.miui.notes.agent.capabilities.core

class NoteTagInitializer {

    companion object
}
