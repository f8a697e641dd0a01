package com.beldaza.mvvm.model.repositories.pojo.messages

/**
 * Extends ChatMessage directly, so unlike the bot messages it has no messageId.
 */
data class ChatMessageAppNotification(val message: String) :
    ChatMessage("AppNotification", 3)
