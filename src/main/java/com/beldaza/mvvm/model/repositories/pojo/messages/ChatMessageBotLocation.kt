/*
 * Bot location message keeping latitude and longitude as strings rather than numbers; the
 * two-argument constructor sets messageId to null.
 */
package com.beldaza.mvvm.model.repositories.pojo.messages

import com.beldaza.mvvm.model.repositories.pojo.messages.annotations.ChatMessageAuthor

data class ChatMessageBotLocation(
    override val messageId: Long? = null,
    val latitude: String,
    val longitude: String
) : DatabaseChatMessage(ChatMessageType.MESSAGE_TYPE_LOCATION, ChatMessageAuthor.BOT) {

    constructor(latitude: String, longitude: String) : this(null, latitude, longitude)
}
