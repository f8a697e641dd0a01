/*
 * Sealed base that combines a chat message's type and author with its database id.
 */
package com.beldaza.mvvm.model.repositories.pojo.messages

sealed class DatabaseChatMessage(messageType: String, author: Int) : ChatMessage(messageType, author), DatabaseMessage
