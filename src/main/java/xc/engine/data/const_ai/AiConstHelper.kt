/*
 * Holds one shared tag string as a compile-time constant.
 */
package xc.engine.data.const_ai

class AiConstHelper {
    companion object {
        const val ai_tag = "Ai_Tag"
    }
}
