/*
 * Bot data message pairing an optional parameter and optional recognition response data with a
 * time string.
 */
package com.beldaza.mvvm.model.repositories.pojo.messages

import com.beldaza.mvvm.model.repositories.dto.TextRecogniseResponse
import com.beldaza.mvvm.model.repositories.pojo.messages.annotations.ChatMessageAuthor

data class ChatMessageBotData(
    override val messageId: Long? = null,
    val parameter: String?,
    val data: TextRecogniseResponse.Data?,
    val time: String
) : DatabaseChatMessage(ChatMessageType.MESSAGE_TYPE_DATA, ChatMessageAuthor.BOT) {

    /**
     * Positional form without messageId, which is set to null; the primary default cannot be
     * skipped positionally because messageId comes first.
     */
    constructor(parameter: String?, data: TextRecogniseResponse.Data?, time: String) : this(
        null,
        parameter,
        data,
        time
    )
}
