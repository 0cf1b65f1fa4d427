package com.miui.notes.core.event

/**
 * Marker interface for app-wide events.
 */
interface AppEvent
