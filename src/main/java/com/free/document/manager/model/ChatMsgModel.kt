/*
 * Immutable chat message; type "image" selects image cells, path locates the file.
 */
package com.free.document.manager.model

data class ChatMsgModel(val id : String,val msg: String,val type: String, val time: String, val path: String)
