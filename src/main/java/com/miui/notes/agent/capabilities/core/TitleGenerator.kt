/*
 * A title needs an automatic one when it is blank, including whitespace only, or exactly 无标题.
 */
package com.miui.notes.agent.capabilities.core

class TitleGenerator {

    companion object {

        fun needsAutoTitle(title: String): Boolean {
            return title.isBlank() || title == "无标题"
        }
    }
}
