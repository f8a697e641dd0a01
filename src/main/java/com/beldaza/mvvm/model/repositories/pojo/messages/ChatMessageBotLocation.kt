package com.beldaza.mvvm.model.repositories.pojo.messages

data class ChatMessageBotLocation(
    override val messageId: Long? = null,
    val latitude: String,
    val longitude: String
) : DatabaseChatMessage("Location", 2) {

    /**
     * Takes the coordinates by position with messageId null; they stay strings and are never
     * parsed.
     */
    constructor(latitude: String, longitude: String) : this(null, latitude, longitude)
}
