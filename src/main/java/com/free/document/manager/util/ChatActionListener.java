/*
 * Callback that carries an integer action type and the chat message it concerns.
 */
package com.free.document.manager.util;

import com.free.document.manager.model.ChatMsgModel;

public interface ChatActionListener {
    void showOption(Integer type, ChatMsgModel model);
}
