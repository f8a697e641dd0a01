package com.beldaza.mvvm.model.repositories.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * A slider button. It belongs either to a data row (chatMessageDataId) or to one of its items
 * (chatMessageDataItemId); the other link stays null. Deleting the owner deletes the button.
 */
@Entity(
  tableName = VoiceBotChatMessageDataButton.TABLE_NAME,
  foreignKeys = [
    ForeignKey(
      entity = VoiceBotChatMessageData::class,
      parentColumns = [VoiceBotChatMessageData.COLUMN_ID],
      childColumns = [VoiceBotChatMessageDataButton.COLUMN_CHAT_MESSAGE_DATA_ID],
      onDelete = ForeignKey.CASCADE
    ),
    ForeignKey(
      entity = VoiceBotChatMessageDataItem::class,
      parentColumns = [VoiceBotChatMessageDataItem.COLUMN_ID],
      childColumns = [VoiceBotChatMessageDataButton.COLUMN_CHAT_MESSAGE_DATA_ITEM_ID],
      onDelete = ForeignKey.CASCADE
    )
  ],
  indices = [
    Index(VoiceBotChatMessageDataButton.COLUMN_CHAT_MESSAGE_DATA_ID),
    Index(VoiceBotChatMessageDataButton.COLUMN_CHAT_MESSAGE_DATA_ITEM_ID)
  ]
)
data class VoiceBotChatMessageDataButton(
  // id is identifier created by DB. Can be null in this case
  @ColumnInfo(name = COLUMN_ID)
  @PrimaryKey(autoGenerate = true)
  val id: Long?,
  @ColumnInfo(name = COLUMN_CHAT_MESSAGE_DATA_ID)
  var chatMessageDataId: Long?,
  @ColumnInfo(name = COLUMN_CHAT_MESSAGE_DATA_ITEM_ID)
  var chatMessageDataItemId: Long?,
  @ColumnInfo(name = COLUMN_UID)
  var uid: String?,
  @ColumnInfo(name = COLUMN_TEXT)
  var text: String?,
  @ColumnInfo(name = COLUMN_LINK)
  var link: String?,
  @ColumnInfo(name = COLUMN_TYPE)
  var type: String?
) {

  companion object {
    const val TABLE_NAME = "chat_messages_data_button"

    const val COLUMN_ID = "data_button_id"
    const val COLUMN_CHAT_MESSAGE_DATA_ID = "chat_message_data_id"
    const val COLUMN_CHAT_MESSAGE_DATA_ITEM_ID = "chat_message_data_item_id"
    const val COLUMN_UID = "uid"
    const val COLUMN_TEXT = "text"
    const val COLUMN_LINK = "link"
    const val COLUMN_TYPE = "type"
  }
}
