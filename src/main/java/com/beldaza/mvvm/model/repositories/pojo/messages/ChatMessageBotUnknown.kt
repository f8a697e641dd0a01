package com.beldaza.mvvm.model.repositories.pojo.messages

import com.beldaza.mvvm.model.repositories.pojo.messages.annotations.ChatMessageAuthor

// Author 2 marks a message sent by the bot
data class ChatMessageBotUnknown @JvmOverloads constructor(
        override val messageId: Long? = null
) : DatabaseChatMessage(ChatMessageType.MESSAGE_TYPE_UNKNOWN, ChatMessageAuthor.BOT)
