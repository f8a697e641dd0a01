/*
 * Declares the Room table of slider items, each linked by chat_message_data_id to one row of the
 * data table. The button table points its second foreign key at this table's id, so deleting an
 * item also takes its buttons with it.
 */
package com.beldaza.mvvm.model.repositories.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One slider item of a data row. Deleting the data row deletes its items.
 */
@Entity(
  tableName = VoiceBotChatMessageDataItem.TABLE_NAME,
  foreignKeys = [
    ForeignKey(
      entity = VoiceBotChatMessageData::class,
      parentColumns = [VoiceBotChatMessageData.COLUMN_ID],
      childColumns = [VoiceBotChatMessageDataItem.COLUMN_CHAT_MESSAGE_DATA_ID],
      onDelete = ForeignKey.CASCADE
    )
  ],
  indices = [Index(VoiceBotChatMessageDataItem.COLUMN_CHAT_MESSAGE_DATA_ID)]
)
/**
 * Passing a null id on insert lets Room assign the next row id.
 */
data class VoiceBotChatMessageDataItem(
  // id is identifier created by DB. Can be null in this case
  @ColumnInfo(name = COLUMN_ID)
  @PrimaryKey(autoGenerate = true)
  val id: Long?,
  @ColumnInfo(name = COLUMN_CHAT_MESSAGE_DATA_ID)
  var chatMessageDataId: Long?,
  @ColumnInfo(name = COLUMN_UID)
  var uid: String?,
  @ColumnInfo(name = COLUMN_DESCRIPTION)
  var description: String?,
  @ColumnInfo(name = COLUMN_IMAGE_URL)
  var imageUrl: String?
) {

  companion object {
    const val TABLE_NAME = "chat_messages_data_item"

    /**
     * Kept distinct from the data table's data_id, since the button table holds links to both
     * tables side by side.
     */
    const val COLUMN_ID = "data_item_id"
    /**
     * Same column name as the button table's link to the data table, but here it is the item's
     * only owner link.
     */
    const val COLUMN_CHAT_MESSAGE_DATA_ID = "chat_message_data_id"
    const val COLUMN_UID = "uid"
    const val COLUMN_DESCRIPTION = "description"
    const val COLUMN_IMAGE_URL = "image_url"
  }
}
