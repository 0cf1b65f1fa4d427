/*
 * Declares MCPServer as an empty interface that requires no members of its implementers.
 */
package com.miui.notes.agent.mcp

interface MCPServer
