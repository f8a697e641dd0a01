package com.beldaza.mvvm.model.repositories.pojo.messages

import com.beldaza.mvvm.model.repositories.pojo.messages.annotations.ChatMessageAuthor

// Author 2 marks a message sent by the bot
data class ChatMessageBotVideo @JvmOverloads constructor(
        override val messageId: Long? = null,
        val url: String
) : DatabaseChatMessage(ChatMessageType.MESSAGE_TYPE_VIDEO, ChatMessageAuthor.BOT)
