package com.beldaza.mvvm.model.repositories.pojo.messages

import com.beldaza.mvvm.model.repositories.pojo.messages.annotations.ChatMessageAuthor

// Author 1 marks a message sent by the user
data class ChatMessageUserData @JvmOverloads constructor(
        override val messageId: Long? = null,
        val text: String,
        val time: String,
        val buttonUid: String?
) : DatabaseChatMessage(ChatMessageType.MESSAGE_TYPE_DATA, ChatMessageAuthor.USER)
