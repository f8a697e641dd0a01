/*
 * Application-authored chat notification carrying only text; it extends ChatMessage directly, so
 * it has no messageId.
 */
package com.beldaza.mvvm.model.repositories.pojo.messages

import com.beldaza.mvvm.model.repositories.pojo.messages.annotations.ChatMessageAuthor

data class ChatMessageAppNotification(val message: String) :
    ChatMessage(ChatMessageType.MESSAGE_TYPE_APP_NOTIFICATION, ChatMessageAuthor.APPLICATION)
