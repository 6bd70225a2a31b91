package com.free.document.manager.model

/**
 * Immutable pair of an integer type code and a body string.
 */
data class ChatModel1(val type: Int, val body : String)
