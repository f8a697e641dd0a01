package com.beldaza.mvvm.model.repositories.pojo.messages

import com.beldaza.mvvm.model.repositories.pojo.messages.annotations.ChatMessageAuthor

// Author 2 marks a message sent by the bot
data class ChatMessageBotText @JvmOverloads constructor(
        override val messageId: Long? = null,
        val text: String?,
        val time: String?,
        val expectedLanguage: String?,
        val possibleActions: List<List<String>>?,
        val encodedVoice: String?,
        val wizardActions: String?
) : DatabaseChatMessage(ChatMessageType.MESSAGE_TYPE_TEXT, ChatMessageAuthor.BOT)
