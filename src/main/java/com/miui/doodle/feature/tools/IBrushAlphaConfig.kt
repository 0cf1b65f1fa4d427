/*
 * Declares no members, so implementing it requires no code.
 */
package com.miui.doodle.feature.tools

interface IBrushAlphaConfig {
}
