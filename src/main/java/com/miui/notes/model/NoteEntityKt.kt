/*
 * Declares a log tag visible only within this file.
 */
@file:JvmName("NoteEntityKt")

package com.miui.notes.model

private const val TAG = "NoteEntity"
