package com.beldaza.mvvm.model.repositories.pojo.messages

data class ChatMessageBotAudio(override val messageId: Long? = null, val url: String) :
    DatabaseChatMessage("Audio", 2) {

    /**
     * Lets callers pass url by position, leaving messageId null.
     */
    constructor(url: String) : this(null, url)
}
