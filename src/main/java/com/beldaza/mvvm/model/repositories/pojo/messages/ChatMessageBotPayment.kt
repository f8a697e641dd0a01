/*
 * Bot payment message naming a Google Play product by type code and id, plus a business product
 * id, an optional expected language and optional nested lists of possible actions.
 */
package com.beldaza.mvvm.model.repositories.pojo.messages

import com.beldaza.mvvm.model.repositories.pojo.messages.annotations.ChatMessageAuthor

data class ChatMessageBotPayment(
    override val messageId: Long? = null,
    val googlePlayProductType: Int,
    val googlePlayProductId: String,
    val businessProductId: String,
    val expectedLanguage: String?,
    val possibleActions: List<List<String>>?
) : DatabaseChatMessage(ChatMessageType.MESSAGE_TYPE_PAYMENT, ChatMessageAuthor.BOT) {

    /**
     * Takes every field but messageId, which becomes null; equality compares all six primary
     * fields but never the inherited isNeedResend flag.
     */
    constructor(
        googlePlayProductType: Int,
        googlePlayProductId: String,
        businessProductId: String,
        expectedLanguage: String?,
        possibleActions: List<List<String>>?
    ) : this(
        null,
        googlePlayProductType,
        googlePlayProductId,
        businessProductId,
        expectedLanguage,
        possibleActions
    )
}
