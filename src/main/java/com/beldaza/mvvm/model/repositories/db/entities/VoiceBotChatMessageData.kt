package com.beldaza.mvvm.model.repositories.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The slider payload of a bot "Data" message. Deleting the message deletes this row too.
 */
@Entity(
  tableName = VoiceBotChatMessageData.TABLE_NAME,
  foreignKeys = [
    ForeignKey(
      entity = VoiceBotChatMessage::class,
      parentColumns = [VoiceBotChatMessage.COLUMN_ID],
      childColumns = [VoiceBotChatMessageData.COLUMN_CHAT_MESSAGE_ID],
      onDelete = ForeignKey.CASCADE
    )
  ],
  indices = [Index(VoiceBotChatMessageData.COLUMN_CHAT_MESSAGE_ID)]
)
data class VoiceBotChatMessageData(
  // id is identifier created by DB. Can be null in this case
  @ColumnInfo(name = COLUMN_ID)
  @PrimaryKey(autoGenerate = true)
  val id: Long?,
  @ColumnInfo(name = COLUMN_CHAT_MESSAGE_ID)
  var chatMessageId: Long?,
  @ColumnInfo(name = COLUMN_UID)
  var uid: String?,
  @ColumnInfo(name = COLUMN_DESCRIPTION)
  var description: String?,
  @ColumnInfo(name = COLUMN_IMAGE_URL)
  var imageUrl: String?
) {

  companion object {
    const val TABLE_NAME = "chat_messages_data"

    const val COLUMN_ID = "data_id"
    const val COLUMN_CHAT_MESSAGE_ID = "chat_message_id"
    const val COLUMN_UID = "uid"
    const val COLUMN_DESCRIPTION = "description"
    const val COLUMN_IMAGE_URL = "image_url"
  }
}
