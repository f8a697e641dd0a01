package com.beldaza.mvvm.model.repositories.pojo.messages

// Author 2 marks a message sent by the bot
data class ChatMessageBotUnknown @JvmOverloads constructor(
        override val messageId: Long? = null
) : DatabaseChatMessage(ChatMessageType.MESSAGE_TYPE_UNKNOWN, 2)
