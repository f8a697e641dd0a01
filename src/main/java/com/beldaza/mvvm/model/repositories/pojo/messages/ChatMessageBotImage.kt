/*
 * Bot image message holding a url; the url-only constructor builds one whose messageId is null.
 */
package com.beldaza.mvvm.model.repositories.pojo.messages

import com.beldaza.mvvm.model.repositories.pojo.messages.annotations.ChatMessageAuthor

data class ChatMessageBotImage(override val messageId: Long? = null, val url: String) :
    DatabaseChatMessage(ChatMessageType.MESSAGE_TYPE_IMAGE, ChatMessageAuthor.BOT) {

    constructor(url: String) : this(null, url)
}
