package com.miui.aimodel.sd.data

/**
 * The server version that the creation service reports when it is verified.
 */
data class VersionData(val version: String)
