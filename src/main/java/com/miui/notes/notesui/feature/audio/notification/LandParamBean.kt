/*
 * Island notification parameters: timing, priority, order, colour and icon flags plus nested big
 * and small area content; every field is nullable and defaults to null.
 */
package com.miui.notes.notesui.feature.audio.notification

data class LandParamBean(
    var islandProperty: Int? = null,
    var islandPriority: Int? = null,
    var islandOrder: Boolean? = null,
    var islandTimeout: Int? = null,
    var expandedTime: Int? = null,
    var dismissIsland: Boolean? = null,
    var highlightColor: String? = null,
    var showAppIcon: Boolean? = null,
    var bigIslandArea: BigLandArea? = null,
    var smallIslandArea: SmallLandArea? = null
)
