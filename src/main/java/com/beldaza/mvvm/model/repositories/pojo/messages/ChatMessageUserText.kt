package com.beldaza.mvvm.model.repositories.pojo.messages

// Author 1 marks a message sent by the user
data class ChatMessageUserText @JvmOverloads constructor(
        override val messageId: Long? = null,
        val text: String,
        val time: String?
) : DatabaseChatMessage(ChatMessageType.MESSAGE_TYPE_TEXT, 1)
