/*
 * Exposes a nullable database id; the message classes shown default it to null.
 */
package com.beldaza.mvvm.model.repositories.pojo.messages

interface DatabaseMessage {
    val messageId: Long?
}
