/*
 * Defines the fixed message-type strings that chat message classes pass to their base constructor,
 * such as Text for ChatMessageBotText and Data for ChatMessageUserData, plus an annotation that
 * lets lint flag any other string used where a message type is expected.
 */
package com.beldaza.mvvm.model.repositories.pojo.messages

import androidx.annotation.StringDef

/**
 * Source retention keeps the annotation out of compiled classes, so the check happens only during
 * lint and not at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
@StringDef(
        ChatMessageType.MESSAGE_TYPE_TEXT,
        ChatMessageType.MESSAGE_TYPE_IMAGE,
        ChatMessageType.MESSAGE_TYPE_AUDIO,
        ChatMessageType.MESSAGE_TYPE_VIDEO,
        ChatMessageType.MESSAGE_TYPE_LOCATION,
        ChatMessageType.MESSAGE_TYPE_DATA,
        ChatMessageType.MESSAGE_TYPE_PAYMENT,
        ChatMessageType.MESSAGE_TYPE_APP_NOTIFICATION,
        ChatMessageType.MESSAGE_TYPE_UNKNOWN
)
annotation class ChatMessageType {
    companion object {
        const val MESSAGE_TYPE_TEXT = "Text"
        const val MESSAGE_TYPE_IMAGE = "Image"
        const val MESSAGE_TYPE_AUDIO = "Audio"
        const val MESSAGE_TYPE_VIDEO = "Video"
        const val MESSAGE_TYPE_LOCATION = "Location"
        const val MESSAGE_TYPE_DATA = "Data"
        const val MESSAGE_TYPE_PAYMENT = "Payment"
        const val MESSAGE_TYPE_APP_NOTIFICATION = "AppNotification"
        const val MESSAGE_TYPE_UNKNOWN = "unknown"
    }
}
