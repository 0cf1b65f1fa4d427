/*
 * Abstract exception base; only concrete subclasses can be instantiated and thrown.
 */
package com.miui.notes.agent.llm

abstract class LLMError : Exception()
