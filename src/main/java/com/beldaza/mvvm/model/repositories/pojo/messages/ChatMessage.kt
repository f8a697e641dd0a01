/*
 * Sealed serializable base giving each chat message a type string and author code.
 */
package com.beldaza.mvvm.model.repositories.pojo.messages

import java.io.Serializable

sealed class ChatMessage(val messageType: String, val author: Int) :
    Serializable {

    var isNeedResend: Boolean = false
}
